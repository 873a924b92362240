/*
 * Shows a publication made of one PDF file per page in a PSPDFKit PdfFragment hosted as a child
 * fragment, and draws tappable enrichment icons over its pages. An outside Controller first links
 * itself through control(), then calls displayPublication(), which queues a runnable that builds
 * the page list (filling gaps with blank PDFs), creates the configuration, attaches a document
 * listener and swaps the PdfFragment into R.id.fragment. Once the document loads, the enrichment
 * JSON is turned into per-page drawables. Page taps are hit-tested against those drawables and
 * reported to the Controller either as enrichment clicks or as page clicks.
 */
package com.ixtazo.twipe_sdk.modules.pdfreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.Size;
import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the PDF viewer; the Controller reaches in through its private controller field, so
 * callbacks only reach a listener after Controller.control() has run.
 */
public class ReplicaReaderComponentFragment extends Fragment {

    /**
     * Size in bytes of the buffer copyStream uses when copyFile duplicates a page file.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Set only by Controller.control(); the document listener checks it for null on load and page
     * change, but not in onPageClick.
     */
    private Controller controller;

    /**
     * Pending display work created by open(); it is kept here so onCreateView can post it if
     * open() ran before the view existed.
     */
    private Runnable runnable;

    /**
     * Built in onDocumentLoaded and read in onPageClick to find the drawables under a tap; it
     * stays null until the document has loaded.
     */
    private PdfDrawableProvider enrichmentDrawableProvider;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_replica_reader_component, container, false);

        // Covers the case where displayPublication was called before the view was inflated; the
        // runnable clears this field when it runs, so it is not posted a second time.
        if (runnable != null && view != null) {
            view.post(runnable);
        }

        return view;
    }

    /**
     * Writes a one-page PDF of the given size, filled white, to file and returns that same File.
     * An IOException while writing is only printed, so the caller still gets the File back even if
     * it is empty or missing.
     */
    private File createBlankPage(final File file, final Size size) {
        // create a new document
        final PdfDocument document = new PdfDocument();

        // create a page description
        final PageInfo pageInfo = new PageInfo.Builder((int) size.width, (int) size.height, 1).create();

        // start a page
        final Page page = document.startPage(pageInfo);
        final Canvas canvas = page.getCanvas();
        final Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        // finish the page
        document.finishPage(page);

        // write the document content
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        // close the document
        document.close();
        return file;
    }

    /**
     * Maps the input page URIs to the URIs shown in the viewer, putting a blank page wherever a
     * page file is missing. In TWO_PAGES mode the list is framed by blank pages so that spreads
     * pair up. For example, 4 input files give blank, first, p2, p3, last, lastblank: 6 entries.
     */
    private List<Uri> createPages(final List<Uri> fileList, final PageDisplayMode pageMode) throws IOException {
        File blankFile = null;

        final List<Uri> pageList = new ArrayList<>();
        if(pageMode == PageDisplayMode.TWO_PAGES) {
            // Gets the folder of the first page by cutting its last path segment plus the
            // separator from the path, e.g. /x/issue/p1.pdf becomes /x/issue. All generated files
            // live next to the pages.
            final String folder = fileList.get(0).getPath().substring(0, fileList.get(0).getPath().length() - fileList.get(0).getLastPathSegment().length() - 1);
            final File fileFirst = new File(folder, "first.pdf");
            final File fileLast = new File(folder, "last.pdf");
            final File blankPageLast = new File(folder, "lastblank.pdf");
            blankFile = new File(folder, "blank.pdf");

            // first.pdf serves as the marker: the copies and the blank pages are made only on the
            // first run for a folder and are reused after that.
            if (!fileFirst.exists()) {
                final File firstPageFile = new File(fileList.get(0).getPath());
                copyFile(firstPageFile, fileFirst, true, DEFAULT_BUFFER_SIZE);
                // The leading blank page takes the size of the first page so the first spread
                // lines up; createBlankPage returns the same File, at folder/blank.pdf.
                blankFile = createBlankPage(blankFile, PdfDocumentLoader.openDocument(getContext(), Uri.fromFile(new File(fileFirst.getAbsolutePath()))).getPageSize(0));
                final File lastPageFile = new File(fileList.get(fileList.size() - 1).getPath());
                copyFile(lastPageFile, fileLast, true, DEFAULT_BUFFER_SIZE);
                // The trailing blank page takes the size of the last page so it pairs with it in
                // the final spread.
                createBlankPage(blankPageLast, PdfDocumentLoader.openDocument(getContext(), Uri.fromFile(new File(fileLast.getAbsolutePath()))).getPageSize(0));
            }

            pageList.add(Uri.fromFile(new File(blankFile.getAbsolutePath())));
            pageList.add(Uri.fromFile(new File(fileFirst.getAbsolutePath())));
            // Only the inner pages are checked for existence here, because the first and last
            // pages are served from the copies made above.
            for (final Uri page : fileList.subList(1, fileList.size() - 1)) {
                final File file = new File(page.getPath());
                if (!file.exists()) {
                    pageList.add(Uri.fromFile(new File(blankFile.getAbsolutePath())));
                } else {
                    pageList.add(page);
                }

            }
            pageList.add(Uri.fromFile(new File(fileLast.getAbsolutePath())));
            pageList.add(Uri.fromFile(new File(blankPageLast.getAbsolutePath())));
        } else {
            // In the other modes the output has the same length and order as the input; a missing
            // file is swapped for blank.pdf.
            for(final Uri page : fileList){
                final File file = new File(page.getPath());
                if (!file.exists()) {
                    // The blank page is resolved at most once per call and then reused for every
                    // later missing page.
                    if (blankFile == null) {
                        final String folder = fileList.get(0).getPath().substring(0, fileList.get(0).getPath().length() - fileList.get(0).getLastPathSegment().length() - 1);
                        blankFile = new File(folder, "blank.pdf");
                        if (!blankFile.exists()) {
                            final File firstPageFile = new File(fileList.get(0).getPath());
                            // Sized after the first page's file; this assumes that file exists
                            // even though later pages may not.
                            blankFile = createBlankPage(blankFile, PdfDocumentLoader.openDocument(getContext(), Uri.fromFile(new File(firstPageFile.getAbsolutePath()))).getPageSize(0));
                        }
                    }

                    pageList.add(Uri.fromFile(new File(blankFile.getAbsolutePath())));
                } else {
                    pageList.add(page);
                }
            }
        }

        return pageList;
    }

    /**
     * Turns the per-page enrichment JSON into EnrichmentDrawables placed in PDF page coordinates
     * and wraps them in a drawable provider. Each enrichment map key is used as a page index into
     * the loaded document. Values are cast to JSONObject; entries without an "enrichments" array
     * get no drawables at all.
     */
    private PdfDrawableProvider getEnrichment(final Map<String, Bitmap> logoBitmaps, final Map<Integer, Object> enrichment, final JSONObject renditionsJsonObject, final com.pspdfkit.document.PdfDocument pspdfkitDocument) {
        final Map<Integer, List<EnrichmentDrawable>> drawablePerPage = new HashMap<>();
        for (final Map.Entry<Integer, Object> entry : enrichment.entrySet()) {
            final Integer key = entry.getKey();
            final JSONObject value = (JSONObject) entry.getValue();
            final JSONArray enrichments = value.optJSONArray("enrichments");
            if (enrichments == null) {
                continue;
            }

            final List<EnrichmentDrawable> drawables = new ArrayList<>();
            for (int i = 0; i < enrichments.length(); i++) {
                final JSONObject jsonObject = enrichments.optJSONObject(i);
                final double startY = jsonObject.optDouble("startY");
                final double startX = jsonObject.optDouble("startX");
                final double width = jsonObject.optDouble("width");
                final double height = jsonObject.optDouble("height");
                final JSONArray types = jsonObject.optJSONArray("types");
                // Counts the types listed for this enrichment area; it is 0 when "types" is
                // absent.
                final int enrichmentNumber = types != null ? types.length() : 0;

                int contentId = 0;
                final Set<String> contentTypeset = new HashSet<>();
                if (types != null) {
                    for (int j = 0; j < types.length(); j++) {
                        final JSONObject type = types.optJSONObject(j);
                        // contentId is overwritten on each pass, so the area ends up with the
                        // ContentID of the last listed type.
                        contentId = type.optInt("ContentID");
                        final String contentType = type.optString("ContentType");
                        contentTypeset.add(contentType);
                    }
                }
                // Icon choice: it starts as the "mixed" bitmap and is replaced only when exactly
                // one distinct content type matches one of the three known cases. No types, or an
                // unknown single type, keeps "mixed".
                Bitmap icon = logoBitmaps.get("mixed");
                if (contentTypeset.size() > 1) {
                    icon = logoBitmaps.get("mixed");
                } else {
                    for (final String contentType : contentTypeset) {
                        switch (contentType) {
                            case "video/url":
                                icon = logoBitmaps.get("video/url");
                                break;
                            case "ContentItemImageEnrichment":
                                icon = logoBitmaps.get("ContentItemImageEnrichment");
                                break;
                            case "ad/url":
                                icon = logoBitmaps.get("ad/url");
                            default: {
                            }
                        }
                    }
                }

                final Size size = pspdfkitDocument.getPageSize(key);
                // The ratio of the rendition pixel size to the PDF page size, e.g. a 1000 px wide
                // rendition on a 500 pt page gives 2.
                final float xDisplayScale = ((float) renditionsJsonObject.optInt("width")) / size.width;
                final float yDisplayScale = ((float) renditionsJsonObject.optInt("height")) / size.height;

                final float displayHeight = size.height;

                // Rendition coordinates are scaled to the page and flipped, since PDF y grows upwards
                final float left = ((float) startX) / (xDisplayScale);
                // Worked example: page height 700, yDisplayScale 2, startY 100, height 200 gives
                // top 700 - 50 = 650 and bottom 700 - 150 = 550, so top is above bottom in PDF
                // space.
                final float top = (float) (displayHeight - (startY / (double) yDisplayScale));
                final float right = ((float) (startX + width)) / (xDisplayScale);
                final float bottom = (float) (((double) size.height) - ((startY + height) / (double) yDisplayScale));

                try {
                    // The same renditionsJsonObject instance is written to and handed to every
                    // drawable, so each put replaces the values seen by all of them.
                    renditionsJsonObject.put("ContentID", contentId);
                    renditionsJsonObject.put("enrichmentNumber", enrichmentNumber);

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                drawables.add(new EnrichmentDrawable(new RectF(left, top, right, bottom), icon, renditionsJsonObject));
            }
            drawablePerPage.put(key, drawables);
        }


        return new PdfDrawableProvider() {

            @Override
            public Set<Integer> getFilteredPages() {
                Set<Integer> filteredPages = new HashSet<>();
                filteredPages.addAll(enrichment.keySet());

                return filteredPages;
            }

            @Override
            public List<? extends PdfDrawable> getDrawablesForPage(@NonNull final Context context,
                                                                   @NonNull final com.pspdfkit.document.PdfDocument document, final int pageIndex) {
                // Returns null for pages that have no list, for example pages whose entry had no
                // "enrichments" array.
                return drawablePerPage.get(pageIndex);
            }
        };
    }

    /**
     * Builds the viewer on the UI thread through a posted runnable. It runs right away on the next
     * loop if the view exists, otherwise once onCreateView posts it. Only the most recent call's
     * runnable is kept.
     */
    private void open(final List<Uri> fileList, final PageDisplayMode pageMode, final int initialPageIndex, final Map<String, Bitmap> logoBitmaps, final Map<Integer, Object> enrichment, final JSONObject renditionsJsonObject) {
        runnable = () -> {
            // Cleared first so a later onCreateView does not run the same display work again.
            runnable = null;

            final FragmentActivity activity = getActivity();
            // The fragment may have been detached between posting and running; in that case
            // nothing is shown.
            if (activity == null) {
                return;
            }

            final PdfConfiguration configuration = getConfigurations(pageMode);

            final List<Uri> pageList;
            try {
                pageList = createPages(fileList, pageMode);
            } catch (final IOException e) {
                e.printStackTrace();
                // If the page list cannot be built, nothing is shown and the Controller is not
                // told.
                return;
            }
            final PdfFragment fragment = PdfFragment.newInstance(pageList, configuration);

            // Clamps the start page to the last available page, e.g. index 10 with 6 pages opens
            // index 5.
            fragment.setPageIndex(Math.min(initialPageIndex, pageList.size() - 1));

            final String name = pageList.get(0).getPath();

            try {
                PdfDocumentLoader.openDocument(activity, Uri.fromFile(new File(name)));
            } catch (IOException e) {
                e.printStackTrace();
            }

            fragment.addDocumentListener(new DocumentListener() {

                @Override
                public void onDocumentLoaded(@NonNull final com.pspdfkit.document.PdfDocument document) {
                    if (controller != null) {
                        controller.onDocumentLoaded();
                    }

                    // Drawables can be added to pages when they get loaded:
                    enrichmentDrawableProvider = getEnrichment(logoBitmaps, enrichment, renditionsJsonObject, document);
                    if (enrichmentDrawableProvider != null) {
                        fragment.addDrawableProvider(enrichmentDrawableProvider);
                    }
                }

                @Override
                public void onDocumentLoadFailed(@NonNull final Throwable exception) {
                }

                @Override
                public boolean onDocumentSave(@NonNull final com.pspdfkit.document.PdfDocument document,
                                              @NonNull final DocumentSaveOptions documentSaveOptions) {
                    return false;
                }

                @Override
                public void onDocumentSaved(@NonNull final com.pspdfkit.document.PdfDocument document) {
                }

                @Override
                public void onDocumentSaveFailed(@NonNull final com.pspdfkit.document.PdfDocument document,
                                                 @NonNull final Throwable exception) {
                }

                @Override
                public void onDocumentSaveCancelled(@NonNull final com.pspdfkit.document.PdfDocument document) {
                }

                // Hit-tests the tap against this page's enrichment rectangles. When rectangles
                // overlap, the last one in the list wins. A hit goes to onEnrichmentClicked;
                // otherwise onPageClicked gets the tap point and the page size in PDF points.
                @Override
                public boolean onPageClick(
                        @NonNull final com.pspdfkit.document.PdfDocument document,
                        final int pageIndex,
                        @Nullable final MotionEvent event,
                        @Nullable final PointF clickPosition,
                        @Nullable final Annotation clickedAnnotation) {

                    List<? extends PdfDrawable> visibleDrawables = null;
                    if (enrichmentDrawableProvider != null) {
                        visibleDrawables = enrichmentDrawableProvider.getDrawablesForPage(getContext(), document, pageIndex);
                    }
                    int contentId = 0;
                    boolean enrichmentTapped = false;

                    // A null click position or a page without drawables skips the hit test and is
                    // treated as a plain page click.
                    if (clickPosition != null && visibleDrawables != null) {
                        for (final PdfDrawable visibleDrawable : visibleDrawables) {
                            if (visibleDrawable instanceof EnrichmentDrawable && ((EnrichmentDrawable) visibleDrawable).getPageCoordRectangle().contains(clickPosition.x, clickPosition.y)) {
                                final EnrichmentDrawable enrichment = (EnrichmentDrawable) visibleDrawable;
                                contentId = enrichment.getEnrichmentContentID();
                                enrichmentTapped = true;
                            }
                        }
                    }

                    if(enrichmentTapped) {
                        return controller.onEnrichmentClicked(contentId);
                    }
                    return controller.onPageClicked(pageIndex, clickPosition,
                            new PointF(document.getPageSize(pageIndex).width,
                                    document.getPageSize(pageIndex).height));
                }

                @Override
                public boolean onDocumentClick() {
                    return false;
                }

                @Override
                public void onPageChanged(@NonNull final com.pspdfkit.document.PdfDocument document, final int pageIndex) {
                    if (controller != null) {
                        controller.onPageIndexOpened(pageIndex);
                    }
                }

                @Override
                public void onPageUpdated(@NonNull final com.pspdfkit.document.PdfDocument document, final int pageIndex) {
                }

                @Override
                public void onDocumentZoomed(@NonNull final com.pspdfkit.document.PdfDocument document,
                                             final int pageIndex, final float scaleFactor) {
                }
            });

            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, fragment, "fragment");
            // Allows the swap even after the host has saved its state, when a normal commit would
            // throw.
            transaction.commitAllowingStateLoss();
        };

        final View view = getView();
        if (view != null) {
            view.post(runnable);
        }
    }

    /**
     * Shared settings: horizontal paging, no padding, no restore of the last page, and a white
     * background. SINGLE_PAGE also fits pages to width, TWO_PAGES shows spreads, and any other
     * mode shows single pages with the default fit.
     */
    public PdfConfiguration getConfigurations(final PageDisplayMode pageMode) {
        final PdfConfiguration.Builder builder = new PdfConfiguration.Builder()
                .restoreLastViewedPage(false)
                .scrollDirection(PageScrollDirection.HORIZONTAL)
                .firstPageAlwaysSingle(false)
                .pagePadding(0)
                .maxZoomScale(getResources().getInteger(R.integer.pdf_reader_max_zoom_scale))
                .backgroundColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_white));

        if (pageMode == PageDisplayMode.SINGLE_PAGE) {
            builder.layoutMode(PageLayoutMode.SINGLE);
            builder.fitMode(PageFitMode.FIT_TO_WIDTH);

        } else {
            builder.layoutMode(PageDisplayMode.TWO_PAGES.equals(pageMode) ? PageLayoutMode.DOUBLE : PageLayoutMode.SINGLE);
        }
        return builder.build();
    }


    /**
     * Jumps without animation to a page of the hosted viewer; it does nothing if the viewer is not
     * in place yet.
     */
    public void openPage(final int pageIndex) {
        final Fragment controlledFragment = getChildFragmentManager().findFragmentById(R.id.fragment);
        if (controlledFragment instanceof PdfFragment) {
            try {
                ((PdfFragment) controlledFragment).setPageIndex(pageIndex, false);
            } catch (final IllegalArgumentException ex) {

                // An index the viewer rejects is only printed, so the current page stays as it
                // was.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Returns 0 when no PdfFragment is hosted, which cannot be told apart from the first page.
     */
    public int getCurrentPage() {
        int index = 0;
        final Fragment controlledFragment = getChildFragmentManager().findFragmentById(R.id.fragment);
        if (controlledFragment instanceof PdfFragment) {
            index = ((PdfFragment) controlledFragment).getPageIndex();
        }

        return index;
    }

    public PageDisplayMode getPageMode() {

        PageDisplayMode mode = PageDisplayMode.SINGLE_PAGE;
        final Fragment controlledFragment = getChildFragmentManager().findFragmentById(R.id.fragment);
        if (controlledFragment instanceof PdfFragment) {
            // Maps the SINGLE layout to SINGLE_PAGE and any other layout to TWO_PAGES; with no
            // hosted viewer, SINGLE_PAGE is returned.
            mode = (((PdfFragment) controlledFragment).getConfiguration().getLayoutMode().equals(PageLayoutMode.SINGLE) ? PageDisplayMode.SINGLE_PAGE : PageDisplayMode.TWO_PAGES);
        }
        return mode;
    }

    /**
     * Copies a file, or for a directory only creates the target directory without its contents.
     * The preserveFileDate flag decides whether an existing target is deleted and replaced (true)
     * or causes an IOException (false); the file date itself is not touched.
     */
    private File copyFile(final File srcFile, final File destFile, final boolean preserveFileDate,
                          final int bufferSize) throws IOException {
        if (!srcFile.exists()) {
            throw new IOException("Source file doesnt exist: " + srcFile.getAbsolutePath());
        }

        if (destFile.exists()) {
            if (!preserveFileDate) {
                throw new IOException("Target file already exists: " + destFile.getAbsolutePath());
            }

            // delete
            final boolean success = destFile.delete();
            if (!success) {
                throw new IOException("Unable to overwrite target file: " + destFile.getAbsolutePath());
            }
        }

        if (srcFile.isDirectory()) {
            final boolean success = destFile.mkdirs();
            if (!success) {
                throw new IOException("Failed to create target directory: " + destFile.getAbsolutePath());
            }

        } else {
            // copy data
            final File parentFolder = destFile.getParentFile();
            if (parentFolder != null) {
                // The result of mkdirs is ignored here; if the folder still does not exist,
                // opening the output stream fails with an IOException.
                parentFolder.mkdirs();
            }

            try (final InputStream inputStream = new FileInputStream(srcFile);
                 final OutputStream outputStream = new FileOutputStream(destFile)) {

                copyStream(inputStream, outputStream, bufferSize);
            }
        }

        return destFile;
    }

    /**
     * Copies until read returns -1 and returns the number of bytes copied; an empty input gives 0.
     * Neither stream is closed here.
     */
    private long copyStream(final InputStream inputStream, final OutputStream outputStream, final int bufferSize) throws IOException {
        final byte[] buffer = new byte[bufferSize];

        long processed = 0;
        int read = inputStream.read(buffer);

        while (read >= 0) {
            outputStream.write(buffer, 0, read);
            processed += read;
            read = inputStream.read(buffer);
        }

        return processed;
    }

    /**
     * Base Controller that callers use to drive the fragment and that receives its callbacks.
     * Every callback is a no-op returning false, so subclasses override the ones they need.
     */
    public static class Controller implements ReplicaReaderComponentListener {

        private ReplicaReaderComponentFragment componentFragment;

        /**
         * Links both ways; it must be called before displayPublication, getPageMode,
         * getCurrentPage or openPage, since those use componentFragment without a null check.
         */
        public void control(final ReplicaReaderComponentFragment replicaReaderComponentFragment) {
            this.componentFragment = replicaReaderComponentFragment;
            componentFragment.controller = this;
        }

        public void displayPublication(final List<Uri> fileList, final PageDisplayMode pageMode, final int initialPageIndex, final Map<String, Bitmap> logoBitmaps, final Map<Integer, Object> enrichment, final JSONObject renditionsJsonObject) {
            componentFragment.open(fileList, pageMode, initialPageIndex, logoBitmaps, enrichment, renditionsJsonObject);
        }

        /**
         * Becomes true once control() has linked a fragment.
         */
        public boolean isInitialized() {
            return componentFragment != null;
        }

        public PageDisplayMode getPageMode() {
            return componentFragment.getPageMode();
        }

        public int getCurrentPage() {
            return componentFragment.getCurrentPage();
        }

        public void openPage(final int pageIndex) {
            componentFragment.openPage(pageIndex);
        }

        @Override
        public void onDocumentLoaded() {
        }

        @Override
        public void onDocumentFailed() {
        }

        @Override
        public void onPageClicked() {
        }

        /**
         * Returning false here means the tap is not marked as handled, so the viewer's default tap
         * behaviour goes ahead.
         */
        @Override
        public boolean onPageClicked(final int pageIndex, final PointF coordinates, final PointF size) {
            return false;
        }

        @Override
        public void onPageIndexOpened(final int pageIndex) {
        }

        @Override
        public void onZoomChanged(final float scaleFactor) {
        }

        @Override
        public boolean onEnrichmentClicked(final int contentId) { return false; }
    }
}
