/*
 * Eight string constants that name app-info keys in camel case. Referring to them instead of
 * writing literals keeps every use of a key spelled identically.
 */
package com.system.common.service.entry;

public class AppInfoConstants {

    public static final String CATEGORY = "category";
    public static final String DESCRIPTION = "description";
    public static final String FILESIZE = "fileSize";
    public static final String NAME = "name";
    public static final String NUMDOWNLOADS = "numDownloads";
    public static final String PACKAGENAME = "packageName";
    public static final String RATE = "rate";
    public static final String SCORE = "score";
}
