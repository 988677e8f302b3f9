/*
 * Singleton queue that deletes files one at a time on a single background thread. Callers enqueue
 * paths and then call deleteNext. Each DeleteFileTask reports back through the shared callback,
 * which removes the finished path and starts the next one, so the list drains from its head. Once
 * the list is empty, the executor is shut down and dropped, and a later deleteNext creates a fresh
 * one. The instance's monitor guards both the list and the executor.
 */
package com.lb.lbpushcommon.delete;

import com.lb.lbpushcommon.PushUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDeleteManager {
    private ExecutorService executor = null;

    private LinkedList<String> pendingPaths = new LinkedList<>();

    private FileDeleteManager() {

    }

    public static FileDeleteManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final FileDeleteManager INSTANCE = new FileDeleteManager();
    }

    private DeleteCallback callback = new DeleteCallback() {
        @Override
        public void onFileDeleted(String filePath) {

            synchronized (FileDeleteManager.this) {
                pendingPaths.remove(filePath);
                FileDeleteManager.this.deleteNext();
            }
        }
    };

    public synchronized void deleteNext() {
        if (pendingPaths.size() > 0) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            PushUtils.logDebug("FileDeleteManager", "start delete");
            // The head path stays in the list while its task runs. It is removed only when the
            // callback reports it, by value.
            executor.execute(new DeleteFileTask(pendingPaths.getFirst(), callback));
        } else {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * A path that doesn't exist at enqueue time is silently ignored. enqueueFile adds its file
     * without this check, storing the absolute path.
     */
    public synchronized void enqueuePath(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            pendingPaths.add(filePath);
        }
    }

    public synchronized void enqueueFile(File file) {
        pendingPaths.add(file.getAbsolutePath());
    }
}
