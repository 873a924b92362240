/*
 * Asserts the module's behaviour through its React Native surface: events emitted to JavaScript,
 * promise results and stored settings. Before each test, a fresh replica server holds a DIGITAL
 * account with token-1, a second account with token-2 and one content package. start() then builds
 * the module, the SDK's API configuration is pointed at the server, and the tokens are set from
 * the module side. Commands that answer by promise are checked with resolved(), and asynchronous
 * ones with awaitEvent(), which drives Robolectric's main looper until a matching event arrives.
 */
package com.cyberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.helper.TWAuthenticationProviderHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;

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
import java.util.Map;

import replicaserver.ReplicaServer;

/**
 * The module as a React Native host runs it: registered through its package, its commands called as
 * JavaScript would, against the reader SDK and the replica server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class TwipeReactNativeReplicaSdkModuleTest {

    private ReplicaServer server;
    /** The device events that JavaScript received, as "NAME {params}". */
    private final List<String> events = new ArrayList<>();
    private TwipeReactNativeReplicaSdkModule module;

    /**
     * A module command that takes a promise, so both method references and lambdas with extra
     * arguments can be passed to resolved().
     */
    private interface Command {
        void call(Promise promise) throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        server = ReplicaServer.start();
        server.addAccount("reader@example.com", "secret", "token-1", "DIGITAL");
        server.addAccount("free@example.com", "secret", "token-2");
        server.addContentPackage(1, "region-1", "Daily", LocalDate.now(), "1.99", 3, 11);
        // start() runs before the configurator is changed; the configurator is not among the
        // singletons start() drops, so this setting survives later starts.
        module = start();
        // The app's setting points the SDK at the local server; the tokens come from JavaScript.
        ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
        ReplicaApiConfiguration api = configurator.getReplicaApiConfiguration();
        // Only the API URL is replaced; the tokens and subscription type are copied from the
        // current configuration.
        configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder().apiUrl(server.apiUrl())
                .accessToken(api.getAccessToken()).regionToken(api.getRegionToken())
                .subscriptionType(api.getSubscriptionType()).build());
        module.setAccessToken("token-1");
        module.setRegionToken("region-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the host as a new process would: the SDK's singletons are dropped, the package registered. */
    private TwipeReactNativeReplicaSdkModule start() throws Exception {
        // Setting each class's static sInstance field to null makes the next SDK access build new
        // instances, which read their stored state afresh.
        for (Class<?> type : new Class<?>[]{ReplicaReaderKit.class, TwipeSDKInternal.class, TWDownloadHelper.class,
                TWAuthenticationProviderHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Each event is recorded as its name followed by the data's string form, the "NAME
        // {params}" shape the assertions compare against.
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add(name + " " + data));
        // The package's first native module is taken to be this module.
        return (TwipeReactNativeReplicaSdkModule) new TwipeReactNativeReplicaSdkPackage().createNativeModules(context).get(0);
    }

    private static Object resolved(Command command) throws Exception {
        List<Object> values = new ArrayList<>();
        // values::add acts as the promise, and exactly one resolution is required by the time the
        // call returns. A command that answers later or twice fails here. For example,
        // currentlyDownloading resolves 1 while publication 11 downloads and 0 afterwards.
        command.call(values::add);
        assertEquals(1, values.size());
        return values.get(0);
    }

    private void awaitEvent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Matches by prefix, so "DOWNLOAD_STATUS" accepts a failed status as well as a successful
        // one; after 20 seconds the AssertionError lists every event seen.
        while (events.stream().noneMatch(event -> event.startsWith(name))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + name + " in " + events);
            }
            // Idling the main looper lets work posted to the main thread run, so the emitter can
            // record events.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void download() throws Exception {
        module.downloadPublication(1, 11);
        awaitEvent("DOWNLOAD_STATUS");
    }

    @Test
    public void downloadEmitsProgressThenDone_andTheListHoldsThePublication() throws Exception {
        module.downloadPublication(1, 11);
        // Checked before any looper idle, right after the download was requested.
        assertEquals(1, resolved(module::currentlyDownloading));
        awaitEvent("DOWNLOAD_STATUS");

        // Progress events come first, and the stream ends with a 1.0 progress followed by the
        // success status.
        assertEquals("DOWNLOAD_STATUS {status=success, contentPackageId=1, publicationId=11}", events.get(events.size() - 1));
        assertEquals("DOWNLOAD_PROGRESSION {contentPackageId=1, publicationId=11, progress=1.0}", events.get(events.size() - 2));
        assertTrue(events.get(0).startsWith("DOWNLOAD_PROGRESSION {contentPackageId=1, publicationId=11, progress="));
        assertEquals(0, resolved(module::currentlyDownloading));
        assertEquals(true, resolved(promise -> module.isPublicationDownloaded(1, 11, promise)));

        List<Object> list = ((ReadableArray) resolved(module::listDownloadedPublications)).toArrayList();
        assertEquals(1, list.size());
        Map<?, ?> publication = (Map<?, ?>) list.get(0);
        assertEquals(1, publication.get("contentPackageId"));
        assertEquals(11, publication.get("publicationId"));
    }

    @Test
    public void aDownloadAskedWhileOneRunsIsRefusedOnce_andTheRunningOneStillReportsItsEnd() throws Exception {
        module.downloadPublication(1, 11);
        module.downloadMainPublication(1);
        // Waiting on the success prefix matters here: the refused second request emits a failed
        // status that a bare DOWNLOAD_STATUS wait would accept.
        awaitEvent("DOWNLOAD_STATUS {status=success");

        // Exactly one failed status: the refusal is reported once, and the running download still
        // ends in success.
        assertEquals(1, events.stream().filter(event -> event.startsWith("DOWNLOAD_STATUS {status=failed")).count());
    }

    @Test
    public void refusedDownloadEmitsAFailedStatusWithTheError() throws Exception {
        // token-2 belongs to the account that was added without a subscription type, so the
        // download is refused.
        module.setAccessToken("token-2");
        download();

        String status = events.get(events.size() - 1);
        assertTrue(status, status.startsWith("DOWNLOAD_STATUS {status=failed, contentPackageId=1, publicationId="));
        // The failure event carries the error text, which names the DIGITAL subscription type.
        assertTrue(status, status.contains("error=") && status.contains("No paid subscription of type DIGITAL"));
        assertEquals(0, ((ReadableArray) resolved(module::listDownloadedPublications)).toArrayList().size());
    }

    @Test
    public void deletePublicationEmitsItsEvent_andThePublicationIsGone() throws Exception {
        download();
        module.deletePublication(1, 11);
        awaitEvent("DELETE_PUBLICATION");

        assertEquals("DELETE_PUBLICATION {status=success, contentPackageId=1, publicationId=11}", events.get(events.size() - 1));
        assertEquals(false, resolved(promise -> module.isPublicationDownloaded(1, 11, promise)));
    }

    @Test
    public void archiveDaysOutOfRangeAreRejected_andTheLastAcceptedValueStays() throws Exception {
        module.setDaysToArchive(7);
        // 31 is out of range and throws; the getter still returns 7, set just before.
        assertThrows(IllegalArgumentException.class, () -> module.setDaysToArchive(31));
        assertEquals(7, resolved(module::getDaysToArchive));

        // The next start reads the stored value back.
        assertEquals(7, resolved(start()::getDaysToArchive));
    }
}
