/*
 * Walks the module's commands once from start to end and prints what comes back instead of
 * asserting it. A local replica server is seeded with one account and one content package. The
 * bridge context gets an emitter that prints each device event and records its name, and the
 * modules of both packages are collected by name. After the SDK's API configuration is pointed at
 * the server, the run sets settings and reads them back, then downloads, deletes and clears
 * publications. After each asynchronous step it waits for the event that ends that step.
 */
package com.cyberia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.norrorix.SmartadInterstitialPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replicaserver.ReplicaServer;

/**
 * The React Native module's example, doing the host's part: it registers the packages with the
 * bridge stand-in, calls the module's commands as JavaScript would, against the reader SDK and a
 * local replica server, and prints the promises' results and the events. Run it with
 * {@code mvn -B test -Dtest=ReplicaSdkModuleExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplicaSdkModuleExample {

    /**
     * Holds only event names, in arrival order; await scans the whole list, so an event recorded
     * earlier also satisfies a later wait for the same name.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ReplicaServer server = ReplicaServer.start();
        server.addAccount("reader@example.com", "secret", "token-1", "DIGITAL");
        server.addContentPackage(1, "region-1", "Daily", LocalDate.now(), "1.99", 2, 11);

        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            System.out.println("event   " + name + " " + data);
            events.add(name);
        });
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        // The LinkedHashMap keeps modules in package order for the printed key set; a module whose
        // name repeats replaces the earlier one.
        for (ReactPackage reactPackage : Arrays.asList(new TwipeReactNativeReplicaSdkPackage(), new SmartadInterstitialPackage())) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        System.out.println("modules " + modules.keySet());
        // Looked up by the module's NAME constant, so this is null if no package registered a
        // module under that name.
        TwipeReactNativeReplicaSdkModule sdk = (TwipeReactNativeReplicaSdkModule) modules.get(TwipeReactNativeReplicaSdkModule.NAME);

        // The app's setting: the SDK's API at the local server.
        ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
        ReplicaApiConfiguration api = configurator.getReplicaApiConfiguration();
        // Only the API URL changes: the tokens and subscription type are copied from the current
        // configuration. This runs before the commands below so their requests reach the local
        // server.
        configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder().apiUrl(server.apiUrl())
                .accessToken(api.getAccessToken()).regionToken(api.getRegionToken())
                .subscriptionType(api.getSubscriptionType()).build());

        // The setters run before the getters, so each printed promise shows the value just set.
        sdk.setAccessToken("token-1");
        sdk.setRegionToken("region-1");
        sdk.setTwoPagesEnabled(true);
        sdk.setDaysToArchive(7);
        sdk.getAccessToken(print("getAccessToken"));
        sdk.getRegionToken(print("getRegionToken"));
        sdk.getTwoPagesEnabled(print("getTwoPagesEnabled"));
        sdk.getDaysToArchive(print("getDaysToArchive"));

        sdk.downloadMainPublication(1);
        // Asked right after the download is requested and before any wait, so it reports while
        // that download is starting.
        sdk.currentlyDownloading(print("currentlyDownloading"));
        // The download ends with a DOWNLOAD_STATUS event, and the checks below run only after it.
        await("DOWNLOAD_STATUS");
        sdk.isPublicationDownloaded(1, 11, print("isPublicationDownloaded(1, 11)"));
        sdk.listDownloadedPublications(print("listDownloadedPublications"));
        sdk.deletePublication(1, 11);
        await("DELETE_PUBLICATION");
        sdk.deleteAllPublications();
        await("CLEAR_ARCHIVE");
        sdk.listDownloadedPublications(print("listDownloadedPublications"));
        server.stop();
    }

    /**
     * A promise that prints its resolved value with the command's name, so each output line can be
     * matched to its call.
     */
    private static Promise print(String command) {
        return value -> System.out.println("promise " + command + " -> " + value);
    }

    /**
     * Robolectric runs tasks queued on the main looper only when it is idled. Each pass therefore
     * idles it and sleeps 10 ms so background work can progress, until the event name shows up.
     */
    private void await(String event) throws InterruptedException {
        while (!events.contains(event)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
