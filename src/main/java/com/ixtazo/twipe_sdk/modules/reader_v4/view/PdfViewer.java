/*
 * Hosts a paged PDF reader: a ViewPager2 shows one page or a two-page spread per position, while a
 * shared PageRenderer and its tile cache draw page bitmaps in the background. Page-change
 * callbacks reset zoom on neighbouring pages, notify the visible-pages listener and call
 * updateLoadedPages, which keeps tiles only near the current position and queues renders. Every
 * settings change rebuilds the immutable PdfViewerConfig and pushes the new copy to the adapter,
 * and to the renderer and its worker where needed, so they stay in step. Most page work returns
 * early until pageRenderer has been assigned.
 */
package com.ixtazo.twipe_sdk.modules.reader_v4.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.Debouncer;
import unnamed.FilePdfSource;
import unnamed.PageRenderer;
import unnamed.PageSize;
import unnamed.PageTile;
import unnamed.PageViewSizeListener;
import unnamed.PdfDocumentHolder;
import unnamed.PdfPage;
import unnamed.PdfPageAdapter;
import unnamed.PdfPageView;
import unnamed.PdfSource;
import unnamed.ReaderController;
import unnamed.ReaderVisiblePagesListener;
import unnamed.TileCache;
import unnamed.VisiblePagesListener;
import unnamed.VisiblePagesTracker;
import unnamed.ZoomAttacher;

public final class PdfViewer extends FrameLayout {
    public static final int DEFAULT_PAGE_INDEX = 0;

    public PdfPageAdapter pageAdapter;

    public LoadState loadState = LoadState.DEFAULT;

    public PdfViewerConfig config;

    public ViewPager2 viewPager;
    public PageRenderer pageRenderer;
    /**
     * Target position kept by goToPage while pageRenderer is still null; it is only stored here,
     * and no navigation happens then.
     */
    public int pendingPage = DEFAULT_PAGE_INDEX;
    /**
     * True at construction and set back to true by recycle(), together with loadState returning to
     * DEFAULT.
     */
    public boolean needsReset = true;
    public TextView debugText;
    public boolean debugViewAttached;
    /**
     * Requested two-page mode; the effective config.dualPage is true only when this is set and the
     * device is in landscape, as applyConfigChange computes.
     */
    public boolean dualPageMode;

    public VisiblePagesTracker visiblePages;

    public final Debouncer debounceState;
    public final PageRange rendererListener;

    public PdfViewer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        config = new PdfViewerConfig.Builder().build();
        debounceState = new Debouncer();
        // A scheduledTime of -1 marks no pending debounce; onPageSelected restores this value
        // whenever it cancels the timer.
        debounceState.scheduledTime = -1L;
        debounceState.delay = config.debounceDelay;
        debounceState.maxDelay = config.debounceMaxDelay;
        debounceState.name = "percentageInViewDebounce";

        ViewPager2.OnPageChangeCallback viewPagerChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The callback can fire before a document renderer is attached; all zoom and
                // render work needs pageRenderer.
                if (pageRenderer == null)
                    return;

