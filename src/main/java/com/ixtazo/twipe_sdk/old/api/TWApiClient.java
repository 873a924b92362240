package com.ixtazo.twipe_sdk.old.api;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;

/**
 * Calls the replica API at the configured apiUrl through android-query. Every answer is an XML
 * document whose Status child is empty on success and holds an error code otherwise, with the
 * reason in StatusMessage.
 */
public class TWApiClient {

    private final Context context;

    public TWApiClient(Context context) {
        this.context = context;
    }

    /**
     * URL of an API method with its query parameters, given as name and value pairs.
     */
    public static String url(String method, Object... parameters) {
        Uri.Builder builder = Uri.parse(ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getApiUrl() + method).buildUpon();
        for (int i = 0; i < parameters.length; i += 2) {
            builder.appendQueryParameter((String) parameters[i], parameters[i + 1] == null ? "" : String.valueOf(parameters[i + 1]));
        }
        return builder.build().toString();
    }

    public <T> void executeAsync(String url, Class<T> type, final RecurrentAndroidQuery.RecurrentQueryListener<T> listener) {
        new AQuery(context).ajax(url, type, new AjaxCallback<T>() {
            @Override
            public void callback(String url, T result, AjaxStatus status) {
                if (result != null) {
                    listener.onQuerySuccess(result);
                } else {
                    listener.onQueryFailure();
                }
            }
        });
    }

    /**
     * Blocks the calling thread, which must not be the main thread, until the answer is in.
     */
    public AjaxCallback<XmlDom> executeSync(String url) {
        AjaxCallback<XmlDom> callback = new AjaxCallback<>();
        callback.url(url).type(XmlDom.class);
        new AQuery(context).sync(callback);
        return callback;
    }

    /**
     * Like executeSync, but a missing answer or an answer with a Status becomes a TWApiException.
     */
    public XmlDom executeSyncChecked(String url) throws TWApiException {
        AjaxCallback<XmlDom> callback = executeSync(url);
        XmlDom reply = callback.getResult();
        if (reply == null) {
            throw new TWApiException(callback.getStatus().getCode() + " " + callback.getStatus().getMessage());
        }
        checkStatus(reply);
        return reply;
    }

    public static void checkStatus(XmlDom reply) throws TWApiException {
        String status = reply.text("Status");
        if (status != null && status.length() > 0) {
            throw new TWApiException(reply.text("StatusMessage"));
        }
    }
}
