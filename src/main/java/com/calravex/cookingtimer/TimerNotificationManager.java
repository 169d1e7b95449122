package com.calravex.cookingtimer;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calravex.cookingtimer.timer.TimeUtil;
import com.calravex.cookingtimer.timer.Timer;
import com.calravex.cookingtimer.timer.TimerManager;
import com.calravex.cookingtimer.util.MutablePair;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for handling timer notifications.
 */
public class TimerNotificationManager {

    /** The running notification channel ID. */
    public static final String RUNNING_CHANNEL_ID =
            "backgroundbtimers";

    /** The status notification channel ID. */
    public static final String STATUS_CHANNEL_ID =
            "bunnytimers";

    /** The timer alert notification channel ID. */
    public static final String ALERT_CHANNEL_ID =
            "alertbtimers";

    /**
     * The hashtable containing the Timer object as the key and a Pair object with
     * its ID code as the Left and its Notification builder as the Right.
     */
    private static ConcurrentHashMap<Timer, MutablePair<Integer, NotificationCompat.Builder>>
            notificationIDs = new ConcurrentHashMap<>();

    /**
     * The hashtable containing the Timer objects to add to the notification map.
     * <code>notificationIDs</code>.
     */
    private static ConcurrentHashMap<Timer, MutablePair<Integer, NotificationCompat.Builder>>
            notificationIDsToAdd = new ConcurrentHashMap<>();

    /**
     * The hashtable containing the Timer objects to remove from the notification map.
     * <code>notificationIDs</code>.
     */
    private static ConcurrentHashMap<Timer, MutablePair<Integer, NotificationCompat.Builder>>
            notificationIDsToRemove = new ConcurrentHashMap<>();

    /** The flag for whether or not the Timer Service is foreground. */
    private static boolean isForeground = false;

    /** The variable for tracking the next request code for pending intents. */
    private static int reqCode = 100;

    /** The variable for running timers notification holding foreground. */
    private static int notificationHoldingForeground = -1;

    /** The ID for the next "running in background" notification. */
    private static int nextRunningNotification = 200000;

    /**
     * Pending intents created during the current update; the next update moves them to the older
     * list.
     */
    private static ArrayList<PendingIntent> pendingIntentsToCancel =
            new ArrayList<PendingIntent>();

    /**
     * Pending intents from the previous update. They are cancelled at the start of the next
     * update, so each intent stays usable for two updates.
     */
    private static ArrayList<PendingIntent> olderPendingIntentsToCancel =
            new ArrayList<PendingIntent>();

