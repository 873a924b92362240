/*
 * Hosts the reader for one publication, named by ReaderRootArguments. onCreateView asks
 * IReplicaReader.shouldPublicationBeOpened whether the publication may open, then either inflates
 * the layout or pops itself. onResume either adds TWHybridReaderFragment at once when the
 * publication is downloaded, or starts a download. A listener registered between onResume and
 * onPause shows download progress and adds the reader when the download finishes. The lightbox,
 * image viewer and web view screens are stacked in the child fragment manager, and back presses
 * pop them until the last pop closes the reader.
 */
package com.ixtazo.twipe_sdk.exposed.ui.root;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.databinding.FragmentReaderRootBinding;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderKit;
import com.ixtazo.twipe_sdk.exposed.config.ReplicaReaderStyle;
import com.ixtazo.twipe_sdk.exposed.listener.ReplicaDownloadListener;
import com.ixtazo.twipe_sdk.exposed.model.DownloadedPublication;
import com.ixtazo.twipe_sdk.exposed.model.ReplicaReaderException;
import com.ixtazo.twipe_sdk.exposed.reader.IReplicaReader;
import com.ixtazo.twipe_sdk.internal.ITwipeSDK;
import com.ixtazo.twipe_sdk.internal.ui.image.root.ImageViewerFragment;
import com.ixtazo.twipe_sdk.internal.ui.image.root.ImageViewerFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.lightbox.root.ArticleLightBoxFragment;
import com.ixtazo.twipe_sdk.internal.ui.lightbox.root.ArticleLightBoxFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.orientation.OrientedFragment;
import com.ixtazo.twipe_sdk.internal.ui.web.ArticleWebViewArguments;
import com.ixtazo.twipe_sdk.internal.ui.web.ArticleWebViewFragment;
import com.ixtazo.twipe_sdk.old.ui.reader.TWHybridReaderFragment;

/**
 * Root fragment of the reader. It downloads the requested publication if needed and hosts the
 * reader and its child screens.
 **/
public final class ReaderRootFragment extends OrientedFragment {

    public final static String TAG = "ReaderRootFragment";
    /**
     * Tag of the TWHybridReaderFragment in the child manager and name of its back stack entry;
     * shouldSetupReader looks it up so the reader is not added twice.
     */
    private final static String TAG_READER = "reader";

    /**
     * Back stack name that is searched for and popped inclusively when a download fails outside
     * ReaderRootActivity.
     */
    private final static String ROOT_TAG = "rootTag";

    /**
     * Bundle key under which newInstance stores the arguments and onCreateView reads them back.
     */
    protected final static String KEY_ARGUMENTS = ".ReaderRootFragment.KEY_ARGUMENTS";

    /**
     * Null until onCreateView reads it, and it stays null if the Bundle has no arguments.
     * checkPublicationDownloaded and the completion callback return early in that case.
     */
    private ReaderRootArguments arguments;

    /**
     * Null when onCreateView popped the fragment instead of inflating; onResume and the progress
     * callback check for this.
     */
    private FragmentReaderRootBinding viewBinding;
    /**
     * Orientation the activity requested before the reader changed it; closeReader restores it
     * when the host is not ReaderRootActivity.
     */
    private int initialOrientation;

    public static ReaderRootFragment newInstance(ReaderRootArguments arguments) {
        ReaderRootFragment fragment = new ReaderRootFragment();

        Bundle args = new Bundle();
        // Stored in the Bundle rather than in a field, so the arguments come back when the system
        // recreates the fragment.
        args.putParcelable(KEY_ARGUMENTS, arguments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            arguments = getArguments().getParcelable(KEY_ARGUMENTS);
        }

        // Only setup the reader if IReplicaReader.shouldPublicationBeOpened() is TRUE for
        // the requested publication, if not just pop this fragment immediately and do nothing.
        FragmentManager fragmentManager = getFragmentManager();
        // The layout is built when the publication may open now, or when there is no fragment
        // manager to pop from. Otherwise the fragment pops itself and returns a null view. For
        // example, if another publication is already in the foreground, shouldPublicationBeOpened
        // returns false and the back stack is popped.
        if ((arguments != null && IReplicaReader.shouldPublicationBeOpened(arguments.getContentPackageId(), arguments.getPublicationId())) || fragmentManager == null) {

            viewBinding = FragmentReaderRootBinding.inflate(inflater, container, false);
            // Tied to the view, so it is dropped when the reader's view is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);

            Log.d(TAG, "Parent activity on create view: " + requireActivity());

            setupStyle();

            // Captured before setOrientation changes it, so closeReader can restore it.
            initialOrientation = requireActivity().getRequestedOrientation();
            setOrientation();

            return viewBinding.getRoot();
        }

        fragmentManager.popBackStack();

        return null;
    }

