/*
 * Bridges a replica-reader SDK to React Native: the constructor loads settings from a bundled JSON
 * asset into the SDK's singleton configurator and then initializes the reader kit. JavaScript
 * reads and changes API and reader settings through promise-returning getters and fire-and-forget
 * setters. It opens, downloads, lists and deletes publications. Deletes and downloads report back
 * only through device events, and the module registers itself as a download listener while a
 * download runs, emitting progress and status events.
 */
package com.cyberia;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaApiConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderConfiguration;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;
import com.ixtazo.twipe_sdk.exposed.listener.DeleteAllPublicationsCallback;
import com.ixtazo.twipe_sdk.exposed.listener.DeletePublicationCallback;
import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;
import com.ixtazo.twipe_sdk.exposed.reader.ActivityReplicaReader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation and getName both use NAME, which is the name JavaScript uses to look up this
 * native module.
 */
@ReactModule(name = TwipeReactNativeReplicaSdkModule.NAME)
public class TwipeReactNativeReplicaSdkModule extends ReactContextBaseJavaModule implements ReplicaDownloadListener {
  public static final String NAME = "TwipeReactNativeReplicaSdk";

  /**
   * Kept so that reader configurations can be built and events emitted after construction, outside
   * the constructor.
   */
  private ReactApplicationContext reactContext;
  /**
   * Static, so each new module instance replaces the value parsed by the previous one.
   */
  private static Config config;

