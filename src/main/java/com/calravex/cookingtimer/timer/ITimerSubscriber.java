package com.calravex.cookingtimer.timer;

public interface ITimerSubscriber {
    /**
     * timeLeft is in seconds and can be negative once the timer has run past zero.
     */
    void onTimePassed(Timer caller, int timeLeft);

    // Check if a timer is a recyclable card. If it's not a card, return false.
    boolean isRecylableCard();
}
