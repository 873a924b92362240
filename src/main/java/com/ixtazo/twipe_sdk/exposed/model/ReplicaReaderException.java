package com.ixtazo.twipe_sdk.exposed.model;

import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;

/**
 * Error handed to the SDK's callers; it carries the message of the internal API error.
 */
public class ReplicaReaderException extends Exception {

    public ReplicaReaderException(TWApiException cause) {
        super(cause.getMessage(), cause);
    }
}
