/*
 * Drives the onboarding screens: the first-start route from the timer list, the timed fade-in of
 * the welcome page, the five-page navigation with its dots and button labels, and the theme
 * preview page. Each test begins on the fresh process AppTest prepares. firstStart overrides that
 * setup's later-start default with zero earlier openings.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.calravex.cookingtimer.ThemeManager.Theme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OnboardingTest extends AppTest {

    /**
     * Zero earlier openings makes the list start onboarding; follow asserts OnboardingActivity was
     * the started screen, pauses the list and opens onboarding from the same intent.
     */
    private ActivityController<OnboardingActivity> firstStart() {
        openedBefore(0);
        return follow(startMain(), OnboardingActivity.class);
    }

    /**
     * The page dots are the children of buttonBar in page order; the tests expect the current
     * page's dot tinted primary and the others primaryDisabled.
     */
    private static int dotColour(OnboardingActivity onboarding, int page) {
        ViewGroup dots = onboarding.findViewById(R.id.buttonBar);
        return ((ImageView) dots.getChildAt(page)).getImageTintList().getDefaultColor();
    }

    /**
     * Reads the colour the theme painted on the background view; the cast assumes a plain
     * ColorDrawable.
     */
    private static int background(OnboardingActivity onboarding) {
        return ((ColorDrawable) onboarding.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void theWelcomePageFadesInStepByStep() {
        OnboardingActivity onboarding = firstStart().get();
        View page = onboarding.findViewById(R.id.title).getRootView();
        // The parts appear in this order, one per second: each pass sees its part still invisible,
        // lets one second run, then sees it visible, so a part shown early or late fails.
        int[] steps = {R.id.title, R.id.logo, R.id.content, R.id.buttonBar};
        for (int step = 0; step < steps.length; step++) {
            assertEquals(View.INVISIBLE, page.findViewById(steps[step]).getVisibility());
            idleFor(1);
            assertEquals(View.VISIBLE, page.findViewById(steps[step]).getVisibility());
        }
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.bottombox1).getVisibility());
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.bottombox2).getVisibility());
        // The welcome text is formatted with the forward and skip button labels as its arguments.
        assertEquals(onboarding.getString(R.string.onboarding_welcome_text, onboarding.getString(R.string.navigate_forward),
                onboarding.getString(R.string.navigate_skip)), text(onboarding, R.id.content));
    }

    @Test
    public void theButtonsLeadThroughFivePagesAndFinishAsks() {
        OnboardingActivity onboarding = firstStart().get();
        ViewPager2 pages = onboarding.findViewById(R.id.onboardingViewPager);
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals(onboarding.getString(R.string.navigate_skip), text(onboarding, R.id.left_button));
        // Page 0 starts with its dot in primary and the left button reading skip.
        assertEquals(Theme.STANDARD.getPrimary(), dotColour(onboarding, 0));
        // Four forward clicks reach pages 1 to 4; after each, the new dot turns primary, the dot
        // left behind drops to primaryDisabled and the left button reads back.
        for (int page = 1; page < 5; page++) {
            onboarding.findViewById(R.id.right_button).performClick();
            idle();
            assertEquals(page, pages.getCurrentItem());
            assertEquals(Theme.STANDARD.getPrimary(), dotColour(onboarding, page));
            assertEquals(Theme.STANDARD.getPrimaryDisabled(), dotColour(onboarding, page - 1));
            assertEquals(onboarding.getString(R.string.navigate_backwards), text(onboarding, R.id.left_button));
        }
        // On the last page, index 4, the right button reads finish; going back to 3 turns it into
        // forward again.
        assertEquals(onboarding.getString(R.string.navigate_finish), text(onboarding, R.id.right_button));
        onboarding.findViewById(R.id.left_button).performClick();
        idle();
        assertEquals(3, pages.getCurrentItem());
        assertEquals(onboarding.getString(R.string.navigate_forward), text(onboarding, R.id.right_button));

        // Jumping straight to the last page without animation makes the next right click act as
        // finish.
        pages.setCurrentItem(4, false);
        idle();
        onboarding.findViewById(R.id.right_button).performClick();
        // Finishing also requests the notification permission, the same as skipping from the first
        // page below.
        assertTrue(onboarding.isFinishing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(onboarding).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void skipOnTheFirstPageAsksAndCloses() {
        OnboardingActivity onboarding = firstStart().get();
        onboarding.findViewById(R.id.left_button).performClick();
        assertTrue(onboarding.isFinishing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(onboarding).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theThemesPageRepaintsOnboardingWithoutSaving() {
        // Built directly rather than through the list, since only the theme page matters; the
        // current theme is STANDARD from the fresh-process reset.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pages = onboarding.findViewById(R.id.onboardingViewPager);
        pages.setCurrentItem(2, false);
        idle();
        ViewGroup demo = onboarding.findViewById(R.id.demoThemeHolder);
        // Three demo swatches; clicking the second previews OCEAN.
        assertEquals(3, demo.getChildCount());
        demo.getChildAt(1).performClick();
        assertEquals(Theme.OCEAN.getMainBackground(), background(onboarding));
        assertEquals(Theme.OCEAN.getPrimary(), dotColour(onboarding, 2));
        // The preview repaints only this screen: the app-wide theme stays STANDARD and nothing is
        // written under theme in themepref.
        assertEquals(Theme.STANDARD, ThemeManager.getCurrentTheme());
        assertNull(app.getSharedPreferences("themepref", Context.MODE_PRIVATE).getString("theme", null));

        // Leaving the themes page puts the onboarding colours back to STANDARD.
        pages.setCurrentItem(3, false);
        idle();
        assertEquals(Theme.STANDARD.getMainBackground(), background(onboarding));
        assertEquals(Theme.STANDARD.getPrimary(), dotColour(onboarding, 3));
    }
}
