/*
 * Holds typed references to the views of the activity_main layout, created by inflating it or by
 * binding a tree that already contains it. bind first takes the root itself as background, then
 * looks up nine children by id. It stops at the first absent child and throws with its resource
 * name. When all nine are found, the private constructor keeps every view in a final field, and
 * getRoot hands back the root ConstraintLayout.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind assigns the cast root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout background;

  /**
   * Typed only as View, so any view class under that id satisfies bind without a cast failure.
   */
  @NonNull
  public final View bottombar;

  @NonNull
  public final RecyclerView cardholder;

  @NonNull
  public final AppCompatImageButton lightbulbButton;

  @NonNull
  public final ImageView lightbulbFilling;

  @NonNull
  public final ImageView lightbulbOutline;

  @NonNull
  public final TextView mainHeader;

  /**
   * Looked up by R.id.new_timer_button; the field name is its camelCase form.
   */
  @NonNull
  public final FloatingActionButton newTimerButton;

  @NonNull
  public final AppCompatImageButton settingsButton;

  @NonNull
  public final ConstraintLayout topbox;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull View bottombar,
      @NonNull RecyclerView cardholder, @NonNull AppCompatImageButton lightbulbButton,
      @NonNull ImageView lightbulbFilling, @NonNull ImageView lightbulbOutline,
      @NonNull TextView mainHeader, @NonNull FloatingActionButton newTimerButton,
      @NonNull AppCompatImageButton settingsButton, @NonNull ConstraintLayout topbox) {
    this.rootView = rootView;
    this.background = background;
    this.bottombar = bottombar;
    this.cardholder = cardholder;
    this.lightbulbButton = lightbulbButton;
    this.lightbulbFilling = lightbulbFilling;
    this.lightbulbOutline = lightbulbOutline;
    this.mainHeader = mainHeader;
    this.newTimerButton = newTimerButton;
    this.settingsButton = settingsButton;
    this.topbox = topbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to LayoutInflater, so the returned view is always the layout
    // root and bind can cast it; attaching is done by hand just after.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out here with id still holding the id just searched, so the code
    // after the block can name it; lookups run in field order.
    missingId: {
      // The root cast comes first here, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked, and no missing-id report is made.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.bottombar;
      // Returns null when no descendant carries the id, which is what triggers the break below.
      View bottombar = ViewBindings.findChildViewById(rootView, id);
      if (bottombar == null) {
        break missingId;
      }

      id = R.id.cardholder;
      // The lookup result is cast to RecyclerView at this assignment, so a view of another class
      // under that id throws ClassCastException rather than being reported missing.
      RecyclerView cardholder = ViewBindings.findChildViewById(rootView, id);
      if (cardholder == null) {
        break missingId;
      }

      id = R.id.lightbulbButton;
      AppCompatImageButton lightbulbButton = ViewBindings.findChildViewById(rootView, id);
      if (lightbulbButton == null) {
        break missingId;
      }

      id = R.id.lightbulbFilling;
      ImageView lightbulbFilling = ViewBindings.findChildViewById(rootView, id);
      if (lightbulbFilling == null) {
        break missingId;
      }

      id = R.id.lightbulbOutline;
      ImageView lightbulbOutline = ViewBindings.findChildViewById(rootView, id);
      if (lightbulbOutline == null) {
        break missingId;
      }

      id = R.id.mainHeader;
      TextView mainHeader = ViewBindings.findChildViewById(rootView, id);
      if (mainHeader == null) {
        break missingId;
      }

      id = R.id.new_timer_button;
      FloatingActionButton newTimerButton = ViewBindings.findChildViewById(rootView, id);
      if (newTimerButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.topbox;
      ConstraintLayout topbox = ViewBindings.findChildViewById(rootView, id);
      if (topbox == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, background, bottombar,
          cardholder, lightbulbButton, lightbulbFilling, lightbulbOutline, mainHeader,
          newTimerButton, settingsButton, topbox);
    }
    // Resolves the failed id to its package:type/entry name; the thrown exception is a
    // NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
