package com.ixtazo.twipe_sdk.old.api.model.error;

/**
 * Failure of a call to the replica API or of a download step; the message is shown to the user.
 */
public class TWApiException extends Exception {

    public TWApiException(String message) {
        super(message);
    }
}
