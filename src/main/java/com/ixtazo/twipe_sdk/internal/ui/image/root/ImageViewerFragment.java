/*
 * Builds the image viewer from ImageViewerFragmentArguments stored in its Bundle. A
 * FragmentStatePagerAdapter creates one ImageFragment per picture, the pager jumps to the selected
 * index, and the circle indicator follows the pager. Each ImageFragment reports back through this
 * fragment as its listener: a close pops the viewer from the parent ReaderRootFragment, and a
 * caption change shows or hides the indicator. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.ixtazo.twipe_sdk.internal.ui.image.root;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixtazo.twipe_sdk.databinding.ImageviewerLayoutBinding;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootFragment;
import com.ixtazo.twipe_sdk.internal.ui.image.item.ImageFragment;
import com.ixtazo.twipe_sdk.internal.ui.image.item.ImageFragmentArguments;
import com.ixtazo.twipe_sdk.old.api.model.TWContentItem;

import java.util.List;

/**
 * The image viewer over the reader: the pictures of its arguments, an ImageFragment each, paged by
 * swiping with a circle for each and opening at the selected one. A tap on a picture closes it.
 */
public class ImageViewerFragment extends Fragment implements ImageFragment.ImageFragmentListener {

    private static final String KEY_ARGUMENTS = ".ImageViewerFragment.KEY_ARGUMENTS";

    private ImageviewerLayoutBinding viewBinding;

    public static ImageViewerFragment newInstance(ImageViewerFragmentArguments arguments) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARGUMENTS, arguments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = ImageviewerLayoutBinding.inflate(inflater, container, false);
        ImageViewerFragmentArguments arguments = requireArguments().getParcelable(KEY_ARGUMENTS);
        List<TWContentItem> pictures = arguments.getContentItems();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible ImageFragment resumed;
        // neighbouring pages that the pager holds stay merely started.
        viewBinding.imageViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The pictures of these arguments carry their own paths: no content package is
                // needed to find them.
                return ImageFragment.newInstance(new ImageFragmentArguments(pictures.get(position),
                        arguments.isFromNightEdition(), arguments.isFromPdf(), 0));
            }

            // Fragments that the adapter restores from saved state are not built through getItem,
            // so the listener is attached here, where every page passes whether it is new or
            // restored.
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageFragment fragment = (ImageFragment) super.instantiateItem(container, position);
                fragment.setListener(ImageViewerFragment.this);
                return fragment;
            }
        });
        // Set without animation, so the viewer opens directly on the chosen picture; for example,
        // index 2 of five pictures shows the third one first.
        viewBinding.imageViewPager.setCurrentItem(arguments.getSelectedIndex(), false);
        // Attached after the adapter and current item are set, so the first draw already knows how
        // many circles there are and which one to fill.
        viewBinding.indicator.setViewPager(viewBinding.imageViewPager);
        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        viewBinding = null;
        super.onDestroyView();
    }

    /**
     * The parent must be a ReaderRootFragment; under any other parent the cast fails when a
     * picture asks to close.
     */
    @Override
    public void onClose() {
        ((ReaderRootFragment) getParentFragment()).popFragment();
    }

    @Override
    public void onCaptionHide(boolean hide) {
        // A caption change that arrives after onDestroyView finds the binding null and is dropped.
        if (viewBinding != null) {
            viewBinding.indicator.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
