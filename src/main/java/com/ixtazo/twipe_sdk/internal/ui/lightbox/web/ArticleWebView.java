/*
 * Builds an article page from an HTML template in assets by replacing @-placeholders with the
 * article's title, text, images, author, font size, style and banners, then shows it in this
 * WebView. init looks up the content, text item, page, images and publication through the database
 * helpers, installs the WebView clients, and calls refreshContent. refreshContent does the file
 * and string work on a new thread and posts the final load back to the view's thread. The
 * template's JavaScript reports back through alert messages: touch messages control whether the
 * parent may intercept touches, and any other message is read as an image index that can open the
 * image viewer through the listener. Link clicks go to the listener when the device has a network
 * connection.
 */
package com.ixtazo.twipe_sdk.internal.ui.lightbox.web;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.internal.ui.image.root.ImageViewerFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.web.ArticleWebViewArguments;
import com.ixtazo.twipe_sdk.old.api.helper.ContentHelper;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationHelper;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationPageHelper;
import com.ixtazo.twipe_sdk.old.api.manager.TWAppManager;
import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.Content;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;
import com.ixtazo.twipe_sdk.old.utils.FontSizeManager;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web view that renders an article from the HTML article template.
 * Touch events and image clicks are reported by the Javascript of the template.
 */
public final class ArticleWebView extends WebView {

    // Log tag descriptor.
    private static final String TAG = "ArticleWebView";

    /**
     * Listener of the webview.
     */
    private ArticleWebViewListener listener;

    private String htmlAdBottom;

    private String htmlAdTop;

    // Current content item.
    private ContentItem mContentItem;

    // Images list of the current content.
    private List<ContentItem> mContentItemImages;

    // Current publication page.
    private PublicationPage mPublicationPage;

    // Current publication page content.
    private PublicationPageContent mPublicationPageContent;

    // Publication.
    private ContentPackagePublication mPublication;

    // Handler for timing.
    private Handler mHandler;

    // Current content.
    private Content mContent;

    /**
     * Public constructor.
     */
    public ArticleWebView(Context context, PublicationPageContent publicationPageContent) {
        super(context);
        init(publicationPageContent);
        // The handler is created after init returns. It is only read by openFullscreenImageViewer,
        // which runs in response to alerts from the loaded template.
        mHandler = new Handler();
    }

