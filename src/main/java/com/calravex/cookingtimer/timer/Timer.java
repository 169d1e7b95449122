package com.calravex.cookingtimer.timer;

import java.util.ArrayList;

/**
 * Countdown in whole seconds. While counting, timeAtStart is a wall-clock millisecond value chosen
 * so that duration minus the seconds since it equals timeLeft. It is -1 after a pause or reset.
 */
public class Timer {
    public String desc;
    private int duration;
    private int timeLeft;
    private boolean isRunning;
    private boolean isPaused;

    private final ArrayList<ITimerSubscriber> subscribers;
    private final ArrayList<ITimerStateSubscriber> stateSubscribers;
    private boolean sound;
    private boolean vibrate;
    private ITimerStateSubscriber.TimerState currentState = ITimerStateSubscriber.TimerState.NOTYETSTARTED;
    private long timeAtStart = -1;

    public Timer(String desc, int duration, boolean makeSound, boolean vibrate) {
        this.desc = desc;
        this.duration = duration;
        this.timeLeft = duration;
        this.isRunning = false;
        this.isPaused = false;
        this.subscribers = new ArrayList<>();
        this.stateSubscribers = new ArrayList<>();
        this.sound = makeSound;
        this.vibrate = vibrate;
    }

    /**
     * Expected once per second while running. ELAPSED fires only when timeLeft lands exactly on 0.
     */
    public void passSecond() {
        timeLeft--;

        if (timeLeft == 0) {
            notifyStateChange(ITimerStateSubscriber.TimerState.ELAPSED);
        }

        // Resync time left with the wall clock, to whole seconds
        if (timeLeft >= 10) {
            double secondsPassed = (System.currentTimeMillis() - timeAtStart) / 1000.0;
            // Throws ArithmeticException if the elapsed seconds do not fit in an int.
            int secondsPassedRounded = Math.toIntExact(Math.round(secondsPassed));
            timeLeft = duration - secondsPassedRounded;
        }

        notifySubscribers();
    }

    /**
     * Adds time. While running, timeAtStart also moves by the same amount, so the next resync
     * keeps the added seconds. Otherwise the stored duration grows too.
     */
    public void moveBack(int time) {
        // If timer running
        if (isRunning) {
            // If just elapsed, notify of unelapsing
            if (timeLeft <= 0 && timeLeft > -time)
                notifyStateChange(ITimerStateSubscriber.TimerState.UNELAPSED);

            // Increase time left by time
            timeLeft += time;
            // Increase passed time by time
            timeAtStart += time * 1000L;
        } else {
            // Adjust duration
            duration += time;
            // Increase time left by time
            timeLeft += time;
        }

        notifySubscribers();
    }

    public void moveForward(int time) {
        // If timer running
        if (isRunning) {
            // If just elapsed, notify
            if (timeLeft > 0 && timeLeft <= time)
                notifyStateChange(ITimerStateSubscriber.TimerState.ELAPSED);

            // Decrease time left by time
            timeLeft -= time;
            // Decrease passed time by time
            timeAtStart -= time * 1000L;
        } else {
            // If duration will be positive
            if (duration > time) {
                // Adjust duration
                duration -= time;
                // Decrease time left by time
                timeLeft -= time;
            }
        }

        notifySubscribers();
    }

    /**
     * Subscribers get the restored time before the RESET state is sent.
     */
    public void reset() {
        isRunning = false;
        timeLeft = duration;

        // Notify listeners of change
        notifySubscribers();
        notifyStateChange(ITimerStateSubscriber.TimerState.RESET);
        timeAtStart = -1;
    }

    public void start() {
        isRunning = true;
        notifyStateChange(ITimerStateSubscriber.TimerState.RUNNING);

        timeAtStart = System.currentTimeMillis();
    }

    // Tell all subscribers about time
    public void notifySubscribers() {
        for(int i = 0; i < subscribers.size(); i++) {
            subscribers.get(i).onTimePassed(this, timeLeft);
        }
    }

    // Tell all subscribers to change timer state
    private void notifyStateChange(ITimerStateSubscriber.TimerState newState) {
        for (int i = 0; i < stateSubscribers.size(); i++) {
            stateSubscribers.get(i).onStateChange(this, newState);
        }

        currentState = newState;
    }

    // Go through timer subscribers and remove all recyclable cards
    public void clearSubscribedCards() {
        // Walks backwards so removing an entry does not shift entries not yet checked.
        for (int j = subscribers.size() - 1; j >= 0; j--) {
            if (subscribers.get(j).isRecylableCard()) {
                subscribers.remove(j);
            }
        }
    }

    // Register a new listener
    public void subscribe(ITimerSubscriber listener) {
        subscribers.add(listener);
    }

    // Unregister a listener if currently subscribed
    public void unsubscribe(ITimerSubscriber listener) {
        // Removes only the first matching entry; subscribe allows the same listener to be added
        // twice.
        subscribers.remove(listener);
    }

    // Register a new timer state subscriber
    public void subscribe(ITimerStateSubscriber subscriber) {
        stateSubscribers.add(subscriber);
    }

    // Remove a timer state subscriber if currently subscribed
    public void unsubscribe(ITimerStateSubscriber subscriber) {
        stateSubscribers.remove(subscriber);
    }

    public boolean makeSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean vibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Also resets timeLeft, but leaves timeAtStart as it is.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        this.timeLeft = duration;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescWithPlaceholder() {
        // An empty description falls back to a derived label, e.g. 3725 gives "1h 2m 5s timer". A
        // null description throws.
        return desc.length() == 0 ? descFromTime() : desc;
    }

    private String descFromTime() {
        int[] durationHMS = TimeUtil.intToHMS(duration);
        String derivedTime = "";

        // Add hours if there are any
        if (durationHMS[0] != 0) {
            derivedTime += durationHMS[0] + "h";
        }

        // Add minutes if there are any
        if (durationHMS[1] != 0) {
            derivedTime += (derivedTime.equals("") ? "" : " ") + durationHMS[1] + "m";
        }

        // Add seconds if there are any
        if (durationHMS[2] != 0) {
            derivedTime += (derivedTime.equals("") ? "" : " ") + durationHMS[2] + "s";
        }

        // A zero duration yields " timer", with a leading space.
        derivedTime += " timer";

        return derivedTime;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void pause() {
        isPaused = true;
        notifyStateChange(ITimerStateSubscriber.TimerState.PAUSED);
        timeAtStart = -1;
    }

    public void resume() {
        isPaused = false;
        notifyStateChange(ITimerStateSubscriber.TimerState.RESUMED);
        // Rebuilds the start point from the time already used. Example: duration 300 and timeLeft
        // 180 give now minus 120000 ms.
        timeAtStart = System.currentTimeMillis() - ((getDuration() - getTimeLeft()) * 1000L);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public ITimerStateSubscriber.TimerState getCurrentState() {
        return currentState;
    }
}
