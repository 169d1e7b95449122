/*
 * Binds R.layout.fragment_onboarding_lightbulb, whose LinearLayout root is the only view it
 * exposes; inflate builds that tree, and bind wraps the root after a null check.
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

public final class FragmentOnboardingLightbulbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentOnboardingLightbulbBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingLightbulbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingLightbulbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboarding_lightbulb, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true, so a null parent together with true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingLightbulbBinding bind(@NonNull View rootView) {
    // This check is the only validation, since there are no children to find; the cast below
    // throws ClassCastException if the root is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentOnboardingLightbulbBinding((LinearLayout) rootView);
  }
}