    /**
     * Initializes the article web view.
     */
    public void init(final PublicationPageContent publicationPageContent) {

        // The next line dereferences this result, so the content ID must resolve to a stored
        // content.
        mContent = ContentHelper.getContentForContentID(publicationPageContent.getContentID(), getContext());
        mContentItem = ContentHelper.getTextContentItem((int) mContent.getContentID(), getContext());
        mPublicationPage = PublicationPageHelper.getPublicationPageForId(publicationPageContent.getPublicationPageID(), getContext());
        // This list's order gives each image the index used in the slider JSON and sent back by
        // the template when an image is tapped.
        mContentItemImages = ContentHelper.getImageContentItems(publicationPageContent.getContentID(), getContext());
        mPublication = PublicationHelper.publicationForPublicationId(publicationPageContent.getPublicationID(), getContext());
        mPublicationPageContent = publicationPageContent;

        // The template needs JavaScript to report touches and image taps through alert().
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "ARTICLE DETAIL " + url);
                // When offline, returning false lets this WebView load the link itself.
                if (!TWUtils.haveNetworkConnection(getContext())) {
                    return false;
                }
                // When online, the link goes to the listener, and returning true keeps this view
                // on the article. With no listener set, the click does nothing.
                if (listener != null) {
                    listener.onArticleWebViewOpenNewWebView(new ArticleWebViewArguments(url, null));
                }
                return true;
            }
        });

        // Javascript alerts report touch events, so that the parent does not intercept scrolling inside the article.
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "message " + message);
                if ("touchStart".equals(message)) {
                    // The start time is kept so that a later image message can be timed as a short
                    // tap.
                    touchStartTimestamp = System.currentTimeMillis();
                    Log.d(TAG, "touch start " + message);
                    // Stops the parent from taking touch events, so gestures inside the article
                    // stay with the web view until release is scheduled below.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Confirming completes the JavaScript alert call; returning true below means
                    // no alert dialog is shown.
                    result.confirm();
                } else if ("touchMove".equals(message)) {
                    Log.d(TAG, "touch end " + message);
                    result.confirm();
                } else {
                    result.confirm();

                    // Any other message ends the gesture. After 300 ms the parent may intercept
                    // touches again. The new Handler uses the looper of the thread that delivers
                    // onJsAlert.
                    new Handler().postDelayed(new Runnable() { // Set a delay to enable touch interception
                        public void run() {
                            // The article may have left its pager by then.
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }, 300);

                    Log.d(TAG, "touch time =" + (System.currentTimeMillis() - touchStartTimestamp));
                    // Any message other than the two touch keywords is expected to be a decimal
                    // image index. For example, touchStart at 1000 ms and message "2" at 1120 ms
                    // give 120 < 150, so image 2 opens. At 1200 ms the 200 ms gap opens nothing.
                    if (System.currentTimeMillis() - touchStartTimestamp < 150) { // A short tap on an image opens the image viewer.
                        openFullscreenImageViewer(Integer.valueOf(message), publicationPageContent);
                    }
                }
                return true;
            }

            // Time of the last touchStart, or 0 before the first one. An index message with no
            // earlier touchStart therefore measures a very large gap and opens no viewer.
            private long touchStartTimestamp;
        });

        refreshContent();
    }

    /**
     * Set this webview's listener.
     *
     * @param listener The listener.
     */
    public void setListener(@Nullable final ArticleWebViewListener listener) {
        // A null listener is allowed; image clicks and link opens are then not reported.
        this.listener = listener;
    }

    /**
     * Refreshes the web view content.
     */
    public void refreshContent() {

        // Each call starts a new thread for the asset reads and database lookups. Only the
        // finished HTML is handed to the view thread, through post.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String fileName = "article/articleTemplate.html";

                final boolean isTablet = TWUtils.isTablet(getContext());
                boolean isTW3 = isTablet && TWAppManager.useSeparateAlbOnTablet(getContext());
                // On tablets with the separate ALB setting, article/articleTemplate_tablet.html is
                // loaded instead.
                if (isTW3) fileName = fileName.replace(".html", "_tablet.html");

                try {
                    String fileString = TWUtils.loadFile(fileName, false, getContext());

                    // Check if we should replace the images (ALB).
                    if (mContentItemImages.size() == 0) {
                        // With no images, the photo block is hidden and @IMAGES@ becomes an empty
                        // JSON object instead of an array.
                        fileString = fileString.replace("@PHOTOHIDDEN@", "style=\"display: none;\"");
                        fileString = fileString.replace("@IMAGES@", "{}");
                    } else {
                        fileString = fileString.replace("@PHOTOHIDDEN@", "");
                        JSONObject json;
                        JSONArray imagesJson = new JSONArray();
                        StringBuilder indicatorBuilder = new StringBuilder(100);

                        // Create the JSON object for the slider.
                        for (ContentItem ci : mContentItemImages) {
                            json = new JSONObject();
                            try {
                                // Each entry has url, index and caption. For example, three images
                                // give indexes 0 to 2 and three indicator spans.
                                json.put("url", ContentHelper.filePathForContentItemId(mPublicationPageContent.getPublicationID(), (int) ci.getContentItemId(), getContext()));
                                json.put("index", mContentItemImages.indexOf(ci));
                                json.put("caption", ci.getHtmlText());
                                imagesJson.put(json);
                            } catch (JSONException e) {
                                // A failed put leaves that image out of the array, while its
                                // indicator span is still appended below.
                                e.printStackTrace();
                            }
                            indicatorBuilder.append("<span></span>");
                        }
                        String jsonString = imagesJson.toString();
                        fileString = fileString.replace("@IMAGES@", jsonString);

                        // Indicators appear only for two or more images; a single image replaces
                        // @INDICATORS@ with an empty string.
                        if (mContentItemImages.size() > 1) {
                            fileString = fileString.replace("@INDICATORS@", indicatorBuilder.toString());
                        } else {
                            fileString = fileString.replace("@INDICATORS@", "");
                        }
                    }

                    // Load custom template if provided by the publisher
                    final String customTemplatePath = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getArticleTemplatePath();
                    // The publisher's template from the configured path fills @STYLE@. If reading
                    // it throws IOException, @STYLE@ is removed and only the base template styling
                    // applies.
                    try {
                        final String customTemplate = TWUtils.loadFile(customTemplatePath, false, getContext());
                        fileString = fileString.replace("@STYLE@", customTemplate);
                    } catch (IOException e) {
                        Log.d("Styling", String.format("Could not find styling file in assets: %s", customTemplatePath));
                        Log.d("Styling", String.format("Only the SDK base styling template will be used: %s", fileName));
                        fileString = fileString.replace("@STYLE@", "");
                    }

                    // Fill in article & template data.
                    String title = mContentItem.getTitle();
                    String subTitle = mContentItem.getSubTitle();
                    String intro = mContentItem.getIntroText();
                    mPublication.getPublicationName();
                    String category = mPublicationPage.getPageCategory();

                    int selectedFontSize = FontSizeManager.getSelectedFontSize(getContext());

                    // The chosen size is written in pixels; for example, 18 becomes "18px".
                    String stringWithReplacement = fileString.replace("@FONTSIZE@", selectedFontSize + "px");
                    // Category is only filled when the template contains its placeholder.
                    if(stringWithReplacement.contains("@CATEGORY@")) {
                        stringWithReplacement = stringWithReplacement.replace("@CATEGORY@", category);
                    }
                    fileString = stringWithReplacement;

                    // Null or empty values still replace their placeholder, so no raw @TITLE@,
                    // @SUBTITLE@ or @INTRODUCTION@ text appears in the page.
                    if (title != null && title.length() > 0) {
                        fileString = fileString.replace("@TITLE@", title);
                    } else {
                        fileString = fileString.replace("@TITLE@", "");
                    }
                    if (subTitle != null && subTitle.length() > 0) {
                        fileString = fileString.replace("@SUBTITLE@", subTitle);
                    } else {
                        fileString = fileString.replace("@SUBTITLE@", "");
                    }
                    if (intro != null && intro.length() > 0) {
                        fileString = fileString.replace("@INTRODUCTION@", intro);
                    } else {
                        fileString = fileString.replace("@INTRODUCTION@", "");
                    }

                    // Fill in the article item text.
                    String text = mContentItem.getHtmlText();
                    if (text != null && text.length() > 0) {
                        // Removes escaped uppercase bold tags that would otherwise show as literal
                        // text; other escaped tags stay.
                        text = text.replace("&lt;B&gt;", "");
                        text = text.replace("&lt;/B&gt;", "");
                        fileString = fileString.replace("@TEXT@", text);
                    } else {
                        fileString = fileString.replace("@TEXT@", "");
                    }

                    final WebView webView = ArticleWebView.this;

                    // Setup the author.
                    ContentItem authorCI = ContentHelper.getAuthorContentItem(mContentItem.getContentID().intValue(), getContext());
                    String name = null;
                    // The author content item's author takes priority. The text item's author is
                    // used when that item or its author is null.
                    if (authorCI != null && authorCI.getAuthor() != null) {
                        name = authorCI.getAuthor();
                    } else {
                        name = mContentItem.getAuthor();
                    }

                    if (name != null && !name.isEmpty()) {
                        fileString = fileString.replace("@AUTHOR@", name);
                    } else {
                        fileString = fileString.replace("@AUTHOR@", "");
                    }

                    // Filling banner bottom
                    if (htmlAdBottom != null) {
                        fileString = fileString.replace("@BANNERBOTTOM@", htmlAdBottom);
                    } else {
                        fileString = fileString.replace("@BANNERBOTTOM@", "");
                    }

                    // Filling banner top
                    if (htmlAdTop != null) {
                        fileString = fileString.replace("@BANNERTOP@", htmlAdTop);
                    } else {
                        fileString = fileString.replace("@BANNERTOP@", "");
                    }

                    // @CUSTOM_BUNDLE@ is always cleared.
                    fileString = fileString.replace("@CUSTOM_BUNDLE@", "");

                    final String finalFileString = fileString;
                    // loadDataWithBaseURL must run on the view's thread, so the finished HTML is
                    // posted there. The asset base URL lets relative references in the template
                    // resolve inside the article asset folder.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadDataWithBaseURL("file:///android_asset/article/", finalFileString, "text/html", "UTF-8", null);
                        }
                    });
                } catch (IOException e) {
                    // Failing to read the base template abandons the whole refresh; the view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * Opens an image viewer.
     *
     * @param index The image index to open.
     */
    private void openFullscreenImageViewer(final int index, final PublicationPageContent publicationPageContent) {

        // Clears any pending open, so taps within 100 ms of each other lead to only one viewer
        // opening, for the latest index.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The images are read again from the database rather than taken from
                // mContentItemImages. The viewer gets each image's absolute file path, caption and
                // type.
                List<ContentItem> images = ContentHelper.getImageContentItems(publicationPageContent.getContentID(), getContext());
                if (images != null) {
                    final ArrayList<TWContentItem> contentItems = new ArrayList<>();
                    TWContentItem contentItem;

                    // Create the content items from the images of the ALB.
                    for (ContentItem ci : images) {
                        Log.d(TAG, "html text " + ci.getHtmlText());
                        contentItem = new TWContentItem(ci.getContentItemId());
                        contentItem.setContentType("ContentItemImage");
                        contentItem.setContentItemPath(ContentHelper.filePathForContentItemId(publicationPageContent.getPublicationID(), (int) ci.getContentItemId(), getContext()).getAbsolutePath());
                        contentItem.setHtmlText(ci.getHtmlText());
                        contentItems.add(contentItem);
                    }

                    // The tapped index from the template selects the starting image; the other
                    // constructor values are fixed.
                    ImageViewerFragmentArguments imageFragmentArguments = new ImageViewerFragmentArguments(contentItems, 0, true, false, false, index);
                    if (listener != null) {
                        listener.onArticleWebViewImageClicked(imageFragmentArguments);
                    }
                }
            }
        }, 100);

    }

    /**
     * Callbacks from a tapped image arrive through mHandler. Link callbacks arrive from the
     * WebViewClient.
     */
    public interface ArticleWebViewListener {

        /**
         * Indicates the user clicked on an image.
         */
        void onArticleWebViewImageClicked(@NonNull final ImageViewerFragmentArguments imageViewerFragmentArguments);

        /**
         * Indicates an inner link was clicked and a webview must be opened.
         */
        void onArticleWebViewOpenNewWebView(@NonNull final ArticleWebViewArguments webViewArguments);
    }
}