                // reset zoom levels to their default value when the scroll offset percentage of two pages passes 0
                if (positionOffset == 0) {
                    // Page views are found by their tag, which holds the boxed adapter position,
                    // so neighbours are the views tagged position - 1 and position + 1.
                    View previousPage = viewPager.findViewWithTag(position - 1);
                    View nextPage = viewPager.findViewWithTag(position + 1);

                    if (previousPage instanceof PdfPageView) {
                        PdfPageView pageView = (PdfPageView) previousPage;
                        ZoomAttacher attacher = pageView.attacher;
                        // Scales back to minScale, centred on the middle of the page view, so a
                        // neighbour swiped back into view starts unzoomed.
                        attacher.setScale(attacher.minScale, attacher.view.getRight() / 2, attacher.view.getBottom() / 2, false);
                        attacher.update();

                    }

                    if (nextPage instanceof PdfPageView) {
                        PdfPageView pageView = (PdfPageView) nextPage;
                        ZoomAttacher attacher = pageView.attacher;
                        attacher.setScale(attacher.minScale, attacher.view.getRight() / 2, attacher.view.getBottom() / 2, false);
                        attacher.update();
                    }
                }
            }

            @Override
            public void onPageSelected(int currentPosition) {

                if (pageRenderer == null)
                    return;

                // In dual mode one position maps to several page indices, for example position 2
                // to pages 3 and 4.
                int[] pageIndices = pageAdapter.getPageIndices(currentPosition);
                PdfPage[] pages = new PdfPage[pageIndices.length];

                for (int index = 0; index < pageIndices.length; index++) {
                    pages[index] = pageAdapter.getPage(pageIndices[index]);
                }

                Debouncer debounceState = PdfViewer.this.debounceState;

                // A newly selected page cancels any pending debounced update and marks the
                // debouncer as idle again.
                if (debounceState.timer != null) {
                    debounceState.timer.cancel();
                    debounceState.scheduledTime = -1L;
                }

                // notify the listener only when the visible pages or the page count changed
                VisiblePagesTracker tracker = visiblePages;
                int pageCount = pageRenderer.document.source.getPageCount();
                Integer[] pageNumbers = new Integer[pageIndices.length];
                for (int index = 0; index < pageIndices.length; index++) {
                    pageNumbers[index] = pageIndices[index];
                }
                // Boxed Integer arrays are compared with Arrays.equals, so repeated selection of
                // the same spread within an unchanged document sends no second notification.
                boolean unchanged = Arrays.equals(pageNumbers, tracker.lastPages) && pageCount == tracker.pageCount;
                VisiblePagesListener listener = tracker.listener;
                if (listener != null && !unchanged) {
                    tracker.lastPages = pageNumbers;
                    tracker.pageCount = pageCount;
                    // The tracker's listener is read as a ReaderVisiblePagesListener to reach the
                    // controller's callback, which may itself be null.
                    ReaderController reader = ((ReaderVisiblePagesListener) listener).reader;
                    ReaderController.VisiblePagesCallback visiblePagesCallback = reader.visiblePagesCallback;
                    if (visiblePagesCallback != null) {
                        visiblePagesCallback.onVisiblePagesChanged(pageNumbers);
                    }
                }

                View currentPage = viewPager.findViewWithTag(currentPosition);
                View previousPage = viewPager.findViewWithTag(currentPosition - 1);
                View nextPage = viewPager.findViewWithTag(currentPosition + 1);

                // Invalidating the new page and both neighbours makes them redraw against the new
                // selection.
                if (currentPage != null)
                    currentPage.invalidate();

                if (previousPage != null)
                    previousPage.invalidate();

                if (nextPage != null)
                    nextPage.invalidate();

                // make sure nearby pages are pre-loaded and others are properly discarded
                updateLoadedPages(currentPosition);
            }
        };

        rendererListener = new PageRange(this);

        PdfPageAdapter.PageRecycledListener callback = new PdfPageAdapter.PageRecycledListener() {
            @Override
            public void onPageRecycled(PdfPage page) {
                // Runs when the adapter recycles a page, and drops that page's cached tiles and
                // thumbnail so their bitmaps are released.
                int pageIndex = page.index;


                PageRenderer renderer = PdfViewer.this.pageRenderer;

                TileCache imageBlocksCache = renderer.tileCache;
                synchronized (imageBlocksCache.lock) {
                    // Matches are collected first and removed afterwards, so the tile list is not
                    // changed while the for-each loop walks it.
                    ArrayList<PageTile> imagesToRecycle = new ArrayList<>();

                    for (PageTile image : imageBlocksCache.tiles) {
                        if (image.pageIndex == pageIndex) {
                            imagesToRecycle.add(image);
                        }
                    }

                    for (PageTile image : imagesToRecycle) {
                        imageBlocksCache.tiles.remove(image);
                        image.recycle();
                    }

                    imageBlocksCache.tiles.size();
                    imageBlocksCache.thumbnails.size();
                }

                renderer = PdfViewer.this.pageRenderer;

                imageBlocksCache = renderer.tileCache;
                // Thumbnails are guarded by their own list's monitor rather than tileCache.lock;
                // only the first thumbnail for the page is removed.
                synchronized (imageBlocksCache.thumbnails) {
                    PageTile thumbnailTile = null;

                    for (PageTile tile : imageBlocksCache.thumbnails) {
                        if (tile.pageIndex == pageIndex) {
                            thumbnailTile = tile;
                            break;
                        }
                    }

                    if (thumbnailTile != null) {
                        imageBlocksCache.thumbnails.remove(thumbnailTile);
                        thumbnailTile.recycle();
                    }
                }
            }
        };

        // In the layout editor's preview none of the pager, adapter or debug view is created, so
        // those fields stay null there.
        if (!isInEditMode()) {

            visiblePages = new VisiblePagesTracker();
            viewPager = new ViewPager2(context);
            pageAdapter = new PdfPageAdapter(config, callback);

            addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            viewPager.setAdapter(pageAdapter);
            // The offscreen limit also sets how many pages updateLoadedPages preloads on each side
            // of the current position.
            viewPager.setOffscreenPageLimit(config.offscreenPageLimit);
            viewPager.registerOnPageChangeCallback(viewPagerChangeCallback);

            debugText = new TextView(context);
            debugText.setBackgroundColor(Color.WHITE);
            debugText.setTextColor(Color.BLACK);
            debugText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            setDebugViewVisible(config.showDebugOutlines);
        }
    }

    /**
     * Renderer listener that keeps a back reference to the viewer; both page bounds start at -1,
     * meaning no range recorded yet.
     */
    public static final class PageRange implements PageRenderer.Listener {

        public final PdfViewer owner;

        public int firstPage = -1;
        public int lastPage = -1;

        public PageRange(PdfViewer owner) {
            this.owner = owner;
        }
    }

    // returns whether every page currently shown by the view pager is among the given pages
    public static boolean arePagesVisible(PdfViewer viewer, PdfPage[] pages) {
        // Null entries in pages are skipped, and if the current position maps to no indices the
        // method returns true.
        int[] pageIndices = viewer.pageAdapter.getPageIndices(viewer.viewPager.getCurrentItem());

        for (int pageIndex : pageIndices) {
            boolean found = false;

            for (PdfPage page : pages) {
                if (page != null && pageIndex == page.index) {
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }

    private List<PdfPage> getCurrentVisiblePages() {
        return getPagesInRange(this.viewPager.getCurrentItem(), 0);
    }

    private int getCurrentPageIndex() {
        List<PdfPage> currentVisiblePages = getCurrentVisiblePages();

        // In dual mode, or when the position does not map to exactly one page, -1 is returned.
        if (!config.dualPage && currentVisiblePages.size() == 1) {
            return currentVisiblePages.get(0).index;
        }

        return -1;
    }

    private int getCurrentLeftPageIndex() {
        List<PdfPage> currentVisiblePages = getCurrentVisiblePages();

        if (config.dualPage && currentVisiblePages.size() >= 1) {
            return currentVisiblePages.get(0).index;
        }

        return -1;
    }

    private int getCurrentRightPageIndex() {
        List<PdfPage> currentVisiblePages = getCurrentVisiblePages();

        if (config.dualPage && currentVisiblePages.size() >= 1) {
            // The first spread holds only page 0, so in that case the left and right indices are
            // both 0.
            return currentVisiblePages.size() == 1 ? currentVisiblePages.get(0).index : currentVisiblePages.get(1).index;
        }

        return -1;
    }

    private int getCurrentMostVisiblePage() {
        if (config.dualPage) {
            int leftPage = getCurrentLeftPageIndex();
            int rightPage = getCurrentRightPageIndex();

            if (leftPage >= 0 && rightPage >= 0) {
                RectF leftRect = this.pageAdapter.getPage(leftPage).visibleRect;
                RectF rightRect = this.pageAdapter.getPage(rightPage).visibleRect;

                // The page whose visibleRect covers the larger area wins, and equal areas go to
                // the left page; -1 comes back when no page is visible.
                return (leftRect.width() * leftRect.height() >= rightRect.width() * rightRect.height()) ? leftPage : rightPage;
            } else if (leftPage >= 0) {
                return leftPage;
            } else return rightPage;

        } else {
            return getCurrentPageIndex();
        }
    }

    private void setPageSizeForPage(int pageIndex) {
        PdfPage page = this.pageAdapter.getPage(pageIndex);

        // Indices the adapter has no page for are ignored.
        if (page == null)
            return;

        setPageSizeForPage(page);
    }

    private void setPageSizeForPage(PdfPage page) {
        int pageIndex = page.index;
        PdfDocumentHolder document = this.pageRenderer.document;
        PageSize pageSize;

        if (document != null) {
            PdfSource source = document.source;
            // An index outside the document, or a missing document, gives a 0x0 source size, which
            // later yields a 0x0 view size.
            if (pageIndex < 0 || pageIndex >= source.getPageCount()) {
                pageIndex = -1;
            }

            if (pageIndex < 0) {
                pageSize = new PageSize(0, 0);
            } else {
                Size size = source.getPageSize(document.pdfiumCore, pageIndex);
                pageSize = new PageSize(size.getWidth(), size.getHeight());
            }
        } else {
            pageSize = new PageSize(0, 0);
        }

        boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In dual mode each page gets half the viewer width; the height limit is always the full
        // viewer height.
        float viewPagerSideLength = config.dualPage ? getWidth() / 2f : getWidth();
        float viewPagerOppositeSideLength = getHeight();

        // Landscape single-page mode scales to the width alone; every other case fits the whole
        // page inside the box.
        boolean fitWidth = isHorizontal && !config.dualPage;

        PageSize newSize;
        float pageWidth = pageSize.width;
        float pageHeight = pageSize.height;

        if (fitWidth) {
            if (pageHeight != 0 && pageWidth != 0 ) {
                float ratio = viewPagerSideLength / pageWidth;
                newSize = new PageSize(pageWidth * ratio, pageHeight * ratio);
            } else {
                newSize = new PageSize(0, 0);
            }
        } else {
            if (pageHeight != 0 && pageWidth != 0 ) {
                // Example: a 600x800 page in a 1080x1920 portrait viewer gives min(1.8, 2.4) =
                // 1.8, so 1080x1440; in landscape single mode at 1920 wide, fit-width gives ratio
                // 3.2 and 1920x2560.
                float ratio = Math.min(viewPagerSideLength / pageWidth, viewPagerOppositeSideLength / pageHeight);
                newSize = new PageSize(pageWidth * ratio, pageHeight * ratio);
            } else {
                newSize = new PageSize(0, 0);
            }
        }

        page.fitWidth = fitWidth;

        // Only a real size change clears the page content and asks its view to re-layout, so
        // repeated calls with the same geometry cost nothing.
        if(!page.size.equals(newSize)) {
            page.size = newSize;
            page.setContent(null);
            PdfPage.SizeListener sizeListener = page.sizeListener;
            if (sizeListener != null) {
                // The size listener is read as a PageViewSizeListener to reach the PdfPageView
                // that must re-layout.
                PdfPageView pageView = (PdfPageView) ((PageViewSizeListener) sizeListener).pageView;
                pageView.refreshLayout();
            }
        }
    }

    public final void applyConfigChange() {
        // Dual mode takes effect only while the configuration orientation is landscape.
        boolean isDualPageMode = dualPageMode && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The visible page is read before the config swap, because getPagesInRange maps positions
        // to pages using the current dualPage flag.
        int currentPage = this.getCurrentMostVisiblePage();

        PdfViewerConfig.Builder builder = this.config.toBuilder();
        builder.dualPage = isDualPageMode;
        PdfViewerConfig newConfig = builder.build();

        this.config = newConfig;
        PageRenderer renderer = this.pageRenderer;

        if (renderer != null) {
            // Renderer, worker and adapter each hold their own config reference, so all three must
            // receive the new instance.
            renderer.config = newConfig;
            renderer.worker.config = newConfig;
        }

        PdfPageAdapter adapter = pageAdapter;

        if (adapter != null) {
            adapter.setConfig(newConfig);
        }

        if (this.pageRenderer != null && pageRenderer.document != null) {
            for (int i = 0; i < pageRenderer.document.source.getPageCount(); i++) {
                // Every page is resized because the available width per page changes between
                // single and dual mode.
                setPageSizeForPage(i);
            }
        }

        // Returns to the same document page under the new layout, for example page 4 becomes
        // position 2 in dual mode.
        goToPage(currentPage);
    }

    public final void goToPage(int pageIndex) {
        if (this.pageRenderer != null) {
            // in dual page mode, convert the page index to the position of the spread that contains it
            if (pageAdapter.config.dualPage) {
                // Spreads are page 0 alone, then pages 1 and 2, 3 and 4, and so on; for example
                // page 3 gives 1 + 1 = 2 and page 4 gives 2 + 0 = 2.
                pageIndex = (pageIndex / 2) + (pageIndex % 2);
            }

            // Detaching and reattaching the adapter rebuilds every page view, so views pick up the
            // new config and sizes before the jump.
            viewPager.setAdapter(null);
            viewPager.setAdapter(pageAdapter);
            // The jump is not animated, so no scroll passes through intermediate pages.
            viewPager.setCurrentItem(pageIndex, false);
        } else {
            pendingPage = pageIndex;
        }
    }

    /**
     * Synchronized because it is reached from page selection and from attach, and it changes the
     * shared tile cache and render queue.
     */
    public final synchronized void updateLoadedPages(int pageIndex) {
        int offscreenPageLimit = viewPager.getOffscreenPageLimit();
        ArrayList<PdfPage> pages = getPagesInRange(pageIndex, offscreenPageLimit);

        if (pageRenderer == null || pages.isEmpty())
            return;

        // placeholderRenderRange is counted in positions, like the offscreen limit; 0 or less
        // means no placeholder renders.
        int placeholderImages = config.placeholderRenderRange;
        ArrayList<PdfPage> visiblePages = getPagesInRange(pageIndex, 0);
        ArrayList<PdfPage> placeholderPages = null;

        int minimumPageTileLimit = -1;
        int maximumPageTileLimit = -1;

        // The tile bounds start at the first and last visible page indices; they stay -1 when
        // nothing is visible.
        if (visiblePages.size() > 0) {
            minimumPageTileLimit = visiblePages.get(0).index;
        }

        if (visiblePages.size() > 0) {
            maximumPageTileLimit = visiblePages.get(visiblePages.size() - 1).index;
        }

        if (placeholderImages > 0) {
            // Example in single mode: position 5 with range 2 gives pages 3 to 7, minus visible
            // page 5, so placeholders 3, 4, 6 and 7 and tile bounds 3 to 7.
            placeholderPages = getPagesInRange(pageIndex, placeholderImages);

            // make sure the placeholders don't contain overlapping pages with the visible pages
            placeholderPages.removeAll(visiblePages);

            if (placeholderPages.size() > 0) {
                // widen the tile bounds to the placeholder pages, so that only tiles of pages
                // beyond the placeholder range are discarded below
                if (placeholderPages.get(0).index < minimumPageTileLimit) {
                    minimumPageTileLimit = placeholderPages.get(0).index;
                }

                if (placeholderPages.get(placeholderPages.size() - 1).index > maximumPageTileLimit) {
                    maximumPageTileLimit = placeholderPages.get(placeholderPages.size() - 1).index;
                }
            }
        }

        // The worker is reset before the cache is trimmed and new renders are queued.
        this.pageRenderer.worker.reset(false);

        // Trimming runs only when both bounds are set; otherwise every cached tile is kept.
        if (minimumPageTileLimit >= 0 && maximumPageTileLimit >= 0) {
            // discard the tiles of pages outside the bounds
            TileCache tileCache = this.pageRenderer.tileCache;
            synchronized (tileCache.lock) {
                Iterator<PageTile> iterator = tileCache.tiles.iterator();
                while (iterator.hasNext()) {
                    PageTile tile = iterator.next();
                    if (tile.pageIndex >= minimumPageTileLimit && tile.pageIndex <= maximumPageTileLimit) {
                        continue;
                    }
                    // Each dropped tile is recycled before removal through the iterator, which is
                    // the safe way to delete while iterating.
                    tile.recycle();
                    iterator.remove();
                }
            }
        }

        // load
        if (pages.size() > 0) {
            // Preloading covers the wider offscreen range, from its lowest to its highest page
            // index.
            this.pageRenderer.preloadPages(pages.get(0).index, pages.get(pages.size() - 1).index);
        }

        for (PdfPage page : visiblePages) {
            // With renderAtRequestedSize each visible page is rendered at the size its view asked
            // for; otherwise the renderRequest size is used.
            if (config.renderAtRequestedSize) {
                pageRenderer.renderPageAtSize(page.index, page.getRequestedSize());
            } else {
                pageRenderer.renderPage(page.index, page.renderRequest.getSize(), false);
            }
        }

        if (placeholderPages != null) {
            for (PdfPage placeholder : placeholderPages) {
                // Placeholder pages use the same render call as visible ones but with the last
                // argument set to true.
                this.pageRenderer.renderPage(placeholder.index, placeholder.renderRequest.getSize(), true);
            }
        }

        this.updateMemoryText();

        // The renderer receives all three lists; placeholderPages is null when no placeholder
        // range is set.
        this.pageRenderer.onPagesUpdated(pages, visiblePages, placeholderPages);
    }

    public final ArrayList<PdfPage> getPagesInRange(int centerPageIndex, int offscreenPageLimit) {
        ArrayList<PdfPage> result = new ArrayList<>();
        // In dual mode position c covers pages 2c-1 and 2c, and each extra position adds two pages
        // per side; for c = 3 and limit 1 that is pages 3 to 8.
        int firstPage = config.dualPage ? centerPageIndex * 2 - 1 - offscreenPageLimit * 2 : centerPageIndex - offscreenPageLimit;
        int lastPage = config.dualPage ? centerPageIndex * 2 + offscreenPageLimit * 2 : centerPageIndex + offscreenPageLimit;

        for (int i = firstPage; i <= lastPage; i++) {
            PdfPage page = pageAdapter.getPage(i);
            // Indices for which the adapter returns no page, such as -1 or past the end, are
            // skipped.
            if (page == null)
                continue;
            result.add(page);
        }

        return result;
    }

    public final void recycle() {
        PageRenderer renderer = pageRenderer;
        if (renderer != null) {
            // Pending renders are cancelled before the document is closed, so no render runs
            // against a closed source.
            renderer.cancelAll();

            PdfDocumentHolder data = renderer.document;
            if (data != null) {
                PdfSource pdfDocument = data.source;
                PdfiumCore pdfiumCore = data.pdfiumCore;

                if (pdfiumCore != null) {
                    pdfDocument.close(pdfiumCore);
                }

                // File-backed sources also close their file descriptor, which is then cleared
                // together with the document cache.
                if (pdfDocument instanceof FilePdfSource) {
                    ((FilePdfSource) pdfDocument).closeFile(data.fileDescriptor);
                }
                data.fileDescriptor = null;
                data.cache.clear();
                // With document null, page sizing falls back to 0x0 and applyConfigChange skips
                // the per-page resize.
                renderer.document = null;
            }
        }

        needsReset = true;
        loadState = LoadState.DEFAULT;
    }

    public final void setDebugViewVisible(boolean visible) {
        if (visible && !debugViewAttached) {
            // The debugViewAttached flag keeps the text view from being added twice or removed
            // when absent.
            addView(debugText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            debugViewAttached = true;
        } else if (!visible && debugViewAttached) {
            removeView(debugText);
            debugViewAttached = false;
        }
    }

    public final void updateMemoryText() {
        if (config.showDebugOutlines && debugViewAttached) {
            Runtime runtime = Runtime.getRuntime();
            // Heap figures come from the Java runtime and are divided by 1024 before being shown
            // with a kB label.
            long usedMegs = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
            long allocatedMegs = runtime.maxMemory() / 1024;

            debugText.setText("Av: " + (allocatedMegs - usedMegs) + "kB, Used: " + usedMegs + "kB, Max: " + allocatedMegs + "kB");
        }
    }

    @Override
    public final void onAttachedToWindow() {
        if (!isInEditMode()) {
            // Loading pages for the current item on attach restarts rendering that
            // onDetachedFromWindow cancelled.
            this.updateLoadedPages(this.viewPager.getCurrentItem());
        }
        super.onAttachedToWindow();
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        PdfViewerConfig currentSettings = this.config;
        if (doubleTapEnabled != currentSettings.doubleTapEnabled) {
            PdfViewerConfig.Builder builder = currentSettings.toBuilder();
            builder.doubleTapEnabled = doubleTapEnabled;
            PdfViewerConfig newSettings = builder.build();

            this.config = newSettings;

            // Only the adapter gets the new config here; renderer and worker keep their previous
            // instance.
            pageAdapter.setConfig(newSettings);
        }
    }

    public void setDualPageMode(boolean dualPageMode) {
        if (this.dualPageMode == dualPageMode) return;

        this.dualPageMode = dualPageMode;
        // Re-runs the orientation check, so turning dual mode on while in portrait still leaves
        // config.dualPage false.
        applyConfigChange();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation changes may switch dual mode on or off and always resize every page.
        this.applyConfigChange();
    }

    @Override
    public final void onDetachedFromWindow() {
        PageRenderer renderer = this.pageRenderer;
        if (renderer != null) {
            // Renders are cancelled so no background work continues for a detached view.
            renderer.cancelAll();
        }

        super.onDetachedFromWindow();
    }

    public void setPlaceholderAbsoluteFilePath(String imagePath) {
        Bitmap previousPlaceholderBitmap = this.config.placeholder;
        // The new bitmap is decoded before the config changes, and the adapter gets the new config
        // before the old bitmap is recycled.
        Bitmap placeholder = BitmapUtils.decodeFile(getContext(), imagePath);

        PdfViewerConfig.Builder builder = this.config.toBuilder();
        builder.placeholder = placeholder;
        PdfViewerConfig newSettings = builder.build();
        this.config = newSettings;

        pageAdapter.setConfig(this.config);

        if (previousPlaceholderBitmap != null) {
            previousPlaceholderBitmap.recycle();
        }
    }

    public void setProgressBarColor(@ColorInt int color) {
        PdfViewerConfig currentSettings = this.config;
        if (color != currentSettings.progressBarColor) {
            PdfViewerConfig.Builder builder = currentSettings.toBuilder();
            builder.progressBarColor = color;
            PdfViewerConfig newSettings = builder.build();
            this.config = newSettings;
            pageAdapter.setConfig(newSettings);
        }
    }

    public void setShowDebugOutlines(boolean showDebugOutlines) {
        PdfViewerConfig currentSettings = this.config;
        if (showDebugOutlines != currentSettings.showDebugOutlines) {
            PdfViewerConfig.Builder builder = currentSettings.toBuilder();
            builder.showDebugOutlines = showDebugOutlines;
            PdfViewerConfig newSettings = builder.build();
            this.config = newSettings;

            // When a renderer exists, queued renders are cancelled and the pager rebuilt at the
            // most visible page so tiles redraw with the new outline setting.
            PageRenderer renderer = this.pageRenderer;
            if (renderer != null) {
                renderer.config = newSettings;
                renderer.worker.config = newSettings;

                renderer.cancelAll();
                pageAdapter.setConfig(this.config);
                goToPage(getCurrentMostVisiblePage());
            }
        }

        // Runs even when the setting did not change, so the debug text view always ends up
        // matching the argument.
        this.setDebugViewVisible(showDebugOutlines);
    }

    public void setShowNormalizedGridDebugOutlines(boolean debugNormalizedGridOutlines) {
        PdfViewerConfig currentSettings = this.config;
        if (debugNormalizedGridOutlines != currentSettings.showNormalizedGridDebugOutlines) {
            PdfViewerConfig.Builder builder = currentSettings.toBuilder();
            builder.showNormalizedGridDebugOutlines = debugNormalizedGridOutlines;
            PdfViewerConfig newSettings = builder.build();
            this.config = newSettings;

            // Without a renderer the new config is stored on the viewer only, and the adapter is
            // not updated.
            PageRenderer renderer = this.pageRenderer;
            if (renderer != null) {
                if (renderer != null) {
                    renderer.config = newSettings;
                    renderer.worker.config = newSettings;
                }

                PdfPageAdapter adapter = this.pageAdapter;
                if (adapter != null) {
                    adapter.setConfig(newSettings);
                }

                this.pageRenderer.cancelAll();
                this.goToPage(getCurrentMostVisiblePage());
            }
        }
    }

    /**
     * Loading states of the viewer; recycle() returns it to DEFAULT.
     */
    public enum LoadState {
        DEFAULT,
        LOADED,
        SHOWN,
        ERROR
    }
}
