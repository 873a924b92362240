/*
 * Wraps the reader activity layout and exposes only its root, typed as FrameLayout. Both inflate
 * methods end in bind, which rejects a null root and casts any other root. The layout's top
 * element must therefore be a FrameLayout, or a ClassCastException follows.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class TwipeActivityReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TwipeActivityReaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwipeActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwipeActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.twipe_activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwipeActivityReaderBinding bind(@NonNull View rootView) {
    // The explicit check is needed because @NonNull is only an annotation and is not enforced at
    // run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TwipeActivityReaderBinding((FrameLayout) rootView);
  }
}
