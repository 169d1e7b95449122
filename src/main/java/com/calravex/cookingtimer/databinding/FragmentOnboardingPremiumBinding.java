/*
 * Binds R.layout.fragment_onboarding_premium, exposing only its LinearLayout root, which inflate
 * produces and bind wraps after checking that it is not null.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravex.cookingtimer.R;

public final class FragmentOnboardingPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentOnboardingPremiumBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for LayoutParams only; attaching is handled by the explicit addView
    // below.
    View root = inflater.inflate(R.layout.fragment_onboarding_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingPremiumBinding bind(@NonNull View rootView) {
    // This is the only guard before the unchecked cast to LinearLayout, because the layout exposes
    // no children.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentOnboardingPremiumBinding((LinearLayout) rootView);
  }
}
