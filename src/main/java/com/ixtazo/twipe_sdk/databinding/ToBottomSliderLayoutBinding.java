/*
 * Binds the bottom slider layout: a RelativeLayout root with border and divider views, a page
 * SeekBar, start and end page-number labels, and a horizontal scroll view with its parent and
 * content containers. inflate builds the tree from R.layout.to_bottom_slider_layout and hands it
 * to bind. bind looks up eleven children by ID in a fixed order and stops at the first missing
 * one, throwing a NullPointerException that names it. The root is exposed both as getRoot() and as
 * bottomSliderRootLayout.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class ToBottomSliderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so callers get View methods such as visibility and background, not a
   * subclass API.
   */
  @NonNull
  public final View borderView;

  /**
   * The same object as rootView; it is taken from the root, not found by ID.
   */
  @NonNull
  public final RelativeLayout bottomSliderRootLayout;

  @NonNull
  public final View bottomSliderShadowView;

  @NonNull
  public final SeekBar pagerSeekBar;

  @NonNull
  public final TextView textViewSliderPageEndNumber;

  @NonNull
  public final TextView textViewSliderPageStartNumber;

  @NonNull
  public final HorizontalScrollView thumbHorizontalScrollView;

  @NonNull
  public final LinearLayout thumbHorizontalScrollViewContentView;

  @NonNull
  public final LinearLayout thumbHorizontalScrollViewParentView;

  @NonNull
  public final View viewSliderBottomDivider;

  @NonNull
  public final View viewSliderBottomTopDivider;

  /**
   * Found by ID, unlike bottomSliderRootLayout, which comes from the root itself.
   */
  @NonNull
  public final RelativeLayout viewSliderParent;

  private ToBottomSliderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull View borderView, @NonNull RelativeLayout bottomSliderRootLayout,
      @NonNull View bottomSliderShadowView, @NonNull SeekBar pagerSeekBar,
      @NonNull TextView textViewSliderPageEndNumber,
      @NonNull TextView textViewSliderPageStartNumber,
      @NonNull HorizontalScrollView thumbHorizontalScrollView,
      @NonNull LinearLayout thumbHorizontalScrollViewContentView,
      @NonNull LinearLayout thumbHorizontalScrollViewParentView,
      @NonNull View viewSliderBottomDivider, @NonNull View viewSliderBottomTopDivider,
      @NonNull RelativeLayout viewSliderParent) {
    this.rootView = rootView;
    this.borderView = borderView;
    this.bottomSliderRootLayout = bottomSliderRootLayout;
    this.bottomSliderShadowView = bottomSliderShadowView;
    this.pagerSeekBar = pagerSeekBar;
    this.textViewSliderPageEndNumber = textViewSliderPageEndNumber;
    this.textViewSliderPageStartNumber = textViewSliderPageStartNumber;
    this.thumbHorizontalScrollView = thumbHorizontalScrollView;
    this.thumbHorizontalScrollViewContentView = thumbHorizontalScrollViewContentView;
    this.thumbHorizontalScrollViewParentView = thumbHorizontalScrollViewParentView;
    this.viewSliderBottomDivider = viewSliderBottomDivider;
    this.viewSliderBottomTopDivider = viewSliderBottomTopDivider;
    this.viewSliderParent = viewSliderParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToBottomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToBottomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; addView does the attach, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.to_bottom_slider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToBottomSliderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup so the shared error path can name the failing view; for
      // example, a layout lacking pagerSeekBar reports pagerSeekBar even if later IDs are also
      // missing.
      id = R.id.borderView;
      View borderView = rootView.findViewById(id);
      if (borderView == null) {
        break missingId;
      }

      // Not checked: the root itself serves as this view. id still holds borderView, but it is
      // reassigned before the next break.
      RelativeLayout bottomSliderRootLayout = (RelativeLayout) rootView;

      id = R.id.bottomSliderShadowView;
      View bottomSliderShadowView = rootView.findViewById(id);
      if (bottomSliderShadowView == null) {
        break missingId;
      }

      id = R.id.pagerSeekBar;
      // The assignment casts to SeekBar, so a view with this ID of another type throws
      // ClassCastException rather than the missing-ID exception.
      SeekBar pagerSeekBar = rootView.findViewById(id);
      if (pagerSeekBar == null) {
        break missingId;
      }

      id = R.id.textViewSliderPageEndNumber;
      TextView textViewSliderPageEndNumber = rootView.findViewById(id);
      if (textViewSliderPageEndNumber == null) {
        break missingId;
      }

      id = R.id.textViewSliderPageStartNumber;
      TextView textViewSliderPageStartNumber = rootView.findViewById(id);
      if (textViewSliderPageStartNumber == null) {
        break missingId;
      }

      id = R.id.thumbHorizontalScrollView;
      // The same cast rule applies: the ID must belong to a HorizontalScrollView.
      HorizontalScrollView thumbHorizontalScrollView = rootView.findViewById(id);
      if (thumbHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.thumbHorizontalScrollViewContentView;
      // The content and parent containers are looked up separately by ID, and nothing here checks
      // how they nest relative to the scroll view.
      LinearLayout thumbHorizontalScrollViewContentView = rootView.findViewById(id);
      if (thumbHorizontalScrollViewContentView == null) {
        break missingId;
      }

      id = R.id.thumbHorizontalScrollViewParentView;
      LinearLayout thumbHorizontalScrollViewParentView = rootView.findViewById(id);
      if (thumbHorizontalScrollViewParentView == null) {
        break missingId;
      }

      id = R.id.viewSliderBottomDivider;
      View viewSliderBottomDivider = rootView.findViewById(id);
      if (viewSliderBottomDivider == null) {
        break missingId;
      }

      id = R.id.viewSliderBottomTopDivider;
      View viewSliderBottomTopDivider = rootView.findViewById(id);
      if (viewSliderBottomTopDivider == null) {
        break missingId;
      }

      // This is the last required lookup; reaching the return means all eleven IDs resolved.
      id = R.id.viewSliderParent;
      RelativeLayout viewSliderParent = rootView.findViewById(id);
      if (viewSliderParent == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several adjacent parameters share
      // a type, such as the two TextViews and the two divider Views, so a swap would compile and
      // silently bind the wrong views.
      return new ToBottomSliderLayoutBinding((RelativeLayout) rootView, borderView,
          bottomSliderRootLayout, bottomSliderShadowView, pagerSeekBar, textViewSliderPageEndNumber,
          textViewSliderPageStartNumber, thumbHorizontalScrollView,
          thumbHorizontalScrollViewContentView, thumbHorizontalScrollViewParentView,
          viewSliderBottomDivider, viewSliderBottomTopDivider, viewSliderParent);
    }
    // Runs only after a break; getResourceName converts the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