    private void setupStyle() {
        ReplicaReaderStyle readerStyle = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle();

        Drawable progress = viewBinding.progressDownload.getProgressDrawable();
        // Tinting the progress drawable gives the download bar the configured main color.
        DrawableCompat.setTint(progress, readerStyle.getMainColor());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reader is added only when three things hold: no reader fragment is present yet, the
        // kit reports no publication in the foreground, and a view exists. This check runs before
        // this fragment marks the publication as in the foreground below.
        if (shouldSetupReader() && viewBinding != null) {
            checkPublicationDownloaded();
        }

        // Registered on every resume and removed in onPause, so download events reach this
        // fragment only while it is resumed.
        ReplicaReaderKit.getInstance().addDownloadListener(twipeSDKListener);
        ReplicaReaderState.getInstance().setPublicationInForeground(true);
    }

    private void checkPublicationDownloaded() {

        if (arguments == null) {
            return;
        }

        long contentPackageId = arguments.getContentPackageId();
        long publicationId = arguments.getPublicationId();
        // The ids travel as long through setupReader and setupDownload and are cast back to int
        // for the kit calls.
        boolean isDownloaded = ReplicaReaderKit.getInstance().isPublicationDownloaded((int) contentPackageId, (int) publicationId);
        if (isDownloaded) {
            setupReader(contentPackageId, publicationId);
        } else {
            setupDownload(contentPackageId, publicationId);
        }
    }

    @Override
    public void onPause() {
        // Cleared before the listener is removed, which reverses the order used in onResume.
        ReplicaReaderState.getInstance().setPublicationInForeground(false);
        ReplicaReaderKit.getInstance().removeDownloadListener(twipeSDKListener);
        super.onPause();
    }

