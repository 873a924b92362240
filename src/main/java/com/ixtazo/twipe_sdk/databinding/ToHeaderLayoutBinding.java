/*
 * Binds the header layout's ten child views to typed final fields so callers reach them without
 * repeated lookups. Callers get an instance from one of the inflate methods, which inflate the
 * header layout and pass its root to bind, or they call bind on a root they already hold. bind
 * looks up each view by id in a fixed order and builds the object only when all of them are found;
 * otherwise it throws, naming the first id it could not find. Every field is set once in the
 * private constructor and never changes.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class ToHeaderLayoutBinding implements ViewBinding {
  /**
   * The root of the layout, returned by getRoot; bind casts it to RelativeLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnHomeLogo;

  @NonNull
  public final ImageButton btnLiveNews;

  @NonNull
  public final ImageButton btnSwitchNewspaper;

  @NonNull
  public final LinearLayout catLayout;

  @NonNull
  public final ProgressBar headerProgressDownload;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout layoutHeaderProgress;

  @NonNull
  public final FrameLayout layoutSwitch;

  @NonNull
  public final TextView txtHeaderProgress;

  @NonNull
  public final TextView txtNieuws;

  private ToHeaderLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnHomeLogo,
      @NonNull ImageButton btnLiveNews, @NonNull ImageButton btnSwitchNewspaper,
      @NonNull LinearLayout catLayout, @NonNull ProgressBar headerProgressDownload,
      @NonNull ImageView imageView1, @NonNull LinearLayout layoutHeaderProgress,
      @NonNull FrameLayout layoutSwitch, @NonNull TextView txtHeaderProgress,
      @NonNull TextView txtNieuws) {
    this.rootView = rootView;
    this.btnHomeLogo = btnHomeLogo;
    this.btnLiveNews = btnLiveNews;
    this.btnSwitchNewspaper = btnSwitchNewspaper;
    this.catLayout = catLayout;
    this.headerProgressDownload = headerProgressDownload;
    this.imageView1 = imageView1;
    this.layoutHeaderProgress = layoutHeaderProgress;
    this.layoutSwitch = layoutSwitch;
    this.txtHeaderProgress = txtHeaderProgress;
    this.txtNieuws = txtNieuws;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent passed, the root is not attached, and its layout_* attributes have no parent
    // to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the layout's own root is returned rather than the
    // parent; the parent is used only to build layout params, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.to_header_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToHeaderLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Views are looked up in this fixed order, so when several are absent the error names the
      // earliest one in this list, e.g. btnHomeLogo rather than txtNieuws.
      id = R.id.btnHomeLogo;
      Button btnHomeLogo = rootView.findViewById(id);
      if (btnHomeLogo == null) {
        break missingId;
      }

      id = R.id.btnLiveNews;
      ImageButton btnLiveNews = rootView.findViewById(id);
      if (btnLiveNews == null) {
        break missingId;
      }

      id = R.id.btnSwitchNewspaper;
      ImageButton btnSwitchNewspaper = rootView.findViewById(id);
      if (btnSwitchNewspaper == null) {
        break missingId;
      }

      id = R.id.catLayout;
      LinearLayout catLayout = rootView.findViewById(id);
      if (catLayout == null) {
        break missingId;
      }

      id = R.id.headerProgressDownload;
      ProgressBar headerProgressDownload = rootView.findViewById(id);
      if (headerProgressDownload == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.layoutHeaderProgress;
      LinearLayout layoutHeaderProgress = rootView.findViewById(id);
      if (layoutHeaderProgress == null) {
        break missingId;
      }

      id = R.id.layoutSwitch;
      FrameLayout layoutSwitch = rootView.findViewById(id);
      if (layoutSwitch == null) {
        break missingId;
      }

      id = R.id.txtHeaderProgress;
      TextView txtHeaderProgress = rootView.findViewById(id);
      if (txtHeaderProgress == null) {
        break missingId;
      }

      id = R.id.txtNieuws;
      TextView txtNieuws = rootView.findViewById(id);
      if (txtNieuws == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ToHeaderLayoutBinding((RelativeLayout) rootView, btnHomeLogo, btnLiveNews,
          btnSwitchNewspaper, catLayout, headerProgressDownload, imageView1, layoutHeaderProgress,
          layoutSwitch, txtHeaderProgress, txtNieuws);
    }
    // id still holds the last id tried, which is the missing one; getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
