/*
 * IOException carrying the retCode and message that the interceptors throw and ActivityObserver
 * reads; the message-only constructor leaves retCode 0 and errorMessage null.
 */
package com.pritarel.labelgo.commons.network;

import java.io.IOException;

public class NetworkException extends IOException {

    public String errorMessage;
    public int retCode;

    public NetworkException(int retCode, String error) {
        super(error);
        errorMessage = error;
        this.retCode = retCode;
    }

    public NetworkException(String message) {
        super(message);
    }

}
