/*
 * True for null or a zero-length string; whitespace-only text counts as non-empty.
 */
package com.am.amutils;

public class Strings {

    public static boolean isStringEmptyOrNull(String string) {
        return string == null || string.isEmpty();
    }
}
