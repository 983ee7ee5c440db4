/*
 * Checked exception carrying only a message; registration throws it for a malformed URL or an
 * empty inner id.
 */
package com.am.analytics.lite.exceptions;

public class InvalidParamsException extends Exception {

    public InvalidParamsException(String message) {
        super(message);
    }
}
