/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: the
 * direction pages are turned in; the stand-in turns them horizontally.
 */
package com.pspdfkit.configuration.page;

public enum PageScrollDirection {
    HORIZONTAL
}
