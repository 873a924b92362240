/*
 * Authorizes downloading a content package through DownloadAuthorizerParser, choosing the check
 * from the stored login state. authenticate() picks one path: free authorization only when logged
 * out; the stored access token or the stored email and password for non-Google subscriptions;
 * in-app subscription validation for Google. A validation that fails with a TWApiException falls
 * back to free authorization. An exception is thrown only if that also fails, and it carries both
 * messages.
 */
package com.ixtazo.twipe_sdk.internal.remote.download;

import android.content.Context;

import com.ixtazo.twipe_sdk.old.api.helper.TWLoginHelper;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.parser.DownloadAuthorizerParser;
import com.ixtazo.twipe_sdk.old.api.parser.TWLoginHelperParser;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;

import java.util.Objects;

public class DownloadAuthenticator {

    private final static String TAG = "DownloadAuthenticator";
    private final Context context;
    private final int contentPackageId;

    public DownloadAuthenticator(Context context, int contentPackageId) {
        this.context = context;
        this.contentPackageId = contentPackageId;
    }

    public void authenticate() throws TWApiException {
        if (!TWLoginHelper.isLoggedIn(context)) {
            checkFreeDownload(null);
        } else if (!"GOOGLE".equalsIgnoreCase(TWLoginHelper.getSubscriptionType(context))) {
            if (TWLoginHelper.getAccessToken() != null)
                validateToken();
            else
                validateSubscription();
        } else {
            validateInAppSubscription();
        }
    }

    /**
     * e is the earlier validation failure, or null when the user isn't logged in. Any exception
     * from the free authorization is rethrown as a TWApiException; when e is present the two
     * messages are joined by a space, e.g. "Invalid token" and "Not free" become "Invalid token
     * Not free".
     */
    private void checkFreeDownload(TWApiException e) throws TWApiException {
        try {
            new DownloadAuthorizerParser(context)
                    .authorize(contentPackageId, "Free");
        } catch (Exception ee) {
            if (e != null) {
                throw new TWApiException(e.getMessage() + " " + ee.getMessage());
            } else {
                throw new TWApiException(ee.getMessage());
            }
        }
    }

    private void validateToken() throws TWApiException {
        try {
            String authenticationProvider = TWLoginHelper.getAuthenticationProvider(context);
            new TWLoginHelperParser(context).validateToken(TWLoginHelper.getAccessToken(), authenticationProvider, false, false);
            // Runs inside the try, so a failed paid authorization also falls back to free.
            requestDownloadForValidSubscription();
        } catch (TWApiException e) {
            checkFreeDownload(e);
        }
    }

    private void validateSubscription() throws TWApiException {
        try {
            String email = TWLoginHelper.getEmail(context);
            String password = TWLoginHelper.getPassword(context);
            String provider = TWLoginHelper.getAuthenticationProvider(context);
            if (email == null || password == null) {
                // Missing credentials throw an empty-message exception so they take the same free
                // fallback; the combined message then starts with a space.
                throw new TWApiException("");
            }
            new TWLoginHelperParser(context).validateUser(email, password, provider, false, false);
            requestDownloadForValidSubscription();
        } catch (TWApiException e) {
            checkFreeDownload(e);
        }
    }

    private void validateInAppSubscription() throws TWApiException {
        try {
            new TWLoginHelperParser(context).validateInAppSubscription();
            requestDownloadForValidSubscription();
        } catch (TWApiException e) {
            checkFreeDownload(e);
        }
    }

    /**
     * The payment method defaults to "Subscription". A price that parses to zero, such as "0" or
     * "0.00", switches it to "Free". A non-numeric price is caught and leaves "Subscription".
     */
    private void requestDownloadForValidSubscription() throws TWApiException {
        ContentPackage contentPackage = ContentPackageHelper.contentPackageForContentPackageId(contentPackageId, context);

        String paymentMethod = "Subscription";
        try {
            String price = contentPackage.getContentPackagePrice();
            String pm = contentPackage.getPaymentMethod();
            if ((price != null) && (Float.valueOf(price) == 0)) {
                paymentMethod = "Free";
            } else if ((pm != null) && Objects.equals(paymentMethod, "Free")) {
                paymentMethod = contentPackage.getPaymentMethod();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        new DownloadAuthorizerParser(context).authorize(contentPackageId, paymentMethod);
    }
}
