/*
 * Each validation calls executeSyncChecked with the session id stored under UD_SESSION_ID, so it
 * blocks and throws on a refusal. Once the reply arrives, the subscriber's details are handed to
 * TWLoginHelper. Token and email validation share storeSubscriber, and only the email flow also
 * stores the credentials. The in-app flow stores just the user id and the subscription type. Each
 * method returns true whenever it returns, so the outcome shows in whether it throws.
 */
package com.ixtazo.twipe_sdk.old.api.parser;

import android.content.Context;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.helper.TWLoginHelper;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

/**
 * Validates a subscription with the replica API (by access token, by email and password, or an
 * in-app subscription) on the calling background thread. The API ties a valid subscription to the
 * current download session; the subscriber's details are stored through TWLoginHelper. A refusal
 * throws TWApiException with the API's reason.
 */
public class TWLoginHelperParser {

    private final Context context;

    public TWLoginHelperParser(Context context) {
        this.context = context;
    }

    public boolean validateToken(String accessToken, String authenticationProvider, boolean isManual, boolean isForced) throws TWApiException {
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("ValidateToken.xhtml",
                "SessionID", TWPreferencesHelper.getIntvalue(context, "UD_SESSION_ID"),
                "token", accessToken,
                "provider", authenticationProvider,
                "subscriptionType", ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getSubscriptionType()));
        // The provider passed in, not one taken from the reply, is stored with the subscriber.
        storeSubscriber(reply, authenticationProvider);
        return true;
    }

    public boolean validateUser(String email, String password, String authenticationProvider, boolean isManual, boolean isForced) throws TWApiException {
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("ValidateUser.xhtml",
                "SessionID", TWPreferencesHelper.getIntvalue(context, "UD_SESSION_ID"),
                "email", email,
                "password", password,
                "provider", authenticationProvider));
        storeSubscriber(reply, authenticationProvider);
        // Stored only after the API accepted them and the subscriber was saved; TWLoginHelper
        // takes the password before the email.
        TWLoginHelper.storeUserEmailAndPassword(context, password, email);
        return true;
    }

    public boolean validateInAppSubscription() throws TWApiException {
        XmlDom reply = new TWApiClient(context).executeSyncChecked(TWApiClient.url("ValidateInAppSubscription.xhtml",
                "SessionID", TWPreferencesHelper.getIntvalue(context, "UD_SESSION_ID"),
                "UserID", TWLoginHelper.getSubscriptionID(context)));
        TWLoginHelper.storeInAppSubscriptionCredentials(context, Integer.parseInt(reply.text("UserID")), reply.text("SubscriptionType"));
        return true;
    }

    private void storeSubscriber(XmlDom reply, String authenticationProvider) {
        // UserID must be numeric: a missing or non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which is not a TWApiException.
        TWLoginHelper.storeUserCredentials(context, Integer.parseInt(reply.text("UserID")), reply.text("FirstName"),
                reply.text("LastName"), reply.text("SubscriptionType"), authenticationProvider,
                reply.text("SubscriptionReference"), reply.text("UserReference"));
    }
}
