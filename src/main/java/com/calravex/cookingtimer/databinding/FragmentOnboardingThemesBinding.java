/*
 * Binds R.layout.fragment_onboarding_themes: a LinearLayout root with a title TextView, a content
 * TextView and a ConstraintLayout with ID demoThemeHolder. inflate builds the tree and defers to
 * bind, which looks up the three children under the root in the order content, demoThemeHolder,
 * title. A binding is built only when all three are present, so its fields are never null.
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

public final class FragmentOnboardingThemesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ConstraintLayout demoThemeHolder;

  @NonNull
  public final TextView title;

  /**
   * Called only by bind, after all three lookups have succeeded.
   */
  private FragmentOnboardingThemesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull ConstraintLayout demoThemeHolder,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.demoThemeHolder = demoThemeHolder;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingThemesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams; it is added to the parent below, and only on
    // request.
    View root = inflater.inflate(R.layout.fragment_onboarding_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingThemesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any break skips the constructor call and lands on the error path, so that path always
    // follows a failed lookup.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.demoThemeHolder;
      // A view with this ID that is not a ConstraintLayout throws ClassCastException at this
      // assignment rather than taking the missing-view path.
      ConstraintLayout demoThemeHolder = ViewBindings.findChildViewById(rootView, id);
      if (demoThemeHolder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentOnboardingThemesBinding((LinearLayout) rootView, content, demoThemeHolder,
          title);
    }
    // id holds the failed lookup, e.g. "com.calravex.cookingtimer:id/demoThemeHolder".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