    /**
     * Listener for the Download events. When the publication finished downloading, update the UI
     * to display the TWHybridReaderFragment
     */
    private final ReplicaDownloadListener twipeSDKListener = new ReplicaDownloadListener() {
        @Override
        public void onPublicationDownloadProgressChanged(int contentPackageId, int publicationId, float progress) {
            if (viewBinding == null) {
                return;
            }
            // Progress arrives between 0.0 and 1.0, but the bar takes whole percentages. For
            // example, 0.42 becomes 42, and the int cast truncates any remainder.
            viewBinding.progressDownload.setProgress((int) (progress * 100));
        }

        @Override
        public void onPublicationDownloaded(int contentPackageId, int publicationId) {

            if (arguments == null) {
                return;
            }

            // Only the completion of the publication this fragment was opened for adds the reader;
            // completions for other ids are ignored.
            if (contentPackageId == arguments.getContentPackageId() && publicationId == arguments.getPublicationId()) {
                ReaderRootFragment.this.setupReader(contentPackageId, publicationId);
            }
        }

        @Override
        public void onPublicationDownloadFailed(int contentPackageId, int publicationId, ReplicaReaderException exception) {

            // Inside ReaderRootActivity the activity finishes. Otherwise the back stack is popped
            // up to and including the ROOT_TAG entry, but only when a fragment tagged ROOT_TAG is
            // found; with no fragment manager nothing happens.
            FragmentActivity parentActivity = requireActivity();
            if (parentActivity instanceof ReaderRootActivity) {
                parentActivity.finish();
            } else {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager == null) return;

                Fragment fragment = fragmentManager.findFragmentByTag(ROOT_TAG);
                if (fragment != null) {
                    fragmentManager.popBackStack(ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    };

    /**
     * Initiates a download for the requested publication
     */
    private void setupDownload(long contentPackageId, long publicationId) {

        ITwipeSDK twipeSDK = ReplicaReaderKit.getInstance();
        DownloadedPublication currentlyDownloadingPublication = twipeSDK.currentlyDownloadingPublication();
        // Only one download runs at a time. If the running download is this publication, the
        // listener still receives its progress and completion. shouldPublicationBeOpened has
        // already refused to open a publication that is not downloaded while a different one is
        // downloading.
        if (currentlyDownloadingPublication != null) {
            return; // already downloading something, do nothing
        }

        twipeSDK.downloadPublication((int) contentPackageId, (int) publicationId);
    }

    /**
     * Both conditions must hold: the child manager holds no fragment tagged TAG_READER, and the
     * kit reports no publication in the foreground.
     */
    private boolean shouldSetupReader() {
        return getChildFragmentManager().findFragmentByTag(TAG_READER) == null &&
                !ReplicaReaderKit.getInstance().isPublicationInForeground();
    }

    /**
     * Use this method to setup the reader inside this fragment
     */
    private void setupReader(long contentPackageId, long publicationId) {
        // Added to the back stack under TAG_READER, which makes it the first entry; popFragment
        // pops it last and then closes the reader.
        addFragment(TWHybridReaderFragment.newInstance(contentPackageId, publicationId), TAG_READER,
                new InFragmentTransaction() {
                    @Override
                    public void inTransaction(FragmentTransaction transaction) {
                        transaction.addToBackStack(TAG_READER);
                    }
                });
    }

    public void openLightBox(ArticleLightBoxFragmentArguments args, String tag) {
        addFragment(ArticleLightBoxFragment.newInstance(args), tag, new InFragmentTransaction() {
            @Override
            public void inTransaction(FragmentTransaction transaction) {
                // Sets slide animations on the transaction and pushes the lightbox onto the child
                // back stack under the caller's tag, so popFragment can remove it.
                transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                transaction.addToBackStack(tag);
            }
        });
    }

    public void openImage(ImageViewerFragmentArguments args, String tag) {
        addFragment(ImageViewerFragment.newInstance(args), tag, new InFragmentTransaction() {
            @Override
            public void inTransaction(FragmentTransaction transaction) {
                // Pushed onto the child back stack under the caller's tag, so a back press pops
                // the image viewer.
                transaction.addToBackStack(tag);
            }
        });
    }

    public void openWebView(ArticleWebViewArguments args, String tag) {
        addFragment(ArticleWebViewFragment.newInstance(args), tag, new InFragmentTransaction() {
            @Override
            public void inTransaction(FragmentTransaction transaction) {
                // Pushed onto the child back stack under the caller's tag, so a back press pops
                // the web view.
                transaction.addToBackStack(tag);
            }
        });
    }

    /**
     * Use this method to add fragments inside this fragment
     */
    private void addFragment(final Fragment fragment,
                             final String tag,
                             final InFragmentTransaction transaction) {
        // Child fragments go into R.id.fragment_container of this fragment's layout through the
        // child fragment manager. The callback adjusts the transaction before commit, because a
        // transaction cannot be changed after commit. A null callback adds the fragment without a
        // back stack entry.
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, tag);
        if (transaction != null) {
            transaction.inTransaction(fragmentTransaction);
        }
        fragmentTransaction.commit();
    }

    public void popFragment() {

        Log.d(TAG, "Pop fragment");
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The count is read before popping. With one entry (the reader only), that entry is popped
        // and the reader closes. With three entries (reader, lightbox, image), only the image is
        // popped and the orientation is set again. With zero entries nothing is popped and the
        // reader closes.
        int backStackCount = childFragmentManager.getBackStackEntryCount();

        Log.d(TAG, "back stack count: " + backStackCount);

        if (backStackCount > 0) {
            childFragmentManager.popBackStackImmediate();
        }

        if (backStackCount <= 1) {
            closeReader();
        } else {
            setOrientation();
        }
    }

    /**
     * Handles the back button by popping the top fragment of the reader, closing the reader when
     * no more fragments are left.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        // Created enabled and registered in onCreateView with the view lifecycle owner, so it
        // handles back presses only while the reader's view exists.
        @Override
        public void handleOnBackPressed() {
            Log.d(TAG, "Back button pressed");
            popFragment();
        }
    };

    private void closeReader() {
        Log.d(TAG, "Parent fragment: " + getParentFragment());
        Log.d(TAG, "Parent activity: " + getActivity());

        // Inside ReaderRootActivity the whole activity finishes. Otherwise the starting
        // orientation is restored first, and then this fragment is popped from its parent manager.
        FragmentActivity parentActivity = requireActivity();
        if (parentActivity instanceof ReaderRootActivity) {
            parentActivity.finish();
        } else {
            setOrientation(initialOrientation);
            requireFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Lets each open method add its own back stack entry and animation settings to the transaction
     * that addFragment commits.
     */
    private interface InFragmentTransaction {
        void inTransaction(FragmentTransaction transaction);
    }
}