  /**
   * The configurator is filled (API settings, reader defaults, style) before
   * ReplicaReaderKit.initialize runs. An IllegalStateException from initialize is only logged, so
   * construction still completes and the module is still registered.
   */
  public TwipeReactNativeReplicaSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);

    ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();

    // The asset's JSON keys must match Config's fields. apiUrl, accessToken, region,
    // subscriptionType, newspaperWidth and newspaperHeight are read from it right below.
    String json = Utils.getJsonFromAssets(getReactApplicationContext(), "replicasdk.android.json");
    Gson gson = new Gson();
    Type type = new TypeToken<Config>(){}.getType();
    config = gson.fromJson(json, type);

    configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder()
      .apiUrl(config.apiUrl)
      .accessToken(config.accessToken)
      .regionToken(config.region)
      .subscriptionType(config.subscriptionType)
      .build());
    // Built with no explicit archive days or page display mode, so the builder's own defaults
    // apply until a setter below replaces them.
    configurator.setReplicaReaderConfiguration(new ReplicaReaderConfiguration.Builder().build(reactContext));
    // The article stylesheet is chosen once, at construction, from the device's screen size class
    // via isTablet.
    configurator.setReplicaReaderStyle(new ReplicaReaderStyle.Builder()
      .newspaperWidth(config.newspaperWidth)
      .newspaperHeight(config.newspaperHeight)
      .articleTemplatePath(isTablet(reactContext.getApplicationContext()) ? "article/article_template_tablet.css" : "article/article_template.css")
      .build());


    this.reactContext = reactContext;

    try {
      ReplicaReaderKit.initialize(reactContext);
    } catch(IllegalStateException e) {
      Log.w("Replica SDK", e.getMessage());
    }
  }

  @ReactMethod
  public void getAccessToken(Promise promise) {
    promise.resolve(ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getAccessToken());
  }

  /**
   * Builds a new API configuration and copies the URL, region token and subscription type from the
   * current one, so only the access token changes. setRegionToken follows the same copy pattern.
   */
  @ReactMethod
  public void setAccessToken(String accessToken) {
    ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
    configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder()
      .apiUrl(configurator.getReplicaApiConfiguration().getApiUrl())
      .accessToken(accessToken)
      .regionToken(configurator.getReplicaApiConfiguration().getRegionToken())
      .subscriptionType(configurator.getReplicaApiConfiguration().getSubscriptionType())
      .build());
  }

  @ReactMethod
  public void getRegionToken(Promise promise) {
    promise.resolve(ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getRegionToken());
  }

  @ReactMethod
  public void setRegionToken(String regionToken) {
    ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
    configurator.setReplicaApiConfiguration(new ReplicaApiConfiguration.Builder()
      .apiUrl(configurator.getReplicaApiConfiguration().getApiUrl())
      .accessToken(configurator.getReplicaApiConfiguration().getAccessToken())
      .regionToken(regionToken)
      .subscriptionType(configurator.getReplicaApiConfiguration().getSubscriptionType())
      .build());
  }

  /**
   * The Boolean is unboxed in the ternary below, so JavaScript must pass true or false, not null.
   * The archive-day setting is copied so that only the display mode changes.
   */
  @ReactMethod
  public void setTwoPagesEnabled(Boolean twoPagesEnabled) {
    ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
    configurator.setReplicaReaderConfiguration(new ReplicaReaderConfiguration.Builder()
      .validArchiveDays(configurator.getReplicaReaderConfiguration().getValidArchiveDays())
      .pageDisplayMode(twoPagesEnabled ? PageDisplayMode.TWO_PAGES : PageDisplayMode.SINGLE_PAGE)
      .build(this.reactContext));
  }

  @ReactMethod
  public void getTwoPagesEnabled(Promise promise) {
    // Resolves true only for TWO_PAGES; any other display mode resolves false.
    promise.resolve(ReplicaReaderConfigurator.getInstance().getReplicaReaderConfiguration().getPageDisplayMode() == PageDisplayMode.TWO_PAGES);
  }

  /**
   * The amount is passed through unchecked, and the current page display mode is copied so that
   * only the archive days change.
   */
  @ReactMethod
  public void setDaysToArchive(int amount) {
    ReplicaReaderConfigurator configurator = ReplicaReaderConfigurator.getInstance();
    configurator.setReplicaReaderConfiguration(new ReplicaReaderConfiguration.Builder()
      .validArchiveDays(amount)
      .pageDisplayMode(configurator.getReplicaReaderConfiguration().getPageDisplayMode())
      .build(this.reactContext));
  }

  @ReactMethod
  public void getDaysToArchive(Promise promise) {
    promise.resolve(ReplicaReaderConfigurator.getInstance().getReplicaReaderConfiguration().getValidArchiveDays());
  }

  /**
   * Each call creates a new ActivityReplicaReader on the application context to open the given
   * publication.
   */
  @ReactMethod
  public void openPublication(int contentPackageId, int publicationId) {
    ActivityReplicaReader activityReplicaReader = new ActivityReplicaReader(getReactApplicationContext(),true);
    activityReplicaReader.openPublication(contentPackageId,publicationId);
  }

  @ReactMethod
  public void isPublicationDownloaded(int contentPackageId, int publicationId, Promise promise) {
    promise.resolve(ReplicaReaderKit.getInstance().isPublicationDownloaded(contentPackageId, publicationId));
  }

  /**
   * Each publication is serialized to a JSON string with Gson, parsed into a JSONObject and
   * converted to a bridge map by Utils. Its keys therefore follow DownloadedPublication's field
   * names. An empty list resolves an empty array, and a JSONException is thrown to the caller
   * rather than rejecting the promise.
   */
  @ReactMethod
  public void listDownloadedPublications(Promise promise) throws JSONException {
    List<DownloadedPublication> pubs = ReplicaReaderKit.getInstance().getDownloadedPublications();

    WritableArray jsonPubs = new WritableNativeArray();
    for (DownloadedPublication pub : pubs) {
      String jsonPub = new GsonBuilder().create().toJson(pub);
      jsonPubs.pushMap(Utils.convertJsonToMap(new JSONObject(jsonPub)));
    }

    promise.resolve(jsonPubs);
  }

  /**
   * Returns at once; the outcome reaches JavaScript only as a CLEAR_ARCHIVE event whose status is
   * "success", or "failed" with the error message.
   */
  @ReactMethod
  public void deleteAllPublications() {
    ReplicaReaderKit.getInstance().deleteAllPublications(new DeleteAllPublicationsCallback() {
        @Override
        public void allPublicationsDeleted() {
          WritableMap params = Arguments.createMap();
          params.putString("status", "success");

          sendEventWithParams(Event.CLEAR_ARCHIVE, params);
        }

        @Override
        public void allPublicationsDeleteFailed(Throwable error) {
          WritableMap params = Arguments.createMap();
          params.putString("status", "failed");
          params.putString("error", error.getMessage());

          sendEventWithParams(Event.CLEAR_ARCHIVE, params);
        }
      }
    );
  }

  /**
   * The outcome arrives as a DELETE_PUBLICATION event that echoes the callback's ids, so
   * JavaScript can match it to its request.
   */
  @ReactMethod
  public void deletePublication(int contentPackageId, int publicationId) {
    ReplicaReaderKit.getInstance().deletePublication(contentPackageId, publicationId, new DeletePublicationCallback() {
        public void publicationDeleted(int contentPackageId, int publicationId) {
          WritableMap params = Arguments.createMap();
          params.putString("status", "success");
          params.putInt("contentPackageId", contentPackageId);
          params.putInt("publicationId", publicationId);

          sendEventWithParams(Event.DELETE_PUBLICATION, params);
        }

        public void publicationDeleteFailed(int contentPackageId, int publicationId, Throwable error) {
          WritableMap params = Arguments.createMap();
          params.putString("status", "failed");
          params.putInt("contentPackageId", contentPackageId);
          params.putInt("publicationId", publicationId);
          params.putString("error", error.getMessage());

          sendEventWithParams(Event.DELETE_PUBLICATION, params);
        }
      }
    );
  }

  /**
   * Resolves 0 when nothing is downloading, otherwise the content package id, not the publication
   * id. JavaScript therefore treats 0 as "idle".
   */
  @ReactMethod
  public void currentlyDownloading(Promise promise) {
    DownloadedPublication downloadingPublication = ReplicaReaderKit.getInstance().currentlyDownloadingPublication();
    if (downloadingPublication == null) {
      promise.resolve(0);
    } else {
      promise.resolve(downloadingPublication.getContentPackageId());
    }
  }

  @ReactMethod
  public void downloadMainPublication(int contentPackageId) {
    // This module registers itself once before each download starts. It unregisters in
    // onPublicationDownloaded or onPublicationDownloadFailed once no download runs, so progress
    // events stop after either outcome.
    ReplicaReaderKit.getInstance().removeDownloadListener(this);
    ReplicaReaderKit.getInstance().addDownloadListener(this);

    ReplicaReaderKit.getInstance().downloadMainPublication(contentPackageId);
  }

  /**
   * Same listener handling as downloadMainPublication, for a specific publication of the package.
   */
  @ReactMethod
  public void downloadPublication(int contentPackageId, int publicationId) {
    ReplicaReaderKit.getInstance().removeDownloadListener(this);
    ReplicaReaderKit.getInstance().addDownloadListener(this);

    ReplicaReaderKit.getInstance().downloadPublication(contentPackageId, publicationId);
  }

  /**
   * Emits DOWNLOAD_STATUS with status "success" and the ids, then unregisters, so later progress
   * events stop reaching JavaScript.
   */
  @Override
  public void onPublicationDownloaded(int contentPackageId, int publicationId) {
    WritableMap params = Arguments.createMap();
    params.putString("status", "success");
    params.putInt("contentPackageId", contentPackageId);
    params.putInt("publicationId", publicationId);

    sendEventWithParams(Event.DOWNLOAD_STATUS, params);
    ReplicaReaderKit.getInstance().removeDownloadListener(this);
  }

  /**
   * The float progress is widened to a double for the bridge. The listener stays registered here,
   * because only the success and failure callbacks unregister it.
   */
  @Override
  public void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress) {
    WritableMap params = Arguments.createMap();
    params.putInt("contentPackageId", contentPackageId);
    params.putInt("publicationId", publicationId);
    params.putDouble("progress", progress);

    sendEventWithParams(Event.DOWNLOAD_PROGRESSION, params);
  }

  /**
   * A null exception yields an empty error string, so the "error" key is always present on failure
   * events.
   */
  @Override
  public void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException replicaReaderException) {
    String error = replicaReaderException == null ? "" : replicaReaderException.getMessage();

    WritableMap params = Arguments.createMap();
    params.putString("status", "failed");
    params.putInt("contentPackageId", contentPackageId);
    params.putInt("publicationId", publicationId);
    params.putString("error", error);

    sendEventWithParams(Event.DOWNLOAD_STATUS, params);
    // A refused parallel request fails while the running download goes on and still reports.
    if (ReplicaReaderKit.getInstance().currentlyDownloadingPublication() == null) {
      ReplicaReaderKit.getInstance().removeDownloadListener(this);
    }
  }

  /**
   * Emits through the device event emitter under the event's name, so JavaScript must subscribe
   * with that exact name. Every callback above delivers its results through this method.
   */
  private void sendEventWithParams(Event event, WritableMap params) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(event.getName(), params);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Masks out the screen size bits and compares them to SCREENLAYOUT_SIZE_LARGE, so LARGE and
   * XLARGE count as tablets and SMALL and NORMAL do not. A null context yields false.
   */
  private static boolean isTablet(Context context) {
    return (context != null) && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
  }
}