    /**
     * The method for updating timer notifications.
     */
    public static void updateNotifications(Context context) {
        // First, cancel the pending intents created two updates ago.
        for (PendingIntent pend: olderPendingIntentsToCancel) {
            // Cancelling stops any notification action still pointing at this intent.
            pend.cancel();
        }

        olderPendingIntentsToCancel.clear();
        // Rotate lists: the previous generation becomes the one cancelled next time.
        olderPendingIntentsToCancel.addAll(pendingIntentsToCancel);

        pendingIntentsToCancel.clear();

        // Handle notifications to be removed (e.g.: timers that no longer exist).
        for (Map.Entry<Timer, MutablePair<Integer, NotificationCompat.Builder>> entry
                : notificationIDsToRemove.entrySet()) {
            // Handle the timer that was holding the foreground but was destroyed.
            if (entry.getValue().getLeft() == notificationHoldingForeground) {
                ((Service) context).stopForeground(true);
                // stopForeground(true) also removes the notification that kept the service in the
                // foreground, so the flags are cleared with it.
                isForeground = false;
                notificationHoldingForeground = -1;
            } else {
                // Remove the notification.
                NotificationManagerCompat notificationManager =
                        NotificationManagerCompat.from(context);
                notificationManager.cancel(entry.getValue().getLeft());
            }
        }
        notificationIDsToRemove.clear();

        // With no tracked timers the loop below does nothing, so the service leaves the foreground
        // here, and the next added timer starts foreground again.
        if (notificationIDs.size() == 0) {
            ((Service) context).stopForeground(true);
            isForeground = false;
        }

        // Next, loop through all timers.
        for (Map.Entry<Timer, MutablePair<Integer, NotificationCompat.Builder>> entry
                : notificationIDs.entrySet()) {
            // Held in a local so it can be swapped for a fresh ID when the timer reaches zero.
            int notifID = entry.getValue().getLeft();
            Timer t = entry.getKey();

            // Handle special case for timer reaches zero. Need to regenerate and destroy entries.
            if (t.getTimeLeft() == 0) {
                // Find a new ID that is not in use first.
                ArrayList<Integer> usedIDs = new ArrayList<Integer>();
                for (MutablePair<Integer, NotificationCompat.Builder> pair
                        : notificationIDs.values()) {
                    usedIDs.add(pair.getLeft());
                }

                int id;
                do {
                    // Timer IDs fall in 0..99999, below the running-notification IDs that start at
                    // 200000, so the two kinds never collide.
                    id = (new Random()).nextInt(100000); // Generate random ID
                } while (usedIDs.contains(id));

                // Remove entry with old notificationID.
                notificationIDs.remove(t);

                // Kill notification with old ID.
                if (notifID == notificationHoldingForeground) {
                    ((Service) context).stopForeground(true);
                    isForeground = false;
                    notificationHoldingForeground = -1;
                } else {
                    NotificationManagerCompat notificationManager =
                            NotificationManagerCompat.from(context);
                    notificationManager.cancel(notifID);
                }

                // Generate new entry with new notificationID.
                notifID = id;
                // The builder is null here. ConcurrentHashMap allows this put while iterating; the
                // iterator is weakly consistent.
                notificationIDs.put(t, new MutablePair<>(id, null));
            }

            // Build the notification.
            NotificationCompat.Builder notificationBuilder =
                    buildNotification(context, t, entry.getValue().getRight());
            // The old builder is passed in even after regeneration, but buildNotification replaces
            // it because time left is zero.
            notificationIDs.get(t).setRight(notificationBuilder);

            // Send the notification to the notification manager.
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);
            notificationManager.notify(notifID, notificationBuilder.build());

            // Handle the special case of if the service is about to stop foreground status.
            if (isForeground) {
                // Only one "running in background" notification keeps the service foreground;
                // timers after the first skip creating another.
                if (notificationIDs.size() == 0) {
                    ((Service) context).stopForeground(true);
                    isForeground = false;
                }
                continue;
            }

            // Minimum-priority ongoing notification used only to hold foreground status for the
            // service.
            NotificationCompat.Builder runningNotifBuilder =
                    new NotificationCompat.Builder(context, RUNNING_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setColor(Color.GRAY)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(context.getString(R.string.timer_running_in_bg));

            ((Service) context).startForeground(nextRunningNotification,
                    runningNotifBuilder.build());

            isForeground = true;
            // Each foreground start takes a fresh ID counting up from 200000, e.g. 200000, then
            // 200001.
            notificationHoldingForeground = nextRunningNotification;
            nextRunningNotification++;
        }
    }

    /**
     * The method for handling timer notification building.
     */
    private static NotificationCompat.Builder buildNotification(Context context, Timer t,
            NotificationCompat.Builder notificationBuilder) {
        // Once time is up, the description is prefixed with the "elapsed" label.
        String desc = (t.getTimeLeft() > 0 ? t.getDescWithPlaceholder()
                : context.getString(R.string.elapsed) + ": " + t.getDescWithPlaceholder());

        // The timer's index in the timer list, or -1 if it is not in the list. It is the
        // EXTRA_GOTO_ALARM and EXTRA_TIMER_ID extra, and the request code of the tap intent, so
        // each timer keeps a tap intent of its own.
        int index = TimerManager.getTimers().indexOf(t);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_GOTO_ALARM, index);
        @SuppressLint("UnspecifiedImmutableFlag")
        PendingIntent pendIntent =
                PendingIntent.getActivity(context, index, intent,
                        PendingIntent.FLAG_IMMUTABLE);

        // Edge case for if notificationBuilder is timer running to timer finished.
        if (notificationBuilder == null || t.getTimeLeft() == 0) {
            notificationBuilder = new NotificationCompat.Builder(context,
                            (t.getTimeLeft() > 0 ? STATUS_CHANNEL_ID : ALERT_CHANNEL_ID))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setOngoing(true)
                    .setColor(ThemeManager.getCurrentTheme().getPrimary())
                    .setOnlyAlertOnce(true);

            // A finished timer gets a full-screen intent and maximum priority. Its pending intent
            // is queued for later cancellation like the action intents.
            if (t.getTimeLeft() <= 0) {
                Intent fullScreenIntent = new Intent(context, MainActivity.class);
                fullScreenIntent.putExtra(MainActivity.EXTRA_GOTO_ALARM, index);
                @SuppressLint("UnspecifiedImmutableFlag")
                PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(context, reqCode,
                        fullScreenIntent, PendingIntent.FLAG_IMMUTABLE);
                reqCode++;
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                        .setFullScreenIntent(fullScreenPendingIntent, true);
                pendingIntentsToCancel.add(fullScreenPendingIntent);
            } else {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            }
        }

