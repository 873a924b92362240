package com.ixtazo.twipe_sdk.old.api.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.androidquery.util.XmlDom;
import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.old.api.RecurrentAndroidQuery;
import com.ixtazo.twipe_sdk.old.api.TWApiClient;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.api.parser.TWLoginHelperParser;
import com.ixtazo.twipe_sdk.old.data.preferences.helper.TWPreferencesHelper;

import java.net.URLEncoder;

/**
 * * Class which contains methods to login users to the Replica backend
 * * This is also the place where the current preferences from a logged in user are stored (Email, Password, user_id etc.). These can be asked
 * * at any time after a user has logged in.
 */
public class TWLoginHelper {

    private static final String TAG = "TWLoginHelper";
    private final Context mContext;
    private onSubscriptionsHelperListener listener;

    public static final String SUBSCRIPTIONTYPE_PAPER = "PAPER";
    public static final String SUBSCRIPTIONTYPE_DIGITAL = "DIGITAL";
    public static final String SUBSCRIPTIONTYPE_GOOGLE = "GOOGLE";

    private final static String PREFS_NAME = "login_prefs";

    public TWLoginHelper(Context context) {
        mContext = context;
    }

    public void setOnSubscriptionsHelperListener(onSubscriptionsHelperListener listener) {
        this.listener = listener;
    }

    /**
     * This method will attempt to login an user with the given credentials
     * If the email and password is incorrect, a {@link com.ixtazo.twipe_sdk.old.api.model.error.TWApiException} will be returned
     */
    public void authenticate(String email, String password, String authenticationProvider, boolean isForced) {
        new ValidateTask().execute(email, password, authenticationProvider, "isManual", isForced ? "forceRefresh" : null);
    }

    /**
     * Fetches the stored credentials and attempts a login.
     */
    public void authenticateLoggedInUser(boolean isForced) {
        if (getEmail(mContext) == null || getPassword(mContext) == null) {
            listener.onApiException(null);
            return;
        }
        String authenticationProvider = getAuthenticationProvider(mContext);
        new ValidateTask().execute(getEmail(mContext), getPassword(mContext), authenticationProvider, null, isForced ? "forceRefresh" : null);
    }


    /**
     * Fetches the stored access token and attempts a login.
     */
    public void authenticateUserToken(boolean isForced) {
        if (getAccessToken() == null) {
            listener.onApiException(null);
            return;
        }
        String authenticationProvider = getAuthenticationProvider(mContext);
        new ValidateTokenTask().execute(getAccessToken(), authenticationProvider, null, isForced ? "forceRefresh" : null);
    }

    public void authenticateInAppSubscription() {
        new ValidateInAppSubscriptionTask().execute();
    }

    /**
     * Requests the server to send the login credentials to the given email address
     * If the request fails, a {@link com.ixtazo.twipe_sdk.old.api.model.error.TWApiException} is passed to the listener
     * @param email the user's email address
     */
    public void sendPassword(String email) {
        try {
            String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            String url = ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getApiUrl() +
                    "SendPassword.xhtml?" +
                    "UserID=" + TWPreferencesHelper.getIntvalue(mContext, "UD_USER_ID") +
                    "&SessionID=" + TWPreferencesHelper.getIntvalue(mContext, "UD_SESSION_ID") +
                    "&email=" + URLEncoder.encode(email, "UTF-8") + "&Device=Android" + "&version=" + version + "&downloadToken=" + TWPreferencesHelper.getDownloadToken();

            RecurrentAndroidQuery.RecurrentQueryListener<XmlDom> listener = new RecurrentAndroidQuery.RecurrentQueryListener<XmlDom>() {

                @Override
                public void onQuerySuccess(XmlDom response) {
                    if (response.text("Status").length() > 0) {
                        TWLoginHelper.this.listener.onApiException(new TWApiException(response.text("StatusMessage")));
                    } else {
                        TWLoginHelper.this.listener.onLoginResult();
                    }
                }

                @Override
                public void onQueryFailure() {
                    TWLoginHelper.this.listener.onApiException(new TWApiException(mContext.getString(R.string.lost_password_fail)));
                }
            };

            TWApiClient client = new TWApiClient(mContext);
            client.executeAsync(url, XmlDom.class, listener);
        } catch (Exception ex) {
            if (mContext != null) {
                listener.onApiException(new TWApiException(mContext.getString(R.string.lost_password_fail)));
            }
        }
    }


    private class ValidateInAppSubscriptionTask extends AsyncTask<String, Void, Boolean> {
        TWApiException mException;

        @Override
        protected Boolean doInBackground(String... arguments) {
            TWLoginHelperParser parser;
            boolean succes;
            try {
                parser = new TWLoginHelperParser(mContext);
                succes = parser.validateInAppSubscription();
                return succes;
            } catch (TWApiException ex) {
                mException = ex;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && mException == null) {
                listener.onLoginResult();
            } else {
                listener.onApiException(mException);
            }
        }
    }

    private class ValidateTokenTask extends AsyncTask<String, Void, Boolean> {
        TWApiException mException;

