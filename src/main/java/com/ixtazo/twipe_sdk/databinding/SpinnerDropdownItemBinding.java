/*
 * Binds a dropdown row layout with a RelativeLayout root and two TextViews, pageNumber1 and text1.
 * Either inflate overload builds the row from R.layout.spinner_dropdown_item and passes it to
 * bind. bind finds both text views by ID and throws a NullPointerException naming the first one
 * missing. A row view that was inflated earlier can be passed straight to bind for typed access.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class SpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView pageNumber1;

  @NonNull
  public final TextView text1;

  private SpinnerDropdownItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView pageNumber1, @NonNull TextView text1) {
    this.rootView = rootView;
    this.pageNumber1 = pageNumber1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the returned row is detached, leaving the caller to add it, for
    // example by returning it from an adapter.
    View root = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pageNumber1;
      TextView pageNumber1 = rootView.findViewById(id);
      if (pageNumber1 == null) {
        break missingId;
      }

      // Reached only after pageNumber1 was found, so if text1 is missing the message names text1.
      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The cast assumes the row's root is a RelativeLayout; another root type raises
      // ClassCastException.
      return new SpinnerDropdownItemBinding((RelativeLayout) rootView, pageNumber1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
