/*
 * Checks a cold start as the launcher makes it, and with no earlier openings: the launch intent
 * resolves to the timer list, which shows the plain header and no cards, then starts onboarding.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** The README's start command: the launcher activity, started as the launcher starts it. */
public class AppStartTest extends AppTest {
    @Test
    public void launcherIntentStartsTheTimerListAndAFirstStartOnboards() {
        // Zero earlier openings overrides the later-start default that AppTest sets before each
        // test.
        openedBefore(0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = startMain(launch).get();
        assertEquals(app.getString(R.string.app_name), text(main, R.id.mainHeader));
        assertEquals(0, cards(main).getAdapter().getItemCount());
        // With no saved timers and a first start, onboarding is the next started activity.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
