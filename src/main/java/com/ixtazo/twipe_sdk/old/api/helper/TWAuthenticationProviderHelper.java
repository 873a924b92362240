/*
 * Keeps one instance per process, bound to the application context, that fires an asynchronous
 * AuthenticationProviders request with the stored download token. On success the texts of the
 * Provider elements are joined in document order and handed to TWLoginHelper. On failure nothing
 * is stored, so the providers stored earlier stay.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.old.api.RecurrentAndroidQuery;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Fetches the authentication providers that the replica API accepts and stores them, comma
 * separated, with the login preferences (the first is the primary one).
 */
public final class TWAuthenticationProviderHelper {

    private static TWAuthenticationProviderHelper sInstance;

    private final Context context;

    private TWAuthenticationProviderHelper(Context context) {
        this.context = context;
    }

    public static synchronized TWAuthenticationProviderHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the process-wide instance does not hold on
            // to whichever activity asked first.
            sInstance = new TWAuthenticationProviderHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void getAuthenticationProviders() {
        new TWApiClient(context).executeAsync(TWApiClient.url("AuthenticationProviders.xhtml",
                "downloadToken", TWPreferencesHelper.getDownloadToken()), XmlDom.class,
                new RecurrentAndroidQuery.RecurrentQueryListener<XmlDom>() {
                    @Override
                    public void onQuerySuccess(XmlDom response) {
                        StringBuilder providers = new StringBuilder();
                        for (XmlDom provider : response.tags("Provider")) {
                            // The comma goes only before the second and later entries: providers
                            // A, B and C give "A,B,C". A reply with no Provider element stores an
                            // empty string.
                            providers.append(providers.length() > 0 ? "," : "").append(provider.text());
                        }
                        TWLoginHelper.storeAuthenticationProviders(context, providers.toString());
                    }

                    @Override
                    public void onQueryFailure() {
                    }
                });
    }
}
