/*
 * Stand-in for zip4j's obfuscated ZipFile class net.lingala.zip4j.a.c, which no registry serves
 * under this name: each call hands on to the served zip4j's net.lingala.zip4j.core.ZipFile.
 */
package net.lingala.zip4j.a;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

public class c {
    private final ZipFile zipFile;

    public c(File file) throws ZipException {
        zipFile = new ZipFile(file);
    }

    /** Whether the file is a valid zip. */
    public boolean b() {
        return zipFile.isValidZipFile();
    }

    /** Whether the zip is encrypted. */
    public boolean a() throws ZipException {
        return zipFile.isEncrypted();
    }

    public void a(char[] password) throws ZipException {
        zipFile.setPassword(password);
    }

    /** Extracts every entry into the folder. */
    public void a(String destination) throws ZipException {
        zipFile.extractAll(destination);
    }
}
