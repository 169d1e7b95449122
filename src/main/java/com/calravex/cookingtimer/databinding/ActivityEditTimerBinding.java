/*
 * Holds typed references to the views of the activity_edit_timer layout, built either by inflating
 * that layout or by binding a view tree that already contains it. Both inflate overloads end in
 * bind. bind takes the root itself as background, then looks up each other view by its resource id
 * in a fixed order. If a view is absent, bind stops at that first one and throws with its resource
 * name; otherwise it hands every view to the private constructor. The resulting object only stores
 * final references, which callers read directly or reach through getRoot.
 */
package com.calravex.cookingtimer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calravex.cookingtimer.R;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root through
 * getRoot; instances come only from inflate or bind because the constructor is private.
 */
public final class ActivityEditTimerBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the given view to ConstraintLayout once the backButton
   * lookup has succeeded, so a root of any other class then fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * Not a separate child: bind assigns it the same root view, so background and getRoot refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final LinearLayout bottombox;

  /**
   * Field names are camelCase forms of the layout ids, so cancelButton is found under
   * R.id.cancel_button and createStartButton under R.id.create_start_button.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView charcount;

  @NonNull
  public final Button createButton;

  @NonNull
  public final Button createStartButton;

  @NonNull
  public final EditText desc;

  @NonNull
  public final EditText enterHours;

  @NonNull
  public final EditText enterMinutes;

  @NonNull
  public final EditText enterSeconds;

  @NonNull
  public final TextView hoursLeft;

  @NonNull
  public final TextView hoursPlaceholderLeft;

  @NonNull
  public final TextView hoursPlaceholderRight;

  @NonNull
  public final TextView hoursRight;

  @NonNull
  public final TextView mainHeader;

  @NonNull
  public final LinearLayout midbox;

  @NonNull
  public final TextView minutesLeft;

  @NonNull
  public final TextView minutesPlaceholderLeft;

  @NonNull
  public final TextView minutesPlaceholderRight;

  @NonNull
  public final TextView minutesRight;

  @NonNull
  public final TextView secondsLeft;

  @NonNull
  public final TextView secondsPlaceholderLeft;

  @NonNull
  public final TextView secondsPlaceholderRight;

  @NonNull
  public final TextView secondsRight;

  /**
   * Declared as SwitchCompat, so the views with ids sound and vibrate must be that class or a
   * subclass; any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat sound;

  @NonNull
  public final TextView soundLabel;

  @NonNull
  public final TextView timesep1;

  @NonNull
  public final TextView timesep2;

  @NonNull
  public final ConstraintLayout topbox;

  @NonNull
  public final SwitchCompat vibrate;

  @NonNull
  public final TextView vibrateLabel;

  @NonNull
  public final ImageView warnIcon;

  @NonNull
  public final TextView warnText;

  @NonNull
  public final LinearLayout warnbox;

  /**
   * Only stores the references; bind is the sole caller and has already found and null-checked
   * every argument.
   */
  private ActivityEditTimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout background,
      @NonNull LinearLayout bottombox, @NonNull Button cancelButton, @NonNull TextView charcount,
      @NonNull Button createButton, @NonNull Button createStartButton, @NonNull EditText desc,
      @NonNull EditText enterHours, @NonNull EditText enterMinutes, @NonNull EditText enterSeconds,
      @NonNull TextView hoursLeft, @NonNull TextView hoursPlaceholderLeft,
      @NonNull TextView hoursPlaceholderRight, @NonNull TextView hoursRight,
      @NonNull TextView mainHeader, @NonNull LinearLayout midbox, @NonNull TextView minutesLeft,
      @NonNull TextView minutesPlaceholderLeft, @NonNull TextView minutesPlaceholderRight,
      @NonNull TextView minutesRight, @NonNull TextView secondsLeft,
      @NonNull TextView secondsPlaceholderLeft, @NonNull TextView secondsPlaceholderRight,
      @NonNull TextView secondsRight, @NonNull SwitchCompat sound, @NonNull TextView soundLabel,
      @NonNull TextView timesep1, @NonNull TextView timesep2, @NonNull ConstraintLayout topbox,
      @NonNull SwitchCompat vibrate, @NonNull TextView vibrateLabel, @NonNull ImageView warnIcon,
      @NonNull TextView warnText, @NonNull LinearLayout warnbox) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.bottombox = bottombox;
    this.cancelButton = cancelButton;
    this.charcount = charcount;
    this.createButton = createButton;
    this.createStartButton = createStartButton;
    this.desc = desc;
    this.enterHours = enterHours;
    this.enterMinutes = enterMinutes;
    this.enterSeconds = enterSeconds;
    this.hoursLeft = hoursLeft;
    this.hoursPlaceholderLeft = hoursPlaceholderLeft;
    this.hoursPlaceholderRight = hoursPlaceholderRight;
    this.hoursRight = hoursRight;
    this.mainHeader = mainHeader;
    this.midbox = midbox;
    this.minutesLeft = minutesLeft;
    this.minutesPlaceholderLeft = minutesPlaceholderLeft;
    this.minutesPlaceholderRight = minutesPlaceholderRight;
    this.minutesRight = minutesRight;
    this.secondsLeft = secondsLeft;
    this.secondsPlaceholderLeft = secondsPlaceholderLeft;
    this.secondsPlaceholderRight = secondsPlaceholderRight;
    this.secondsRight = secondsRight;
    this.sound = sound;
    this.soundLabel = soundLabel;
    this.timesep1 = timesep1;
    this.timesep2 = timesep2;
    this.topbox = topbox;
    this.vibrate = vibrate;
    this.vibrateLabel = vibrateLabel;
    this.warnIcon = warnIcon;
    this.warnText = warnText;
    this.warnbox = warnbox;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, also held in background.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout parameters are not resolved against any
   * container and the view is left detached.
   */
  @NonNull
  public static ActivityEditTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent, the parent is given to LayoutInflater only so the root's XML layout parameters
   * are built for it; adding the view happens separately below.
   */
  @NonNull
  public static ActivityEditTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching the view itself, so it returns the layout
    // root rather than the parent and bind receives the right view.
    View root = inflater.inflate(R.layout.activity_edit_timer, parent, false);
    // The view is added only when asked, after inflation, using addView's default placement after
    // the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree already holding this layout, as inflate does right after inflating;
   * each lookup searches rootView's descendants by id.
   */
  @NonNull
  public static ActivityEditTimerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Reaching the return inside this block means all 34 lookups succeeded; any break skips the
    // return and goes to the error path after the block.
    missingId: {
      // id is assigned before each lookup, never after, so a break leaves it holding the id of the
      // view that was just found missing.
      id = R.id.backButton;
      // findChildViewById returns null when no descendant has the id; the result is cast to the
      // declared type at this assignment, so a view of another class throws ClassCastException
      // instead of breaking out.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so no id check applies to it.
      ConstraintLayout background = (ConstraintLayout) rootView;

      // Lookups run in field order, so only the first absence in that order is reported: with both
      // desc and warnbox missing, the exception names desc.
      id = R.id.bottombox;
      LinearLayout bottombox = ViewBindings.findChildViewById(rootView, id);
      if (bottombox == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.charcount;
      TextView charcount = ViewBindings.findChildViewById(rootView, id);
      if (charcount == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.create_start_button;
      Button createStartButton = ViewBindings.findChildViewById(rootView, id);
      if (createStartButton == null) {
        break missingId;
      }

      id = R.id.desc;
      EditText desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.enterHours;
      EditText enterHours = ViewBindings.findChildViewById(rootView, id);
      if (enterHours == null) {
        break missingId;
      }

      id = R.id.enterMinutes;
      EditText enterMinutes = ViewBindings.findChildViewById(rootView, id);
      if (enterMinutes == null) {
        break missingId;
      }

      id = R.id.enterSeconds;
      EditText enterSeconds = ViewBindings.findChildViewById(rootView, id);
      if (enterSeconds == null) {
        break missingId;
      }

      id = R.id.hoursLeft;
      TextView hoursLeft = ViewBindings.findChildViewById(rootView, id);
      if (hoursLeft == null) {
        break missingId;
      }

      id = R.id.hoursPlaceholderLeft;
      TextView hoursPlaceholderLeft = ViewBindings.findChildViewById(rootView, id);
      if (hoursPlaceholderLeft == null) {
        break missingId;
      }

      id = R.id.hoursPlaceholderRight;
      TextView hoursPlaceholderRight = ViewBindings.findChildViewById(rootView, id);
      if (hoursPlaceholderRight == null) {
        break missingId;
      }

      id = R.id.hoursRight;
      TextView hoursRight = ViewBindings.findChildViewById(rootView, id);
      if (hoursRight == null) {
        break missingId;
      }

      id = R.id.mainHeader;
      TextView mainHeader = ViewBindings.findChildViewById(rootView, id);
      if (mainHeader == null) {
        break missingId;
      }

      id = R.id.midbox;
      LinearLayout midbox = ViewBindings.findChildViewById(rootView, id);
      if (midbox == null) {
        break missingId;
      }

      id = R.id.minutesLeft;
      TextView minutesLeft = ViewBindings.findChildViewById(rootView, id);
      if (minutesLeft == null) {
        break missingId;
      }

      id = R.id.minutesPlaceholderLeft;
      TextView minutesPlaceholderLeft = ViewBindings.findChildViewById(rootView, id);
      if (minutesPlaceholderLeft == null) {
        break missingId;
      }

      id = R.id.minutesPlaceholderRight;
      TextView minutesPlaceholderRight = ViewBindings.findChildViewById(rootView, id);
      if (minutesPlaceholderRight == null) {
        break missingId;
      }

      id = R.id.minutesRight;
      TextView minutesRight = ViewBindings.findChildViewById(rootView, id);
      if (minutesRight == null) {
        break missingId;
      }

      id = R.id.secondsLeft;
      TextView secondsLeft = ViewBindings.findChildViewById(rootView, id);
      if (secondsLeft == null) {
        break missingId;
      }

      id = R.id.secondsPlaceholderLeft;
      TextView secondsPlaceholderLeft = ViewBindings.findChildViewById(rootView, id);
      if (secondsPlaceholderLeft == null) {
        break missingId;
      }

      id = R.id.secondsPlaceholderRight;
      TextView secondsPlaceholderRight = ViewBindings.findChildViewById(rootView, id);
      if (secondsPlaceholderRight == null) {
        break missingId;
      }

      id = R.id.secondsRight;
      TextView secondsRight = ViewBindings.findChildViewById(rootView, id);
      if (secondsRight == null) {
        break missingId;
      }

      id = R.id.sound;
      SwitchCompat sound = ViewBindings.findChildViewById(rootView, id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.soundLabel;
      TextView soundLabel = ViewBindings.findChildViewById(rootView, id);
      if (soundLabel == null) {
        break missingId;
      }

      id = R.id.timesep1;
      TextView timesep1 = ViewBindings.findChildViewById(rootView, id);
      if (timesep1 == null) {
        break missingId;
      }

      id = R.id.timesep2;
      TextView timesep2 = ViewBindings.findChildViewById(rootView, id);
      if (timesep2 == null) {
        break missingId;
      }

      id = R.id.topbox;
      ConstraintLayout topbox = ViewBindings.findChildViewById(rootView, id);
      if (topbox == null) {
        break missingId;
      }

      id = R.id.vibrate;
      SwitchCompat vibrate = ViewBindings.findChildViewById(rootView, id);
      if (vibrate == null) {
        break missingId;
      }

      id = R.id.vibrateLabel;
      TextView vibrateLabel = ViewBindings.findChildViewById(rootView, id);
      if (vibrateLabel == null) {
        break missingId;
      }

      id = R.id.warnIcon;
      ImageView warnIcon = ViewBindings.findChildViewById(rootView, id);
      if (warnIcon == null) {
        break missingId;
      }

      id = R.id.warnText;
      TextView warnText = ViewBindings.findChildViewById(rootView, id);
      if (warnText == null) {
        break missingId;
      }

      // Last check; once it passes nothing can break out, and the constructor below receives only
      // non-null views.
      id = R.id.warnbox;
      LinearLayout warnbox = ViewBindings.findChildViewById(rootView, id);
      if (warnbox == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object already stored as background.
      return new ActivityEditTimerBinding((ConstraintLayout) rootView, backButton, background,
          bottombox, cancelButton, charcount, createButton, createStartButton, desc, enterHours,
          enterMinutes, enterSeconds, hoursLeft, hoursPlaceholderLeft, hoursPlaceholderRight,
          hoursRight, mainHeader, midbox, minutesLeft, minutesPlaceholderLeft,
          minutesPlaceholderRight, minutesRight, secondsLeft, secondsPlaceholderLeft,
          secondsPlaceholderRight, secondsRight, sound, soundLabel, timesep1, timesep2, topbox,
          vibrate, vibrateLabel, warnIcon, warnText, warnbox);
    }
    // getResourceName turns the int id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch a binding failure must catch that
    // type; both inflate overloads pass it straight through.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
