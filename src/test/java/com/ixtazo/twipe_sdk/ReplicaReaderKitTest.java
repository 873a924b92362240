/*
 * Drives ReplicaReaderKit against a local replica server that holds one DIGITAL account and two
 * content packages, one dated today and one ten days back. configure() points the shared
 * configurator at the server. start() drops the SDK singletons, initializes a new kit and
 * registers the Events listener. await() idles Robolectric's main looper until a condition holds.
 * The tests cover download progress and completion, listing and deletion, the
 * one-download-at-a-time rule, refusal for an unpaid subscription type, archiving on start, and
 * login.
 */
package com.ixtazo.twipe_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;
import com.ixtazo.twipe_sdk.exposed.listener.DeletePublicationCallback;
import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWLoginHelper;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replicaserver.ReplicaServer;

/**
 * The reader SDK as an app uses it, against the replica server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplicaReaderKitTest {

    private ReplicaServer server;
    private Context context;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty log;
     * start() registers this same listener with every kit it creates.
     */
    private final Events events = new Events();

    /** Download events, in order, as "progress cp/pub", "done cp/pub" or "failed cp/pub: message". */
    private static final class Events implements ReplicaDownloadListener {
        /**
         * Entries are appended in callback order; the tests compare the first and the
         * second-to-last entries.
         */
        final List<String> log = new ArrayList<>();

        @Override
        public void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress) {
            log.add("progress " + contentPackageId + "/" + publicationId + " " + progress);
        }

        @Override
        public void onPublicationDownloaded(int contentPackageId, int publicationId) {
            log.add("done " + contentPackageId + "/" + publicationId);
        }

        @Override
        public void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException exception) {
            log.add("failed " + contentPackageId + "/" + publicationId + ": " + exception.getMessage());
        }

        /**
         * Prefix match, so "done" matches any completion and "done 1/11" matches only that
         * publication.
         */
        boolean has(String prefix) {
            return log.stream().anyMatch(event -> event.startsWith(prefix));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ReplicaServer.start();
        server.addAccount("reader@example.com", "secret", "token-1", "DIGITAL");
        server.addContentPackage(1, "region-1", "Daily", LocalDate.now(), "1.99", 3, 11, 12);
        // Dated ten days back, this package falls outside the five archive days that the archive
        // test sets, while package 1, dated today, stays inside.
        server.addContentPackage(2, "region-1", "Old daily", LocalDate.now().minusDays(10), "0", 2, 21);
        context = RuntimeEnvironment.getApplication();
        configure("DIGITAL");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Installs the API configuration for the local server with the given subscription type, plus a
     * reader style; a test that needs another type calls it again before start().
     */
    private void configure(String subscriptionType) {
        ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
        configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder().apiUrl(server.apiUrl())
                .accessToken("token-1").regionToken("region-1").subscriptionType(subscriptionType).build());
        configurator.setReplicaReaderStyle(new ReplicaReaderStyle.Builder().newspaperWidth(595).newspaperHeight(842).build());
    }

    /** Starts the SDK as in a new process: the singletons of the previous test or start are dropped. */
    private ReplicaReaderKit start() throws Exception {
        // ReplicaReaderConfigurator is not reset, so configuration set before start() carries into
        // the new kit.
        for (Class<?> type : new Class<?>[]{ReplicaReaderKit.class, TwipeSDKInternal.class, TWDownloadHelper.class,
                TWAuthenticationProviderHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // initialize runs before getInstance, and the shared listener is added to each new kit.
        ReplicaReaderKit.initialize(context);
        ReplicaReaderKit kit = ReplicaReaderKit.getInstance();
        kit.addDownloadListener(events);
        return kit;
    }

    /**
     * Polls the condition and idles the main looper each pass so SDK callbacks posted to it run;
     * gives up with an AssertionError after 20 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadReportsProgressAndCompletion_thenIsListedAndDeleted() throws Exception {
        ReplicaReaderKit kit = start();
        kit.downloadPublication(1, 11);
        // Read right after the request, before any idle, the running download is already reported.
        assertEquals(11, kit.currentlyDownloadingPublication().getPublicationId());
        await(() -> events.has("done") || events.has("failed"));

        assertTrue(events.log.toString(), events.has("done 1/11"));
        assertTrue(events.has("progress 1/11"));
        // The last entry is the completion, so the one before it must be the final 1.0 progress.
        assertEquals("progress 1/11 1.0", events.log.get(events.log.size() - 2));
        assertNull(kit.currentlyDownloadingPublication());
        assertTrue(kit.isPublicationDownloaded(1, 11));
        List<DownloadedPublication> downloaded = kit.getDownloadedPublications();
        assertEquals(1, downloaded.size());
        assertEquals(11, downloaded.get(0).getPublicationId());

        List<String> deleted = new ArrayList<>();
        // A failed delete is logged too, so the wait below ends either way, and the exact list
        // shows which outcome happened.
        kit.deletePublication(1, 11, new DeletePublicationCallback() {
            @Override
            public void publicationDeleted(int contentPackageId, int publicationId) {
                deleted.add(contentPackageId + "/" + publicationId);
            }

            @Override
            public void publicationDeleteFailed(int contentPackageId, int publicationId, Throwable error) {
                deleted.add("failed: " + error.getMessage());
            }
        });
        await(() -> !deleted.isEmpty());
        assertEquals("[1/11]", deleted.toString());
        assertFalse(kit.isPublicationDownloaded(1, 11));
        assertTrue(kit.getDownloadedPublications().isEmpty());
    }

    @Test
    public void secondDownloadWhileOneRuns_isRefusedAndTheFirstGoesOn() throws Exception {
        ReplicaReaderKit kit = start();
        kit.downloadPublication(1, 11);
        // Requested while 1/11 runs, so this request is refused with a failure event.
        kit.downloadPublication(2, 21);
        await(() -> events.has("failed"));
        // The refusal is the first logged event, ahead of any progress of the running download,
        // and that download stays current.
        assertTrue(events.log.get(0).contains("Only one publication can be downloaded at a time"));
        assertEquals(11, kit.currentlyDownloadingPublication().getPublicationId());

        await(() -> events.has("done"));
        assertTrue(kit.isPublicationDownloaded(1, 11));
        assertFalse(kit.isPublicationDownloaded(2, 21));
    }

    @Test
    public void downloadIsRefusedForAnUnpaidSubscriptionType() throws Exception {
        // PAPER replaces DIGITAL before start(), while the server account was added with DIGITAL.
        configure("PAPER");
        ReplicaReaderKit kit = start();
        kit.downloadMainPublication(1);
        await(() -> events.has("failed") || events.has("done"));

        // One failure message gives both reasons: the subscription type is not paid for and the
        // package is not free.
        assertTrue(events.log.toString(), events.log.get(0).contains("No paid subscription of type PAPER"));
        assertTrue(events.log.get(0).contains("Content package 1 is not free"));
        assertFalse(kit.isMainPublicationDownloaded(1));
        assertNull(kit.currentlyDownloadingPublication());
    }

    @Test
    public void startArchivesThePublicationsOlderThanTheArchiveDays() throws Exception {
        // With five archive days, package 2, ten days old, is past the limit, and package 1, dated
        // today, is within it.
        ReplicaReaderConfigurator.getInstance().setReplicaReaderConfiguration(
                new ReplicaReaderConfiguration.Builder().validArchiveDays(5).build(context));
        ReplicaReaderKit kit = start();
        // The downloads run one after another, since a request made while another download runs is
        // refused.
        kit.downloadMainPublication(2);
        await(() -> events.has("done 2/21"));
        kit.downloadMainPublication(1);
        await(() -> events.has("done 1/11"));
        assertEquals(2, kit.getDownloadedPublications().size());

        // The archive rule takes effect on this new start: package 2 leaves the downloaded list
        // and package 1 stays.
        kit = start();
        List<DownloadedPublication> downloaded = kit.getDownloadedPublications();
        assertEquals(1, downloaded.size());
        assertEquals(1, downloaded.get(0).getContentPackageId());
        assertFalse(kit.isPublicationDownloaded(2, 21));
    }

    @Test
    public void loginSucceedsWithTheRightPasswordAndFailsWithAWrongOne() throws Exception {
        start();
        List<String> results = new ArrayList<>();
        // The login helper is used directly, and its listener receives one result for each
        // authenticate call.
        TWLoginHelper login = new TWLoginHelper(context);
        login.setOnSubscriptionsHelperListener(new TWLoginHelper.onSubscriptionsHelperListener() {
            @Override
            public void onLoginResult() {
                // On success, the email and subscription type are read back through the helper's
                // static getters for this context.
                results.add("logged in as " + TWLoginHelper.getEmail(context) + " " + TWLoginHelper.getSubscriptionType(context));
            }

            @Override
            public void onApiException(TWApiException apiException) {
                results.add("refused: " + apiException.getMessage());
            }
        });

        login.authenticate("reader@example.com", "wrong", "EMAIL", false);
        // Each call waits for its result before the next starts, so the results list keeps call
        // order.
        await(() -> results.size() == 1);
        login.authenticate("reader@example.com", "secret", "EMAIL", false);
        await(() -> results.size() == 2);

        assertEquals("refused: Wrong email or password", results.get(0));
        assertEquals("logged in as reader@example.com DIGITAL", results.get(1));
    }
}
