/*
 * Plain holder for a file's name, path and size; strings start empty.
 */
package com.lb.lbpushcommon;

public class Attachment {
    public String name = "";
    public String path = "";
    public long size;
}
