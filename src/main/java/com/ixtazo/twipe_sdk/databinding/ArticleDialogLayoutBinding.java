/*
 * Binds the article_dialog_layout tree to typed fields: fourteen child views plus the
 * RelativeLayout root, which is exposed both through getRoot and as layoutRoot. inflate loads the
 * layout and delegates to bind, which looks up each required child in a fixed order and stops at
 * the first one that is absent. A finished binding therefore holds only non-null views, so callers
 * can wire listeners and the pager without null checks.
 */
package com.ixtazo.twipe_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtazo.twipe_sdk.R;
import com.ixtazo.twipe_sdk.internal.view.pager.TouchDisableableViewPager;

public final class ArticleDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout articleLightBoxLayout;

  @NonNull
  public final Button btnEnrichment;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final ImageButton buttonFontChange;

  @NonNull
  public final ImageButton buttonForward;

  @NonNull
  public final ImageButton buttonRead;

  @NonNull
  public final ImageButton buttonShare;

  @NonNull
  public final LinearLayout clickableRight;

  @NonNull
  public final LinearLayout cliclableLeft;

  /**
   * Refers to the same RelativeLayout as rootView; bind sets it by casting the root rather than by
   * an ID lookup.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final TextView txtCategory;

  @NonNull
  public final TextView txtNumberEnrichments;

  @NonNull
  public final TouchDisableableViewPager viewPager;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ArticleDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout articleLightBoxLayout, @NonNull Button btnEnrichment,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonClose,
      @NonNull ImageButton buttonFontChange, @NonNull ImageButton buttonForward,
      @NonNull ImageButton buttonRead, @NonNull ImageButton buttonShare,
      @NonNull LinearLayout clickableRight, @NonNull LinearLayout cliclableLeft,
      @NonNull RelativeLayout layoutRoot, @NonNull LinearLayout linearLayout1,
      @NonNull TextView txtCategory, @NonNull TextView txtNumberEnrichments,
      @NonNull TouchDisableableViewPager viewPager) {
    this.rootView = rootView;
    this.articleLightBoxLayout = articleLightBoxLayout;
    this.btnEnrichment = btnEnrichment;
    this.buttonBack = buttonBack;
    this.buttonClose = buttonClose;
    this.buttonFontChange = buttonFontChange;
    this.buttonForward = buttonForward;
    this.buttonRead = buttonRead;
    this.buttonShare = buttonShare;
    this.clickableRight = clickableRight;
    this.cliclableLeft = cliclableLeft;
    this.layoutRoot = layoutRoot;
    this.linearLayout1 = linearLayout1;
    this.txtCategory = txtCategory;
    this.txtNumberEnrichments = txtNumberEnrichments;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately so that inflate
    // returns the layout root rather than parent. addView on a null parent throws, so
    // attachToParent true requires a parent.
    View root = inflater.inflate(R.layout.article_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleDialogLayoutBinding bind(@NonNull View rootView) {
    // id holds the ID of the most recent lookup, so after a break it names the missing view. It is
    // declared outside the label so that the code after the block can read it.
    int id;
    // Each failed lookup breaks out to the error path below, while a complete set returns from
    // inside, so the throw is reached only when a view is missing. For example, if buttonClose is
    // absent, id is R.id.buttonClose at the break, the earlier lookups have already succeeded, and
    // the later views are never looked up.
    missingId: {
      id = R.id.articleLightBoxLayout;
      LinearLayout articleLightBoxLayout = rootView.findViewById(id);
      if (articleLightBoxLayout == null) {
        break missingId;
      }

      id = R.id.btnEnrichment;
      Button btnEnrichment = rootView.findViewById(id);
      if (btnEnrichment == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageButton buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonFontChange;
      ImageButton buttonFontChange = rootView.findViewById(id);
      if (buttonFontChange == null) {
        break missingId;
      }

      id = R.id.buttonForward;
      ImageButton buttonForward = rootView.findViewById(id);
      if (buttonForward == null) {
        break missingId;
      }

      id = R.id.buttonRead;
      ImageButton buttonRead = rootView.findViewById(id);
      if (buttonRead == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      ImageButton buttonShare = rootView.findViewById(id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.clickableRight;
      LinearLayout clickableRight = rootView.findViewById(id);
      if (clickableRight == null) {
        break missingId;
      }

      id = R.id.cliclableLeft;
      LinearLayout cliclableLeft = rootView.findViewById(id);
      if (cliclableLeft == null) {
        break missingId;
      }

      // The root itself is layoutRoot, so no lookup or null check is needed. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = rootView.findViewById(id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.txtCategory;
      TextView txtCategory = rootView.findViewById(id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txtNumberEnrichments;
      TextView txtNumberEnrichments = rootView.findViewById(id);
      if (txtNumberEnrichments == null) {
        break missingId;
      }

      // The resource ID is view_pager while the field is viewPager; the lookup uses the resource
      // ID.
      id = R.id.view_pager;
      TouchDisableableViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutRoot.
      return new ArticleDialogLayoutBinding((RelativeLayout) rootView, articleLightBoxLayout,
          btnEnrichment, buttonBack, buttonClose, buttonFontChange, buttonForward, buttonRead,
          buttonShare, clickableRight, cliclableLeft, layoutRoot, linearLayout1, txtCategory,
          txtNumberEnrichments, viewPager);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing required view is reported as a NullPointerException, so callers see the failure
    // at bind time rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
