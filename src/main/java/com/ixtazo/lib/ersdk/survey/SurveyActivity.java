/*
 * Shows a survey page in a WebView, using the survey data, id and cancel flag passed in the
 * launching intent. onCreate reads the extras and calls setupWebView, which turns on JavaScript,
 * DOM storage and file access and exposes a bridge named SurveyNative with this activity as its
 * host. It then loads index.html from the sdk/survey folder under the app's files directory, but
 * only if that file exists. Back is honoured only when the survey is cancelable, and it posts a
 * close task to the session manager first.
 */
package com.ixtazo.lib.ersdk.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivedex.androidapp.R;

import java.io.File;
import java.text.SimpleDateFormat;

import unnamed.SurveyCloseTask;
import unnamed.DateFormats;
import unnamed.SurveySessionManager;
import unnamed.SurveyWebViewClient;
import unnamed.SurveyWebChromeClient;
import unnamed.SurveyJsBridge;
import unnamed.SurveyHost;

public class SurveyActivity extends Activity implements SurveyHost {

    public WebView webView;
    public long surveyId;
    public boolean cancelable;
    public String surveyData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_survey);
        webView = findViewById(R.id.webViewSurvey);

        Intent intent = getIntent();
        // Without BUNDLE_SURVEY_DATA the fields keep their Java defaults: surveyData null,
        // surveyId 0 and cancelable false, so Back is then ignored. With the data present, a
        // missing id becomes -1 and a missing flag becomes true.
        if (intent != null && intent.hasExtra("BUNDLE_SURVEY_DATA")) {
            surveyData = intent.getStringExtra("BUNDLE_SURVEY_DATA");
            surveyId = intent.getLongExtra("BUNDLE_SURVEY_ID", -1);
            cancelable = intent.getBooleanExtra("BUNDLE_SURVEY_CANCELABLE", true);
        }

        // Runs before loadUrl so the clients and the JavaScript bridge are in place when the page
        // loads.
        setupWebView();

        File sdkFilesDir = getApplicationContext().getFilesDir();
        File sdkSurveyDir = new File(sdkFilesDir, "sdk/survey");

        //Create the survey dir if it does not exist
        if (!sdkSurveyDir.exists()) {
            sdkSurveyDir.mkdir();
        }

        File index = new File(sdkSurveyDir, "index.html");
        // If index.html is absent, nothing is loaded and the WebView stays blank, because this
        // activity never writes the file.
        if (index.exists()) {
            webView.loadUrl("file:///" + index.getAbsolutePath());
        }
    }

    public final void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        SimpleDateFormat defaultFormat = DateFormats.defaultFormat;
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBlockNetworkLoads(false);
        // File access stays on for the page itself, but file URLs may not read other files or
        // cross-origin content.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.setWebViewClient(new SurveyWebViewClient(this));
        webView.setWebChromeClient(new SurveyWebChromeClient());
        SurveyJsBridge jsBridge = new SurveyJsBridge();
        // The bridge calls back into this activity through SurveyHost.
        jsBridge.host = this;
        webView.addJavascriptInterface(jsBridge, "SurveyNative");
    }


    @Override
    public final void onBackPressed() {
        // When not cancelable, neither the close task nor super runs, so Back does nothing.
        if (cancelable) {
            SurveySessionManager sessionManager = SurveySessionManager.getInstance(getApplicationContext());
            if (sessionManager.listener != null) {
                Handler handler = sessionManager.handler;
                if (handler != null) {
                    // The close task is posted only if both a listener and a handler are set. The
                    // activity still finishes through super either way.
                    handler.post(new SurveyCloseTask(sessionManager, surveyId));
                }
            }
            super.onBackPressed();
        }
    }
}
