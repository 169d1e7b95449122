/*
 * Holds typed references to the onboarding layout's root ConstraintLayout and six of its child
 * views: two boxes, a button bar, left and right buttons and a ViewPager2. The inflate methods
 * build the view tree from R.layout.activity_onboarding and pass its root to bind; bind can also
 * be called directly on a tree that was inflated elsewhere. bind resolves every child before the
 * private constructor runs, so a returned instance never holds a null field. If a child is absent,
 * bind throws an exception instead of returning a binding.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calravex.cookingtimer.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points to the same object as rootView, because bind stores the root view itself here rather
   * than looking up a child, so changes made through either field reach the one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final LinearLayout bottombox1;

  @NonNull
  public final LinearLayout bottombox2;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final ViewPager2 onboardingViewPager;

  @NonNull
  public final Button rightButton;

  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull LinearLayout bottombox1,
      @NonNull LinearLayout bottombox2, @NonNull LinearLayout buttonBar, @NonNull Button leftButton,
      @NonNull ViewPager2 onboardingViewPager, @NonNull Button rightButton) {
    this.rootView = rootView;
    this.background = background;
    this.bottombox1 = bottombox1;
    this.bottombox2 = bottombox2;
    this.buttonBar = buttonBar;
    this.leftButton = leftButton;
    this.onboardingViewPager = onboardingViewPager;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no parent-specific
    // LayoutParams and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams that match it; attaching is
    // left to the next step, which is why attachToRoot is always false here.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and that case needs a non-null parent: with a null
      // parent this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so the code after
    // the block runs only when a child is missing.
    missingId: {
      // The root itself is cast with no lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before any child is checked.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.bottombox1;
      LinearLayout bottombox1 = ViewBindings.findChildViewById(rootView, id);
      if (bottombox1 == null) {
        break missingId;
      }

      id = R.id.bottombox2;
      LinearLayout bottombox2 = ViewBindings.findChildViewById(rootView, id);
      if (bottombox2 == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.left_button;
      Button leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.onboardingViewPager;
      ViewPager2 onboardingViewPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewPager == null) {
        break missingId;
      }

      id = R.id.right_button;
      Button rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      return new ActivityOnboardingBinding((ConstraintLayout) rootView, background, bottombox1,
          bottombox2, buttonBar, leftButton, onboardingViewPager, rightButton);
    }
    // id still holds the last ID tried, so the message names the failing view, e.g.
    // "com.calravex.cookingtimer:id/bottombox1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
