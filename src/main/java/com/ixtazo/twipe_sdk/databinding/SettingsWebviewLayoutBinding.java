/*
 * Binds the settings web view layout: a RelativeLayout root with a close button, a video
 * container, a progress bar and a WebView. inflate builds the tree from
 * R.layout.settings_webview_layout and hands it to bind. bind checks each child ID in turn and
 * throws, naming the first missing one. The root appears both as getRoot() and as the main field.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class SettingsWebviewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  /**
   * Same object as the root view; bind takes it from the root rather than finding it by ID.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final ProgressBar webProgressBar;

  @NonNull
  public final WebView webview;

  private SettingsWebviewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull RelativeLayout main,
      @NonNull RelativeLayout videoContainer, @NonNull ProgressBar webProgressBar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.main = main;
    this.videoContainer = videoContainer;
    this.webProgressBar = webProgressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; addView performs the attach, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.settings_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWebviewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order button_close, video_container, webProgressBar, webview. Only the
      // first absent ID is reported, so a layout missing two of them shows one failure per
      // attempt.
      id = R.id.button_close;
      ImageButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      // No lookup happens here, so there is no missing-ID case; id still holds button_close but is
      // reassigned before the next break can use it.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.video_container;
      RelativeLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.webProgressBar;
      ProgressBar webProgressBar = rootView.findViewById(id);
      if (webProgressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the three RelativeLayout parameters
      // share a type, so swapping them would still compile.
      return new SettingsWebviewLayoutBinding((RelativeLayout) rootView, buttonClose, main,
          videoContainer, webProgressBar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
