/*
 * Runs the screen that creates a new timer or edits a saved one, chosen by the launching intent's
 * extras. Typed digits go into three hidden hour, minute and second fields, and a per-field
 * watcher turns them into the six visible digits and into durationHMS. Each change to the duration
 * or the description re-checks whether the duration is above zero, which enables or disables the
 * two create buttons. onResume fills the form from the intent once per intent, and createTimer
 * then either updates the loaded Timer or adds a new one through TimerManager and saves the list
 * to shared preferences.
 */
package com.calravex.cookingtimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;

import com.calravex.cookingtimer.timer.TimeUtil;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;

import java.util.ArrayList;

import purchases.PurchaseManager;

public class EditTimerActivity extends ActivityWithStatus {

    public static final String KEY_ALARM_ID = "alarmid";
    public static final String KEY_IS_EDIT = "isedit";
    public static final String KEY_CREATION_CHECKED = "creationchecked";
    /**
     * Allowed leading digits for minutes and seconds; the watcher checks a typed digit against
     * this list to decide whether to wait for a second digit.
     */
    protected static ArrayList<String> firstDigits = new ArrayList<>();
    /**
     * Allowed digits for any single entry; a typed character outside this list is ignored by the
     * watcher.
     */
    protected static ArrayList<String> secondDigits = new ArrayList<>();
    protected static ArrayList<String> hourFirstDigits = new ArrayList<>();
    protected static ArrayList<String> hourSecondDigits = new ArrayList<>();
    /**
     * Only shown in the character counter next to the description; the shown code does not cut the
     * text to this length.
     */
    private final int DESC_LENGTH_LIMIT = 50;
    private TextView hours1;
    private TextView hours2;
    private TextView minutes1;
    private TextView minutes2;
    private TextView seconds1;
    private TextView seconds2;
    private EditText editHours;
    private EditText editMinutes;
    private EditText editSeconds;
    /**
     * Taken from KEY_IS_EDIT in onResume; it selects between updating the existing timer and
     * creating a new one in createTimer and navigateBack.
     */
    private boolean isEditScreen;
    /**
     * The timer being edited; null on the create screen.
     */
    private Timer timer;
    /**
     * Hours, minutes and seconds in that order, indexed by the same num (0, 1, 2) used by the
     * watchers; TimeUtil.hmsToInt turns it into the duration that is saved and checked.
     */
    private int[] durationHMS = {0, 0, 0};
    /**
     * The intent onResume last set the form up from, so that later resumes with the same intent
     * keep the user's edits.
     */
    private Intent calledByIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_timer);

        // Shows the warning box only when both sound and vibration are off, so the user sees that
        // the timer would give no alert.
        CompoundButton.OnCheckedChangeListener alertChangeListener = (buttonView, isChecked) -> {
            if (!((SwitchCompat) findViewById(R.id.sound)).isChecked() && !((SwitchCompat) findViewById(R.id.vibrate)).isChecked()) {
                findViewById(R.id.warnbox).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.warnbox).setVisibility(View.INVISIBLE);
            }
        };

        ((SwitchCompat) findViewById(R.id.sound)).setOnCheckedChangeListener(alertChangeListener);
        ((SwitchCompat) findViewById(R.id.vibrate)).setOnCheckedChangeListener(alertChangeListener);

        // Minutes and seconds take 0-5 as the first digit and 0-9 as the second. The static lists
        // are emptied first, so each new screen fills them once.
        firstDigits.clear();
        secondDigits.clear();
        hourFirstDigits.clear();
        hourSecondDigits.clear();
        firstDigits.add("0");
        firstDigits.add("1");
        firstDigits.add("2");
        firstDigits.add("3");
        firstDigits.add("4");
        firstDigits.add("5");

        secondDigits.addAll(firstDigits);
        secondDigits.add("6");
        secondDigits.add("7");
        secondDigits.add("8");
        secondDigits.add("9");

        // Hours take any digit 0-9 first, so a typed hour digit always waits for a second one and
        // hours can reach 99.
        hourFirstDigits.addAll(secondDigits);

        hourSecondDigits.addAll(hourFirstDigits);

        ((EditText) findViewById(R.id.desc)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.charcount)).setText("(" + s.length() + "/" + DESC_LENGTH_LIMIT + ")");
                // Keeps the buttons in step with the duration each time the description is edited.
                checkIfTimerEligibleToBeCreated();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The six visible digit views: suffix 1 is the left (tens) digit and suffix 2 the right
        // (units) digit.
        hours1 = findViewById(R.id.hoursLeft);
        hours2 = findViewById(R.id.hoursRight);
        minutes1 = findViewById(R.id.minutesLeft);
        minutes2 = findViewById(R.id.minutesRight);
        seconds1 = findViewById(R.id.secondsLeft);
        seconds2 = findViewById(R.id.secondsRight);

        // Typing happens in these three fields; their text is only read through the watchers, and
        // the visible digits are shown in the views above.
        editHours = findViewById(R.id.enterHours);
        editMinutes = findViewById(R.id.enterMinutes);
        editSeconds = findViewById(R.id.enterSeconds);

        editHours.addTextChangedListener(createTextWatcher(0));
        editMinutes.addTextChangedListener(createTextWatcher(1));
        editSeconds.addTextChangedListener(createTextWatcher(2));

        // On focus the field's text is emptied, which sends an empty string to its watcher and so
        // zeroes that entry and restarts its two-digit input; the digit pair is also highlighted
        // in the theme's primary colour until focus leaves again.
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                ((EditText) v).setText("");
                if (v == editHours) {
                    hours1.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());
                    hours2.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());

                    hours1.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());
                    hours2.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());

                } else if (v == editMinutes) {
                    minutes1.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());
                    minutes2.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());

                    minutes1.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());
                    minutes2.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());

                } else if (v == editSeconds) {
                    seconds1.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());
                    seconds2.setBackgroundColor(ThemeManager.getCurrentTheme().getPrimary());

                    seconds1.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());
                    seconds2.setTextColor(ThemeManager.getCurrentTheme().getColorOnPrimary());
                }

            } else {
                // On losing focus the highlight is removed by returning to a transparent
                // background and normal text colour.
                if (v == editHours) {
                    hours1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    hours2.setBackgroundColor(getResources().getColor(R.color.transparent));

                    hours1.setTextColor(ThemeManager.getCurrentTheme().getText());
                    hours2.setTextColor(ThemeManager.getCurrentTheme().getText());

                } else if (v == editMinutes) {
                    minutes1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    minutes2.setBackgroundColor(getResources().getColor(R.color.transparent));

                    minutes1.setTextColor(ThemeManager.getCurrentTheme().getText());
                    minutes2.setTextColor(ThemeManager.getCurrentTheme().getText());

                } else if (v == editSeconds) {
                    seconds1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    seconds2.setBackgroundColor(getResources().getColor(R.color.transparent));

                    seconds1.setTextColor(ThemeManager.getCurrentTheme().getText());
                    seconds2.setTextColor(ThemeManager.getCurrentTheme().getText());
                }
            }
        };

        editHours.setOnFocusChangeListener(focusChangeListener);
        editMinutes.setOnFocusChangeListener(focusChangeListener);
        editSeconds.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Creates a TextWatcher which will manage one entry area (either hours, minutes, or seconds).
     *
     * @param num - whether we are dealing with hours (0), minutes (1), or seconds (2)
     * @return a TextWatcher which will manage one entry area
     */
    private TextWatcher createTextWatcher(int num) {

        // Each watcher only looks at how the text length changed and at the last character typed,
        // so the hidden field acts as a keystroke source rather than as the stored value.
        return new TextWatcher() {

            // The field text before the current change, captured in beforeTextChanged so
            // onTextChanged can compute the length difference.
            String previous;

            // True after a first digit that could be followed by a second one, for example a 4 in
            // minutes; the next digit then completes the entry.
            boolean editingSecondDigit;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previous = s.toString();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Positive when characters were added, zero on replacement, negative on deletion;
                // only 0 and 1 change the display below.
                int change = s.length() - previous.length();

                System.out.println("Sequence: [" + s + "] change length " + change + " view " + num);

                // An empty field means a fresh start for this entry; the digits and the stored
                // value are zeroed only while the field has focus, which is the case when the
                // focus listener emptied it.
                if (s.toString().equals("")) {
                    editingSecondDigit = false;
                    if (getTimeEditText(num).hasFocus()) {
                        getTimeTextView(num, false).setText("0");
                        getTimeTextView(num, true).setText("0");
                        durationHMS[num] = 0;
                    }
                    return;

                } else {

                    // A same-length change moves the right digit to a single-digit value, e.g.
                    // right digit 7 gives "07", so the entry becomes 7 with left 0 and right 7.
                    if (change == 0) {
                        String value = "0" + getTimeTextView(num, true).getText().toString();
                        durationHMS[num] = Integer.parseInt(value);
                        getTimeTextView(num, false).setText(value.substring(0, 1));
                        getTimeTextView(num, true).setText(value.substring(1, 2));
                    } else if (change == 1) {

                        // Only the newest character counts; for example after typing 4 then 5 the
                        // text is "45" and val is "5".
                        String val = s.subSequence(s.length() - 1, s.length()).toString();

                        ArrayList<String> firstDigitBoundaries = (num == 0) ? hourFirstDigits : firstDigits;
                        ArrayList<String> secondDigitBoundaries = (num == 0) ? hourSecondDigits : secondDigits;

                        // Non-digit characters fall outside every list and change nothing but the
                        // eligibility check.
                        if (secondDigitBoundaries.contains(val)) { //enter value for this time component

                            if (!editingSecondDigit) {

                                // A first digit is shown as the units digit, e.g. typing 7 in
                                // minutes shows 07 and stores 7.
                                getTimeTextView(num, false).setText("0");
                                getTimeTextView(num, true).setText(val);
                                durationHMS[num] = Integer.parseInt(val);

                                // For minutes and seconds, 0-5 can start a two-digit value and so
                                // waits for another digit; 6-9 cannot, so the entry is complete at
                                // once and focus moves on.
                                if (firstDigitBoundaries.contains(val)) {
                                    editingSecondDigit = true;
                                } else {
                                    // Hours move focus to minutes and minutes to seconds; after
                                    // seconds the keyboard is hidden and focus cleared, which also
                                    // removes the highlight through the focus listener.
                                    if (num <= 1) {
                                        getTimeEditText(num + 1).requestFocus();
                                    } else {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editSeconds.getWindowToken(), 0);
                                        getTimeEditText(2).clearFocus();
                                    }
                                }
                            } else {
                                // Appends the second digit to the stored first one, e.g. stored 4
                                // and typed 5 give "45", so minutes become 45 with left 4 and
                                // right 5.
                                String digits = "" + durationHMS[num] + val;
                                durationHMS[num] = Integer.parseInt(digits);
                                getTimeTextView(num, false).setText(digits.substring(0, 1));
                                getTimeTextView(num, true).setText(digits.substring(1, 2));

                                if (num <= 1) {
                                    getTimeEditText(num + 1).requestFocus();
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(editSeconds.getWindowToken(), 0);
                                    getTimeEditText(2).clearFocus();
                                }
                            }
                        }
                    }
                }
                // Runs after every non-empty change, including those that were ignored above; the
                // empty branch returns before reaching it.
                checkIfTimerEligibleToBeCreated();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Maps 0, 1, 2 to the hours, minutes and seconds fields; any other number yields null.
     */
    private EditText getTimeEditText(int num) {
        switch (num) {
            case 0:
                return editHours;
            case 1:
                return editMinutes;
            case 2:
                return editSeconds;
        }
        return null;
    }

    /**
     * Maps 0, 1, 2 to the hours, minutes and seconds digit views; right selects the units digit
     * and left the tens digit, and any other number yields null.
     */
    private TextView getTimeTextView(int num, boolean right) {
        switch (num) {
            case 0:
                return (right) ? hours2 : hours1;
            case 1:
                return (right) ? minutes2 : minutes1;
            case 2:
                return (right) ? seconds2 : seconds1;
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        if (intent == null) {
            Toast.makeText(this, "An error occurred.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Resuming with the same intent object returns here, so a return to this screen does not
        // overwrite what the user has entered.
        if (intent.equals(calledByIntent)) {
            return;
        }

        // Unless the caller marks the creation check as done through this extra, PurchaseManager
        // is asked each time a new intent sets up the form.
        if (!intent.getBooleanExtra(KEY_CREATION_CHECKED, false)) {
            PurchaseManager.isAlarmCreationAllowed(this);
        }

        isEditScreen = intent.getBooleanExtra(KEY_IS_EDIT, false);

        if (isEditScreen) {
            // Without the id extra, index 0 is used.
            int timerId = intent.getIntExtra(KEY_ALARM_ID, 0);

            // If the lookup throws, the screen closes without showing the form.
            try {
                timer = TimerManager.getTimers().get(timerId);
            } catch (Exception e) {
                finish();
                return;
            }

            ((TextView) findViewById(R.id.mainHeader)).setText(R.string.edit_timer);
            ((EditText) findViewById(R.id.desc)).setText(timer.desc);
            ((Button) findViewById(R.id.create_button)).setText(R.string.save);
            ((Button) findViewById(R.id.create_start_button)).setText(R.string.save_start);
            ((SwitchCompat) findViewById(R.id.sound)).setChecked(timer.makeSound());
            ((SwitchCompat) findViewById(R.id.vibrate)).setChecked(timer.vibrate());

            // Set here as well as by the switch listener, since setChecked calls that listener
            // only when the switch state actually changes.
            if (!timer.makeSound() && !timer.vibrate()) {
                findViewById(R.id.warnbox).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.warnbox).setVisibility(View.INVISIBLE);
            }

            // Loads the saved duration into both the digit views and durationHMS; the buttons are
            // enabled because a saved timer is taken to have a usable duration.
            setDuration(timer.getDuration());

            enableButtons();

        } else {
            // A new timer starts with an empty description, both alerts on and a zero duration, so
            // the buttons stay disabled until a duration is entered.
            timer = null;
            ((TextView) findViewById(R.id.mainHeader)).setText(R.string.create_new);
            ((EditText) findViewById(R.id.desc)).setText("");
            ((Button) findViewById(R.id.create_button)).setText(R.string.create);
            ((Button) findViewById(R.id.create_start_button)).setText(R.string.create_start);
            ((SwitchCompat) findViewById(R.id.sound)).setChecked(true);
            ((SwitchCompat) findViewById(R.id.vibrate)).setChecked(true);
            setDuration(0);
            disableButtons();

        }
        // Recorded last, so an intent whose setup stopped early at finish() is not remembered.
        calledByIntent = intent;
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds and shows each as two digits,
     * e.g. 5 becomes "05" with left 0 and right 5.
     */
    private void setDuration(int duration) {
        // Replaces durationHMS with the returned array, so later typing continues from the loaded
        // values.
        durationHMS = TimeUtil.intToHMS(duration);

        for (int i = 0; i < 3; i++) {
            String time = "" + ((durationHMS[i] < 10) ? "0" : "") + durationHMS[i];
            getTimeTextView(i, false).setText(time.substring(0, 1));
            getTimeTextView(i, true).setText(time.substring(1, 2));
        }
    }

    private void enableButtons() {
        setButtonStatus(true);
    }

    private void disableButtons() {
        setButtonStatus(false);
    }

    /**
     * Disabled buttons stay visible but ignore clicks and are drawn in the theme's disabled
     * primary colour.
     */
    private void setButtonStatus(boolean active) {

        findViewById(R.id.create_button).setClickable(active);
        findViewById(R.id.create_start_button).setClickable(active);

        int color = (active) ? ThemeManager.getCurrentTheme().getPrimary() :
                ThemeManager.getCurrentTheme().getPrimaryDisabled();

        ((Button) findViewById(R.id.create_button)).setTextColor(color);
        ((Button) findViewById(R.id.create_start_button)).setTextColor(color);

        // Both switches are tinted the same way: checked thumbs use the primary colour and
        // unchecked ones light grey; checked tracks use the disabled primary and unchecked ones
        // dark grey. These tints do not depend on active.
        SwitchCompat toggle = findViewById(R.id.sound);

        toggle.setThumbTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        ThemeManager.getCurrentTheme().getPrimary(),
                        getResources().getColor(R.color.lightgray)
                }
        ));

        toggle.setTrackTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        ThemeManager.getCurrentTheme().getPrimaryDisabled(),
                        getResources().getColor(R.color.darkgray)
                }
        ));

        toggle.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getTextRipple()), null, null));

        toggle = findViewById(R.id.vibrate);

        toggle.setThumbTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        ThemeManager.getCurrentTheme().getPrimary(),
                        getResources().getColor(R.color.lightgray)
                }
        ));

        toggle.setTrackTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        ThemeManager.getCurrentTheme().getPrimaryDisabled(),
                        getResources().getColor(R.color.darkgray)
                }
        ));

        toggle.setBackground(new RippleDrawable(ColorStateList.valueOf(ThemeManager.getCurrentTheme().getTextRipple()), null, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the references so the timer and intent are not held after the screen is gone.
        timer = null;
        calledByIntent = null;
    }

    /**
     * Recolours every view on this screen from the given theme, including the navigation bar.
     */
    @Override
    protected void applyTheme(ThemeManager.Theme theme) {

        ((TextView) findViewById(R.id.mainHeader)).setTextColor(theme.getText());
        findViewById(R.id.background).setBackground(new ColorDrawable(theme.getMainBackground()));
        findViewById(R.id.topbox).setBackground(new ColorDrawable(theme.getCardBackground()));
        ((AppCompatImageButton) findViewById(R.id.backButton)).setImageTintList(ColorStateList.valueOf(theme.getText()));
        ((AppCompatImageButton) findViewById(R.id.backButton)).setBackgroundDrawable(new RippleDrawable(ColorStateList.valueOf(theme.getTextRipple()), null, null));

        EditText descEditText = findViewById(R.id.desc);
        descEditText.setBackgroundTintList(ColorStateList.valueOf(theme.getText()));
        descEditText.setTextColor(theme.getText());
        descEditText.setHintTextColor(theme.getMinorText());

        ((TextView) findViewById(R.id.charcount)).setTextColor(theme.getMinorText());
        hours1.setTextColor(theme.getText());
        hours2.setTextColor(theme.getText());
        minutes1.setTextColor(theme.getText());
        minutes2.setTextColor(theme.getText());
        seconds1.setTextColor(theme.getText());
        seconds2.setTextColor(theme.getText());
        ((TextView) findViewById(R.id.timesep1)).setTextColor(theme.getText());
        ((TextView) findViewById(R.id.timesep2)).setTextColor(theme.getText());

        ((TextView) findViewById(R.id.soundLabel)).setTextColor(theme.getText());
        ((TextView) findViewById(R.id.vibrateLabel)).setTextColor(theme.getText());

        ((ImageView) findViewById(R.id.warnIcon)).setImageTintList(ColorStateList.valueOf(theme.getText()));
        ((TextView) findViewById(R.id.warnText)).setTextColor(theme.getText());

        Button cancel = findViewById(R.id.cancel_button);
        cancel.setTextColor(theme.getPrimary());
        cancel.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.getPrimary()), null, null));

        Button create = findViewById(R.id.create_button);
        create.setTextColor(theme.getPrimary());
        create.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.getPrimary()), null, null));

        Button createAndStart = findViewById(R.id.create_start_button);
        createAndStart.setTextColor(theme.getPrimary());
        createAndStart.setBackground(new RippleDrawable(ColorStateList.valueOf(theme.getPrimary()), null, null));

        getWindow().setNavigationBarColor(theme.getMainBackground());
    }

    /**
     * On the edit screen, leaving saves the changes when the description is non-empty and the
     * duration is above zero; on the create screen nothing is saved.
     */
    public void navigateBack(View view) {

        if (isEditScreen) {
            if (((EditText) findViewById(R.id.desc)).getText().toString().length() > 0 && TimeUtil.hmsToInt(durationHMS) > 0) {
                createTimer();
            }
        }
        finish();
    }

    /**
     * A duration of zero, e.g. 00:00:00, disables both create buttons; any positive total enables
     * them.
     */
    private void checkIfTimerEligibleToBeCreated() {
        if (TimeUtil.hmsToInt(durationHMS) > 0) {
            enableButtons();
        } else {
            disableButtons();
        }
    }

    /**
     * Click handler for the create or save button: stores the timer and closes the screen.
     */
    public void createTimer(View view) {

        createTimer();
        finish();
    }

    /**
     * Click handler for create-and-start: the stored timer is started through TimerManager before
     * the screen closes.
     */
    public void createTimerAndStart(View view) {

        Timer createdTimer = createTimer();
        TimerManager.startTimer(this, createdTimer);
        finish();
    }

    /**
     * Both branches read the description and the two switches from the views, raise the list
     * update flag, save all timers to the saved-timers preferences file and return the timer they
     * stored.
     */
    private Timer createTimer() {

        if (isEditScreen) {
            TimerManager.FLAG_UPDATE_TIMER_LIST = true;
            String desc = ((EditText) findViewById(R.id.desc)).getText().toString();
            boolean makeSound = ((SwitchCompat) findViewById(R.id.sound)).isChecked();
            boolean vibrate = ((SwitchCompat) findViewById(R.id.vibrate)).isChecked();

            // The edit branch changes the loaded Timer object in place rather than adding a copy.
            timer.setDuration(TimeUtil.hmsToInt(durationHMS));
            timer.setDesc(desc);
            timer.setSound(makeSound);
            timer.setVibrate(vibrate);

            TimerManager.writeToSharedPreferences(getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));

            return this.timer;

        } else {
            TimerManager.FLAG_UPDATE_TIMER_LIST = true;
            String desc = ((EditText) findViewById(R.id.desc)).getText().toString();
            boolean makeSound = ((SwitchCompat) findViewById(R.id.sound)).isChecked();
            boolean vibrate = ((SwitchCompat) findViewById(R.id.vibrate)).isChecked();
            // The new timer is built from the total seconds in durationHMS, e.g. {0, 4, 30} gives
            // 270 from hmsToInt.
            Timer timer = new Timer(desc, TimeUtil.hmsToInt(durationHMS), makeSound, vibrate);

            TimerManager.addTimer(timer);

            TimerManager.writeToSharedPreferences(getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));

            return timer;
        }
    }

    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard;
     * the event is then passed on as usual, so the touched view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (v instanceof EditText) {

                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // Compared in screen coordinates, since the raw touch position and the global
                // visible rectangle both use them.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
