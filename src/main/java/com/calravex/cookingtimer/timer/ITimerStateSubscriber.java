package com.calravex.cookingtimer.timer;

public interface ITimerStateSubscriber {
    enum TimerState {
        NOTYETSTARTED, // The timer hasn't been started yet
        RUNNING,  // The timer is currently counting down
        PAUSED, // The timer is currently paused and not counting down
        RESUMED, // The timer was started after having been paused and is now counting down again
        ELAPSED, // Timer has hit 0 seconds
        RESET, // Manually reset timer
        UNELAPSED // Triggered when +30s is hit after the timer has hit 0 seconds
    }

    /**
     * Called before the Timer stores the new state, so caller.getCurrentState() still returns the
     * previous state here.
     */
    void onStateChange(Timer caller, TimerState newTimerState);
}
