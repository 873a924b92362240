/*
 * Shows one content item's image full screen, with zoom and an HTML caption. Arguments arrive as a
 * Parcelable in the fragment's Bundle. setupViews loads the image with Picasso from a URL or from
 * a local file chosen by the arguments, then configures PhotoView's attacher. Zooming hides the
 * caption and informs the listener; taps either reset the zoom or ask the listener to close.
 * onDestroyView clears the binding and attacher, and the load and attacher callbacks check them
 * for null, so events that arrive afterwards do nothing.
 */
package com.ixtazo.twipe_sdk.internal.ui.image.item;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixtazo.twipe_sdk.databinding.PicturelayoutBinding;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;
import com.ixtazo.twipe_sdk.old.data.database.helper.ContentPackageHelper;

import java.io.File;

public class ImageFragment extends Fragment {

    private static final String KEY_ARGUMENTS = ".ImageFragment.KEY_ARGUMENTS";

    public interface ImageFragmentListener {
        void onClose();
        void onCaptionHide(boolean hide);
    }

    private PhotoViewAttacher attacher;
    private ImageFragmentListener listener;
    private ImageFragmentArguments arguments;
    private PicturelayoutBinding viewBinding;

    /**
     * Runs after a successful load; update() recomputes the attacher's matrix for the new image
     * size. The null checks cover a load that finishes after the view is destroyed.
     */
    private final Callback.EmptyCallback imageLoadFinishedCallback = new Callback.EmptyCallback() {
        @Override
        public void onSuccess() {
            super.onSuccess();
            if (viewBinding != null && attacher != null) {
                attacher.update();
            }
        }
    };

    /**
     * Storing the arguments in the Bundle lets them survive the framework recreating the fragment.
     */
    public static ImageFragment newInstance(ImageFragmentArguments arguments) {
        ImageFragment instance = new ImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARGUMENTS, arguments);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = PicturelayoutBinding.inflate(inflater, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when there is no Bundle, in which case setupViews returns early and
            // configures nothing.
            arguments = args.getParcelable(KEY_ARGUMENTS);
        }
        setupViews();
        return viewBinding.getRoot();
    }

    private void setupViews() {
        if (arguments == null) {
            return;
        }
        TWContentItem contentItem = arguments.getContentItem();
        boolean isOnlineImage = contentItem.isOnlineImage();

        // Taps on the surrounding layout also close.
        viewBinding.mainPictureViewLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClose();
            }
        });

        if (isOnlineImage) {
            Picasso
                    .get()
                    .load(contentItem.getContentItemUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewBinding.imageView, imageLoadFinishedCallback);
        } else {
            // The local source depends on the arguments. Night edition items use their file name
            // as a path. Non-PDF items use a file in the package's unzip directory, e.g. item 42
            // maps to Image-0-0-42.jpg. PDF items use their content item path.
            File pictureFile;
            if (arguments.isFromNightEdition()) {
                pictureFile = new File(contentItem.getFileName());
            } else if (!arguments.isFromPdf()) {
                File zipDirectory = ContentPackageHelper.unzipFilePathForContentPackageID(arguments.getContentPackageId(),
                        getActivity());
                pictureFile = new File(zipDirectory, "Image-0-0-" + contentItem.getContentItemId() + ".jpg");
            } else {
                pictureFile = new File(contentItem.getContentItemPath());
            }
            Picasso
                    .get()
                    .load(pictureFile)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewBinding.imageView, imageLoadFinishedCallback);
        }

        viewBinding.imageView.setZoomable(true);
        attacher = viewBinding.imageView.getAttacher();
        // Caps zoom at twice the base scale.
        attacher.setMaximumScale(2);
        viewBinding.imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // Fires on every zoom or pan. Any scale other than 1.0, such as a pinch to 1.5, hides the
        // caption; returning to 1.0 shows it again.
        attacher.setOnMatrixChangeListener(rect -> {
            if (attacher != null) {
                hideCaption(attacher.getScale() != 1.0);
            }
        });
        // A tap on the photo while zoomed animates back to scale 1; a tap at scale 1 closes.
        attacher.setOnPhotoTapListener((view, x, y) -> {
            if (attacher != null) {
                if (attacher.getScale() != 1.0) {
                    attacher.setScale(1, true);
                } else if (listener != null) {
                    listener.onClose();
                }
            }
        });
        attacher.setOnViewTapListener((view, x, y) -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // The caption is set only when HTML text exists, and Html.fromHtml renders its markup.
        if (contentItem.getHtmlText() != null) {
            viewBinding.captionTextView.setText(Html.fromHtml(contentItem.getHtmlText()));
        }
        setupStyle();
    }

    private void setupStyle() {
        int color = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getMainColor();
        // Tints the loading spinner with the configured main color.
        DrawableCompat.setTint(viewBinding.imageProgress.getIndeterminateDrawable(), color);
    }

    public void setListener(ImageFragmentListener listener) {
        this.listener = listener;
    }

    private void hideCaption(boolean hide) {
        viewBinding.layoutCaption.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (listener != null) {
            listener.onCaptionHide(hide);
        }
    }

    @Override
    public void onDestroyView() {
        // Both are cleared together, so the attacher null check in the matrix listener also guards
        // the binding that hideCaption uses.
        attacher = null;
        viewBinding = null;
        super.onDestroyView();
    }

}
