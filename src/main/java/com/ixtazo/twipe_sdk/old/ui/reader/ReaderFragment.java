/*
 * Hosts the replica PDF reader as a child fragment, drives it through a Controller and relays its
 * page-open, page-tap and enrichment events to the parent fragment when that parent is a
 * TWHybridReaderFragment. On first view creation and on each configuration change,
 * preparePublication gathers the URIs, page display mode, enrichment icons, layout JSON and
 * enrichment map and hands them to displayPublication. In two-page mode, preparePublication and
 * moveToPage raise the index passed to the reader by one under their own conditions, and the
 * callbacks lower reported indexes above zero by one. mIndex, initPage and hasMovedToPage are
 * shared between the callbacks, moveToPage and preparePublication.
 */
package com.ixtazo.twipe_sdk.old.ui.reader;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.constants.PageDisplayMode;
import com.ixtazo.twipe_sdk.modules.pdfreader.ReplicaReaderComponent;
import com.ixtazo.twipe_sdk.modules.pdfreader.ReplicaReaderComponentFragment;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.utils.TWUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderFragment extends Fragment {

    /**
     * Argument keys; the Bundle keeps the URIs and start page across fragment recreation, unlike
     * the static enrichments map.
     */
    private static final String EXTRA_URIS = "EXTRA_URIS";
    private static final String EXTRA_INITIAL_PAGE_INDEX = "EXTRA_INITIAL_PAGE_INDEX";

    /**
     * Current page index. After a callback it holds the listener-side value; after moveToPage or a
     * landscape shift in preparePublication it holds the reader-side value, which in two-page mode
     * is one higher.
     */
    private int mIndex;
    /**
     * When null, the callbacks forward nothing and leave mIndex and initPage unchanged.
     */
    private OnPdfReaderListener mListener;
    private ArrayList<String> mPublicationUris;

    /**
     * Static, so every instance shares it. The three-argument newInstance sets it, and the
     * two-argument overload clears it, so no publication shows another's enrichments.
     */
    private static Map<Integer, Object> enrichments;
    private boolean hasMovedToPage = false;
    /**
     * Listener-side index of the last page opened through moveToPage or onPageIndexOpened;
     * preparePublication restores it in portrait when it is above zero and hasMovedToPage is set.
     */
    private int initPage = 0;


    /**
     * Leaves the static enrichments null, so preparePublication sends the reader an empty
     * enrichment map.
     */
    public static ReaderFragment newInstance(ArrayList<String> uris, int index) {
        enrichments = null;
        ReaderFragment pdfReaderFragment = new ReaderFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_URIS, uris);
        args.putInt(EXTRA_INITIAL_PAGE_INDEX, index);

        pdfReaderFragment.setArguments(args);

        return pdfReaderFragment;
    }

    /**
     * The map is shared statically; preparePublication copies it before shifting keys, so the keys
     * of the passed map are not rewritten.
     */
    public static ReaderFragment newInstance(ArrayList<String> uris, int index, Map<Integer, Object> enrichmentMap) {

        enrichments = enrichmentMap;
        ReaderFragment pdfReaderFragment = new ReaderFragment();

        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_URIS, uris);
        args.putInt(EXTRA_INITIAL_PAGE_INDEX, index);

        pdfReaderFragment.setArguments(args);

        return pdfReaderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mIndex is not saved to the instance state, so a recreated fragment starts again from the
        // argument index.
        mIndex = getArguments().getInt(EXTRA_INITIAL_PAGE_INDEX);
        hasMovedToPage = false;
        initPage = 0;

        mPublicationUris = getArguments().getStringArrayList(EXTRA_URIS);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Any other parent, including none, leaves mListener null, so the reader's events are
            // not forwarded.
            if(getParentFragment() instanceof TWHybridReaderFragment){
                mListener = (TWHybridReaderFragment)getParentFragment();
            }
            else{
                mListener = null;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPdfReaderListener");
        }
    }

    /**
     * Bound to the child reader in onCreateView; its callbacks turn the reader's page indexes into
     * the listener's and keep mIndex in step.
     */
    ReplicaReaderComponentFragment.Controller mController = new ReplicaReaderComponentFragment.Controller() {
        @Override
        public void onDocumentLoaded() {
            super.onDocumentLoaded();
            if (mListener != null) {

                // Example in two-page mode on a tablet with the controller initialized:
                // newInstance with index 4 makes preparePublication open page 5, and this reports
                // 4.
                int indexToSend = mIndex;
                if ((mController != null) && (mController.isInitialized()) && (mController.getPageMode() == PageDisplayMode.TWO_PAGES) && (mIndex > 0)) {
                    indexToSend = mIndex - 1;
                }

                mListener.onPageOpened(indexToSend);
            }
        }

        @Override
        public void onPageIndexOpened(int newPageIndex) {
            if (mListener != null) {

                int newPageIndexToSend = newPageIndex;
                if ((mController != null) && (mController.isInitialized()) && (mController.getPageMode() == PageDisplayMode.TWO_PAGES) && (newPageIndex > 0)) {
                    // The index is lowered unless mIndex is odd and exactly one above
                    // newPageIndex: mIndex 5 with new index 4 sends 4, and mIndex 4 with new index
                    // 5 also sends 4.
                    if ((mIndex % 2 != 1) || (mIndex - 1 != newPageIndex)) {
                        newPageIndexToSend = newPageIndex - 1;
                    }
                }
                mListener.onPageOpened(newPageIndexToSend);
                // Both fields take the listener-side value, so after rotation to portrait
                // preparePublication can reopen this page once hasMovedToPage is set.
                mIndex = newPageIndexToSend;
                initPage = newPageIndexToSend;
            }
        }

        @Override
        public boolean onPageClicked(int pageIndex, PointF pageLocation, PointF pageSize) {
            super.onPageClicked(pageIndex, pageLocation, pageSize);
            if (mListener != null) {

                int pageIndexToSend = pageIndex;
                if ((mController != null) && (mController.isInitialized()) && (mController.getPageMode() == PageDisplayMode.TWO_PAGES) && (pageIndex > 0)) {
                    // As in the other callbacks, index 0 is not shifted.
                    pageIndexToSend = pageIndex - 1;
                }
                mListener.onPageClicked(pageIndexToSend, pageLocation, pageSize);
                // Unlike onPageIndexOpened, a tap updates mIndex but not initPage.
                mIndex = pageIndexToSend;
            }

            // Returns true whether or not a listener exists.
            return true;
        }

        @Override
        public boolean onEnrichmentClicked(int contentId) {
            super.onEnrichmentClicked(contentId);

            if (mListener != null) {
                mListener.openEnrichment(contentId);
            }
            // Returns false even when the listener was notified.
            return false;
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(ReaderFragment.class.getSimpleName(),"onCreateView"+getId());
        final View rootView = inflater.inflate(R.layout.fragment_reader, container, false);

        // The tag lets a recreated view reuse the reader restored by the child FragmentManager
        // instead of adding a second one; only a newly added reader gets preparePublication here.
        if (getChildFragmentManager().findFragmentByTag("reader")==null) {

            ReplicaReaderComponentFragment readerFragment = ReplicaReaderComponent.getInstance().newReader();
            // control is called before preparePublication, whose displayPublication call goes
            // through mController.
            mController.control(readerFragment);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.reader, readerFragment, "reader");
            fragmentTransaction.commit();
            preparePublication(false);
        } else {
            // The restored reader is bound to this instance's controller, so its callbacks arrive.
            mController.control((ReplicaReaderComponentFragment) getChildFragmentManager().findFragmentByTag("reader"));
        }

        return rootView;
    }

    private void preparePublication(boolean isConfigChanged){

        // Returns early when detached, since getResources and getContext below need a host.
        if(getActivity()==null){
            return;
        }

        // Read only for the configuration-change branch, where landscape and portrait are handled
        // differently.
        int orientation = getResources().getConfiguration().orientation;

        PageDisplayMode pageMode;

        //if landscape mode is not allowed, always use single page mode
        if(TWUtils.allowLandscapeMode(getContext())) {
            pageMode = ReplicaReaderConfigurator.getInstance().getReplicaReaderConfiguration().getPageDisplayMode();
        }
        else{
            pageMode = PageDisplayMode.SINGLE_PAGE;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();

        Map<String, Bitmap> enrichmentResources = getEnrichmentIcons();
        // TreeMap iterates keys in ascending order; the shifts below write into
        // updatedEnrichmentMap, so this copy and the static map keep their keys.
        Map<Integer, Object> enrichmentMap = new TreeMap<>();
        Map<Integer, Object> updatedEnrichmentMap = new TreeMap<>();

        if(enrichments!=null && enrichments.size()>0) {
            enrichmentMap.putAll(enrichments);

        }

        JSONObject enrichmentData = getEnrichmentData();

        // pass the uris to the open function
        for (String uri : mPublicationUris) {
            uris.add(Uri.parse(uri));
        }


        // Example on a tablet in two-page mode: with mIndex 3, rotating to landscape opens 4; with
        // hasMovedToPage set and initPage 3, rotating to portrait opens 3; in portrait without a
        // prior moveToPage mIndex is passed unchanged.
        if (isConfigChanged) {

            if (pageMode == PageDisplayMode.TWO_PAGES) {
                if(TWUtils.isTablet(getContext())) {
                    if (mIndex != 0) {
                        // check for page mode change. For 2 pages mode the layout in portrait is page 0, 1, 2... and in landscape is page 0, (1-2), (3-4)...
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mIndex = mIndex + 1;

                            //enrichments index will also increase by 1
                            for (Map.Entry<Integer, Object> entry : enrichmentMap.entrySet()) {
                                System.out.println(entry.getKey() + " -> " + entry.getValue());
                                updatedEnrichmentMap.put(entry.getKey() + 1, entry.getValue()); //new page index will be incremented by 1
                            }
                        } else if (hasMovedToPage) { // not landscape: if the page was moved before, reopen the last stored page
                            if (initPage > 0) {
                                mIndex = initPage;
                            }
                        }
                    }
                }
            }
        }

        else{
            // On first display the same shift applies, e.g. 4 becomes 5, to the enrichment keys
            // as well.
            if(mIndex != 0 && pageMode == PageDisplayMode.TWO_PAGES){
                // Only tablets shift; on other devices in two-page mode mIndex and enrichment keys
                // are passed unchanged.
                if(TWUtils.isTablet(getContext())) {
                    mIndex = mIndex+1;
                    for (Map.Entry<Integer, Object> entry : enrichmentMap.entrySet()) {
                        updatedEnrichmentMap.put(entry.getKey() + 1, entry.getValue());
                    }
                }
            }
        }

        //if enrichment map modified, send modified map
        if(!updatedEnrichmentMap.isEmpty()) {
            // updatedEnrichmentMap is filled only by the shifts above.
            mController.displayPublication(uris, pageMode, mIndex, enrichmentResources, updatedEnrichmentMap, enrichmentData);
        }
        else {
            // When mIndex was shifted but no enrichments existed, both maps are empty, so this
            // branch runs with the shifted mIndex.
            mController.displayPublication(uris, pageMode, mIndex, enrichmentResources, enrichmentMap, enrichmentData);
        }

    }


    private JSONObject getEnrichmentData(){

        // Page dimensions come from the reader style; the other values are integer resources
        // converted from dp to pixels and truncated, e.g. 11 dp at density 1.5 gives 16.
        int newspaperWidth = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getNewspaperWidth();
        int newspaperHeight = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getNewspaperHeight();

        int enrichmentCountFontSize = getContext().getResources().getInteger(R.integer.enrichment_count_font_size);
        int enrichmentCountDigitsFontSize = getContext().getResources().getInteger(R.integer.enrichment_count_digits_font_size);
        int singleDigitFontSize = (int) TypedValue.applyDimension(  TypedValue.COMPLEX_UNIT_DIP, enrichmentCountFontSize, getResources().getDisplayMetrics());
        int twoDigitFontSize = (int) TypedValue.applyDimension(  TypedValue.COMPLEX_UNIT_DIP, enrichmentCountDigitsFontSize, getResources().getDisplayMetrics());

        int enrichmentCountYPosition = getContext().getResources().getInteger(R.integer.enrichment_count_top);
        int enrichmentCountXPosition = getContext().getResources().getInteger(R.integer.enrichment_count_left);
        int enrichmentCountPosValueYPos = (int) TypedValue.applyDimension(  TypedValue.COMPLEX_UNIT_DIP, enrichmentCountYPosition, getResources().getDisplayMetrics());
        int enrichmentCountPosValueXPos = (int) TypedValue.applyDimension(  TypedValue.COMPLEX_UNIT_DIP, enrichmentCountXPosition, getResources().getDisplayMetrics());

        JSONObject enrichmentDataJson = new JSONObject();
        // A JSONException leaves the keys already put and the object is still returned.
        try {
            enrichmentDataJson.put("width",new Integer(newspaperWidth));
            enrichmentDataJson.put("height", new Integer(newspaperHeight));
            enrichmentDataJson.put("singleDigitFontSize", new Integer(singleDigitFontSize));
            enrichmentDataJson.put("twoDigitFontSize",new Integer(twoDigitFontSize));
            enrichmentDataJson.put("iconVerticalPostion",new String("top"));
            enrichmentDataJson.put("iconHorizontalPostion", new String ("right"));
            enrichmentDataJson.put("enrichmentCountYPos", new Integer(enrichmentCountPosValueYPos));
            enrichmentDataJson.put("enrichmentCountXPos", new Integer(enrichmentCountPosValueXPos));
            enrichmentDataJson.put("displayEnrichment", new Boolean(true));
        }catch (JSONException jex){

        }
        return enrichmentDataJson;
    }

    private Map<String, Bitmap> getEnrichmentIcons(){
        // Keyed by enrichment type strings; each call decodes four new bitmaps, so every
        // preparePublication run, including each configuration change, decodes them again.
        Map<String, Bitmap> enrichmentResources = new TreeMap<>();
        enrichmentResources.put("ContentItemImageEnrichment", BitmapFactory.decodeResource(getResources(), R.drawable.enrichment_image));
        enrichmentResources.put("video/url", BitmapFactory.decodeResource(getResources(), R.drawable.enrichment_video));
        enrichmentResources.put("ad/url", BitmapFactory.decodeResource(getResources(), R.drawable.enrichment_link));
        enrichmentResources.put("mixed", BitmapFactory.decodeResource(getResources(), R.drawable.enrichment_plus));

        return  enrichmentResources;
    }

    /**
     * Repeats the reset from onCreate for each new view; it runs after onCreateView, so the first
     * preparePublication has already used the old values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //hasMovedToPage tells whether the page was changed; it is set to true in moveToPage()
        hasMovedToPage = false;
        initPage = 0;   //index of the last opened page
    }




    /**
     * Runs when the activity receives the change without being recreated; the whole publication is
     * sent again with the index adjusted for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        preparePublication(true);
    }

    /**
     * Falls back to SINGLE_PAGE until the controller is initialized, whatever mode is configured.
     */
    public PageDisplayMode getPageMode(){
        if((mController!=null) && (mController.isInitialized())){
            return mController.getPageMode();
        }
        else{
            return PageDisplayMode.SINGLE_PAGE;
        }
    }

    /**
     * Empty body, so calling it changes nothing here.
     */
    public void notifyDataSetChanged() {
    }

    /**
     * May hold either index scale, depending on what last wrote mIndex.
     */
    public  int getCurrentPageIndex(){
        return mIndex;
    }

    public PublicationPage getCurrentPage() {
        // Returns null; no page model is available from this fragment.
        return null;
    }

    /**
     * Does nothing before the controller is initialized.
     */
    public void moveToPage(int page) {
        if((mController!=null) && (mController.isInitialized())){
            PageDisplayMode mode = ReplicaReaderConfigurator.getInstance().getReplicaReaderConfiguration().getPageDisplayMode();

            int pageToOpen = page;
            // Raised only when the reader's current mode is two-page and the configured mode is
            // not SINGLE_PAGE, e.g. moveToPage(3) opens 4, stores mIndex 4 and initPage 3, and
            // moveToPage(0) opens 1.
            if ((mController.getPageMode() == PageDisplayMode.TWO_PAGES) && (mode != PageDisplayMode.SINGLE_PAGE)){
                pageToOpen++;
            }
            mIndex = pageToOpen;

            hasMovedToPage = true; //if page number changed, than it turns true
            initPage = page;    //hold the index of current page

            mController.openPage(pageToOpen);
        }
    }

    /**
     * Empty body, so the reader is not moved.
     */
    public void moveToSupplementsPage() {

    }

    public void articlePopupClosed() {

    }

    /**
     * Empty body: fields, listener and reader are left as they are.
     */
    public void reset() {

    }
}
