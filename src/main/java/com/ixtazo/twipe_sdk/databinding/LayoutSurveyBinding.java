/*
 * Wraps the survey layout, a LinearLayout root holding one WebView, so callers reach that WebView
 * through a typed field instead of looking it up by ID. Either inflate overload builds the view
 * tree and hands it to bind. bind finds the WebView and throws a NullPointerException naming the
 * resource when the ID is absent. bind also works on a view inflated elsewhere.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;

public final class LayoutSurveyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webViewSurvey;

  private LayoutSurveyBinding(@NonNull LinearLayout rootView, @NonNull WebView webViewSurvey) {
    this.rootView = rootView;
    this.webViewSurvey = webViewSurvey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false even when attaching, so the parent only
    // supplies layout parameters; addView below does the attach, and parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSurveyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path, with id still holding
    // the ID that was being searched for.
    missingId: {
      id = R.id.webViewSurvey;
      WebView webViewSurvey = rootView.findViewById(id);
      if (webViewSurvey == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type raises
      // ClassCastException here.
      return new LayoutSurveyBinding((LinearLayout) rootView, webViewSurvey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
