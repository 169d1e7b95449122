/*
 * Binds R.layout.language_drop_down, whose root is a single CheckedTextView that this binding
 * exposes only through getRoot.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravex.cookingtimer.R;

public final class LanguageDropDownBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private LanguageDropDownBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the CheckedTextView matching LayoutParams; it is added to the parent only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.language_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageDropDownBinding bind(@NonNull View rootView) {
    // This null check is the only one before the cast, and a root of any class other than
    // CheckedTextView throws ClassCastException on that cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LanguageDropDownBinding((CheckedTextView) rootView);
  }
}
