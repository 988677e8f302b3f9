/*
 * Formats error with args through String.format and throws the result as IllegalArgumentException.
 */
package com.system.common.service.util;

public class ErrorHelper {

    public static void throwFormatted(String error, Object... args) {
        throw new IllegalArgumentException(String.format(error, args));
    }
}
