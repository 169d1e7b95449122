/*
 * Keeps the app-wide list of timers and the subset that is running, both in static fields, and
 * saves timer settings to SharedPreferences. loadFromSharedPreferences must run first, since both
 * lists are null until then. Start and resume add a timer to the running list, start TimerService
 * and register the timer with TimerNotificationManager, while pause and reset undo that before
 * changing the timer. Each timer that is loaded or added is subscribed to the shared alertManager.
 */
package com.calravex.cookingtimer.timer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calravex.cookingtimer.AdManager;
import com.calravex.cookingtimer.AlertManager;
import com.calravex.cookingtimer.TimerNotificationManager;
import com.calravex.cookingtimer.TimerService;

import java.util.ArrayList;

public class TimerManager {
    public final static String FILE_SAVED_TIMERS = "timers";

    private static final String KEY_NUM = "number_timers";
    private static final String KEY_DESC = "desc";
    private static final String KEY_TIME = "time";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_VIBRATE = "vibrate";

    private static ArrayList<Timer> timers;
    private static ArrayList<Timer> runningTimers;

    public static AlertManager alertManager = new AlertManager();
    public static boolean FLAG_UPDATE_TIMER_LIST = false;

    private static boolean isInitialized = false;

    /**
     * Only the first call loads anything. Timer i is read from keys such as desc0 and time0; a
     * missing key falls back to the text Error, 10 seconds and both alerts off.
     */
    public static void loadFromSharedPreferences(SharedPreferences sharedPref) {
        // If already loaded timers, don't re-load, as that would duplicate them
        if (isInitialized)
            return;

        isInitialized = true;
        int numTimers = sharedPref.getInt(KEY_NUM, 0);
        timers = new ArrayList<>();
        runningTimers = new ArrayList<>();

        for(int i = 0; i < numTimers; i++) {
            String desc = sharedPref.getString(KEY_DESC + i, "Error");
            int time = sharedPref.getInt(KEY_TIME + i, 10);
            boolean sound = sharedPref.getBoolean(KEY_SOUND + i, false);
            boolean vibrate = sharedPref.getBoolean(KEY_VIBRATE + i, false);

            timers.add(new Timer(desc, time, sound, vibrate));
            timers.get(i).subscribe(alertManager);
        }
    }

    public static void writeToSharedPreferences(SharedPreferences sharedPref) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // Clearing first drops the keys of removed timers, since only indexes below the new count
        // are rewritten; apply writes in the background.
        editor.clear();

        // Save number of timers
        editor.putInt(KEY_NUM, timers.size());

        // Save each individual timer
        for(int i = 0; i < timers.size(); i++) {
            Timer currentTimer = timers.get(i);
            editor.putString(KEY_DESC + i, currentTimer.getDesc());
            // Only the duration is stored, not the time left, so a reload gives every timer a
            // fresh countdown that has not started.
            editor.putInt(KEY_TIME + i, currentTimer.getDuration());
            editor.putBoolean(KEY_SOUND + i, currentTimer.makeSound());
            editor.putBoolean(KEY_VIBRATE + i, currentTimer.vibrate());
        }

        editor.apply();
    }

    public static void addTimer(Timer timer) {
        timers.add(timer);
        timer.subscribe(alertManager);
        AdManager.update();
        // Set on every add; nothing in this class clears it.
        FLAG_UPDATE_TIMER_LIST = true;
    }

    public static ArrayList<Timer> getTimers() {
        return timers;
    }

    public static void startTimer(Context context, Timer timer) {
        timer.start();
        runningTimers.add(timer);

        // Make sure the timer service is running
        context.startService(new Intent(context, TimerService.class));
        TimerNotificationManager.addTimer(timer);
    }

    public static void resumeTimer(Context context, Timer timer) {
        timer.resume();
        runningTimers.add(timer);

        // Make sure the timer service is running
        context.startService(new Intent(context, TimerService.class));
        TimerNotificationManager.addTimer(timer);
    }

    public static void pauseTimer(Context context, Timer timer) {
        // The notification and the running-list entry are removed before timer.pause() notifies
        // its state subscribers.
        TimerNotificationManager.removeTimer(context, timer);
        runningTimers.remove(timer);
        timer.pause();
    }

    public static void resetTimer(Context context, Timer timer) {
        TimerNotificationManager.removeTimer(context, timer);
        runningTimers.remove(timer);
        // reset sets the time left back to the duration and fires RESET.
        timer.reset();
    }

    public static void dismissTimer(Context context, Timer t){
        resetTimer(context, t);
    }

    /**
     * For a stopped timer, moveBack increases the duration, so the settings are saved. A running
     * timer only shifts its time left and start time, which leaves nothing new to save.
     */
    public static void add30secsToTime(Context context, Timer timer) {
        timer.moveBack(30);
        if (!timer.isRunning())
            writeToSharedPreferences(context.getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));
    }

    public static void remove30secsFromTime(Context context, Timer timer) {
        // While a timer is stopped, moveForward only shortens a duration longer than 30 seconds:
        // 90 becomes 60, while 20 stays 20.
        timer.moveForward(30);
        if (!timer.isRunning())
            writeToSharedPreferences(context.getSharedPreferences(TimerManager.FILE_SAVED_TIMERS, Context.MODE_PRIVATE));
    }

    public static void removeTimer(Timer t){
        runningTimers.remove(t);
        timers.remove(t);
    }

    public static ArrayList<Timer> getRunningTimers() {
        return runningTimers;
    }
}
