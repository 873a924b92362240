package com.ixtazo.twipe_sdk.exposed.constants;

/**
 * How the reader lays out the pages: one at a time, or two side by side.
 */
public enum PageDisplayMode {
    SINGLE_PAGE,
    TWO_PAGES
}