        // Actions are cleared because the builder is reused each tick; otherwise a new Pause/Reset
        // pair would pile up every second.
        notificationBuilder.setContentTitle(desc).clearActions()
                .setContentText(TimeUtil.intToStringSigned(t.getTimeLeft()))
                .setColorized(t.getTimeLeft() <= 0);

        if (t.getTimeLeft() > 0) {
            Intent pauseIntent = new Intent(context, TimerService.class);
            pauseIntent.putExtra(TimerService.EXTRA_IS_NOTIFICATION, true);
            pauseIntent.putExtra(TimerService.EXTRA_IS_PAUSE, true);
            pauseIntent.putExtra(TimerService.EXTRA_IS_RESET, false);
            pauseIntent.putExtra(TimerService.EXTRA_IS_DISMISS, false);
            // TimerService reads this index back and ignores negative values.
            pauseIntent.putExtra(TimerService.EXTRA_TIMER_ID, index);
            @SuppressLint("UnspecifiedImmutableFlag")
            PendingIntent pausePendingIntent = PendingIntent.getService(context, reqCode,
                    pauseIntent, PendingIntent.FLAG_IMMUTABLE);
            reqCode++;

            notificationBuilder.addAction(R.drawable.ic_notification,
                    context.getString(R.string.pause), pausePendingIntent);

            Intent resetIntent = new Intent(context, TimerService.class);
            resetIntent.putExtra(TimerService.EXTRA_IS_NOTIFICATION, true);
            resetIntent.putExtra(TimerService.EXTRA_IS_PAUSE, false);
            resetIntent.putExtra(TimerService.EXTRA_IS_RESET, true);
            resetIntent.putExtra(TimerService.EXTRA_IS_DISMISS, false);
            resetIntent.putExtra(TimerService.EXTRA_TIMER_ID, index);
            @SuppressLint("UnspecifiedImmutableFlag")
            PendingIntent resetPendingIntent = PendingIntent.getService(context, reqCode,
                    resetIntent, PendingIntent.FLAG_IMMUTABLE);
            reqCode++;

            notificationBuilder.addAction(R.drawable.ic_notification,
                    context.getString(R.string.reset), resetPendingIntent);

            // Queued so they are cancelled two updates from now.
            pendingIntentsToCancel.add(pausePendingIntent);
            pendingIntentsToCancel.add(resetPendingIntent);
        } else {
            Intent dismissIntent = new Intent(context, TimerService.class);
            dismissIntent.putExtra(TimerService.EXTRA_IS_NOTIFICATION, true);
            dismissIntent.putExtra(TimerService.EXTRA_IS_PAUSE, false);
            dismissIntent.putExtra(TimerService.EXTRA_IS_RESET, false);
            dismissIntent.putExtra(TimerService.EXTRA_IS_DISMISS, true);
            dismissIntent.putExtra(TimerService.EXTRA_TIMER_ID, index);
            @SuppressLint("UnspecifiedImmutableFlag")
            PendingIntent dismissPendingIntent = PendingIntent.getService(context, reqCode,
                    dismissIntent, PendingIntent.FLAG_IMMUTABLE);
            reqCode++;

            notificationBuilder.addAction(R.drawable.ic_notification,
                    context.getString(R.string.dismiss), dismissPendingIntent);

            pendingIntentsToCancel.add(dismissPendingIntent);
        }

        return notificationBuilder;
    }

    /**
     * The method for adding a timer object to the notification system.
     */
    public static void addTimer(Timer t) {
        // Find a free ID that is not in use.
        ArrayList<Integer> usedIDs = new ArrayList<Integer>();
        // Collect IDs already in use so the new timer's random ID is unique among tracked timers.
        for (MutablePair<Integer, NotificationCompat.Builder> pair
                : notificationIDs.values()) {
            usedIDs.add(pair.getLeft());
        }

        int id;
        do {
            id = (new Random()).nextInt(100000);  // Generate random ID
        } while (usedIDs.contains(id));

        notificationIDs.put(t, new MutablePair<>(id, null));
        // Each map gets its own pair instance, so setting a builder in one does not change the
        // other.
        notificationIDsToAdd.put(t, new MutablePair<>(id, null));
    }

    /**
     * The method for removing a timer object from the notification system.
     */
    public static void removeTimer(@NonNull Context context, Timer t) {
        if (notificationIDs.containsKey(t)) {
            // The entry moves to the removal map, and the next updateNotifications cancels its
            // notification.
            notificationIDsToRemove.put(t, notificationIDs.get(t));
            notificationIDs.remove(t);
        }
    }
}