        @Override
        protected Boolean doInBackground(String... arguments) {
            String accessToken = arguments[0];
            String authProvider = arguments[1];
            boolean isManual = arguments[2] != null;
            boolean isForced = arguments[3] != null;

            TWLoginHelperParser parser;
            boolean succes;
            try {
                parser = new TWLoginHelperParser(mContext);
                succes = parser.validateToken(accessToken, authProvider, isManual, isForced);
                return succes;
            } catch (TWApiException ex) {
                mException = ex;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && mException == null) {
                listener.onLoginResult();
            } else {
                listener.onApiException(mException);
            }
        }
    }


    private class ValidateTask extends AsyncTask<String, Void, Boolean> {
        TWApiException mException;

        @Override
        protected Boolean doInBackground(String... arguments) {
            String username = arguments[0];
            String password = arguments[1];
            String authProvider = arguments[2];
            boolean isManual = arguments[3] != null;
            boolean isForced = arguments[4] != null;

            TWLoginHelperParser parser;
            boolean succes;
            try {
                parser = new TWLoginHelperParser(mContext);
                succes = parser.validateUser(username, password,  authProvider, isManual, isForced);
                return succes;
            } catch (TWApiException ex) {
                mException = ex;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && mException == null) {
                listener.onLoginResult();
            } else {
                listener.onApiException(mException);
            }
        }
    }

    public abstract static class onSubscriptionsHelperListener {
        public abstract void onLoginResult();
        public abstract void onApiException(TWApiException apiException);
    }




    /*
    * * ***************************************************************************************************************************************
    * *
    * *
    * * SUBSCRIPTION AND USER INFO HANDLING
    * *
    * *
    * *
    * *
    * * ***************************************************************************************************************************************
    * */


