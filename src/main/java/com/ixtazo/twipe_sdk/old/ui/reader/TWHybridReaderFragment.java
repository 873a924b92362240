/*
 * Shows a page-image reader for one publication of a content package. It reads the package and
 * publication ids from its arguments, loads pages and enrichments through the ReaderDataManager
 * singleton, and adds a ReaderFragment child under HTML_FRAGMENT_TAG. Header and bottom-bar child
 * fragments are wired so that choosing a category or position moves that pager, and page-open
 * callbacks update the bar, the header category, the saved last page and analytics. Download
 * progress and speed-limit events are followed only between onResume and onPause. Page taps and
 * enrichment requests open a lightbox, web view or image viewer through the parent
 * ReaderRootFragment, and broadcastUpdatePage lets other code move the pager through a
 * PAGE_CHANGE_ACTION broadcast.
 */
package com.ixtazo.twipe_sdk.old.ui.reader;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootFragment;
import com.ixtazo.twipe_sdk.internal.TwipeSDKInternal;
import com.ixtazo.twipe_sdk.internal.adapter.enrichment.EnrichmentsAdapter;
import com.ixtazo.twipe_sdk.internal.remote.download.listener.DownloadHelperListener;
import com.ixtazo.twipe_sdk.internal.ui.image.root.ImageViewerFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.lightbox.root.ArticleLightBoxFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.orientation.OrientedFragment;
import com.ixtazo.twipe_sdk.internal.ui.web.ArticleWebViewArguments;
import com.ixtazo.twipe_sdk.old.api.helper.ContentHelper;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationPageHelper;
import com.ixtazo.twipe_sdk.old.api.helper.TWDownloadHelper;
import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;
import com.ixtazo.twipe_sdk.old.api.model.TWSection;
import com.ixtazo.twipe_sdk.old.api.model.error.TWApiException;
import com.ixtazo.twipe_sdk.old.data.database.daoless.PublicationPageDaoLess;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentItem;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackage;
import com.ixtazo.twipe_sdk.old.data.database.model.ContentPackagePublication;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;
import com.ixtazo.twipe_sdk.old.data.reader.ReaderDataManager;
import com.ixtazo.twipe_sdk.old.ui.hybrid.TWBottomBarInterface;
import com.ixtazo.twipe_sdk.old.ui.hybrid.TWHeaderBaseFragment;
import com.ixtazo.twipe_sdk.old.utils.ReaderAnalytics;
import com.ixtazo.twipe_sdk.old.utils.ReplicaLightController;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;
import com.ixtazo.twipe_sdk.old.utils.helper.ReaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the OnPdfReaderListener callbacks onPageOpened, onPageClicked and openEnrichment. Each
 * one reads the publication that ReaderDataManager has cached under mPublicationLogic rather than
 * a copy held in this fragment.
 */
public class TWHybridReaderFragment extends OrientedFragment implements OnPdfReaderListener {

    private static final String TAG = "TWHybridReaderFragment";

    /**
     * The same action string is used to send the broadcast in broadcastUpdatePage and to filter
     * the receiver in onCreateView, so both sides stay matched only through this constant.
     */
    private static final String PAGE_CHANGE_ACTION = "PAGE_CHANGE_ACTION";
    /**
     * Carries a publication page id, not a pager index. When the extra is missing, the receiver
     * reads -1 and searches for that id.
     */
    private static final String EXTRA_PAGE_ID = "EXTRA_PAGE_ID";
    /**
     * Every lookup of the pager child goes through this tag, so the add in onCreateView and the
     * replace in openPdfFragment must both use it.
     */
    private static final String HTML_FRAGMENT_TAG = "HTML_FRAGMENT_TAG";

    /**
     * Action of the broadcast that updatePublicationAsRead sends once a publication has been
     * marked read.
     */
    public static String UPDATE_SUPPLEMENTS_BADGE = "update_supplenments_badge";

    private ProgressBar mProgressBar;

    private BroadcastReceiver mReceiver;

    public static final String FINISH_READER_NEW_EDITION = "finish_reader_new_edition";

    /**
     * These argument keys are written by newInstance and read back in onCreateView. A missing key
     * reads as 0.
     */
    private static final String EXTRA_PUBLICATION_ID = "EXTRA_PUBLICATION_ID";
    private static final String EXTRA_CONTENTPACKAGE_ID = "EXTRA_CONTENTPACKAGE_ID";

    /**
     * True only while updateForRotation runs. During that time, onPageOpened keeps the bottom bar
     * at its current position and updateCategoryInHeaderBar keeps the header's current category,
     * instead of following the indexes of pages opened by the rebuild.
     */
    private boolean mDisableUpdateHeaderBottom;

