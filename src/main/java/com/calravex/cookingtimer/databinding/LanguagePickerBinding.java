/*
 * Wraps the inflated language_picker layout, whose root is a single TextView, as a ViewBinding
 * that exposes only that root. Both inflate overloads end in bind, which checks and casts the root
 * view.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calravex.cookingtimer.R;

public final class LanguagePickerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LanguagePickerBinding(@NonNull final TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguagePickerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguagePickerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, whereas true would return
    // the parent, so the root is added to the parent by hand afterwards.
    final View root = inflater.inflate(R.layout.language_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguagePickerBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view handed in is not a TextView.
    return new LanguagePickerBinding((TextView) rootView);
  }
}
