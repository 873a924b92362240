/*
 * Binds fragment_hybrid_reader, a RelativeLayout with a FrameLayout content area and a header that
 * is itself wrapped by ToReaderHeaderFragmentBinding. bind looks up the content frame, then the
 * header view, and hands the header to the nested binding's bind, so the header's fields are
 * reached through layoutHeader.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class FragmentHybridReaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout layoutContent;

  /**
   * This field is a nested binding rather than a view; its root is the view found under
   * R.id.layout_header.
   */
  @NonNull
  public final ToReaderHeaderFragmentBinding layoutHeader;

  private FragmentHybridReaderBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout layoutContent, @NonNull ToReaderHeaderFragmentBinding layoutHeader) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutHeader = layoutHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHybridReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHybridReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hybrid_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHybridReaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_content;
      FrameLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_header;
      // Kept as a plain View because it is only passed on to the nested bind, which receives it as
      // its root.
      View layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }
      // Any exception raised by the nested bind propagates unchanged from this method.
      ToReaderHeaderFragmentBinding binding_layoutHeader = ToReaderHeaderFragmentBinding.bind(layoutHeader);

      return new FragmentHybridReaderBinding((RelativeLayout) rootView, layoutContent,
          binding_layoutHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
