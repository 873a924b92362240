/*
 * Binds a spinner row with an icon: a LinearLayout root holding imageView3 and text1. inflate
 * builds the row from R.layout.spinner_item_with_icon and passes it to bind. bind finds both
 * children by ID and throws a NullPointerException naming the first one absent. The binding only
 * holds references, so callers set the icon and text through the fields.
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

public final class SpinnerItemWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView text1;

  private SpinnerItemWithIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView text1) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerItemWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerItemWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters; the explicit addView below attaches the row when
    // requested.
    View root = inflater.inflate(R.layout.spinner_item_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerItemWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imageView3 is checked before text1, so a row missing both reports imageView3.
      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException instead
      // of the missing-ID exception.
      return new SpinnerItemWithIconBinding((LinearLayout) rootView, imageView3, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