    /**
     * Holds the publication and content-package ids and is the key for every ReaderDataManager
     * call here. It must therefore be filled, which onCreateView does first, before any other
     * lookup runs.
     */
    private ReaderDataManager.PublicationLogic mPublicationLogic = new ReaderDataManager.PublicationLogic();

    /**
     * Passed unchanged to every trackReaderPageChanged call. This class reads it but never assigns
     * it.
     */
    public static boolean mPageChangedInBackground;

    /**
     * Runs on both fresh creation and restore. Only the fresh path builds the pager, while both
     * paths wire the header, bottom bar, page-change receiver and progress-bar style.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied against container.
        View view = inflater.inflate(R.layout.fragment_hybrid_reader, null);

        mProgressBar = view.findViewById(R.id.progress_bar_slim);
        // The bar starts visible. checkDownloading in onResume hides it again when no download is
        // running.
        mProgressBar.setVisibility(View.VISIBLE);

        // getArguments() must be non-null, so the fragment has to be created through newInstance
        // or given the same keys.
        mPublicationLogic.setPublicationId(getArguments().getLong(EXTRA_PUBLICATION_ID));
        mPublicationLogic.setContentPackageId(getArguments().getLong(EXTRA_CONTENTPACKAGE_ID));

        // On restore, the fragment manager brings back the saved child fragments itself. Adding a
        // new pager here in that case would create a second one under the same tag, so restore
        // only rebuilds header and bottom-bar wiring.
        if (savedInstanceState == null) {
            // Runs before the pager is built. It marks the publication read, renumbers ads when
            // landscape is allowed, and wires the header, bottom bar and switch button.
            initPages();
            ContentPackagePublication contentPackagePublication =
                    ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
            ArrayList<String> pages = ReaderDataManager.getInstance().getPublicationPagesUris(mPublicationLogic);
            Map<Integer, Object> visibleEnrichments = ReaderDataManager.getInstance().getPublicationPagesEnrichment(mPublicationLogic);
            // The pager opens at getLastPage(), the index that trackPageOpen saves on every page
            // open. A null publication here throws, because this lookup is outside the try block
            // used in initPages.
            ReaderFragment replicaPagerFragment = ReaderFragment.newInstance(pages, contentPackagePublication.getLastPage(), visibleEnrichments);
            getChildFragmentManager().beginTransaction().add(R.id.layout_content, replicaPagerFragment, HTML_FRAGMENT_TAG).commit();
        } else {
            Log.e(TAG, "on create UPDATE!");
            // Restore path: the child fragments already exist, so only categories and the
            // bottom-bar listener are rebuilt.
            updateForReaderMode();
        }

        // The header is laid out for the current orientation on every view creation, whether fresh
        // or restored.
        int currentOrientation = getResources().getConfiguration().orientation;
        getHeaderFragment().updateForOrientation(currentOrientation);

        ReplicaLightController.getInstance().checkForDownloadSpeedLimit(getActivity());

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive reads the page id before posting, so the posted task uses the value
                // from this intent.
                final long pageId = intent.getLongExtra(EXTRA_PAGE_ID, -1);
                // A zero delay still defers moveToPublicationPage to a later pass of the current
                // thread's message loop, after onReceive has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveToPublicationPage(pageId);
                    }
                }, 0);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAGE_CHANGE_ACTION);
        // Registered on the activity for the lifetime of this view. It must be unregistered in
        // onDestroyView, or the activity keeps a receiver that points at a dead fragment view.
        // Since Android 14 a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }

        setupStyle();
        setOrientation();

        return view;
    }

    /**
     * Sets custom color as progressbar color
     */
    private void setupStyle() {
        int color = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getMainColor();
        // Tints the bar's own progress drawable with the configured main color.
        Drawable drawable = mProgressBar.getProgressDrawable();
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Unregisters the page-change receiver and detaches the bottom bar. This must run before the
     * view is gone, because the receiver was registered on the activity and the bar's listener
     * captures this fragment.
     */
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TWHybridReaderFragment.class.getSimpleName(), "onDestroyView");

