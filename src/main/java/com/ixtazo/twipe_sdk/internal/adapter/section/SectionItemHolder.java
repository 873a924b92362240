/*
 * Builds and fills a single spinner row with a text label and an arrow icon through a view
 * binding. onCreateViewHolder inflates the row, styles the text, tints the arrow with the
 * configured main color and returns the root view; onBindViewHolder then sets the label and shows
 * or hides the arrow. The binding lives in a field, so one holder serves one row and must have
 * onCreateViewHolder called before onBindViewHolder.
 */
package com.ixtazo.twipe_sdk.internal.adapter.section;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.databinding.SpinnerItemWithIconBinding;
import com.ixtazo.twipe_sdk.exposed.ReplicaReaderConfigurator;
import com.ixtazo.twipe_sdk.internal.ui.TypefaceManager;

public class SectionItemHolder {

    /**
     * Null until onCreateViewHolder runs; onBindViewHolder relies on it being set.
     */
    private SpinnerItemWithIconBinding viewBinding;

    public View onCreateViewHolder(LayoutInflater layoutInflater) {

        // Inflated without a parent view, so the root gets default layout parameters.
        viewBinding = SpinnerItemWithIconBinding.inflate(layoutInflater);
        setupMenuText();
        setupIcon();
        return viewBinding.getRoot();
    }

    private void setupMenuText() {
        final Context context = viewBinding.getRoot().getContext();
        final Typeface typeface = TypefaceManager.fetchMainSdkTypeface(context);
        // The later calls override the appearance: the final setTypeface sets the normal style and
        // setTextColor replaces the appearance color.
        viewBinding.text1.setTextAppearance(context, R.style.SectionPhoneTextviewStyle);
        viewBinding.text1.setTypeface(typeface, R.style.SectionPhoneTextviewStyle);
        viewBinding.text1.setTypeface(typeface, Typeface.NORMAL);
        viewBinding.text1.setTextColor(context.getResources().getColor(R.color.selection_category_color_phone));
    }

    private void setupIcon() {
        final int mainColor = ReplicaReaderConfigurator.getInstance().getReplicaReaderStyle().getMainColor();
        final Drawable arrowDrawable = viewBinding.imageView3.getDrawable();
        // The tint uses the main color from the reader style configured for the SDK.
        DrawableCompat.setTint(arrowDrawable, mainColor);
    }

    public void onBindViewHolder(SectionItem sectionItem, boolean icon) {
        viewBinding.text1.setText(sectionItem.getMenuName());
        // GONE takes the icon out of the layout, so the row gives up its space rather than leaving
        // a gap.
        viewBinding.imageView3.setVisibility(icon ? View.VISIBLE : View.GONE);
    }
}
