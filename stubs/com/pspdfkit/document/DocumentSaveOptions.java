/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: how a
 * document is saved; the stand-in never saves.
 */
package com.pspdfkit.document;

public class DocumentSaveOptions {
}
