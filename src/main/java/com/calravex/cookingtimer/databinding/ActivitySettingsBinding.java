/*
 * Binds the settings layout to sixteen public view fields: background is the root itself, and the
 * other fifteen are found by ID, among them buttons, a Spinner, a ScrollView and several
 * TextViews. inflate builds the tree from R.layout.activity_settings and hands its root to bind,
 * and bind can also be used alone on a tree inflated elsewhere. bind looks up each child under the
 * root in a fixed order and builds the binding only when all of them are found, so every field is
 * non-null for as long as the binding exists. The fields are final references to the live views,
 * so callers change the screen through them directly.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * This is the same object as rootView, because bind assigns the root view here by casting it
   * rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout background;

  /**
   * Declared as a plain View, so any view class carrying this ID satisfies the lookup, and callers
   * get only View methods unless they cast.
   */
  @NonNull
  public final View bottombar;

  @NonNull
  public final Button getPremiumButton;

  @NonNull
  public final TextView languagesLabel;

  @NonNull
  public final Spinner languagesPicker;

  @NonNull
  public final LinearLayout mainBox;

  @NonNull
  public final ScrollView mainBoxContainer;

  @NonNull
  public final TextView mainHeader;

  @NonNull
  public final TextView premiumStatus;

  @NonNull
  public final Button replayOnboarding;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button sumbitBugReport;

  @NonNull
  public final ConstraintLayout themeHolder;

  @NonNull
  public final ConstraintLayout topbox;

  @NonNull
  public final TextView versionNumber;

  /**
   * Only bind calls this constructor, and only after every argument has been found, which is what
   * keeps the non-null annotations on the fields true.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout background,
      @NonNull View bottombar, @NonNull Button getPremiumButton,
      @NonNull TextView languagesLabel, @NonNull Spinner languagesPicker,
      @NonNull LinearLayout mainBox, @NonNull ScrollView mainBoxContainer,
      @NonNull TextView mainHeader, @NonNull TextView premiumStatus,
      @NonNull Button replayOnboarding, @NonNull Button shareButton,
      @NonNull Button sumbitBugReport, @NonNull ConstraintLayout themeHolder,
      @NonNull ConstraintLayout topbox, @NonNull TextView versionNumber) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.bottombar = bottombar;
    this.getPremiumButton = getPremiumButton;
    this.languagesLabel = languagesLabel;
    this.languagesPicker = languagesPicker;
    this.mainBox = mainBox;
    this.mainBoxContainer = mainBoxContainer;
    this.mainHeader = mainHeader;
    this.premiumStatus = premiumStatus;
    this.replayOnboarding = replayOnboarding;
    this.shareButton = shareButton;
    this.sumbitBugReport = sumbitBugReport;
    this.themeHolder = themeHolder;
    this.topbox = topbox;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives matching LayoutParams; attaching is done by
    // the next step, which is why this call always passes false.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // This branch runs only when attachToParent is true, so that flag needs a non-null parent or
      // addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every break leaves this block and skips the constructor call, so the lines after the block
    // run only on a failed lookup.
    missingId: {
      // The order of the lookups decides which ID is reported when several views are missing: if
      // both backButton and versionNumber are absent, the message names backButton.
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // This line is reached only after backButton is found; a root that is not a ConstraintLayout
      // throws ClassCastException here rather than reporting any later missing view.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.bottombar;
      View bottombar = ViewBindings.findChildViewById(rootView, id);
      if (bottombar == null) {
        break missingId;
      }

      id = R.id.get_premium_button;
      Button getPremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (getPremiumButton == null) {
        break missingId;
      }

      id = R.id.languages_label;
      TextView languagesLabel = ViewBindings.findChildViewById(rootView, id);
      if (languagesLabel == null) {
        break missingId;
      }

      id = R.id.languages_picker;
      // findChildViewById takes its return type from the assignment, so a view with this ID that
      // is not a Spinner throws ClassCastException here rather than taking the missing-view path.
      Spinner languagesPicker = ViewBindings.findChildViewById(rootView, id);
      if (languagesPicker == null) {
        break missingId;
      }

      id = R.id.mainBox;
      LinearLayout mainBox = ViewBindings.findChildViewById(rootView, id);
      if (mainBox == null) {
        break missingId;
      }

      id = R.id.mainBoxContainer;
      ScrollView mainBoxContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainBoxContainer == null) {
        break missingId;
      }

      id = R.id.mainHeader;
      TextView mainHeader = ViewBindings.findChildViewById(rootView, id);
      if (mainHeader == null) {
        break missingId;
      }

      id = R.id.premium_status;
      TextView premiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (premiumStatus == null) {
        break missingId;
      }

      id = R.id.replay_onboarding;
      Button replayOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (replayOnboarding == null) {
        break missingId;
      }

      id = R.id.share_button;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.sumbit_bug_report;
      Button sumbitBugReport = ViewBindings.findChildViewById(rootView, id);
      if (sumbitBugReport == null) {
        break missingId;
      }

      id = R.id.themeHolder;
      ConstraintLayout themeHolder = ViewBindings.findChildViewById(rootView, id);
      if (themeHolder == null) {
        break missingId;
      }

      id = R.id.topbox;
      ConstraintLayout topbox = ViewBindings.findChildViewById(rootView, id);
      if (topbox == null) {
        break missingId;
      }

      id = R.id.versionNumber;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      // rootView is cast again for the private root field and is the same object already passed as
      // background.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, backButton, background,
          bottombar, getPremiumButton, languagesLabel, languagesPicker, mainBox, mainBoxContainer,
          mainHeader, premiumStatus, replayOnboarding, shareButton, sumbitBugReport, themeHolder,
          topbox, versionNumber);
    }
    // id holds the ID of the lookup that failed. For example, a missing versionNumber gives
    // "Missing required view with ID: com.calravex.cookingtimer:id/versionNumber".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
