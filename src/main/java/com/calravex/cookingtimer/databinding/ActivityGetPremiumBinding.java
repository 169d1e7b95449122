/*
 * Holds typed references to the views of the activity_get_premium layout, built either by
 * inflating that layout or by binding an existing tree. Both inflate overloads end in bind, which
 * checks seven child ids in turn and throws with the resource name of the first one that is
 * missing. When all seven are found, the private constructor stores the views in final fields, and
 * getRoot returns the root ConstraintLayout.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;

public final class ActivityGetPremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Same object as rootView; bind casts the root rather than searching for a child.
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final TextView getPremiumText;

  @NonNull
  public final TextView mainHeader;

  @NonNull
  public final LinearLayout midbox;

  /**
   * Found under R.id.no_connection; purchaseButton likewise comes from R.id.purchase_button, since
   * field names drop the underscores.
   */
  @NonNull
  public final TextView noConnection;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final ConstraintLayout topbox;

  private ActivityGetPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout background,
      @NonNull TextView getPremiumText, @NonNull TextView mainHeader, @NonNull LinearLayout midbox,
      @NonNull TextView noConnection, @NonNull Button purchaseButton,
      @NonNull ConstraintLayout topbox) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.getPremiumText = getPremiumText;
    this.mainHeader = mainHeader;
    this.midbox = midbox;
    this.noConnection = noConnection;
    this.purchaseButton = purchaseButton;
    this.topbox = topbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGetPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent shape the root's layout parameters while
    // still returning the root, which bind needs; the optional addView follows.
    View root = inflater.inflate(R.layout.activity_get_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGetPremiumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order matters for the report: if both mainHeader and topbox are absent, the exception names
    // mainHeader because it is checked first.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The cast happens after the backButton check, so a missing backButton is reported even when
      // the root is not a ConstraintLayout.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.getPremiumText;
      TextView getPremiumText = ViewBindings.findChildViewById(rootView, id);
      if (getPremiumText == null) {
        break missingId;
      }

      id = R.id.mainHeader;
      TextView mainHeader = ViewBindings.findChildViewById(rootView, id);
      if (mainHeader == null) {
        break missingId;
      }

      id = R.id.midbox;
      LinearLayout midbox = ViewBindings.findChildViewById(rootView, id);
      if (midbox == null) {
        break missingId;
      }

      id = R.id.no_connection;
      TextView noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }

      id = R.id.purchase_button;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.topbox;
      ConstraintLayout topbox = ViewBindings.findChildViewById(rootView, id);
      if (topbox == null) {
        break missingId;
      }

      return new ActivityGetPremiumBinding((ConstraintLayout) rootView, backButton, background,
          getPremiumText, mainHeader, midbox, noConnection, purchaseButton, topbox);
    }
    // Converts the numeric id to its full resource name for the message; the exception type is
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
