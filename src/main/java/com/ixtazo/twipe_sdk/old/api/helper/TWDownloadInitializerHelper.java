/*
 * Decides whether a content package may be downloaded and tells the listener the result.
 * prepareDownload marks the SDK as downloading and checks for free disk space. It then picks a
 * path by login state: free authorization when logged out, token or stored-credential validation
 * for non-Google subscriptions, and in-app validation for Google ones. A successful validation
 * leads to a subscription authorization request, and a failed one falls back to the free check.
 * The listener must be set before prepareDownload, because every outcome dereferences it.
 */
package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.utils.helper.FileLocationHelper;

/**
 * This class is used to determine if the download of a content package is authorized, either for free or through the user's subscription. <br/>
 * Note: This class will NOT CHECK if a content package is already downloaded, so this has to be done outside of this class;)
 */
public class TWDownloadInitializerHelper {
    private final Context mContext;
    private final int mContentPackageID;

    private DownloadInitializerHelperListener listener;

    public TWDownloadInitializerHelper(Context context, int contentPackageId) {
        mContext = context;
        mContentPackageID = contentPackageId;
    }

    public void setDownloadInitializerListener(DownloadInitializerHelperListener downloadInitializerListener) {
        this.listener = downloadInitializerListener;
    }

    /**
     * Asks the server for authorization of a certain content package. This does not check if the content package is already downloaded locally. <br/>
     * The result is reported to the DownloadInitializerHelperListener
     */
    public void prepareDownload() {
        // The flag and package id are set before any check. onFailed later clears the flag but
        // leaves the package id as set.
        TwipeSDKInternal.getInstance().setDownloading(true);
        TwipeSDKInternal.getInstance().setContentPackageIdDownloading(mContentPackageID);
        // This check fails before any network call, and the listener is then called synchronously
        // from within prepareDownload.
        if (!FileLocationHelper.freeMemoryAvailable(mContext)) {
            onFailed(new TWApiException(mContext.getString(R.string.no_diskspace_available)));
            return;
        }

        if (!TWLoginHelper.isLoggedIn(mContext)) { // not logged in, can only download free stuff
            checkForFreeDownload();
        } else { // user is logged in
            // get the subscription type to determine the validation flow

            if (!TWLoginHelper.SUBSCRIPTIONTYPE_GOOGLE.equalsIgnoreCase(TWLoginHelper.getSubscriptionType(mContext))) {
                // A configured access token is tried before the stored email and password.
                if (TWLoginHelper.getAccessToken() != null) {
                    validateToken();
                } else {
                    validateSubscription();
                }
            } else {
                validateInAppSubscription();
            }
        }
    }

    /**
     * A successful in-app validation goes on to subscription authorization. Any exception falls
     * back to the free check rather than failing, including the null passed when nothing can be
     * validated.
     */
    private void validateInAppSubscription() {
        TWLoginHelper helper = new TWLoginHelper(mContext);
        helper.setOnSubscriptionsHelperListener(new TWLoginHelper.onSubscriptionsHelperListener() {
            @Override
            public void onLoginResult() {
                TWDownloadInitializerHelper.this.requestDownloadForValidSubscription();
            }

            @Override
            public void onApiException(TWApiException apiException) {
                TWDownloadInitializerHelper.this.checkForFreeDownload();
            }
        });
        helper.authenticateInAppSubscription();
    }

    private void validateToken() {
        TWLoginHelper helper = new TWLoginHelper(mContext);
        helper.setOnSubscriptionsHelperListener(new TWLoginHelper.onSubscriptionsHelperListener() {
            @Override
            public void onLoginResult() {
                TWDownloadInitializerHelper.this.requestDownloadForValidSubscription();
            }

            @Override
            public void onApiException(TWApiException apiException) {
                TWDownloadInitializerHelper.this.checkForFreeDownload();
            }
        });
        // Passing false makes this a regular validation rather than a forced refresh.
        helper.authenticateUserToken(false);
    }

    private void validateSubscription() {
        TWLoginHelper helper = new TWLoginHelper(mContext);
        helper.setOnSubscriptionsHelperListener(new TWLoginHelper.onSubscriptionsHelperListener() {
            @Override
            public void onLoginResult() {
                TWDownloadInitializerHelper.this.requestDownloadForValidSubscription();
            }

            @Override
            public void onApiException(TWApiException apiException) {
                TWDownloadInitializerHelper.this.checkForFreeDownload();
            }
        });
        // When no email or password is stored, the login helper reports a null exception at once,
        // which leads to the free check.
        helper.authenticateLoggedInUser(false);
    }

    /**
     * This is the last resort for all paths. Here an authorization failure becomes a real onFailed
     * instead of another fallback.
     */
    private void checkForFreeDownload() {
        TWDownloadAuthorizerHelper helper = new TWDownloadAuthorizerHelper(mContext);
        helper.setOnDownloadAuthorizerHelperListener(new TWDownloadAuthorizerHelper.onDownloadAuthorizerHelperListener() {
            @Override
            public void onApiException(TWApiException apiException) {
                TWDownloadInitializerHelper.this.onFailed(apiException);
            }

            @Override
            public void onAuthorizeDidSucceed() {
                // Success leaves the downloading flag set, since only onFailed clears it.
                TWDownloadInitializerHelper.this.listener.onInitialized();
            }
        });
        helper.isDownloadAuthorizedWithContentPackageID(mContentPackageID, "Free");
    }

    private void requestDownloadForValidSubscription() {
        TWDownloadAuthorizerHelper helper = new TWDownloadAuthorizerHelper(mContext);
        helper.setOnDownloadAuthorizerHelperListener(new TWDownloadAuthorizerHelper.onDownloadAuthorizerHelperListener() {
            @Override
            public void onApiException(TWApiException apiException) {
                TWDownloadInitializerHelper.this.onFailed(apiException);
            }

            @Override
            public void onAuthorizeDidSucceed() {
                TWDownloadInitializerHelper.this.listener.onInitialized();
            }
        });
        // The same request as the free check, but labelled "Subscription" so the server weighs the
        // validated subscription.
        helper.isDownloadAuthorizedWithContentPackageID(mContentPackageID, "Subscription");
    }

    public abstract static class DownloadInitializerHelperListener {
        public abstract void onInitialized();
        public abstract void onFailed(TWApiException apiException);
    }

    /**
     * A null exception, for example from a failed authorization with no detail, is replaced by the
     * generic download_failed message. The listener is notified before the downloading flag is
     * cleared.
     */
    private void onFailed(TWApiException apiException) {
        if (apiException != null) {
            listener.onFailed(apiException);
        } else {
            listener.onFailed(new TWApiException(mContext.getString(R.string.download_failed)));
        }
        TwipeSDKInternal.getInstance().setDownloading(false);
    }

}
