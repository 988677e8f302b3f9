/*
 * Callback given a file's path after a delete task for it has run, whether or not the delete
 * succeeded.
 */
package com.lb.lbpushcommon.delete;

public interface DeleteCallback {
    void onFileDeleted(String filePath);
}
