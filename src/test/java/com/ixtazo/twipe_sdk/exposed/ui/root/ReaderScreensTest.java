/*
 * Drives the reader's screens under Robolectric against a local replica server. Each test seeds an
 * account and a content package and clears the SDK's singletons, then downloads publication 11 of
 * package 1 and opens it the way callers do. Screens are inspected by walking the view tree for
 * views whose content description ends in a PDF file name. Asynchronous work is awaited by polling
 * a condition while advancing the main looper's clock. Taps are sent as raw down and up touch
 * events at coordinates worked out from the page's size, so the lightbox, enrichment chooser,
 * image pager and link web view are reached as a user reaches them.
 */
package com.ixtazo.twipe_sdk.exposed.ui.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;
import com.ixtazo.twipe_sdk.exposed.listener.impl.ReplicaDownloadListenerAdapter;
import com.ixtazo.twipe_sdk.exposed.reader.ActivityReplicaReader;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.internal.ui.lightbox.web.ArticleWebView;
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import replicaserver.ReplicaServer;

/**
 * The reader screens on a publication downloaded from the replica server stand-in, opened as the
 * SDK's callers open it (ActivityReplicaReader).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

    /**
     * Started fresh in each setUp and stopped in tearDown, so no server state carries from one
     * test to the next; its apiUrl feeds the API configuration and the link assertion.
     */
    private ReplicaServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ReplicaServer.start();
        // The token, region and subscription type given here match the API configuration below;
        // aFailedDownloadClosesTheReader changes only the subscription type.
        server.addAccount("reader@example.com", "secret", "token-1", "DIGITAL");
        // Publication 11 of package 1 is what download() and startReader() fetch; it is dated
        // today, which keeps it within the 30 validArchiveDays that pageMode sets.
        server.addContentPackage(1, "region-1", "Daily", LocalDate.now(), "1.99", 4, 11);
        context = RuntimeEnvironment.getApplication();
        // As a device does at launch, the host creates Picasso's provider (which gives it the app's context) by its authority.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".com.squareup.picasso").close();
        ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
        configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder().apiUrl(server.apiUrl())
                .accessToken("token-1").regionToken("region-1").subscriptionType("DIGITAL").build());
        // The 595 by 842 newspaper size is also assumed by openEnrichments when it maps the
        // article box onto the page view.
        configurator.setReplicaReaderStyle(new ReplicaReaderStyle.Builder().newspaperWidth(595).newspaperHeight(842).build());
        // Single-page mode is the default for each test; theTwoPageModePairsPages replaces it
        // before downloading.
        pageMode(PageDisplayMode.SINGLE_PAGE);

        // The SDK starts as in a new process: the singletons of the previous test are dropped.
        for (Class<?> type : new Class<?>[]{ReplicaReaderKit.class, TwipeSDKInternal.class, TWDownloadHelper.class,
                TWAuthenticationProviderHelper.class, ReplicaReaderState.class}) {
            // Each static field whose type is its own declaring class is nulled through
            // reflection, so the accessors of these classes start from no instance; this runs
            // before initialize below so that the kit is built anew.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ReplicaReaderKit.initialize(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The listener is registered before the download starts, so the completion callback cannot be
     * missed; the test then polls until the key "1/11" (package/publication) appears.
     */
    private void download() throws InterruptedException {
        List<String> downloaded = new ArrayList<>();
        ReplicaReaderKit.getInstance().addDownloadListener(new ReplicaDownloadListenerAdapter() {
            @Override
            public void onPublicationDownloaded(int contentPackageId, int publicationId) {
                downloaded.add(contentPackageId + "/" + publicationId);
            }
        });
        ReplicaReaderKit.getInstance().downloadPublication(1, 11);
        await(() -> downloaded.contains("1/11"));
    }

    /**
     * Replaces the whole reader configuration, so the 30 valid archive days are set again each
     * time along with the mode.
     */
    private void pageMode(PageDisplayMode mode) {
        ReplicaReaderConfigurator.getInstance().setReplicaReaderConfiguration(
                new ReplicaReaderConfiguration.Builder().validArchiveDays(30).pageDisplayMode(mode).build(context));
    }

    /**
     * Polls for up to 20 seconds. Each round advances the paused main looper by 10 ms of fake time
     * and sleeps 10 ms of real time, so both main-thread posts and background threads move on. On
     * timeout it throws AssertionError, so the test fails instead of hanging.
     */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // the clock moves as time passes, for the work that other threads delay (Picasso's)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Opens the publication as the SDK's callers do, in the reader activity that this starts. */
    private ReaderRootActivity openReader() throws InterruptedException {
        ReaderRootActivity reader = startReader();
        // Waits until at least one page view is visible, which also covers a download that the
        // reader starts itself, as in aPublicationNotYetDownloadedIsDownloadedThenShown.
        await(() -> !shownPages(reader).isEmpty());
        return reader;
    }

    private ReaderRootActivity startReader() {
        // openPublication only records an intent on the shadow application, and Robolectric does
        // not launch it. The started intent is therefore taken here and the activity is built and
        // driven through setup by hand. This returns without waiting, so the failure test can
        // watch the activity finish.
        new ActivityReplicaReader(context, true).openPublication(1, 11);
        return Robolectric.buildActivity(ReaderRootActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The views on screen whose description ends with the suffix, in layout order. */
    private static List<View> shown(View view, String suffix, List<View> found) {
        CharSequence description = view.getContentDescription();
        // A view counts only when part of it is on screen according to getGlobalVisibleRect, so
        // pages that are hidden or scrolled out are left out; children are still searched when the
        // parent matches.
        if (description != null && description.toString().endsWith(suffix) && view.getGlobalVisibleRect(new Rect())) {
            found.add(view);
        }
        // The loop condition checks the ViewGroup type on each round, so a leaf view runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), suffix, found);
        }
        return found;
    }

    /** The PDF files of the pages on screen. */
    private static List<String> shownPages(Activity activity) {
        List<String> pages = new ArrayList<>();
        // Page views carry their PDF file name as content description, so the list holds names
        // like "page_001.pdf"; an empty list means no page is shown yet.
        for (View page : shown(activity.getWindow().getDecorView(), ".pdf", new ArrayList<>())) {
            pages.add(page.getContentDescription().toString());
        }
        return pages;
    }

    /** The first view of the type on screen, or null. */
    private static <T extends View> T onScreen(View view, Class<T> type) {
        // Depth-first, with the parent before its children; isShown requires the view and all its
        // ancestors to be visible.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = onScreen(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Down and up at the same point, 50 ms apart, well under the platform's long-press timeout.
     * The coordinates are relative to the view, because dispatchTouchEvent is called on it
     * directly.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the first page where its article lies (the top half of the page, inside its margins). */
    private ArticleWebView openLightBox(Activity reader) throws InterruptedException {
        View page = shown(reader.getWindow().getDecorView(), "page_001.pdf", new ArrayList<>()).get(0);
        // Taps at mid-width and at 30% of the height, inside the article area described above.
        tap(page, page.getWidth() / 2f, page.getHeight() * 0.3f);
        await(() -> onScreen(reader.getWindow().getDecorView(), ArticleWebView.class) != null);
        ArticleWebView article = onScreen(reader.getWindow().getDecorView(), ArticleWebView.class);
        // The ArticleWebView can appear before its HTML is passed to loadDataWithBaseURL, so the
        // test waits a second time for the content.
        await(() -> shadowOf(article).getLastLoadDataWithBaseURL() != null);
        return article;
    }

    /**
     * Taps the enrichment icon of the first page, at the top right corner of its article (x 0.1 to 0.9, y 0.1 to 0.5 of
     * the page fitted in its view): the chooser of the article's enrichments.
     */
    private static ListView openEnrichments(Activity reader) throws InterruptedException {
        View page = shown(reader.getWindow().getDecorView(), "page_001.pdf", new ArrayList<>()).get(0);
        // Scale of the 595×842 page fitted inside the view. For example, a 1190×842 view gives
        // min(2, 1) = 1.
        float scale = Math.min(page.getWidth() / 595f, page.getHeight() / 842f);
        // drawn as on a screen, which lays the icons over the page
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // The page is centred in the view, so the article's right edge (0.9 of the page) lies at
        // (width + 0.8·595·scale)/2 and its top (0.1) at (height − 0.8·842·scale)/2. The tap lands
        // 22 px inside that corner. With the 1190×842 example, x = (1190 + 476)/2 − 22 = 811 and y
        // = (842 − 673.6)/2 + 22 = 106.2.
        tap(page, (page.getWidth() + 0.8f * 595 * scale) / 2 - 22, (page.getHeight() - 0.8f * 842 * scale) / 2 + 22);
        // Waits on the latest dialog Robolectric has tracked, which is the chooser; the list
        // inside it is returned so items can be clicked by their text.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
    }

    /** The captions of the image viewer's pictures that are loaded, in the pager's order. */
    private static List<String> captions(ViewGroup pager) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages whose ImageView already has a drawable are counted, so the list grows as
            // the pictures arrive.
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.imageView)).getDrawable() != null) {
                captions.add(((TextView) pager.getChildAt(i).findViewById(R.id.captionTextView)).getText().toString());
            }
        }
        return captions;
    }

    @Test
    public void openingADownloadedPublicationShowsItsFirstPageAndThePageBar() throws Exception {
        download();
        ReaderRootActivity reader = openReader();

        assertEquals(List.of("page_001.pdf"), shownPages(reader));
        // One thumbnail per page, with the first selected because the reader opens on page 1.
        ViewGroup thumbnails = reader.findViewById(R.id.thumbHorizontalScrollViewContentView);
        assertEquals(4, thumbnails.getChildCount());
        assertTrue(thumbnails.getChildAt(0).isSelected());
        assertEquals("4", ((TextView) reader.findViewById(R.id.textViewSliderPageEndNumber)).getText().toString());
    }

    @Test
    public void aTapOnAnArticleOpensTheLightBoxWithItsText() throws Exception {
        download();
        ArticleWebView article = openLightBox(openReader());

        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Daily, page 1</h1>"));
        assertTrue(html, html.contains("<p>Article of Daily, page 1.</p>"));
        // the slider's pictures: the publication's files, with their captions
        int start = html.indexOf("var images = ") + "var images = ".length();
        JSONArray images = new JSONArray(html.substring(start, html.indexOf(";", start)));
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            // Each url must be an existing local file, so the pictures come from the downloaded
            // publication rather than from the server.
            assertTrue(images.getJSONObject(i).getString("url"), new File(images.getJSONObject(i).getString("url")).isFile());
            captions.add(images.getJSONObject(i).getString("caption"));
        }
        assertEquals(List.of("Caption of picture 1, Daily, page 1", "Caption of picture 2, Daily, page 1"), captions);
    }

    @Test
    public void anEnrichmentIconOpensItsChooserThenThePicturesWithTheirCaptionsOrTheLink() throws Exception {
        download();
        ReaderRootActivity reader = openReader();
        View decor = reader.getWindow().getDecorView();

        // Back before the picture arrives: its arrival changes nothing
        shadowOf(openEnrichments(reader)).clickFirstItemContainingText("Picture 1, Daily, page 1");
        // The pager exists once the viewer opens. Its first child's ImageView is kept before back
        // is pressed, so its later load can still be observed.
        await(() -> reader.findViewById(R.id.imageViewPager) != null
                && ((ViewGroup) reader.findViewById(R.id.imageViewPager)).getChildCount() > 0);
        ImageView first = ((ViewGroup) reader.findViewById(R.id.imageViewPager)).getChildAt(0).findViewById(R.id.imageView);
        reader.getOnBackPressedDispatcher().onBackPressed();
        await(() -> first.getDrawable() != null);
        // Once the late picture lands, the reader must still be open and showing page 1.
        assertFalse(reader.isFinishing());
        assertEquals(List.of("page_001.pdf"), shownPages(reader));

        shadowOf(openEnrichments(reader)).clickFirstItemContainingText("Picture 1, Daily, page 1");
        await(() -> reader.findViewById(R.id.imageViewPager) != null);
        ViewGroup pager = reader.findViewById(R.id.imageViewPager);
        // Waiting for two captions covers pictures that arrive one after the other.
        await(() -> captions(pager).size() == 2);
        assertEquals(List.of("Caption of picture 1, Daily, page 1", "Caption of picture 2, Daily, page 1"), captions(pager));

        // Back closes the viewer so that the chooser can be opened again for the link item.
        reader.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(openEnrichments(reader)).clickFirstItemContainingText("Daily, page 1 online");
        await(() -> onScreen(decor, WebView.class) != null);
        // The link is the server's Link.html, with the publication id and page number as query
        // parameters.
        assertEquals(server.apiUrl() + "Link.html?publicationID=11&page=1", shadowOf(onScreen(decor, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void backClosesTheChildScreenThenTheReader() throws Exception {
        download();
        ReaderRootActivity reader = openReader();
        openLightBox(reader);

        reader.getOnBackPressedDispatcher().onBackPressed();
        // Idling runs the posted removal of the lightbox before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, onScreen(reader.getWindow().getDecorView(), ArticleWebView.class));
        assertEquals(List.of("page_001.pdf"), shownPages(reader));
        assertFalse(reader.isFinishing());

        // With no child screen left, back finishes the activity itself.
        reader.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void anEmbeddedReaderClosedByBackLeavesTheNextBackToItsHost() throws Exception {
        download();
        // The reader is embedded as a fragment in a plain host activity and added to the back
        // stack, so the first back pops it and the second reaches the host.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(android.R.id.content, ReaderRootFragment.newInstance(new ReaderRootArguments(1, 11))).commit();
        await(() -> !shownPages(host).isEmpty());

        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPages(host).isEmpty());
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
    }

    /**
     * Runs under a landscape configuration 1280 by 800 dp wide, for this test only.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void theTwoPageModePairsPages() throws Exception {
        // Set before download and opening, so the mode is in place when the reader starts.
        pageMode(PageDisplayMode.TWO_PAGES);
        download();
        // The reader pads the spreads with pages that it writes with Android's PDF writer, which a
        // JVM test does not have: they are laid beforehand, as copies of the first and last page.
        File folder = new File(context.getFilesDir(), "contentpackages/1/11");
        for (String[] copy : new String[][]{{"page_001.pdf", "blank.pdf"}, {"page_001.pdf", "first.pdf"},
                {"page_004.pdf", "last.pdf"}, {"page_004.pdf", "lastblank.pdf"}}) {
            Files.copy(new File(folder, copy[0]).toPath(), new File(folder, copy[1]).toPath());
        }
        ReaderRootActivity reader = openReader();
        // The first spread is blank.pdf followed by first.pdf.
        assertEquals(List.of("blank.pdf", "first.pdf"), shownPages(reader));

        ViewGroup thumbnails = reader.findViewById(R.id.thumbHorizontalScrollViewContentView);
        // The second thumbnail is the spread of pages 2 and 3.
        thumbnails.getChildAt(1).performClick();
        await(() -> shownPages(reader).equals(List.of("page_002.pdf", "page_003.pdf")));
    }

    @Test
    public void aPublicationNotYetDownloadedIsDownloadedThenShown() throws Exception {
        // No download() call here: opening the reader must fetch the publication itself before
        // showing page 1.
        assertEquals(List.of("page_001.pdf"), shownPages(openReader()));
        assertTrue(ReplicaReaderKit.getInstance().isPublicationDownloaded(1, 11));
    }

    @Test
    public void aFailedDownloadClosesTheReader() throws Exception {
        // Same as setUp, except for the subscription type PAPER, which differs from the account's
        // DIGITAL.
        ReplicaReaderConfigurator.getInstance().setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder()
                .apiUrl(server.apiUrl()).accessToken("token-1").regionToken("region-1").subscriptionType("PAPER").build());
        ReaderRootActivity reader = startReader();
        // Uses startReader, because no page ever shows in this case and openReader would time out.
        await(reader::isFinishing);
        assertFalse(ReplicaReaderKit.getInstance().isPublicationDownloaded(1, 11));
    }
}
