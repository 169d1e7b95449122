/*
 * Exercises running timers end to end: card buttons that start, pause, reset and shift a timer,
 * TimerService ticking under a manual scheduler, the sound and vibration of an elapsed timer, the
 * notification channels and notifications with their actions, and Timer's own clock and formatting
 * rules. A card click starts TimerService with an intent; startTimers hands that intent to the
 * service through AppTest, and each tick() moves the clock one second and runs one service tick.
 * The tests read card child 5 as the time text, child 7 as the start or dismiss row and child 8 as
 * pause and reset.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.calravex.cookingtimer.timer.ITimerStateSubscriber.TimerState;
import com.calravex.cookingtimer.timer.TimeUtil;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RunningTimersTest extends AppTest {
    @Before
    public void alarmSound() {
        // ShadowMediaPlayer needs media info for a data source before it can play it, so the alarm
        // sound is registered as 1000 ms long with no preparation delay.
        Uri sound = Uri.parse("android.resource://com.calravex.cookingtimer/raw/wecker_sound");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts each card's timer from its single button and TimerService from the intent this sent. */
    private TimerService startTimers(ActivityController<MainActivity> main, int... positions) {
        // Returns the service from the last start; starts reach one instance unless it has stopped
        // itself.
        TimerService service = null;
        for (int position : positions) {
            // Child 1 of row 7 is the start button; each click sends a new intent to TimerService.
            part(card(main.get(), position), 7, 1).performClick();
            service = startService(shadowOf(main.get()).getNextStartedService());
        }
        return service;
    }

    /**
     * AlertManager's current player; the tests expect null before any timer elapses and after
     * dismissal.
     */
    private static MediaPlayer alarm() {
        return ReflectionHelpers.getField(TimerManager.alertManager, "mediaPlayer");
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void theCardStartsPausesResumesAndResetsItsTimer() {
        savedTimers("Eggs", 300);
        ActivityController<MainActivity> main = startMain();
        ViewGroup card = card(main.get(), 0);
        Timer eggs = TimerManager.getTimers().get(0);
        // Starting runs the timer, starts TimerService, hides the start row and shows pause and
        // reset in row 8.
        part(card, 7, 1).performClick();
        assertEquals(TimerState.RUNNING, eggs.getCurrentState());
        assertEquals(TimerService.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, part(card, 7).getVisibility());
        assertEquals(app.getString(R.string.pause), text(part(card, 8, 1)));
        assertEquals(app.getString(R.string.reset), text(part(card, 8, 3)));

        // Pause and resume share button 1 of row 8, whose label flips; a resumed timer reports
        // RESUMED rather than RUNNING.
        part(card, 8, 1).performClick();
        assertEquals(TimerState.PAUSED, eggs.getCurrentState());
        assertEquals(app.getString(R.string.resume), text(part(card, 8, 1)));
        part(card, 8, 1).performClick();
        assertEquals(TimerState.RESUMED, eggs.getCurrentState());
        assertEquals(app.getString(R.string.pause), text(part(card, 8, 1)));

        // Twenty seconds of clock and one passSecond give 04:40, not 04:59: time left follows the
        // elapsed clock, 300 - 20 = 280.
        idleFor(20);
        eggs.passSecond();
        assertEquals("04:40", text(part(card, 5)));
        // Reset restores the full 05:00 and the start row.
        part(card, 8, 3).performClick();
        assertEquals(TimerState.RESET, eggs.getCurrentState());
        assertEquals("05:00", text(part(card, 5)));
        assertEquals(View.VISIBLE, part(card, 7).getVisibility());
        assertEquals(app.getString(R.string.start), text(part(card, 7, 1)));
    }

    @Test
    public void theServiceTicksRunningTimersAndStopsWhenNoneRuns() {
        savedTimers("Eggs", 300, "Rice", 600);
        ActivityController<MainActivity> main = startMain();
        TimerService service = startTimers(main, 0, 1);
        tick();
        assertEquals(299, TimerManager.getTimers().get(0).getTimeLeft());
        assertEquals(599, TimerManager.getTimers().get(1).getTimeLeft());
        assertEquals("04:59", text(part(card(main.get(), 0), 5)));
        // The wake lock is held while timers run.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Resetting Eggs and pausing Rice leaves none running, so the next tick stops the service,
        // releases the wake lock and removes the background notification.
        part(card(main.get(), 0), 8, 3).performClick();
        part(card(main.get(), 1), 8, 1).performClick();
        tick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(notificationOf(app.getString(R.string.timer_running_in_bg)));
    }

    @Test
    public void aServiceStoppedWhileTimersRunStopsTicking() {
        savedTimers("Eggs", 300);
        TimerService service = startTimers(startMain(), 0);
        tick();
        // Destroying the service by hand with a timer still running must release the wake lock and
        // shut its scheduler down.
        service.onDestroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(ReflectionHelpers.<ExecutorService>getField(service, "scheduler").isShutdown());
    }

    @Test
    public void thirtySecondButtonsMoveRunningAndStoppedTimers() {
        savedTimers("Eggs", 300, "Tea", 30);
        ActivityController<MainActivity> main = startMain();
        ViewGroup card = card(main.get(), 0);
        Timer eggs = TimerManager.getTimers().get(0);
        // Child 1 adds 30 seconds: on a stopped timer it changes the duration itself, 300 to 330,
        // and saves it as time0.
        part(card, 1).performClick();
        assertEquals(330, eggs.getDuration());
        assertEquals(330, app.getSharedPreferences("timers", Context.MODE_PRIVATE).getInt("time0", 0));
        assertEquals("05:30", text(part(card, 5)));
        // Child 6 takes 30 seconds away, yet a stopped 30-second timer keeps its duration of 30.
        part(card(main.get(), 1), 6).performClick();
        assertEquals(30, TimerManager.getTimers().get(1).getDuration());

        // Once started, the two -30 clicks shorten the time left, 330 - 60 = 270, while the
        // duration stays 330.
        part(card, 7, 1).performClick();
        part(card, 6).performClick();
        part(card, 6).performClick();
        assertEquals(330, eggs.getDuration());
        assertEquals(270, eggs.getTimeLeft());
        assertEquals("04:30", text(part(card, 5)));
        // One second later 269 are left; +30 then gives 299, and the saved duration is still 330,
        // so shifting a running timer is not saved.
        idleFor(1);
        eggs.passSecond();
        assertEquals(269, eggs.getTimeLeft());
        part(card, 1).performClick();
        assertEquals(299, eggs.getTimeLeft());
        assertEquals(330, app.getSharedPreferences("timers", Context.MODE_PRIVATE).getInt("time0", 0));
    }

    @Test
    public void anElapsedTimerAlertsUntilItIsDismissed() {
        // A two-second timer: the first tick leaves one second and no alarm, the second reaches
        // zero and elapses.
        savedTimers("Eggs", 2);
        ActivityController<MainActivity> main = startMain();
        startTimers(main, 0);
        Timer eggs = TimerManager.getTimers().get(0);
        tick();
        assertNull(alarm());
        tick();
        assertEquals(TimerState.ELAPSED, eggs.getCurrentState());
        // The alarm loops with alarm usage, and the vibration pattern repeats from index 1.
        assertTrue(alarm().isPlaying());
        assertTrue(alarm().isLooping());
        assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(alarm()).getAudioAttributes().getUsage());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(1, shadowOf(vibrator()).getRepeat());

        ViewGroup card = card(main.get(), 0);
        // An elapsed card shows only row 7, labelled dismiss, and hides pause and reset.
        assertEquals(View.VISIBLE, part(card, 7).getVisibility());
        assertEquals(View.GONE, part(card, 8).getVisibility());
        assertEquals(app.getString(R.string.dismiss), text(part(card, 7, 1)));
        // A second later the view holder's flashing field is on.
        idleFor(1);
        assertTrue(ReflectionHelpers.<Boolean>getField(cards(main.get()).findViewHolderForAdapterPosition(0), "flashing"));
        tick();
        // The timer keeps counting past zero into negative time.
        assertEquals("-00:01", text(part(card, 5)));

        // Kept so its state can be checked after dismissal clears the field.
        MediaPlayer sound = alarm();
        // Dismiss resets the timer, ends and drops the player and stops vibrating.
        part(card, 7, 1).performClick();
        assertEquals(TimerState.RESET, eggs.getCurrentState());
        assertNull(alarm());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void plusThirtyBringsAnElapsedTimerBack() {
        savedTimers("Eggs", 40);
        ActivityController<MainActivity> main = startMain();
        ViewGroup card = card(main.get(), 0);
        Timer eggs = TimerManager.getTimers().get(0);
        // From 40 seconds two -30 clicks give 40 - 60 = -20, which elapses at once and starts the
        // alarm without a tick.
        part(card, 7, 1).performClick();
        part(card, 6).performClick();
        part(card, 6).performClick();
        assertEquals(TimerState.ELAPSED, eggs.getCurrentState());
        assertEquals("-00:20", text(part(card, 5)));
        assertNotNull(alarm());

        // +30 gives 10 seconds left: the timer is UNELAPSED, the alarm is released and row 8
        // returns.
        part(card, 1).performClick();
        assertEquals(TimerState.UNELAPSED, eggs.getCurrentState());
        assertNull(alarm());
        assertEquals(View.VISIBLE, part(card, 8).getVisibility());
    }

    @Test
    public void oneSoundAndOneVibrationServeAllElapsedTimers() {
        // A separate AlertManager, not the app's, fed state changes directly.
        AlertManager alerts = new AlertManager();
        Timer loud = new Timer("Loud", 60, true, false);
        Timer shaking = new Timer("Shaking", 60, false, true);
        // Loud has sound only, so only the player starts.
        alerts.onStateChange(loud, TimerState.ELAPSED);
        MediaPlayer sound = ReflectionHelpers.getField(alerts, "mediaPlayer");
        assertTrue(sound.isPlaying());
        assertFalse(shadowOf(vibrator()).isVibrating());

        // Later elapsed timers reuse the same player instead of creating another.
        alerts.onStateChange(shaking, TimerState.ELAPSED);
        assertSame(sound, ReflectionHelpers.getField(alerts, "mediaPlayer"));
        assertTrue(shadowOf(vibrator()).isVibrating());
        alerts.onStateChange(new Timer("Both", 60, true, true), TimerState.ELAPSED);
        assertSame(sound, ReflectionHelpers.getField(alerts, "mediaPlayer"));

        // Loud's reset leaves the sound playing and Shaking's return leaves the vibration on,
        // while Both, with sound and vibration, is still elapsed.
        alerts.onStateChange(loud, TimerState.RESET);
        assertTrue(sound.isPlaying());
        alerts.onStateChange(shaking, TimerState.UNELAPSED);
        assertTrue(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void theListCreatesTheThreeChannels() {
        // Starting the list is enough to create the channels.
        startMain();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel status = notifications.getNotificationChannel(TimerNotificationManager.STATUS_CHANNEL_ID);
        NotificationChannel alert = notifications.getNotificationChannel(TimerNotificationManager.ALERT_CHANNEL_ID);
        NotificationChannel running = notifications.getNotificationChannel(TimerNotificationManager.RUNNING_CHANNEL_ID);
        // Status low, alert high, running min.
        assertEquals(NotificationManager.IMPORTANCE_LOW, status.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alert.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_MIN, running.getImportance());
        assertEquals(app.getString(R.string.alert_channel_name), alert.getName().toString());
    }

    @Test
    public void runningAndElapsedTimersHaveTheirNotifications() {
        savedTimers("Eggs", 2);
        ActivityController<MainActivity> main = startMain();
        TimerService service = startTimers(main, 0);
        tick();
        // After one tick the status notification, titled with the description, shows 00:01 with
        // pause and reset actions, and the service runs in the foreground with a separate
        // running-channel notification.
        Notification running = notificationOf("Eggs");
        assertEquals(TimerNotificationManager.STATUS_CHANNEL_ID, running.getChannelId());
        assertEquals("00:01", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.pause), running.actions[0].title.toString());
        assertEquals(app.getString(R.string.reset), running.actions[1].title.toString());
        Notification background = shadowOf(service).getLastForegroundNotification();
        assertEquals(TimerNotificationManager.RUNNING_CHANNEL_ID, background.getChannelId());
        assertEquals(app.getString(R.string.timer_running_in_bg), background.extras.getString(Notification.EXTRA_TITLE));

        // At zero the status notification gives way to the alert one: elapsed title, dismiss as
        // its only action and a full-screen intent.
        tick();
        Notification elapsed = notificationOf(app.getString(R.string.elapsed) + ": Eggs");
        assertEquals(TimerNotificationManager.ALERT_CHANNEL_ID, elapsed.getChannelId());
        assertEquals(1, elapsed.actions.length);
        assertEquals(app.getString(R.string.dismiss), elapsed.actions[0].title.toString());
        assertNotNull(elapsed.fullScreenIntent);
        assertNull(notificationOf("Eggs"));
        // Two more ticks update the alert notification; its content intent must stay live, not
        // cancelled.
        tick();
        tick();
        assertFalse(shadowOf(notificationOf(app.getString(R.string.elapsed) + ": Eggs").contentIntent).isCanceled());

        // The dismiss action's intent, handed to the service, resets the timer and releases the
        // alarm.
        startService(shadowOf(elapsed.actions[0].actionIntent).getSavedIntent());
        assertEquals(TimerState.RESET, TimerManager.getTimers().get(0).getCurrentState());
        assertNull(alarm());
    }

    @Test
    public void notificationActionsPauseAndResetTheirTimer() {
        savedTimers("Eggs", 300, "Rice", 600);
        ActivityController<MainActivity> main = startMain();
        startTimers(main, 0, 1);
        tick();
        // Action 0 pauses and action 1 resets the timer its notification belongs to.
        startService(shadowOf(notificationOf("Rice").actions[0].actionIntent).getSavedIntent());
        assertEquals(TimerState.PAUSED, TimerManager.getTimers().get(1).getCurrentState());
        startService(shadowOf(notificationOf("Eggs").actions[1].actionIntent).getSavedIntent());
        assertEquals(TimerState.RESET, TimerManager.getTimers().get(0).getCurrentState());

        // Ids -1 and 2 name no timer, as only 0 and 1 exist; the service must take both without
        // changing anything, so Rice stays paused.
        Intent noTimer = new Intent(app, TimerService.class).putExtra(TimerService.EXTRA_IS_NOTIFICATION, true)
                .putExtra(TimerService.EXTRA_IS_RESET, true).putExtra(TimerService.EXTRA_TIMER_ID, -1);
        startService(noTimer);
        startService(noTimer.putExtra(TimerService.EXTRA_TIMER_ID, 2));
        assertEquals(TimerState.PAUSED, TimerManager.getTimers().get(1).getCurrentState());
    }

    @Test
    public void eachNotificationLeadsToItsOwnTimer() {
        savedTimers("Eggs", 300, "Rice", 600, "Tea", 180);
        ActivityController<MainActivity> main = startMain();
        // Timers 0 and 2 run, skipping 1, so the ids in the content intents must match list
        // positions rather than run order.
        startTimers(main, 0, 2);
        tick();
        List<Integer> tapped = new ArrayList<>();
        for (String title : new String[]{"Eggs", "Tea"}) {
            Intent open = shadowOf(notificationOf(title).contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // -1 marks a missing extra.
            tapped.add(open.getIntExtra(MainActivity.EXTRA_GOTO_ALARM, -1));
        }
        assertEquals(List.of(0, 2), tapped);
    }

    @Test
    public void cardsCatchUpWithTheirTimersWhenTheListReturns() {
        savedTimers("Eggs", 300, "Rice", 600);
        ActivityController<MainActivity> main = startMain();
        startTimers(main, 0, 1);
        // Rice is paused before the list leaves the foreground.
        part(card(main.get(), 1), 8, 1).performClick();
        main.pause();
        // While the list is paused two ticks leave its card at 05:00; on resume it catches up to
        // 04:58 and Rice still offers resume.
        tick();
        tick();
        assertEquals("05:00", text(part(card(main.get(), 0), 5)));
        main.resume();
        assertEquals("04:58", text(part(card(main.get(), 0), 5)));
        assertEquals(app.getString(R.string.resume), text(part(card(main.get(), 1), 8, 1)));
    }

    @Test
    public void timersKeepToTheWallClockAndElapseAtZeroOnly() {
        // Timer alone, without the service. Thirty seconds give 70; the 50 paused seconds are not
        // counted, and one more second gives 69.
        Timer eggs = new Timer("Eggs", 100, true, true);
        eggs.start();
        idleFor(30);
        eggs.passSecond();
        assertEquals(70, eggs.getTimeLeft());
        eggs.pause();
        idleFor(50);
        eggs.resume();
        idleFor(1);
        eggs.passSecond();
        assertEquals(69, eggs.getTimeLeft());

        // Tea from 11: five seconds give 6, and a second passSecond with no clock change still
        // takes it to 5.
        Timer tea = new Timer("Tea", 11, true, true);
        tea.start();
        idleFor(5);
        tea.passSecond();
        assertEquals(6, tea.getTimeLeft());
        tea.passSecond();
        assertEquals(5, tea.getTimeLeft());
        // moveForward(4) leaves 1, still RUNNING; the next passSecond reaches 0 and elapses.
        tea.moveForward(4);
        assertEquals(TimerState.RUNNING, tea.getCurrentState());
        tea.passSecond();
        assertEquals(TimerState.ELAPSED, tea.getCurrentState());
        // Back 30 gives 30 and UNELAPSED, forward 60 gives -30 and ELAPSED, back 30 lands exactly
        // on 0, which stays ELAPSED; reset brings back the full 11.
        tea.moveBack(30);
        assertEquals(TimerState.UNELAPSED, tea.getCurrentState());
        tea.moveForward(60);
        assertEquals(TimerState.ELAPSED, tea.getCurrentState());
        tea.moveBack(30);
        assertEquals(TimerState.ELAPSED, tea.getCurrentState());
        tea.reset();
        assertEquals(11, tea.getTimeLeft());
    }

    @Test
    public void timesAreFormattedWithHoursOnlyWhenThereAreAny() {
        // Minutes and seconds show two digits, hours appear only when non-zero and are not capped
        // at 99, and a negative time gets a leading minus.
        assertEquals("00:00", TimeUtil.intToStringSigned(0));
        assertEquals("01:05", TimeUtil.intToStringSigned(65));
        assertEquals("01:02:05", TimeUtil.intToStringSigned(3725));
        assertEquals("-00:05", TimeUtil.intToStringSigned(-5));
        assertEquals("123:00:00", TimeUtil.intToStringSigned(123 * 3600));
        // intToHMS and hmsToInt round-trip 3725 = 1 h 2 min 5 s.
        assertEquals(3725, TimeUtil.hmsToInt(TimeUtil.intToHMS(3725)));
        // An empty description falls back to the duration, leaving out zero parts: 3605 gives 1h
        // 5s.
        assertEquals("1h 2m 5s timer", new Timer("", 3725, true, true).getDescWithPlaceholder());
        assertEquals("1h 5s timer", new Timer("", 3605, true, true).getDescWithPlaceholder());
    }
}
