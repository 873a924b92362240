/*
 * Binds the phone dropdown header layout's views to typed final fields. inflate inflates the
 * layout and hands its root to bind. bind finds four child views by id and reuses the root itself
 * as rootHeaderPhoneDropdownLayout. If any lookup returns null it throws, naming that id. The
 * resulting object keeps the same references for its whole life.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.old.view.TWWrappedDefaultSpinner;

public final class ToHeaderPhoneDropdownLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout catLayout;

  @NonNull
  public final ImageView imageClose;

  /**
   * Same object as rootView: bind takes it from the root rather than looking it up by id.
   */
  @NonNull
  public final RelativeLayout rootHeaderPhoneDropdownLayout;

  @NonNull
  public final TWWrappedDefaultSpinner spinnerMore;

  @NonNull
  public final TextView topNavTitle;

  private ToHeaderPhoneDropdownLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout catLayout, @NonNull ImageView imageClose,
      @NonNull RelativeLayout rootHeaderPhoneDropdownLayout,
      @NonNull TWWrappedDefaultSpinner spinnerMore, @NonNull TextView topNavTitle) {
    this.rootView = rootView;
    this.catLayout = catLayout;
    this.imageClose = imageClose;
    this.rootHeaderPhoneDropdownLayout = rootHeaderPhoneDropdownLayout;
    this.spinnerMore = spinnerMore;
    this.topNavTitle = topNavTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToHeaderPhoneDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToHeaderPhoneDropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's root, not the parent, is returned; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.to_header_phone_dropdown_layout, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToHeaderPhoneDropdownLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.catLayout;
      LinearLayout catLayout = rootView.findViewById(id);
      if (catLayout == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      // The root is the view with this id, so no lookup is made and it can never be reported
      // missing; the cast throws if the root is not a RelativeLayout.
      RelativeLayout rootHeaderPhoneDropdownLayout = (RelativeLayout) rootView;

      id = R.id.spinnerMore;
      TWWrappedDefaultSpinner spinnerMore = rootView.findViewById(id);
      if (spinnerMore == null) {
        break missingId;
      }

      id = R.id.topNavTitle;
      TextView topNavTitle = rootView.findViewById(id);
      if (topNavTitle == null) {
        break missingId;
      }

      return new ToHeaderPhoneDropdownLayoutBinding((RelativeLayout) rootView, catLayout,
          imageClose, rootHeaderPhoneDropdownLayout, spinnerMore, topNavTitle);
    }
    // id holds the id that failed, e.g. R.id.spinnerMore when catLayout and image_close were found
    // but the spinner was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
