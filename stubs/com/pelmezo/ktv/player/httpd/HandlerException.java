/*
 * Stands in for the Thunder KTV SDK's HandlerException (com.pelmezo.ktv.player.httpd), not to be
 * had: an API request that a handler refuses, with the code and message the answer carries.
 */
package com.pelmezo.ktv.player.httpd;

public class HandlerException extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public HandlerException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