        // Setting the field to null after unregistering stops a second onDestroyView from calling
        // unregisterReceiver again, which throws IllegalArgumentException for a receiver that is
        // not registered.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // The bar's views are rebuilt and the change listener set in updateForReaderMode is
        // dropped, so the bar no longer calls back into this fragment.
        TWBottomBarInterface bottomBarInterface = (TWBottomBarInterface) getChildFragmentManager().findFragmentById(R.id.layout_bottom);
        if (bottomBarInterface != null) {
            bottomBarInterface.createViews();
            bottomBarInterface.setBottomBarChangeListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    /**
     * The speed-limit listener is set only while resumed and cleared in onPause, so only the
     * foreground reader handles speed-limit events. The same holds for the download progress
     * listener that checkDownloading adds.
     */
    @Override
    public void onResume() {
        super.onResume();
        ReplicaLightController.getInstance().setOnDownloadSpeedExceededListener(onDownloadSpeedExceededListener);
        // Rechecks the download state on every resume, because a download may have started or
        // finished while the reader was paused.
        checkDownloading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TWHybridReaderFragment.class.getSimpleName(), "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume. The download listener is removed by value,
        // so it must be the same downloadHelperListener instance that checkDownloading added.
        ReplicaLightController.getInstance().setOnDownloadSpeedExceededListener(null);
        TWDownloadHelper.getInstance(getActivity().getApplicationContext()).removeOnDownloadHelperListenerByValue(downloadHelperListener);

        TwipeSDKInternal.getInstance().startActivityTransitionTimer();
    }

    /**
     * Drives the slim progress bar, the header switch button and the bottom bar's finished state.
     * Failure and completion leave the UI in the same state.
     */
    DownloadHelperListener downloadHelperListener = new DownloadHelperListener() {
        @Override
        public void onDownloadProgress(float progress, int currentStep, String downloadStepDescription) {
            // The float progress is cut to an int, so 42.9 shows as 42.
            mProgressBar.setProgress((int) progress);
            // Every progress event marks the bottom bar as not finished. Only onDownloadFailed or
            // onDownloadCompleted mark it finished again.
            setBottomBarDownloadFinished(false);
        }

        @Override
        public void onDownloadFailed(TWApiException e) {
            // The exception may be null; it is only logged when present.
            if (e != null) {
                Log.d(TAG, "download failed: " + e.getMessage());
            }
            showDownloadProgress(false);
            evaluateSwitchButton();
            setBottomBarDownloadFinished(true);
        }

        // Neither the PDF-complete nor the to-download-complete step changes the UI. Only the
        // final completion or a failure hides the bar.
        @Override
        public void onPdfDownloadComplete() {

        }

        @Override
        public void onToDownloadComplete() {

        }

        @Override
        public void onDownloadCompleted() {
            showDownloadProgress(false);
            evaluateSwitchButton();
            setBottomBarDownloadFinished(true);
        }
    };

    /**
     * Hands the event to the controller with the current activity. It is set only while the
     * fragment is resumed, so getActivity() is attached when it fires.
     */
    private ReplicaLightController.OnDownloadSpeedExceededListener onDownloadSpeedExceededListener = new ReplicaLightController.OnDownloadSpeedExceededListener() {
        @Override
        public void onDownloadSpeedExceeded() {
            ReplicaLightController.getInstance().handleDownloadSpeedLimitEvent(getActivity());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode " + requestCode + " resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation re-runs the page setup and header layout without recreating the pager.
        updateForRotation();
    }

    /**
     * Static, so any context can ask an open reader to jump to a page. It sends a publication page
     * id, which moveToPublicationPage turns into a pager index.
     */
    public static void broadcastUpdatePage(Context context, long publicationPageId) {
        Intent intent = new Intent();
        intent.setAction(PAGE_CHANGE_ACTION);
        intent.putExtra(EXTRA_PAGE_ID, publicationPageId);
        context.sendBroadcast(intent);
    }

    /**
     * Turns a page id into a pager index with a linear search over the publication's pages. For
     * example, ids [501, 502, 503] and pageId 503 move the pager to index 2. Nothing happens when
     * the pager child is missing, the publication or its pages are null, or no id matches.
     */
    private void moveToPublicationPage(long pageId) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG);
        if (fragment instanceof ReaderFragment) {
            ContentPackagePublication contentPackagePublication = ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
            if (contentPackagePublication != null && contentPackagePublication.getPages() != null) {

                for (int i = 0; i < contentPackagePublication.getPages().size(); i++) {
                    if (contentPackagePublication.getPages().get(i).getPublicationPageID() == pageId) {
                        ((ReaderFragment) fragment).moveToPage(i);
                        // The first page with a matching id wins.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Saves the index as the last page and sends one analytics event, or two in two-page mode. For
     * example, index 3 in two-page mode tracks 3 and 4, while index 0 is always tracked alone.
     */
    private void trackPageOpen(int pageIndex) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG);
        boolean showsTwoPages = false;
        if (fragment instanceof ReaderFragment) {
            boolean isTwoPageMode = ((ReaderFragment) fragment).getPageMode() == PageDisplayMode.TWO_PAGES;
            if (isTwoPageMode && pageIndex != 0) {
                showsTwoPages = true;
            }
        }

        ContentPackagePublication publication = ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);

        // Saved before tracking. This is the start index that onCreateView and openPdfFragment
        // later pass to ReaderFragment.newInstance.
        ReaderDataManager.getInstance().setLastPage(mPublicationLogic, pageIndex);

        ReaderAnalytics.getInstance().trackReaderPageChanged(publication, pageIndex, mPageChangedInBackground);
        // track both pages
        if (showsTwoPages) {
            ReaderAnalytics.getInstance().trackReaderPageChanged(publication, pageIndex + 1, mPageChangedInBackground);
        }
    }

    /**
     * The null check covers calls made before onCreateView has assigned the bar.
     */
    private void showDownloadProgress(boolean show) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds pages and header after a rotation, with mDisableUpdateHeaderBottom set throughout.
     * Only callbacks that run synchronously inside these calls see the flag, because it is reset
     * before the method returns.
     */
    private void updateForRotation() {
        mDisableUpdateHeaderBottom = true;
        int currentOrientation = getResources().getConfiguration().orientation;
        initPages();
        // initPages has already called updateForReaderMode. This second call is made only for
        // non-supplements.
        if (!ReaderDataManager.getInstance().isSupplement(mPublicationLogic)) {
            updateForReaderMode();
        }
        getHeaderFragment().updateForOrientation(currentOrientation);
        mDisableUpdateHeaderBottom = false;
    }

    /**
     * Returns null when no fragment sits in headerFragment. updateForReaderMode and
     * evaluateSwitchButton check for that case.
     */
    private TWHeaderBaseFragment getHeaderFragment() {
        return (TWHeaderBaseFragment) getChildFragmentManager().findFragmentById(R.id.headerFragment);
    }

    /**
     * There are three outcomes. A running download that is not a newsstand download shows the bar
     * and subscribes downloadHelperListener. A running newsstand download leaves the bar as it is.
     * No download hides the bar and marks the bottom bar finished.
     */
    protected void checkDownloading() {
        TWDownloadHelper downloadHelper = TWDownloadHelper.getInstance(getActivity().getApplicationContext());

        if (TwipeSDKInternal.getInstance().isDownloading()) {
            if (!downloadHelper.isNewsstandDownload()) {
                showDownloadProgress(true);
                // A listener is added on each resume while downloading, and the removal by value
                // in onPause keeps these registrations paired.
                downloadHelper.addOnDownloadHelperListener(downloadHelperListener);
            }
        } else {
            showDownloadProgress(false);
            setBottomBarDownloadFinished(true);
        }
    }

    /**
     * Does nothing when no bottom bar is present in layout_bottom.
     */
    private void setBottomBarDownloadFinished(boolean isFinished) {
        TWBottomBarInterface bottomBar = (TWBottomBarInterface) getChildFragmentManager().findFragmentById(R.id.layout_bottom);
        if (bottomBar != null) {
            bottomBar.setDownloadFinished(isFinished);
        }
    }


    /**
     * Sets the read flag and persists it with update(). A null publication throws here, and
     * initPages catches that.
     */
    private void updatePublicationAsRead(ContentPackagePublication publication) {
        Log.e(TAG, "updatePublicationAsRead " + publication.getPublicationID());
        publication.setRead(true);
        publication.update();
        Intent broadcast = new Intent();
        broadcast.setAction(UPDATE_SUPPLEMENTS_BADGE);
        // Lets other screens refresh their supplement badge once this publication counts as read.
        getActivity().sendBroadcast(broadcast);
    }

    /**
     * Resolves a category name to a page index through ReaderDataManager. A result of -1 means no
     * page has that category.
     */
    public void categoryClickedWithText(String categoryName, boolean isSupplement) {
        int index = ReaderDataManager.getInstance().getPageIndexForCategory(mPublicationLogic, categoryName);
        // When no page matches, only a warning is logged and the pager stays where it is.
        if (index != -1) {
            if (getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG) instanceof ReaderFragment) {
                ReaderFragment fragment = ((ReaderFragment) getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG));
                if (fragment != null) {
                    fragment.moveToPage(index);
                }
            }
        } else {
            Log.w(TAG, getString(R.string.no_page_for_category));
        }

    }

