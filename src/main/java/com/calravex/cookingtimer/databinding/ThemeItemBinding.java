/*
 * Wraps the inflated theme_item layout, whose root is a LinearLayout, as a ViewBinding that
 * exposes only that root. Both inflate overloads end in bind, which checks and casts it.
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

public final class ThemeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ThemeItemBinding(@NonNull final LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeItemBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeItemBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; attaching is done separately so
    // bind still receives the row rather than its parent.
    final View root = inflater.inflate(R.layout.theme_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeItemBinding bind(@NonNull final View rootView) {
    // The explicit check turns a null root into a NullPointerException naming the argument, since
    // the annotation enforces nothing at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ThemeItemBinding((LinearLayout) rootView);
  }
}
