/*
 * Binds the picture layout: a RelativeLayout root with a caption text, a progress bar, a zoomable
 * PhotoView and a caption container. inflate builds the tree from R.layout.picturelayout and hands
 * it to bind. bind looks up each child by ID in a fixed order and stops at the first one missing.
 * The root is exposed twice, as getRoot() and as mainPictureViewLayout, which are the same object.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixtazo.twipe_sdk.R;

public final class PicturelayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captionTextView;

  @NonNull
  public final ProgressBar imageProgress;

  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final RelativeLayout layoutCaption;

  /**
   * Same instance as rootView; bind takes it from the root rather than finding it by ID.
   */
  @NonNull
  public final RelativeLayout mainPictureViewLayout;

  private PicturelayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView captionTextView,
      @NonNull ProgressBar imageProgress, @NonNull PhotoView imageView,
      @NonNull RelativeLayout layoutCaption, @NonNull RelativeLayout mainPictureViewLayout) {
    this.rootView = rootView;
    this.captionTextView = captionTextView;
    this.imageProgress = imageProgress;
    this.imageView = imageView;
    this.layoutCaption = layoutCaption;
    this.mainPictureViewLayout = mainPictureViewLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching is left to addView, so the
    // binding's root is the inflated view, not the parent.
    View root = inflater.inflate(R.layout.picturelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturelayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the first missing view; for
    // example, if imageProgress is found but imageView is not, the message names imageView.
    missingId: {
      id = R.id.captionTextView;
      TextView captionTextView = rootView.findViewById(id);
      if (captionTextView == null) {
        break missingId;
      }

      id = R.id.imageProgress;
      ProgressBar imageProgress = rootView.findViewById(id);
      if (imageProgress == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The assignment casts to PhotoView, so a view with this ID of another type throws
      // ClassCastException rather than the missing-ID exception.
      PhotoView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutCaption;
      RelativeLayout layoutCaption = rootView.findViewById(id);
      if (layoutCaption == null) {
        break missingId;
      }

      // No lookup and no null check are needed, because the root itself fills this role and cannot
      // be missing.
      RelativeLayout mainPictureViewLayout = (RelativeLayout) rootView;

      return new PicturelayoutBinding((RelativeLayout) rootView, captionTextView, imageProgress,
          imageView, layoutCaption, mainPictureViewLayout);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
