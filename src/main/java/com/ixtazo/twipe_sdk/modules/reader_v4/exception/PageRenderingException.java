/*
 * Wraps an exception raised while rendering a page, keeping the cause and the failed page's index.
 */
package com.ixtazo.twipe_sdk.modules.reader_v4.exception;

/**
 * Custom exception for reader rendering
 */

public class PageRenderingException extends Exception {

    public final int pageIndex;

    public PageRenderingException(Exception exc, int pageIndex) {
        super(exc);
        this.pageIndex = pageIndex;
    }

}
