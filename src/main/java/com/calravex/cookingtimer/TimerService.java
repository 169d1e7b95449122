package com.calravex.cookingtimer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;

import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The class for the Timer Service, which runs and updates Timer objects.
 */
public class TimerService extends Service {

    /** The key for inputting the notification intent. */
    public static final String EXTRA_IS_NOTIFICATION =
            "notif";

    /** The key for inputting pausing the timer at the specified ID through an intent. */
    public static final String EXTRA_IS_PAUSE =
            "pause";

    /** The key for inputting resetting the timer at the specified ID through an intent. */
    public static final String EXTRA_IS_RESET =
            "reset";

    /** The key for inputting dismissing the timer at the specified ID through an intent. */
    public static final String EXTRA_IS_DISMISS =
            "dismiss";

    /** The key for inputting the index of the Timer being edited through an intent. */
    public static final String EXTRA_TIMER_ID =
            "timerid";

    /** The wakelock object keeping the CPU on. */
    private static PowerManager.WakeLock wakeLock;

    private ScheduledFuture future;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // With a null intent there is no command to read, so only the default result is returned.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // Apply the chosen locale before any strings are built, so notification text uses it.
        ExperienceManager.applyCustomLocale(getResources());

        if (intent.getExtras() != null && intent.getBooleanExtra(EXTRA_IS_NOTIFICATION,
                false)) {
            // -10 marks a missing timer index; any negative index, or one past the end of the
            // list, ends the command without action.
            final int index = intent.getIntExtra(EXTRA_TIMER_ID, -10);
            if (index < 0 || index >= TimerManager.getTimers().size()) {
                return super.onStartCommand(null, flags, startId);
            }

            final Timer t = TimerManager.getTimers().get(index);
            // Only the first set flag is acted on, checked in the order pause, reset, dismiss.
            if (intent.getBooleanExtra(EXTRA_IS_PAUSE, false)) {
                TimerManager.pauseTimer(this, t);
            } else if (intent.getBooleanExtra(EXTRA_IS_RESET, false)) {
                TimerManager.resetTimer(this, t);
            } else if (intent.getBooleanExtra(EXTRA_IS_DISMISS, false)) {
                TimerManager.dismissTimer(this, t);
            }
        } else if (!isRunning) {
            // The scheduler thread only posts. The work runs on the main thread, so timers and
            // notifications are touched from a single thread.
            future = scheduler.scheduleAtFixedRate(() -> mainThreadHandler.post(() -> {
                    // No running timers: stop ticking, stop the service, post a final notification
                    // update and release the wake lock.
                    if (TimerManager.getRunningTimers().size() == 0) {    // Destroy service
                        future.cancel(true);
                        scheduler.shutdownNow();
                        stopSelf();

                        TimerNotificationManager.updateNotifications(
                                TimerService.this);

                        // wakeLock is static and may not exist yet, so it is created before isHeld
                        // is checked.
                        initWakelock();

                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    } else {
                        // Loop through all the active timers and updates its timeLeft and
                        // notification accordingly.
                        for (int i = 0; i < TimerManager.getRunningTimers().size(); i++) {
                            Timer t = TimerManager.getRunningTimers().get(i);
                            // Each tick advances every running timer by one second.
                            t.passSecond();

                            if (t.getDuration() == 0) {
                                notifyTimerFinished(t);
                            }
                        }

                        TimerNotificationManager.updateNotifications(
                                TimerService.this);

                        initWakelock();
                        // The partial wake lock keeps the CPU running between ticks while timers
                        // run; isHeld stops it from being acquired twice.
                        if (!wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }
                    }
                }), 1, 1, TimeUnit.SECONDS);

            isRunning = true;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created lazily once and kept in a static field, so all service instances share the same
     * lock.
     */
    private void initWakelock() {
        if (wakeLock == null) {
            PowerManager powerManager =
                    (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "CookingTimer::Timer");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service stopped while timers still run stops ticking and lets go of the CPU.
        scheduler.shutdownNow();
        initWakelock();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private final Handler mainThreadHandler =
            HandlerCompat.createAsync(Looper.getMainLooper());

    /**
     * One thread is enough because each tick only posts work to the main thread.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set once the tick is scheduled; stops onStartCommand from scheduling another.
     */
    private boolean isRunning = false;

    private void notifyTimerFinished(Timer t) {

    }

}
