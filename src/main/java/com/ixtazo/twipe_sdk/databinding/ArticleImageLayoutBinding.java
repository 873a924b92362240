/*
 * Binds article_image_layout, whose FrameLayout root is exposed both as rootView and as the frame
 * field, and whose single looked-up child is the imageArticle ImageView. inflate passes the new
 * root to bind, which throws an error naming the ID if that image view is absent.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class ArticleImageLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView imageArticle;

  private ArticleImageLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImageView imageArticle) {
    this.rootView = rootView;
    this.frame = frame;
    this.imageArticle = imageArticle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached after inflating so that bind receives the layout root, not parent.
    View root = inflater.inflate(R.layout.article_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // frame is the root itself, so it is set by a cast before any lookup. A root that is not a
      // FrameLayout fails here with ClassCastException rather than with the missing-view error.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.imageArticle;
      ImageView imageArticle = rootView.findViewById(id);
      if (imageArticle == null) {
        break missingId;
      }

      return new ArticleImageLayoutBinding((FrameLayout) rootView, frame, imageArticle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
