/*
 * Binds a layout whose root is itself a ProgressBar, so the binding needs no child lookups.
 * inflate builds the view from R.layout.progress_slim and passes it to bind, which only checks for
 * null and casts. getRoot() and progressBarSlim return the same ProgressBar.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class ProgressSlimBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progressBarSlim;

  private ProgressSlimBinding(@NonNull ProgressBar rootView, @NonNull ProgressBar progressBarSlim) {
    this.rootView = rootView;
    this.progressBarSlim = progressBarSlim;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressSlimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressSlimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_slim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressSlimBinding bind(@NonNull View rootView) {
    // Casting null to ProgressBar succeeds, so without this check a null root would yield a
    // binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is anything other than a ProgressBar.
    ProgressBar progressBarSlim = (ProgressBar) rootView;

    return new ProgressSlimBinding((ProgressBar) rootView, progressBarSlim);
  }
}
