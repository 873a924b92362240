/*
 * Builds one thumbnail per page of the parent TWHybridReaderFragment, plus a seek bar spanning the
 * page indexes. A tap on a thumbnail, or releasing the seek bar, goes through choose. choose
 * updates the selection and then tells the listener. While a download is running, downloadFinished
 * blocks choices and disables the bar. The selected position is stored even while no view exists,
 * so createViews can apply it again once the view is rebuilt.
 */
package com.ixtazo.twipe_sdk.old.ui.hybrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixtazo.twipe_sdk.databinding.BottomSliderThumbnailViewBinding;
import com.ixtazo.twipe_sdk.databinding.ToBottomSliderLayoutBinding;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.ui.reader.TWHybridReaderFragment;

import java.util.List;

/**
 * The page bar under the reader: a thumbnail of each page (its number and category) and a slider,
 * both choosing the page to read. It sits in TWHybridReaderFragment's layout.
 */
public class TWBottomSliderFragment extends Fragment implements TWBottomBarInterface {

    /**
     * Null outside the view's lifetime; every method that touches views checks it first.
     */
    private ToBottomSliderLayoutBinding viewBinding;
    private OnBottomBarChangeListener listener;
    private int currentPosition;
    /**
     * Starts true, so choices are accepted until a download reports otherwise.
     */
    private boolean downloadFinished = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = ToBottomSliderLayoutBinding.inflate(inflater, container, false);
        // Only the release of the slider picks a page; dragging alone does not move the reader.
        viewBinding.pagerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                choose(seekBar.getProgress());
            }
        });
        return viewBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Dropping the binding after the view is destroyed stops the fragment from holding on to
        // views that no longer exist.
        viewBinding = null;
        super.onDestroyView();
    }

    @Override
    public void createViews() {
        // Does nothing before onCreateView or when the fragment sits outside a hybrid reader.
        if (viewBinding == null || !(getParentFragment() instanceof TWHybridReaderFragment)) {
            return;
        }
        List<PublicationPage> pages = ((TWHybridReaderFragment) getParentFragment()).getPublicationPagesList();
        ViewGroup thumbnails = viewBinding.thumbHorizontalScrollViewContentView;
        // Clears the old thumbnails so that rebuilding does not add them twice.
        thumbnails.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            // Attaches to the container directly, so child index i is page index i;
            // updateSelectedPosition relies on this.
            BottomSliderThumbnailViewBinding thumbnail = BottomSliderThumbnailViewBinding.inflate(getLayoutInflater(), thumbnails, true);
            thumbnail.thumbnailPageNumberTextView.setText(String.valueOf(pages.get(i).getPageNumber()));
            thumbnail.thumbnailPageCategoryTextView.setText(pages.get(i).getPageCategory());
            // The lambda needs a final copy of the loop index.
            final int position = i;
            thumbnail.getRoot().setOnClickListener(v -> choose(position));
        }
        // The end labels keep their old text when there are no pages.
        if (!pages.isEmpty()) {
            viewBinding.textViewSliderPageStartNumber.setText(String.valueOf(pages.get(0).getPageNumber()));
            viewBinding.textViewSliderPageEndNumber.setText(String.valueOf(pages.get(pages.size() - 1).getPageNumber()));
        }
        // The maximum is the last page index, or 0 for an empty list.
        viewBinding.pagerSeekBar.setMax(Math.max(0, pages.size() - 1));
        // Keeps the earlier selection within the new range; for example, position 12 with 5 pages
        // becomes 4.
        updateSelectedPosition(Math.min(currentPosition, Math.max(0, pages.size() - 1)));
    }

    private void choose(int position) {
        // During a download, taps and slider releases are ignored. The slider itself may still
        // show the dragged value.
        if (!downloadFinished) {
            return;
        }
        // Moves the bar before telling the listener, so the bar already shows the page when the
        // reader reacts.
        updateSelectedPosition(position);
        if (listener != null) {
            listener.onBottomBarPositionChanged(position);
        }
    }

    @Override
    public void setBottomBarChangeListener(OnBottomBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadFinished(boolean finished) {
        downloadFinished = finished;
        if (viewBinding != null) {
            // With no view yet, the flag is stored and the slider keeps its default state.
            viewBinding.pagerSeekBar.setEnabled(finished);
        }
    }

    @Override
    public void updateSelectedPosition(int position) {
        // Saved first, so createViews applies it even when it was set without a view.
        currentPosition = position;
        if (viewBinding == null) {
            return;
        }
        viewBinding.pagerSeekBar.setProgress(position);
        ViewGroup thumbnails = viewBinding.thumbHorizontalScrollViewContentView;
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            thumbnails.getChildAt(i).setSelected(i == position);
        }
        // Without this check, a position past the built thumbnails would make getChildAt return
        // null.
        if (position < thumbnails.getChildCount()) {
            View selected = thumbnails.getChildAt(position);
            HorizontalScrollView scrollView = viewBinding.thumbHorizontalScrollView;
            // Posting waits for layout, so getLeft gives the thumbnail's real place before
            // scrolling.
            scrollView.post(() -> scrollView.smoothScrollTo(selected.getLeft(), 0));
        }
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }
}
