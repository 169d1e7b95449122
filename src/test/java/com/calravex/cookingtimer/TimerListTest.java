/*
 * Robolectric tests for making, editing, starting, removing and reordering timers through the main
 * list and the editor screen, and for what ends up in the "timers" preferences. type() focuses a
 * field and appends one character at a time so the editor's text watcher sees each keystroke, and
 * digits() joins the pair of views that show a field's two digits. Each test acts through clicks
 * and then checks TimerManager's static lists, the saved preferences and the card views;
 * freshProcess() with startMain() checks what is read back.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calravex.cookingtimer.testing.TestingSettings;
import com.calravex.cookingtimer.timer.ITimerStateSubscriber.TimerState;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class TimerListTest extends AppTest {

    /**
     * Focus is requested first because focusing a field starts it again from zero; with an empty
     * string this only focuses and so clears the field.
     */
    private static void type(EditTimerActivity editor, int field, String digits) {
        EditText input = editor.findViewById(field);
        input.requestFocus();
        for (char digit : digits.toCharArray()) {
            input.append(String.valueOf(digit));
        }
    }

    /**
     * Joins the left and right digit views, so 5 minutes reads as "05".
     */
    private static String digits(EditTimerActivity editor, int left, int right) {
        return text(editor, left) + text(editor, right);
    }

    private ActivityController<EditTimerActivity> openEditor(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.new_timer_button).performClick();
        return follow(main, EditTimerActivity.class);
    }

    @Test
    public void createsATimerThatTheListShows() {
        ActivityController<MainActivity> main = startMain();
        ActivityController<EditTimerActivity> edit = openEditor(main);
        EditTimerActivity editor = edit.get();
        assertEquals(editor.getString(R.string.create_new), text(editor, R.id.mainHeader));
        assertEquals("", text(editor, R.id.desc));
        assertTrue(((SwitchCompat) editor.findViewById(R.id.sound)).isChecked());
        assertTrue(((SwitchCompat) editor.findViewById(R.id.vibrate)).isChecked());
        // With no duration yet, both create buttons refuse clicks.
        assertFalse(editor.findViewById(R.id.create_button).isClickable());
        assertFalse(editor.findViewById(R.id.create_start_button).isClickable());

        type(editor, R.id.enterMinutes, "05");
        type(editor, R.id.enterSeconds, "30");
        // Typing "05" and "30" fills both digit pairs, and the create button becomes clickable.
        assertEquals("05", digits(editor, R.id.minutesLeft, R.id.minutesRight));
        assertEquals("30", digits(editor, R.id.secondsLeft, R.id.secondsRight));
        assertTrue(editor.findViewById(R.id.create_button).isClickable());
        editor.findViewById(R.id.create_button).performClick();
        assertTrue(editor.isFinishing());
        back(edit, main);

        ViewGroup card = card(main.get(), 0);
        // Part 5 of the card shows the duration; with no description, part 4 shows a label built
        // from it, 5m 30s.
        assertEquals("05:30", text(part(card, 5)));
        assertEquals("5m 30s timer", text(part(card, 4)));
        SharedPreferences saved = app.getSharedPreferences("timers", Context.MODE_PRIVATE);
        assertEquals(1, saved.getInt("number_timers", 0));
        // 5 minutes 30 seconds is stored as 5 × 60 + 30 = 330 seconds under time0, with
        // number_timers counting 1.
        assertEquals(330, saved.getInt("time0", 0));
    }

    @Test
    public void createAndStartStartsTheNewTimer() {
        ActivityController<MainActivity> main = startMain();
        EditTimerActivity editor = openEditor(main).get();
        ((EditText) editor.findViewById(R.id.desc)).setText("Eggs");
        // Nine seconds is enough for the button to accept the click; the new timer is running at
        // once and TimerService has been started.
        type(editor, R.id.enterSeconds, "9");
        editor.findViewById(R.id.create_start_button).performClick();

        Timer eggs = TimerManager.getTimers().get(0);
        assertEquals("Eggs", eggs.getDesc());
        assertEquals(TimerState.RUNNING, eggs.getCurrentState());
        assertEquals(TimerService.class.getName(), shadowOf(editor).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelAndBackDiscardTheEntries() {
        ActivityController<MainActivity> main = startMain();
        // Both buttons are tried in turn on a new timer with 45 seconds typed; each finishes the
        // editor and neither adds a timer, unlike back in edit mode.
        for (int button : new int[]{R.id.cancel_button, R.id.backButton}) {
            ActivityController<EditTimerActivity> edit = openEditor(main);
            type(edit.get(), R.id.enterSeconds, "45");
            edit.get().findViewById(button).performClick();
            assertTrue(edit.get().isFinishing());
            back(edit, main);
        }
        assertTrue(TimerManager.getTimers().isEmpty());
    }

    @Test
    public void digitsFillEachFieldAsTheWatcherSetsOut() {
        EditTimerActivity editor = openEditor(startMain()).get();
        // A single hours digit shows as "01" and keeps focus; the second digit fills the pair as
        // "12" and moves focus on to minutes.
        type(editor, R.id.enterHours, "1");
        assertEquals("01", digits(editor, R.id.hoursLeft, R.id.hoursRight));
        assertTrue(editor.findViewById(R.id.enterHours).hasFocus());
        ((EditText) editor.findViewById(R.id.enterHours)).append("2");
        assertEquals("12", digits(editor, R.id.hoursLeft, R.id.hoursRight));
        assertTrue(editor.findViewById(R.id.enterMinutes).hasFocus());

        ((EditText) editor.findViewById(R.id.enterMinutes)).append("7");
        assertEquals("07", digits(editor, R.id.minutesLeft, R.id.minutesRight));
        assertTrue(editor.findViewById(R.id.enterSeconds).hasFocus());
        ((EditText) editor.findViewById(R.id.enterSeconds)).append("4");
        assertEquals("04", digits(editor, R.id.secondsLeft, R.id.secondsRight));
        assertTrue(editor.findViewById(R.id.enterSeconds).hasFocus());

        // Focusing a field again starts it afresh from zero.
        type(editor, R.id.enterMinutes, "");
        assertEquals("00", digits(editor, R.id.minutesLeft, R.id.minutesRight));
    }

    @Test
    public void descriptionCountsItsCharactersAndSilenceWarns() {
        EditTimerActivity editor = openEditor(startMain()).get();
        ((EditText) editor.findViewById(R.id.desc)).setText("Pasta");
        // The counter shows the description's length out of 50; a description alone still leaves
        // the create button disabled.
        assertEquals("(5/50)", text(editor, R.id.charcount));
        assertFalse(editor.findViewById(R.id.create_button).isClickable());

        ((SwitchCompat) editor.findViewById(R.id.sound)).setChecked(false);
        // The warning shows only once both sound and vibration are off.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.warnbox).getVisibility());
        ((SwitchCompat) editor.findViewById(R.id.vibrate)).setChecked(false);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.warnbox).getVisibility());
    }

    @Test
    public void theFourthTimerNeedsPremium() {
        // Three saved timers is the unpaid limit, so the new-timer button opens the premium screen
        // instead of the editor.
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.new_timer_button).performClick();
        assertEquals(GetPremiumActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // By this point the main screen has asked for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);

        TestingSettings.forcePurchaseStatus = true;
        TestingSettings.simulatePurchased = true;
        main.get().findViewById(R.id.new_timer_button).performClick();
        assertEquals(EditTimerActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingANotStartedCardEditsItsTimer() {
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        // A tap on a card that has not started opens the editor in edit mode, with save labels and
        // the timer's values filled in.
        card(main.get(), 0).performClick();
        ActivityController<EditTimerActivity> edit = follow(main, EditTimerActivity.class);
        EditTimerActivity editor = edit.get();
        assertEquals(editor.getString(R.string.edit_timer), text(editor, R.id.mainHeader));
        assertEquals(editor.getString(R.string.save), text(editor, R.id.create_button));
        assertEquals(editor.getString(R.string.save_start), text(editor, R.id.create_start_button));
        assertEquals("Eggs", text(editor, R.id.desc));
        assertEquals("05", digits(editor, R.id.minutesLeft, R.id.minutesRight));

        ((EditText) editor.findViewById(R.id.desc)).setText("Soft eggs");
        // Focusing minutes clears them, so "7" gives 7 × 60 = 420 seconds; the timer is changed in
        // place, the list stays at one, and the new text is saved as desc0.
        type(editor, R.id.enterMinutes, "7");
        editor.findViewById(R.id.create_button).performClick();
        back(edit, main);

        Timer eggs = TimerManager.getTimers().get(0);
        assertEquals(1, TimerManager.getTimers().size());
        assertEquals("Soft eggs", eggs.getDesc());
        assertEquals(420, eggs.getDuration());
        assertEquals("Soft eggs", app.getSharedPreferences("timers", Context.MODE_PRIVATE).getString("desc0", null));
        assertEquals("07:00", text(part(card(main.get(), 0), 5)));
    }

    @Test
    public void backFromTheEditorSavesAValidTimerOnly() {
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        card(main.get(), 0).performClick();
        ActivityController<EditTimerActivity> edit = follow(main, EditTimerActivity.class);
        // In edit mode back saves a valid change: 8 minutes becomes 480 seconds.
        type(edit.get(), R.id.enterMinutes, "8");
        edit.get().findViewById(R.id.backButton).performClick();
        back(edit, main);
        assertEquals(480, TimerManager.getTimers().get(0).getDuration());

        card(main.get(), 0).performClick();
        edit = follow(main, EditTimerActivity.class);
        ((EditText) edit.get().findViewById(R.id.desc)).setText("");
        type(edit.get(), R.id.enterMinutes, "9");
        edit.get().findViewById(R.id.backButton).performClick();
        assertEquals(480, TimerManager.getTimers().get(0).getDuration());
        assertEquals("Eggs", TimerManager.getTimers().get(0).getDesc());
    }

    @Test
    public void aStartedCardIgnoresTheTap() {
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        ViewGroup card = card(main.get(), 0);
        // Part 7, child 1 starts the timer; after that a tap on the card opens nothing.
        part(card, 7, 1).performClick();
        card.performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void theEditorKeepsWhatWasTypedOverAPause() {
        ActivityController<EditTimerActivity> edit = openEditor(startMain());
        ((EditText) edit.get().findViewById(R.id.desc)).setText("Tea");
        type(edit.get(), R.id.enterMinutes, "3");
        // A full pause, stop, restart and resume must keep the typed text and digits and leave the
        // create button enabled.
        edit.pause().stop().restart().start().resume();
        assertEquals("Tea", text(edit.get(), R.id.desc));
        assertEquals("03", digits(edit.get(), R.id.minutesLeft, R.id.minutesRight));
        assertTrue(edit.get().findViewById(R.id.create_button).isClickable());
    }

    @Test
    public void cancelRemovesAStoppedTimerAtOnce() {
        savedTimers("Eggs", 300, "Rice", 600);
        ActivityController<MainActivity> main = startMain();
        // Part 0 is the card's remove control; a timer that never started goes at once, with no
        // dialog, and the next timer moves up.
        part(card(main.get(), 0), 0).performClick();
        assertEquals(1, TimerManager.getTimers().size());
        assertEquals("Rice", TimerManager.getTimers().get(0).getDesc());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelAsksBeforeRemovingARunningTimer() {
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        ViewGroup card = card(main.get(), 0);
        Timer eggs = TimerManager.getTimers().get(0);
        // The timer is started first, so removing it needs confirmation.
        part(card, 7, 1).performClick();

        part(card, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.delete_running_prompt), text(dialog.findViewById(R.id.dialogContent)));
        // The first dialog button closes the dialog and keeps the same Timer object in the list.
        dialog.findViewById(R.id.dialogButton1).performClick();
        assertFalse(dialog.isShowing());
        assertSame(eggs, TimerManager.getTimers().get(0));

        part(card, 0).performClick();
        // The second button removes the timer, drops it from the running list and leaves it in the
        // RESET state.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton2).performClick();
        assertTrue(TimerManager.getTimers().isEmpty());
        assertTrue(TimerManager.getRunningTimers().isEmpty());
        assertEquals(TimerState.RESET, eggs.getCurrentState());
    }

    @Test
    public void dragReordersTimersOnlyAndTheOrderIsSaved() {
        savedTimers("Eggs", 300, "Rice", 600);
        ActivityController<MainActivity> main = startMain();
        RecyclerView cards = cards(main.get());
        // The ItemTouchHelper is the list's first item decoration, and its callback is read from
        // its mCallback field.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(cards.getItemDecorationAt(0), "mCallback");
        assertTrue(drag.isLongPressDragEnabled());
        // Moving card 0 onto card 1 is accepted and swaps the two timers in TimerManager's list.
        assertTrue(drag.onMove(cards, cards.findViewHolderForAdapterPosition(0), cards.findViewHolderForAdapterPosition(1)));
        assertEquals("Rice", TimerManager.getTimers().get(0).getDesc());

        // The new order reaches the preferences when the main screen pauses, and a fresh process
        // reads it back.
        main.pause();
        assertEquals("Rice", app.getSharedPreferences("timers", Context.MODE_PRIVATE).getString("desc0", null));
        freshProcess();
        startMain();
        assertEquals("Rice", TimerManager.getTimers().get(0).getDesc());
        assertEquals("Eggs", TimerManager.getTimers().get(1).getDesc());
    }

    @Test
    public void aCardCannotBeDraggedOntoTheCardsAfterTheTimers() {
        savedTimers("Eggs", 300);
        // With four openings seeded this start is the fifth, which adds a card after the single
        // timer card, so the list holds two items.
        openedBefore(4);
        ActivityController<MainActivity> main = startMain();
        RecyclerView cards = cards(main.get());
        assertEquals(2, cards.getAdapter().getItemCount());
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(cards.getItemDecorationAt(0), "mCallback");
        // Moves in both directions between the timer card and the card after it are refused, and
        // the timer list keeps its order.
        assertFalse(drag.onMove(cards, cards.findViewHolderForAdapterPosition(0), cards.findViewHolderForAdapterPosition(1)));
        assertFalse(drag.onMove(cards, cards.findViewHolderForAdapterPosition(1), cards.findViewHolderForAdapterPosition(0)));
        assertEquals("Eggs", TimerManager.getTimers().get(0).getDesc());
    }

    @Test
    public void theLightbulbKeepsTheScreenOnAcrossStarts() {
        ActivityController<MainActivity> main = startMain();
        // The lightbulb sets FLAG_KEEP_SCREEN_ON, shows its filling and saves "alwayson" in the
        // "settings" preferences.
        main.get().findViewById(R.id.lightbulbButton).performClick();
        int flags = main.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.lightbulbFilling).getVisibility());
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("alwayson", false));

        // A new main screen reads the saved flag back; a second tap clears the window flag and
        // hides the filling.
        MainActivity next = startMain().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        next.findViewById(R.id.lightbulbButton).performClick();
        assertEquals(0, next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(View.INVISIBLE, next.findViewById(R.id.lightbulbFilling).getVisibility());
    }

    @Test
    public void savedTimersAreReadOncePerProcess() {
        // The second timer has an empty description and 90 seconds, so it loads with sound and
        // vibration on and its card label reads 1m 30s.
        savedTimers("Eggs", 300, "", 90);
        MainActivity main = startMain().get();
        assertEquals(2, TimerManager.getTimers().size());
        Timer tea = TimerManager.getTimers().get(1);
        assertEquals(90, tea.getDuration());
        assertTrue(tea.makeSound() && tea.vibrate());
        assertEquals("1m 30s timer", text(part(card(main, 1), 4)));

        // Neither an explicit reload nor another main screen grows the list past the two saved
        // timers.
        TimerManager.loadFromSharedPreferences(app.getSharedPreferences("timers", Context.MODE_PRIVATE));
        startMain();
        assertEquals(2, TimerManager.getTimers().size());
    }
}
