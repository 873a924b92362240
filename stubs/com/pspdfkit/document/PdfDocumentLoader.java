/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: opens a
 * PDF file as a document.
 */
package com.pspdfkit.document;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

public final class PdfDocumentLoader {

    private PdfDocumentLoader() {
    }

    public static PdfDocument openDocument(Context context, Uri documentUri) throws IOException {
        return new PdfDocument(Collections.singletonList(documentUri));
    }
}
