/*
 * Logging contract with four methods, each taking a tag and a message.
 */
package com.system.common.service.util2;

/**
 * Just support verbose and error
 * 
 */
public interface Logger {
    void verbose(String tag, String msg);

    public abstract void error(String tag, String msg);

    void debug(String tag, String msg);

    void log(String tag, String msg);
}
