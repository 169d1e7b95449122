/*
 * Binds the dialog layout: a LinearLayout root holding a title, a content text, and two buttons
 * inside a button holder, each exposed as a final field. inflate builds the tree from
 * R.layout.dialog and defers to bind, which finds all five children under the root before calling
 * the private constructor. If any child is absent, no binding is returned; bind throws a
 * NullPointerException that names the first failed ID, in the order the lookups are written.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogButton1;

  @NonNull
  public final Button dialogButton2;

  @NonNull
  public final LinearLayout dialogButtonHolder;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Reached only from bind, and only once all five children have been found, so no field can be
   * null.
   */
  private DialogBinding(@NonNull LinearLayout rootView, @NonNull Button dialogButton1,
      @NonNull Button dialogButton2, @NonNull LinearLayout dialogButtonHolder,
      @NonNull TextView dialogContent, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogButton1 = dialogButton1;
    this.dialogButton2 = dialogButton2;
    this.dialogButtonHolder = dialogButtonHolder;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent LayoutParams, because the parent is null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while attachToRoot stays false gives the root matching LayoutParams
    // without adding it; the add is done only on request below.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from any lookup jumps past the return to the error path below the block, which is
    // otherwise unreachable.
    missingId: {
      id = R.id.dialogButton1;
      Button dialogButton1 = ViewBindings.findChildViewById(rootView, id);
      if (dialogButton1 == null) {
        break missingId;
      }

      id = R.id.dialogButton2;
      Button dialogButton2 = ViewBindings.findChildViewById(rootView, id);
      if (dialogButton2 == null) {
        break missingId;
      }

      id = R.id.dialogButtonHolder;
      LinearLayout dialogButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonHolder == null) {
        break missingId;
      }

      id = R.id.dialogContent;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root other than a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new DialogBinding((LinearLayout) rootView, dialogButton1, dialogButton2,
          dialogButtonHolder, dialogContent, dialogTitle);
    }
    // id names the lookup that failed, e.g. "com.calravex.cookingtimer:id/dialogTitle" when the
    // title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
