package com.ixtazo.twipe_sdk.old.api;

/**
 * Callbacks of the replica API's queries.
 */
public class RecurrentAndroidQuery {

    /**
     * Receives the parsed answer of a query on the main thread, or its failure (no answer, or an
     * answer that could not be read as the requested type).
     */
    public interface RecurrentQueryListener<T> {
        void onQuerySuccess(T response);

        void onQueryFailure();
    }
}