    /**
     * Replaces the pager with a new one that starts at the saved last page, using a fade
     * transition. It is used when the bottom bar is tapped and no pager child exists.
     */
    private void openPdfFragment(ReaderDataManager.PublicationLogic publicationLogic) {
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ContentPackagePublication contentPackagePublication = ReaderDataManager.getInstance().getContentPackagePublication(publicationLogic);

            ArrayList<String> pages = ReaderDataManager.getInstance().getPublicationPagesUris(publicationLogic);
            Map<Integer, Object> visibleEnrichments = ReaderDataManager.getInstance().getPublicationPagesEnrichment(publicationLogic);
            ReaderFragment replicaPagerFragment = ReaderFragment.newInstance(pages, contentPackagePublication.getLastPage(), visibleEnrichments);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.replace(R.id.layout_content, replicaPagerFragment, HTML_FRAGMENT_TAG);
            // commitAllowingStateLoss lets the replace run even after the activity has saved its
            // state, at the cost of the transaction not being part of that saved state.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the transaction ends the method without replacing the
            // pager. The TWApiException built here is not thrown.
            new TWApiException(e.getMessage());
        }

    }

    /**
     * Any exception from the lookup, the read mark or the ad renumbering is printed, and the
     * method goes on. The header, bottom bar and switch button are therefore still wired even when
     * the publication is missing.
     */
    private void initPages() {
        try {
            ContentPackagePublication publication = ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
            updatePublicationAsRead(publication);

            // The ad renumbering happens only when the device allows landscape mode.
            if (TWUtils.allowLandscapeMode(getContext())) {
                changeAdvertisementOrderingInLandscapeMode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bottom bar and header are rebuilt after the renumbering, so they use the adjusted
        // page numbers.
        updateForReaderMode();

        evaluateSwitchButton();
    }

    /**
     * Each page whose category is "Ad" swaps page numbers with the page just before it in the
     * cached list. The list order stays the same and only the numbers change. For example, an ad
     * numbered 7 whose previous page is numbered 6 becomes 6, and that previous page becomes 7.
     * Both entries are replaced with PublicationPageDaoLess copies instead of being edited in
     * place, and an ad already copied, or one on the first page, is left as it is, so running
     * this again on the same cached list changes nothing.
     */
    private void changeAdvertisementOrderingInLandscapeMode() {
        // Each step re-fetches the list and writes into it through set. The renumbering is kept
        // only as long as getContentPackagePublicationPages keeps returning that same cached list.
        for (int i = 0; i < ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic).size(); i++) {

            PublicationPage publicationPage = ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic).get(i);

            // A page with a null category throws NullPointerException here, and initPages' catch
            // ends the loop early.
            if (i > 0 && publicationPage.getPageCategory().equals("Ad") && !(publicationPage instanceof PublicationPageDaoLess)) {
                PublicationPageDaoLess publicationPageDaoLess = PublicationPageDaoLess.create(publicationPage);
                // The ad's number is read from the original page before the copy is renumbered, so
                // the previous page receives the ad's old number.
                int adPageNumber = publicationPage.getPageNumber();
                publicationPageDaoLess.setPageNumber(adPageNumber - 1);
                ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic).set(i, publicationPageDaoLess);

                List<PublicationPage> pagesList = ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic);
                // The previous entry may already be a copy from an earlier step, and it is copied
                // again with the new number.
                PublicationPageDaoLess publicationPageBehindDaoLess = PublicationPageDaoLess.create(pagesList.get(i - 1));
                publicationPageBehindDaoLess.setPageNumber(adPageNumber);
                ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic).set(i - 1, publicationPageBehindDaoLess);
            }
        }
    }

    /**
     * Called by initPages, by the restore path in onCreateView and, for non-supplements, by
     * updateForRotation. It rebuilds header categories for PDF mode and resets the bottom bar
     * together with its listener.
     */
    public void updateForReaderMode() {
        Log.e(TAG, "updateForReaderMode!");

        TWHeaderBaseFragment headerFragment = getHeaderFragment();
        if (headerFragment != null) {
            // Categories are always built for DownloadModePDF.
            headerFragment.createCategories(TWDownloadHelper.DownloadMode.DownloadModePDF);
        }


        TWBottomBarInterface bottomBarInterface = (TWBottomBarInterface) getChildFragmentManager().findFragmentById(R.id.layout_bottom);
        if (bottomBarInterface != null) {
            bottomBarInterface.createViews();
            // A bar position moves the existing pager straight to that index.
            bottomBarInterface.setBottomBarChangeListener(position -> {
                if (getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG) instanceof ReaderFragment) {
                    ReaderFragment fragment = ((ReaderFragment) getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG));
                    if (fragment != null) {
                        fragment.moveToPage(position);
                        return;
                    }
                }
                // Without a pager, a new one is opened at the saved last page rather than at the
                // position that was chosen.
                openPdfFragment(mPublicationLogic);
            });
        }

    }

    // Interface methods

    // fragment callbacks
    @Override
    public void onPageOpened(int index) {
        // Updates the bottom bar, then the header category, then tracking, which also saves the
        // last page. An IndexOutOfBoundsException from any of these steps is printed and skips the
        // steps after it.
        Log.e(TAG, "onPageOpened " + index);
        try {
            TWBottomBarInterface bottomBar = (TWBottomBarInterface) getChildFragmentManager().findFragmentById(R.id.layout_bottom);

            // During a rotation rebuild, the bar is set back to its own current position, so the
            // indexes reported while rebuilding do not move the selection.
            if (mDisableUpdateHeaderBottom) {
                bottomBar.updateSelectedPosition(bottomBar.getCurrentPosition());
            } else {
                bottomBar.updateSelectedPosition(index);
            }

            updateCategoryInHeaderBar(index);

            trackPageOpen(index);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap only for 0 ≤ position < page count. It opens the article lightbox when the
     * tapped content exists and its title or image has a non-empty HTML body. Otherwise it opens
     * the first "ad/url" item in a web view, or else shows the no-article image.
     */
    @Override
    public void onPageClicked(int position, PointF pageLocation, PointF pageSize) {
        ContentPackagePublication publication = ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
        if (publication != null && publication.getPages().size() > position && position >= 0) {
            PublicationPage page = publication.getPages().get(position);

            // Hit-tests the tap location against the page's article areas. A null result leads
            // straight to the no-article branch.
            PublicationPageContent pageContent = ReaderHelper.getInstance(getContext()).getArticleAtCoordinates(pageLocation, pageSize, page);

            List<ContentItem> addressItems = null;
            if (pageContent != null) {
                // Only the first of these "ad/url" items is used, in the branch further down.
                addressItems = ContentHelper.getContentItemsForContentType(pageContent.getContentID(), "ad/url", getContext());
            }

            ContentItem title = null;
            if (pageContent != null) {
                title = ContentHelper.getTextContentItem(pageContent.getContentID(), getContext());
            }

            ContentItem image = null;
            if (pageContent != null) {
                image = ContentHelper.getImageContentItem(pageContent.getContentID(), getContext());
            }


            // Content is required in the database and in at least one non-empty title or image
            // body. A tapped ad with a link but no text or image body therefore opens the web view
            // instead.
            if (pageContent != null && ContentHelper.getContentForContentID(pageContent.getContentID(), getContext()) != null &&
                    ((title != null && !title.hasEmptyHtmlBody()) ||
                            (image != null && !image.hasEmptyHtmlBody()))) {

                openArticleLightBox(pageContent.getContentID(), page.getPublicationPageID(), page.getPublicationID(), page.getPageCategory());

            } else if (addressItems != null && addressItems.size() > 0) {

                ContentItem item = addressItems.get(0);
                String url = item.getContentItemUrl();
                ArticleWebViewArguments arguments = new ArticleWebViewArguments(url, null);
                // A web view opens only when the parent is a ReaderRootFragment. Otherwise the tap
                // does nothing.
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ReaderRootFragment) {
                    ((ReaderRootFragment) parentFragment).openWebView(arguments, "imageviewer");
                }

            } else {

                ReaderHelper.getInstance(getContext()).showNoArticleFoundImage();

            }

        }
    }

    /**
     * Makes the header follow the category of the page at index. An index at or beyond the page
     * count, or a page with a null category, leaves the header unchanged.
     */
    private void updateCategoryInHeaderBar(int index) {
        ContentPackagePublication contentPackagePublication = ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
        List<PublicationPage> pages = ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic);

        if (pages != null) {
            TWHeaderBaseFragment headerFragment = getHeaderFragment();
            if (index < pages.size()) {
                PublicationPage publicationPage = pages.get(index);
                String category = publicationPage.getPageCategory();

                if (category != null) {
                    // During a rotation rebuild, the header keeps its current category.
                    if (mDisableUpdateHeaderBottom) {
                        headerFragment.selectCategory(headerFragment.getCurrentCategory());
                    } else {
                        headerFragment.selectCategory(category);
                    }
                }
            }
        }
    }

    /**
     * These accessors read through ReaderDataManager on each call, so they reflect its current
     * cache, including any ad renumbering.
     */
    public ContentPackagePublication getPublication() {
        return ReaderDataManager.getInstance().getContentPackagePublication(mPublicationLogic);
    }

    public ContentPackage getContentPackage() {
        return ReaderDataManager.getInstance().getContentPackage(mPublicationLogic.getContentPackageId());
    }

    public List<PublicationPage> getPublicationPagesList() {
        return ReaderDataManager.getInstance().getContentPackagePublicationPages(mPublicationLogic);
    }

    public String getContentpackageFormat() {
        return ReaderDataManager.getInstance().getContentPackage(mPublicationLogic.getContentPackageId()).getContentPackageFormat();
    }

    /**
     * Hides the switch button first, then shows it only when the content package exists, a main
     * publication is found, and that publication is viewable.
     */
    private void evaluateSwitchButton() {
        TWHeaderBaseFragment headerFragment = getHeaderFragment();

        if (headerFragment != null) {
            headerFragment.showSwitchButton(false);
        }
        // With no content package, the button stays hidden from the first step.
        if (ReaderDataManager.getInstance().getContentPackage(mPublicationLogic.getContentPackageId()) == null) {
            return;
        }

        ContentPackagePublication contentPackagePublication = ContentPackageHelper.mainPublicationForContentPackage(mPublicationLogic.getContentPackageId(), getActivity());

        // The default of true never shows the button by itself, because the check below also
        // requires a non-null main publication.
        boolean userHasActiveSubscription = true;
        if (contentPackagePublication != null) {
            userHasActiveSubscription = ContentPackageHelper.isPublicationViewable(contentPackagePublication, getActivity());
        }

        if ((userHasActiveSubscription) && contentPackagePublication != null) {
            if (headerFragment != null) {
                headerFragment.showSwitchButton(true);
            }
        } else {
            if (headerFragment != null) {
                headerFragment.showSwitchButton(false);
            }
        }
    }

    /**
     * Passes the popup-closed event to the pager when it is present.
     */
    public void articlePopupClosed() {
        ReaderFragment fragment = (ReaderFragment) getChildFragmentManager().findFragmentByTag(HTML_FRAGMENT_TAG);
        if (fragment != null && fragment instanceof ReaderFragment) {
            fragment.articlePopupClosed();
        }
    }

    /**
     * Loads every extra item for the content, with no type filter. More than one item opens a
     * choice dialog, exactly one opens directly, and a null or empty list does nothing.
     */
    @Override
    public void openEnrichment(final int contentId) {
        final List<ContentItem> enrichments = PublicationPageHelper.getExtraContentItemsForContentID(contentId, null, getActivity());
        if (enrichments != null) {

            if (enrichments.size() > 1) {

                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setTitle(getString(R.string.enrichmet_dialog_title));

                final ListView listView = new ListView(getActivity());
                dialog.setView(listView);
                EnrichmentsAdapter adapter = new EnrichmentsAdapter(getActivity(), enrichments);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d(TAG, "object " + parent.getAdapter().getItem(position));
                        dialog.dismiss();
                        // The item is taken from the adapter at the clicked position, and that
                        // position is passed on as clickedIndex.
                        ContentItem item = (ContentItem) parent.getAdapter().getItem(position);
                        showEnrichmentForContentItem(item, contentId, position);

                    }
                });

                dialog.show();

            } else if (enrichments.size() == 1) {
                ContentItem item = enrichments.get(0);
                showEnrichmentForContentItem(item, contentId, 0);
            }

        }
    }

    /**
     * Dispatches on content type, ignoring case. "ad/url" and "video/url" open a web view,
     * "image/url" opens an online gallery, and "ContentItemImageEnrichment" opens a gallery of
     * local files. Any other type does nothing.
     */
    private void showEnrichmentForContentItem(ContentItem item, int contentId, int clickedIndex) {
        if (item.getContentType().equalsIgnoreCase("ad/url")) {
            ArticleWebViewArguments arguments = new ArticleWebViewArguments(item.getContentItemUrl(), null);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ReaderRootFragment) {
                ((ReaderRootFragment) parentFragment).openWebView(arguments, "imageviewer");
            }
        } else if (item.getContentType().equalsIgnoreCase("video/url")) {
            ArticleWebViewArguments arguments = new ArticleWebViewArguments(item.getContentItemUrl(), null);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ReaderRootFragment) {
                ((ReaderRootFragment) parentFragment).openWebView(arguments, "imageviewer");
            }
        } else if (item.getContentType().equalsIgnoreCase("image/url")) {
            // Builds a gallery of online images for the same content. The selected index is the
            // clicked item's, and it defaults to 0 when none matches.
            List<ContentItem> imagesItems = PublicationPageHelper.getExtraContentItemsForContentID(contentId, "image/url", getActivity());
            if (imagesItems != null) {
                ArrayList<TWContentItem> images = new ArrayList<>();

                int position = 0;
                int selectedIndex = 0;
                for (int j = 0; j < imagesItems.size(); j++) {
                    ContentItem imageItem = imagesItems.get(j);
                    TWContentItem image = new TWContentItem(imageItem.getContentItemId());
                    image.setContentType("ContentItemImage");
                    image.setContentItemUrl(imageItem.getContentItemUrl());
                    image.setOnlineImage(true);
                    image.setHtmlText(imageItem.getByline());
                    images.add(image);
                    // Items are compared by id, and the last match sets selectedIndex.
                    if (imageItem.getContentItemId() == item.getContentItemId()) {
                        selectedIndex = j;
                    }
                }

                // Opens through the parent ReaderRootFragment only. With any other parent, nothing
                // is shown.
                ImageViewerFragmentArguments arguments = new ImageViewerFragmentArguments(images, position, true, false, false, selectedIndex);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ReaderRootFragment) {
                    ((ReaderRootFragment) parentFragment).openImage(arguments, "imageviewer");
                }
            }

        } else if (item.getContentType().equalsIgnoreCase("ContentItemImageEnrichment")) {

            // Reloads only the enrichments of this type for the content, instead of reusing the
            // list from openEnrichment.
            final List<ContentItem> enrichments = PublicationPageHelper.getExtraContentItemsForContentID(contentId, "ContentItemImageEnrichment", getActivity());

            // The content's publication id is needed to build local file paths below.
            int publicationId = ContentHelper.getContentForContentID(contentId, getActivity()).getPublicationID();
            if ((enrichments != null) && enrichments.size() > 0) {

                ArrayList<TWContentItem> images = new ArrayList<>();
                int position = 0;
                int selectedIndex = 0;
                for (int j = 0; j < enrichments.size(); j++) {
                    ContentItem enrichment = enrichments.get(j);

                    // This filter compares types with case-sensitive equals, whereas the dispatch
                    // above ignores case.
                    if (enrichment.getContentType().equals("ContentItemImageEnrichment") || enrichment.getContentType().equals("image/url")) {

                        TWContentItem content = new TWContentItem(enrichment.getContentItemId());

                        content.setContentType("ContentItemImage");
                        // The image is read from the file path that ContentHelper derives from the
                        // publication id and the item id cast to int.
                        content.setContentItemPath(ContentHelper.filePathForContentItemId(publicationId, (int) enrichment.getContentItemId(), getActivity()).getAbsolutePath());
                        // Marks the image as local, unlike the online gallery above.
                        content.setOnlineImage(false);
                        content.setHtmlText(enrichment.getByline());
                        images.add(content);

                        if (enrichment.getContentItemId() == item.getContentItemId()) {
                            selectedIndex = j;
                        }
                    }
                }

                ImageViewerFragmentArguments arguments = new ImageViewerFragmentArguments(images, position, true, false, false, selectedIndex);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ReaderRootFragment) {
                    ((ReaderRootFragment) parentFragment).openImage(arguments, "imageviewer");
                }
            }
        }
    }

    /**
     * Opens the article lightbox only through a ReaderRootFragment parent. Otherwise it returns
     * without doing anything.
     */
    public void openArticleLightBox(int articleContentID, Long pageID, Long publicationID, String pageCategory) {
        Fragment fragment = getParentFragment();

        if (!(fragment instanceof ReaderRootFragment)) {
            return;
        }

        ReaderRootFragment rootFragment = (ReaderRootFragment) fragment;

        // intValue keeps the low 32 bits of each long id, and a null Long throws when it is
        // unboxed.
        ArticleLightBoxFragmentArguments arguments = new ArticleLightBoxFragmentArguments(articleContentID, publicationID.intValue(), pageID.intValue());

        rootFragment.openLightBox(arguments, "lightbox");
    }

    /**
     * Matches pages by the section's name only. The section's own supplement flag is only logged.
     */
    public void categoryClicked(TWSection section, boolean isSupplement) {
        Log.e(TAG, "section " + section.getName() + " supplement " + section.isSupplement());
        categoryClickedWithText(section.getName(), isSupplement);
    }

    /**
     * The ids go into the arguments Bundle, which the framework keeps across re-creation. The
     * parameter order is the content package id, then the publication id.
     */
    static public TWHybridReaderFragment newInstance(long contentPackageId, long publicationId) {
        TWHybridReaderFragment hybridReaderFragment = new TWHybridReaderFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONTENTPACKAGE_ID, contentPackageId);
        args.putLong(EXTRA_PUBLICATION_ID, publicationId);
        hybridReaderFragment.setArguments(args);
        return hybridReaderFragment;
    }

}