    /**
     * Returns the current email address of the logged in user
     * @return email, if no user is logged in, null is returned
     */
    public static String getEmail(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionEmail", null);
        }
        return null;
    }

    /**
     * Returns the current password of the logged in user
     * @return password, if no user is logged in, null is returned
     */
    public static String getPassword(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionPassword", null);
        }
        return null;
    }


    /**
     * Returns the current subscription Type ("PAPER" "DIGITAL" or "GOOGLE") of the logged in user
     * @return subscriptionType: "PAPER" "DIGITAL" or "GOOGLE"
     */
    public static String getSubscriptionType(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionType", null);
    }

    /**
     * Returns a stored login preference
     * @param context
     * @param keyType key of the stored value
     * @return String
     */
    public static String getPreference(Context context, String keyType) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString(keyType, null);
    }

    /***************************************************
     *
     * Authentication provider related information
     *
     **************************************************/
    /**
     * Get used authentication provider
     * @param context SDK running Context
     * @return authentication provider name
     */
    public static String getAuthenticationProvider(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getString("AuthenticationProvider", null);
        }
        return null;
    }

    /**
     * Store available authentication providers
     * @param context SDK running Context
     * @param providersList comma separated list
     */
    public static void storeAuthenticationProviders(Context context, String providersList){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString("AuthenticationProviders", providersList);
        editor.commit();
    }

    /**
     * Get primary authentication provider from available authentication providers list
     * @param context SDK running Context
     * @return primary authentication provider name
     */
    public static String getPrimaryAuthenticationProvider(Context context)
    {
        if (context != null) {
            String authenticationProviders = context.getSharedPreferences(PREFS_NAME, 0).getString("AuthenticationProviders", null);
            String[] providersArray = null;
            if(authenticationProviders!=null){

                providersArray = authenticationProviders.split(",");
            }
            if(providersArray!=null && providersArray.length > 0){
                return providersArray[0];
            }
        }

        return null;
    }

    /**
     * Get available authentication provider list
     * @param context SDK running Context
     * @return comma separated list
     */
    public static String getAvailableAuthenticationProviders(Context context){
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getString("AuthenticationProviders", null);
        }
        return null;
    }

    /**
     * Does available authentication provider list contains MEDIAID
     * @param context SDK running Context
     * @return true or false
     */
    public static boolean hasMediaId(Context context){
        String authenticationProviders = TWLoginHelper.getAvailableAuthenticationProviders(context);
        return (authenticationProviders!= null && authenticationProviders.contains("MEDIAID"));
    }

    /**
     * Does logged in using MEDIAID
     * @param context SDK running Context
     * @return true or false
     */
    public static boolean isLoggedInWithMediaId(Context context){
        String authenticationProvider = TWLoginHelper.getAuthenticationProvider(context);
        return (authenticationProvider != null && authenticationProvider.equalsIgnoreCase("MEDIAID") && TWLoginHelper.isLoggedIn(context));
    }

    /**
     * Returns the current subscription id of the logged in user
     * @return subscription id
     */
    public static int getSubscriptionID(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getInt("SubscriptionID", 0);
    }

    /**
     * Returns the current subscription token from downloadToken response
     * @param context activity context
     * @return subscriptionRef string
     */
    public static String getSubscriptionReference(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionReference","");
    }

    /**
     * Returns the current subscription user token from downloadToken response
     * @param context activity context
     * @return subscriptionRef string
     */
    public static String getSubscriptionUserReference(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionUserReference","");
    }

    /**
     * Returns the First name of the logged in user
     * @return First name, if no user is logged in, null is returned
     */
    public static String getUserFirstName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionFirstName", null);
    }

    /**
     * Returns the Last name of the logged in user
     * @return Last name, if no user is logged in, null is returned
     */
    public static String getUserLastName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString("SubscriptionLastName", null);
    }


    /**
     * Returns a stored boolean, false if not set
     * @param context Activity context
     * @param typeKey type key
     */
    public static boolean getBooleanForKey(Context context, String typeKey) {
        return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(typeKey, false);
    }
    /**
     * Stores the email and password of the user
     * @param pass password
     * @param email entered email
     */
    public static void storeUserEmailAndPassword(Context context, String pass, String email){
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString("SubscriptionPassword", pass);
        editor.putString("SubscriptionEmail", email);
        editor.commit();
    }

    /**
     * Returns the current access token that has been stored for this user session
     * @return String access token or null in case no token was saved
     */
    public static String getAccessToken() {
        return ReplicaReaderConfigurator.getInstance().getReplicaApiConfiguration().getAccessToken();
    }

    /**
     * Stores the credentials of a logged in user and marks the user as logged in.
     * @param context activity context
     * @param userId new user ID
     * @param firstName first name
     * @param lastName last name
     * @param subscriptionId subscriptionType
     *      possible return types for subscriptionType
     *      PAPER, DIGITAL, GOOGLE
     * @param authenticationProvider the authentication provider used
     * @param subscriptionRef subscription token from downloadToken response
     * @param subscriptionUserRef subscription user token from downloadToken response
     */
    public static void storeUserCredentials(Context context, int userId, String firstName, String lastName,
                                            String subscriptionId, String authenticationProvider, String subscriptionRef, String subscriptionUserRef) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt("SubscriptionID", userId);
        editor.putString("SubscriptionFirstName", firstName);
        editor.putString("SubscriptionLastName", lastName);
        editor.putString("SubscriptionType", subscriptionId);
        editor.putString("SubscriptionReference", subscriptionRef);
        editor.putString("SubscriptionUserReference", subscriptionUserRef);
        editor.putBoolean("LoggedIn", true);
        editor.putString("AuthenticationProvider",authenticationProvider);
        editor.commit();
    }


    /**
     * Stores the id and type of an in-app subscription and marks the user as logged in.
     * @param context
     * @param userId
     * @param subscriptionId
     */
    public static void storeInAppSubscriptionCredentials(Context context, int userId, String subscriptionId) {
        Log.w(TAG, "storeInAppSubscriptionCredentials " + userId + " type " + subscriptionId);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt("SubscriptionID", userId);
        editor.putString("SubscriptionType", subscriptionId);
        editor.putBoolean("LoggedIn", true);
        editor.commit();
    }

    public static void setLoggedIn(boolean loggedIn, Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean("LoggedIn", loggedIn);
        editor.commit();
    }


    /**
     * Resets all the stored user credential information, but does NOT clear contentpackages etc
     */
    private static void resetUserCredentials(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putInt("SubscriptionID", 0);
        editor.putString("SubscriptionFirstName", null);
        editor.putString("SubscriptionLastName", null);
        editor.putString("SubscriptionType", null);
        editor.putString("SubscriptionPassword", null);
        editor.putString("SubscriptionEmail", null);
        editor.putString("SubscriptionReference",null);
        editor.putString("SubscriptionUserReference",null);
        editor.putString("AuthenticationProvider",null);
        editor.putBoolean("LoggedIn", false);
        editor.commit();
    }


    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        // check for regular subscription (user + pass), google subscription (user id + type = google), token based subscription
        if (getBooleanForKey(context, "LoggedIn") && getSubscriptionID(context) != 0
                && TWLoginHelper.SUBSCRIPTIONTYPE_GOOGLE.equals(getSubscriptionType(context))) {
            return true;
        } else if ((getEmail(context) != null && getPassword(context) != null && getBooleanForKey(context, "LoggedIn"))) {
            return true;
        }
        return getAccessToken() != null;
    }

    /**
     * Returns the current users initials
     */
    public static String getUserInitials(Context context) {
        String initials = "";

        String firstName = TWLoginHelper.getUserFirstName(context);
        String lastName = TWLoginHelper.getUserLastName(context);

        if (firstName != null && !firstName.trim().equals("null") && firstName.trim().length() > 0) {
            String firstLetter = firstName.substring(0,1);
            initials += firstLetter;
        }
        if (lastName != null && !lastName.trim().equals("null") && lastName.trim().length() > 0) {
            String firstLetter = lastName.substring(0,1);
            initials += firstLetter;
        }

        return initials;
    }

    /**
     * Logout current logged in user
     * @param context the application context
     */
    public static void logoutUser(Context context){
        // reset current user credentials (username, subscriptionId, e-mail, password etc.)
        resetUserCredentials(context);
    }
}
