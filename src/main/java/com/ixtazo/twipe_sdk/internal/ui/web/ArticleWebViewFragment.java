package com.ixtazo.twipe_sdk.internal.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ixtazo.twipe_sdk.databinding.SettingsWebviewLayoutBinding;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.internal.ui.orientation.OrientedFragment;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;

/**
 * Represents a fragment that contains a {@link WebView} displaying a web page or a video opened from an article.
 */
public class ArticleWebViewFragment extends OrientedFragment {

    // Key to save instance state.
    private final static String KEY_ARGUMENTS = ".ArticleWebViewFragment.KEY_ARGUMENTS";

    // Binding of the views.
    private SettingsWebviewLayoutBinding viewBinding;

    // Fragment's arguments.
    private ArticleWebViewArguments arguments;

    // Full screen video view shown by the web view.
    private View videoView;

    // Web chrome client extends here for logging console messages.
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Check if JS error and log to file.
            if (consoleMessage.message() != null && consoleMessage.message().contains("TypeError")) {
                TWUtils.writeLogToFile(consoleMessage.message(), getActivity());
            }
            return true;
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {

            // sometimes this handler can be called after the fragment view has been destroyed
            // in this case, viewBinding will be null, and you can't access it
            if (viewBinding == null) {
                // this is a call to this handler after the fragment has been destroyed
                return;
            }

            // Hide the action bar while the video is shown.
            if (getActivity().getActionBar() != null) {
                getActivity().getActionBar().hide();
            }

            viewBinding.buttonClose.setOnClickListener(v -> {
                try {
                    viewBinding.videoContainer.setVisibility(View.GONE);
                    viewBinding.videoContainer.removeAllViews();
                    viewBinding.buttonClose.setVisibility(View.GONE);
                    videoView = null;
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().finish();
            });

            viewBinding.videoContainer.removeAllViews();
            if (view != null) {
                videoView = view;
                viewBinding.buttonClose.setVisibility(View.VISIBLE);
                viewBinding.videoContainer.addView(videoView);
                viewBinding.videoContainer.setVisibility(View.VISIBLE);
                viewBinding.buttonClose.bringToFront();
            }

            super.onShowCustomView(view, callback);
        }
    };

    // Web view client overrides here for managing calls to email clients and contact forms close calls.
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            viewBinding.webProgressBar.setVisibility(View.VISIBLE);
            viewBinding.webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            viewBinding.webProgressBar.setVisibility(View.GONE);
            viewBinding.webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is not continued on SSL errors.
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {

                MailTo mailTo = MailTo.parse(url);
                Intent emailIntent = newEmailIntent(getActivity(), mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                startActivity(emailIntent);
                view.reload();
                return true;
            } else if (url.startsWith("kiosque://successContactDialog") || url.startsWith("kiosque://errorContactDialog") || url.startsWith("kiosque://close")) {
                // Close the contact form webview.
                getActivity().finish();
            }
            return false;
        }
    };


    /**
     * Creates an ArticleWebViewFragment given a ArticleWebViewArguments.
     *
     * @param arguments ArticleWebViewArguments of the fragment to create.
     * @return ArticleWebViewFragment a new instance.
     */
    public static ArticleWebViewFragment newInstance(@NonNull final ArticleWebViewArguments arguments) {
        final ArticleWebViewFragment fragment = new ArticleWebViewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_ARGUMENTS, arguments);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an email intent to open the mail app.
     *
     * @param context The context.
     * @param address Addresse or email.
     * @param subject Title of the email.
     * @param body    Description of the email.
     * @param cc      Cc information: who to copy the email to?
     * @return Returns the newly built intent for mailing.
     */
    public static Intent newEmailIntent(final Context context, final String address, final String subject, final String body, final String cc) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {

        viewBinding = SettingsWebviewLayoutBinding.inflate(inflater, container, false);
        final Bundle args = getArguments();

        if (args != null) {
            arguments = args.getParcelable(KEY_ARGUMENTS);
        }
        setOrientation();
        setupViews();
        loadUrl();
        setupStyle();

        return viewBinding.getRoot();
    }

    /**
     * Setups the views.
     */
    private void setupViews() {
        viewBinding.webProgressBar.setAlpha(1);
        setupWebView();
    }

    /**
     * Setups the WebView.
     */
    private void setupWebView() {
        WebView settingsWebView = viewBinding.webview;
        WebSettings webSettings = settingsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Set the initial scale to 10 percent.
        settingsWebView.setInitialScale(10);
        settingsWebView.setWebChromeClient(webChromeClient);
        settingsWebView.setWebViewClient(webViewClient);
    }

    /**
     * Loads the arguments bundled with the fragment.
     */
    private void handleArguments() {
        final ArticleWebViewArguments articleWebViewArguments = arguments;

        if (articleWebViewArguments == null) {
            return;
        }

        // First off, retrieve the URL.
        final String url = articleWebViewArguments.getUrl();
        if (url != null && url.length() > 0) {
            final WebView settingsWebview = viewBinding.webview;
            settingsWebview.loadUrl(url);
        }
    }

    /**
     * Setups the layout style: tint colors, text colors, font, etc.
     */
    private void setupStyle() {
        int color = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getMainColor();
        DrawableCompat.setTint(viewBinding.webProgressBar.getIndeterminateDrawable(), color);
    }

    /**
     * Loads the URL in the web view.
     */
    private void loadUrl() {
        if (arguments == null) {
            return;
        }

        WebView settingsWebview = viewBinding.webview;
        String url = arguments.getUrl();

        if (url.endsWith("mp4")) {
            settingsWebview.loadDataWithBaseURL(null, "<!DOCTYPE html><html><body><div style=\"position:absolute;height:100%;width:100%;\"><video style=\"position:relative;top:50%;-webkit-transform:translateY(-50%);\" id=\"video\" width='100%' height='auto' controls><source src=\"" + TextUtils.htmlEncode(url) + "\" type=\"video/mp4\"></video></div></body></html>",
                    "text/html", "UTF-8", null);
        } else {
            settingsWebview.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {

        // Destroy web view.
        final WebView webView = viewBinding.webview;
        webView.loadData("", "text/html", "utf-8");
        webView.reload();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.clearHistory();
        webView.destroy();

        // Destroy view binding
        viewBinding = null;

        super.onDestroyView();
    }
}
