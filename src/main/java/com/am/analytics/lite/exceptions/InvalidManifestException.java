/*
 * Checked exception carrying only a message; registration throws it when a required permission is
 * not granted.
 */
package com.am.analytics.lite.exceptions;

public class InvalidManifestException extends Exception {

    public InvalidManifestException(String message) {
        super(message);
    }
}
