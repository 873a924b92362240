/*
 * Binds layout_enrichment_row, a RelativeLayout row with an enrichment image, a text view, and an
 * icon image nested in its own RelativeLayout. inflate loads the row and calls bind, which looks
 * up the four children in a fixed order and stops at the first absent one, so a returned binding
 * never holds a null view.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class LayoutEnrichmentRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgEnrichment;

  @NonNull
  public final ImageView imgEnrichmentIcon;

  @NonNull
  public final RelativeLayout layoutEnrichmentIcon;

  @NonNull
  public final TextView txtEnrichment;

  /**
   * Private, so the only way to get an instance is through bind, after all four lookups have
   * succeeded.
   */
  private LayoutEnrichmentRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgEnrichment, @NonNull ImageView imgEnrichmentIcon,
      @NonNull RelativeLayout layoutEnrichmentIcon, @NonNull TextView txtEnrichment) {
    this.rootView = rootView;
    this.imgEnrichment = imgEnrichment;
    this.imgEnrichmentIcon = imgEnrichmentIcon;
    this.layoutEnrichmentIcon = layoutEnrichmentIcon;
    this.txtEnrichment = txtEnrichment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEnrichmentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEnrichmentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the row is added to parent before bind runs, and parent must
    // not be null for that call.
    View root = inflater.inflate(R.layout.layout_enrichment_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEnrichmentRowBinding bind(@NonNull View rootView) {
    int id;
    // For example, if imgEnrichmentIcon is missing, imgEnrichment is found, id becomes
    // R.id.imgEnrichmentIcon, the null check breaks out, and the message reports that name;
    // layoutEnrichmentIcon and txtEnrichment are never searched.
    missingId: {
      id = R.id.imgEnrichment;
      ImageView imgEnrichment = rootView.findViewById(id);
      if (imgEnrichment == null) {
        break missingId;
      }

      id = R.id.imgEnrichmentIcon;
      ImageView imgEnrichmentIcon = rootView.findViewById(id);
      if (imgEnrichmentIcon == null) {
        break missingId;
      }

      id = R.id.layoutEnrichmentIcon;
      RelativeLayout layoutEnrichmentIcon = rootView.findViewById(id);
      if (layoutEnrichmentIcon == null) {
        break missingId;
      }

      id = R.id.txtEnrichment;
      TextView txtEnrichment = rootView.findViewById(id);
      if (txtEnrichment == null) {
        break missingId;
      }

      return new LayoutEnrichmentRowBinding((RelativeLayout) rootView, imgEnrichment,
          imgEnrichmentIcon, layoutEnrichmentIcon, txtEnrichment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
