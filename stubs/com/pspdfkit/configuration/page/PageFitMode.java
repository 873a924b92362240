/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: how a
 * page fits the screen; the stand-in always fits it whole.
 */
package com.pspdfkit.configuration.page;

public enum PageFitMode {
    FIT_TO_WIDTH
}
