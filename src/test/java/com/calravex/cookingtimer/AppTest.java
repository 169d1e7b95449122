package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calravex.cookingtimer.testing.TestingSettings;
import com.calravex.cookingtimer.timer.TimerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import purchases.AmazonPurchaseManager;
import purchases.PlayPurchaseManager;
import purchases.PurchaseManager;

/**
 * Runs each test on a fresh app: the static stores are put back as a new process has them, and a
 * later start is assumed unless a test asks for a first one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<TimerService> service;
    private ManualTicks ticks;
    private int startId;

    @Before
    public void freshProcess() {
        set(TimerManager.class, "isInitialized", false);
        set(TimerManager.class, "alertManager", new AlertManager());
        TimerManager.FLAG_UPDATE_TIMER_LIST = false;
        set(ThemeManager.class, "initialised", false);
        set(ThemeManager.class, "currentTheme", ThemeManager.Theme.STANDARD);
        set(ExperienceManager.class, "initialised", false);
        set(ExperienceManager.class, "numberOfOpenings", 0);
        set(ExperienceManager.class, "locale", "default");
        set(ExperienceManager.class, "reviewSubmitted", false);
        set(PurchaseManager.class, "initialised", false);
        for (Class<?> store : new Class<?>[]{PlayPurchaseManager.class, AmazonPurchaseManager.class}) {
            set(store, "initialised", false);
            set(store, "purchased", false);
            set(store, "premiumPrice", "Error");
        }
        set(PlayPurchaseManager.class, "connected", false);
        set(PlayPurchaseManager.class, "premiumSkuDetails", null);
        AdManager.adStatus = 1;
        TestingSettings.forcePurchaseStatus = false;
        TestingSettings.simulatePurchased = false;
        for (String map : new String[]{"notificationIDs", "notificationIDsToAdd", "notificationIDsToRemove"}) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(TimerNotificationManager.class, map)).clear();
        }
        set(TimerNotificationManager.class, "isForeground", false);
        set(TimerNotificationManager.class, "notificationHoldingForeground", -1);
        set(TimerService.class, "wakeLock", null);
        InstanceRegistry.clearForegrounded();
        openedBefore(1);
    }

    @After
    public void stopTicking() {
        if (ticks != null) {
            ticks.shutdownNow();
        }
    }

    private static void set(Class<?> owner, String field, Object value) {
        ReflectionHelpers.setStaticField(owner, field, value);
    }

    /** Records how many openings came before this process, as ExperienceManager counts them. */
    protected void openedBefore(int openings) {
        app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).edit().putInt("number_opened", openings).commit();
    }

    /** Saves timers as the app does: a description and a duration in seconds each, sound and vibrate on. */
    protected void savedTimers(Object... descriptionsAndSeconds) {
        SharedPreferences.Editor editor = app.getSharedPreferences("timers", Context.MODE_PRIVATE).edit()
                .putInt("number_timers", descriptionsAndSeconds.length / 2);
        for (int i = 0; i < descriptionsAndSeconds.length / 2; i++) {
            editor.putString("desc" + i, (String) descriptionsAndSeconds[2 * i]).putInt("time" + i, (Integer) descriptionsAndSeconds[2 * i + 1])
                    .putBoolean("sound" + i, true).putBoolean("vibrate" + i, true);
        }
        editor.commit();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock and the main thread run on by this many seconds. */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected ActivityController<MainActivity> startMain() {
        return startMain(new Intent(app, MainActivity.class));
    }

    protected ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    /** Opens the screen that the last click on this one started, pausing this one first. */
    protected <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> screen) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return next;
    }

    /** Goes back from a screen that finished itself to the one below it. */
    protected static void back(ActivityController<?> from, ActivityController<?> to) {
        from.pause();
        to.resume();
        from.stop().destroy();
        idle();
    }

    /**
     * Hands TimerService the intent that the app sent, as the system would: to the running service,
     * or to a new one. Its ticks then run when the test calls tick(), not on a clock thread.
     */
    protected TimerService startService(Intent intent) {
        if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
            service = Robolectric.buildService(TimerService.class, intent).create();
            ticks = new ManualTicks();
            ReflectionHelpers.setField(service.get(), "scheduler", ticks);
        }
        return service.withIntent(intent).startCommand(0, ++startId).get();
    }

    /** A second passes and TimerService ticks: its tick posts to the main thread, which runs it. */
    protected void tick() {
        assertEquals(TimeUnit.SECONDS.toMillis(1), ticks.periodMillis);
        idleFor(1);
        ticks.tick.run();
        idle();
    }

    private static class ManualTicks extends ScheduledThreadPoolExecutor {
        private Runnable tick;
        private long periodMillis;

        ManualTicks() {
            super(1);
        }

        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
            tick = command;
            periodMillis = unit.toMillis(period);
            return schedule(command, 1, TimeUnit.DAYS);
        }
    }

    protected static RecyclerView cards(Activity main) {
        RecyclerView cards = main.findViewById(R.id.cardholder);
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 4000);
        return cards;
    }

    protected static ViewGroup card(Activity main, int position) {
        return (ViewGroup) cards(main).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The posted notification with this title, or null. */
    protected Notification notificationOf(String title) {
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /** The view at these child indices below a card, as CardHolderAdapter finds them. */
    protected static View part(ViewGroup card, int... indices) {
        View view = card;
        for (int index : indices) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }
}
