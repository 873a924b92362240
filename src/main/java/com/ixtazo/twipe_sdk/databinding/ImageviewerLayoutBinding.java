/*
 * Binds imageviewer_layout: a RelativeLayout root holding an image ViewPager and a
 * CirclePageIndicator, with the root also exposed as imageViewerLayout. inflate loads the layout
 * and calls bind, which checks the pager, takes the root by cast, then checks the indicator. The
 * pager and indicator types come from the SDK's own view packages.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.internal.view.pager.IgnoreInterceptTouchExceptionsViewPager;
import com.ixtazo.twipe_sdk.modules.viewpagerindicator.CirclePageIndicator;

public final class ImageviewerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field type is IgnoreInterceptTouchExceptionsViewPager, so the view at this ID must be of
   * that class. Any other view type fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final IgnoreInterceptTouchExceptionsViewPager imageViewPager;

  @NonNull
  public final RelativeLayout imageViewerLayout;

  @NonNull
  public final CirclePageIndicator indicator;

  private ImageviewerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull IgnoreInterceptTouchExceptionsViewPager imageViewPager,
      @NonNull RelativeLayout imageViewerLayout, @NonNull CirclePageIndicator indicator) {
    this.rootView = rootView;
    this.imageViewPager = imageViewPager;
    this.imageViewerLayout = imageViewerLayout;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageviewerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageviewerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.imageviewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageviewerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewPager;
      IgnoreInterceptTouchExceptionsViewPager imageViewPager = rootView.findViewById(id);
      if (imageViewPager == null) {
        break missingId;
      }

      // The root itself is this field, so no lookup is needed and id is not changed; a later break
      // still reports the last looked-up ID.
      RelativeLayout imageViewerLayout = (RelativeLayout) rootView;

      id = R.id.indicator;
      CirclePageIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      // rootView and imageViewerLayout are the same object.
      return new ImageviewerLayoutBinding((RelativeLayout) rootView, imageViewPager,
          imageViewerLayout, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
