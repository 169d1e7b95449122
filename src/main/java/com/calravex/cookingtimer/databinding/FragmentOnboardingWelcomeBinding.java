/*
 * Binds R.layout.fragment_onboarding_welcome: a LinearLayout root holding a content TextView, a
 * ConstraintLayout with ID logo, and a title TextView. inflate builds the tree and defers to bind,
 * which finds the three children in the order content, logo, title. Only when all three are found
 * is the binding constructed, so the fields are never null; otherwise bind throws and names the
 * first ID that failed.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;

public final class FragmentOnboardingWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Typed as a ConstraintLayout, so the view with ID logo must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout logo;

  @NonNull
  public final TextView title;

  private FragmentOnboardingWelcomeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull ConstraintLayout logo, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingWelcomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break out of this block means a lookup returned null, and it skips the return so that the
    // exception is thrown.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.logo;
      ConstraintLayout logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast unchecked to LinearLayout and also serves as the binding's root.
      return new FragmentOnboardingWelcomeBinding((LinearLayout) rootView, content, logo, title);
    }
    // The message names the failed ID, e.g. "com.calravex.cookingtimer:id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
