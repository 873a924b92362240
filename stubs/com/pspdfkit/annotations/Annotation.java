/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: an
 * annotation of a page; the stand-in has none, so a click never carries one.
 */
package com.pspdfkit.annotations;

public abstract class Annotation {
}
