/*
 * Stand-in for the PDF SDK (com.pspdfkit), a commercial renderer that is not rebuilt here: a
 * document made of the first page of each of its files. The size of a page is read from its page
 * box (/MediaBox); Android's PdfRenderer draws it where the platform has one (not in a JVM test,
 * where a page shows its file's name instead).
 */
package com.pspdfkit.document;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pspdfkit.utils.Size;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {

    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]");

    private final List<Uri> pages;
    private final List<Size> sizes = new ArrayList<>();

    public PdfDocument(List<Uri> pages) throws IOException {
        this.pages = new ArrayList<>(pages);
        for (Uri page : pages) {
            sizes.add(readPageSize(new File(page.getPath())));
        }
    }

    public int getPageCount() {
        return pages.size();
    }

    public Size getPageSize(int pageIndex) {
        return sizes.get(pageIndex);
    }

    public Uri getPageUri(int pageIndex) {
        return pages.get(pageIndex);
    }

    /** The page drawn at the given size by the platform's renderer, or null where there is none. */
    public Bitmap renderPage(int pageIndex, int width, int height) {
        try (ParcelFileDescriptor file = ParcelFileDescriptor.open(new File(pages.get(pageIndex).getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(file);
             PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static Size readPageSize(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        Matcher box = MEDIA_BOX.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        if (!box.find()) {
            throw new IOException("No page in " + file);
        }
        return new Size(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
    }
}
