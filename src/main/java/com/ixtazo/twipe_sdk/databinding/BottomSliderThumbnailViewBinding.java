/*
 * Binds bottom_slider_thumbnail_view, a LinearLayout holding a thumbnail image and two text views
 * for a page's category and number. Callers get the binding through inflate, which loads the
 * layout and calls bind, or by calling bind on an existing view. bind checks the three children in
 * order and throws for the first absent one, so a returned binding has every field set.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class BottomSliderThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView thumbnailImageView;

  @NonNull
  public final TextView thumbnailPageCategoryTextView;

  @NonNull
  public final TextView thumbnailPageNumberTextView;

  private BottomSliderThumbnailViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView thumbnailImageView, @NonNull TextView thumbnailPageCategoryTextView,
      @NonNull TextView thumbnailPageNumberTextView) {
    this.rootView = rootView;
    this.thumbnailImageView = thumbnailImageView;
    this.thumbnailPageCategoryTextView = thumbnailPageCategoryTextView;
    this.thumbnailPageNumberTextView = thumbnailPageNumberTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSliderThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSliderThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the thumbnail's own root and gives it layout
    // params from parent. The manual addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_slider_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSliderThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block with id still set to that child's ID. For example,
    // if only thumbnailPageNumberTextView is absent, the first two lookups pass and the message
    // names that third ID.
    missingId: {
      id = R.id.thumbnailImageView;
      ImageView thumbnailImageView = rootView.findViewById(id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.thumbnailPageCategoryTextView;
      TextView thumbnailPageCategoryTextView = rootView.findViewById(id);
      if (thumbnailPageCategoryTextView == null) {
        break missingId;
      }

      id = R.id.thumbnailPageNumberTextView;
      TextView thumbnailPageNumberTextView = rootView.findViewById(id);
      if (thumbnailPageNumberTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new BottomSliderThumbnailViewBinding((LinearLayout) rootView, thumbnailImageView,
          thumbnailPageCategoryTextView, thumbnailPageNumberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
