/*
 * Turns timer state changes into a looping alarm sound and a repeating vibration. A change to
 * ELAPSED adds the timer to the alerting list and any other state removes it, then the list is
 * scanned again: sound plays while any alerting timer wants sound, and vibration runs while any
 * wants vibration. When the list empties, both are stopped. The isSounding and isVibrating flags
 * keep the start and stop calls from repeating.
 */
package com.calravex.cookingtimer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.calravex.cookingtimer.timer.ITimerStateSubscriber;
import com.calravex.cookingtimer.timer.Timer;

import java.io.IOException;
import java.util.ArrayList;

public class AlertManager implements ITimerStateSubscriber {

    /**
     * Timers whose latest reported state is ELAPSED, scanned on every change to decide which
     * alerts run.
     */
    private final ArrayList<Timer> currentlyAlerting;
    /**
     * True after a pass with a non-empty list, so the empty-list branch stops sound and vibration
     * only once.
     */
    private boolean isAlerting;
    private boolean isSounding;
    private boolean isVibrating;
    /**
     * Created fresh by startSound, then released and set to null by endSound.
     */
    private MediaPlayer mediaPlayer;

    public AlertManager() {
        currentlyAlerting = new ArrayList<>();
        isAlerting = false;
        isSounding = false;
        isVibrating = false;
    }

    @Override
    public void onStateChange(Timer timer, TimerState status) {
        if (status == TimerState.ELAPSED) {
            currentlyAlerting.add(timer);
        } else {
            currentlyAlerting.remove(timer);
        }
        updateAlert();
    }

    private void updateAlert() {
        if (currentlyAlerting.size() > 0) {
            boolean sound = false;
            boolean vibrate = false;
            for (Timer timer : currentlyAlerting) {
                if (timer.makeSound())
                    sound = true;
                if (timer.vibrate())
                    vibrate = true;
            }
            if (sound && !isSounding)
                startSound();
            if (!sound && isSounding)
                endSound();
            if (vibrate && !isVibrating)
                startVibrate();
            if (!vibrate && isVibrating)
                endVibrate();
            isAlerting = true;
        } else {
            if (isAlerting) {
                endSound();
                endVibrate();
                isAlerting = false;
            }
        }
    }

    private void startSound() {
        Uri alarmSound = Uri.parse("android.resource://com.calravex.cookingtimer/raw/wecker_sound");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(CookingTimerApp.getStaticContext(), alarmSound);
        } catch (IOException e) { e.printStackTrace(); }
        // Loops so the alarm keeps playing until endSound is called.
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build());
        try {
            mediaPlayer.prepare();
        } catch (IOException e) { e.printStackTrace(); }
        mediaPlayer.start();
        isSounding = true;
    }

    private void endSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isSounding = false;
        }
    }

    private void startVibrate() {
        isVibrating = true;
        Context currentContext = CookingTimerApp.getStaticContext();
        Vibrator vibrator = (Vibrator) currentContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Waveform timings alternate off and on: 0 ms wait, 400 ms on, 100 ms off, and repeat
            // index 1 loops the 400/100 pair until cancel.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 400, 100}, 1));
        } else {
            vibrator.vibrate(new long[]{0, 400, 100}, 1);
        }
    }

    private void endVibrate() {
        Context currentContext = CookingTimerApp.getStaticContext();
        Vibrator vibrator = (Vibrator) currentContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops any vibration this app started, regardless of which timer triggered it.
        vibrator.cancel();
        isVibrating = false;
    }
}
