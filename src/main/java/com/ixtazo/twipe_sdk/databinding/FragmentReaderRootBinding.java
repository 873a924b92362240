/*
 * Binds fragment_reader_root, a FrameLayout holding a container frame and a download progress bar.
 * inflate loads the layout and calls bind, which looks up the container first and the progress bar
 * second, returning a binding only when both exist.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class FragmentReaderRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ProgressBar progressDownload;

  private FragmentReaderRootBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ProgressBar progressDownload) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.progressDownload = progressDownload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReaderRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reader_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReaderRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID name matches the one in ActivityReaderRootBinding, but findViewById searches only
      // this root's subtree, so each layout is checked separately.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // If the container was found but this view is absent, id has already moved to
      // R.id.progress_download, so the error names the progress bar, not the container.
      id = R.id.progress_download;
      ProgressBar progressDownload = rootView.findViewById(id);
      if (progressDownload == null) {
        break missingId;
      }

      return new FragmentReaderRootBinding((FrameLayout) rootView, fragmentContainer,
          progressDownload);
    }
    // This line is reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
