/*
 * Robolectric tests that open the settings screen through the main screen's settings button and
 * check what it shows, saves and starts. They cover the premium status line, the theme list with
 * its overlay for unpaid users, theme and language choices that must survive a fresh process, the
 * onboarding, share and feedback intents, and how the count of openings decides whether a review
 * prompt is due. Purchase state comes from static TestingSettings flags that screens read when
 * they are created, so paid() is called before the screen that should see it is opened.
 */
package com.calravex.cookingtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calravex.cookingtimer.ThemeManager.Theme;
import com.calravex.cookingtimer.testing.TestingSettings;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

    /**
     * Clicks the settings button, then follow() hands back a controller for the SettingsActivity
     * that the main screen started.
     */
    private ActivityController<SettingsActivity> openSettings(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.settingsButton).performClick();
        return follow(main, SettingsActivity.class);
    }

    /**
     * Both flags are set together; the settings test reopens the screen after calling this,
     * because a screen that is already open keeps the unpaid state.
     */
    private static void paid() {
        TestingSettings.forcePurchaseStatus = true;
        TestingSettings.simulatePurchased = true;
    }

    /**
     * The cast throws ClassCastException if the background view is painted with anything other
     * than a plain ColorDrawable.
     */
    private static int background(android.app.Activity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.background).getBackground()).getColor();
    }

    @Test
    public void settingsShowsTheStatusAndVersionAndCloses() {
        ActivityController<MainActivity> main = startMain();
        // Confirms nothing was started before the tap, so the next started activity read below can
        // only come from the button.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        SettingsActivity settings = openSettings(main).get();
        assertEquals(app.getString(R.string.settings_basic), text(settings, R.id.premium_status));
        assertEquals("Version 2.0.1", text(settings, R.id.versionNumber));
        settings.findViewById(R.id.get_premium_button).performClick();
        assertEquals(GetPremiumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());

        // The screen is opened again after paid() because the status text and button visibility
        // are decided when the screen is created.
        paid();
        settings = openSettings(main).get();
        assertEquals(app.getString(R.string.settings_premium), text(settings, R.id.premium_status));
        assertEquals(View.GONE, settings.findViewById(R.id.get_premium_button).getVisibility());
    }

    @Test
    public void unpaidThemesBeyondTheFirstLieUnderTheOverlay() {
        SettingsActivity settings = openSettings(startMain()).get();
        ConstraintLayout themes = settings.findViewById(R.id.themeHolder);
        // The holder has one child per Theme plus the overlay: child 0 is the overlay, child 1 is
        // the theme selected by default, and child 2 is the ocean entry.
        assertEquals(Theme.values().length + 1, themes.getChildCount());
        LinearLayout ocean = (LinearLayout) themes.getChildAt(2);
        assertEquals(app.getString(R.string.theme_ocean), text(ocean.getChildAt(1)));
        assertEquals(Theme.OCEAN.getPrimary(), ((ImageView) ocean.getChildAt(0)).getBackgroundTintList().getDefaultColor());
        // A foreground drawable marks the selected theme, so only the default entry has one at
        // first.
        assertNotNull(themes.getChildAt(1).getForeground());
        assertNull(ocean.getForeground());

        View overlay = themes.getChildAt(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay's top is tied to the ocean entry's top, so it covers the list from the
        // second theme down and leaves the first one free to pick.
        assertEquals(ocean.getId(), ((ConstraintLayout.LayoutParams) overlay.getLayoutParams()).topToTop);
        overlay.performClick();
        assertEquals(GetPremiumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedThemeIsSavedAndRepaintsEveryScreen() {
        paid();
        ActivityController<MainActivity> main = startMain();
        ActivityController<SettingsActivity> open = openSettings(main);
        ConstraintLayout themes = open.get().findViewById(R.id.themeHolder);
        // With a purchase the overlay is gone, so a click on child 2 reaches the ocean entry
        // itself.
        assertEquals(View.GONE, themes.getChildAt(0).getVisibility());
        themes.getChildAt(2).performClick();
        // The choice is stored as the enum's name, which is what the fallback test below writes by
        // hand.
        assertEquals("OCEAN", app.getSharedPreferences("themepref", Context.MODE_PRIVATE).getString("theme", null));
        assertEquals(Theme.OCEAN.getMainBackground(), background(open.get()));
        assertNotNull(themes.getChildAt(2).getForeground());
        assertNull(themes.getChildAt(1).getForeground());
        // The main screen behind settings keeps its old colour until the user comes back to it.
        assertEquals(Theme.STANDARD.getMainBackground(), background(main.get()));

        back(open, main);
        assertEquals(Theme.OCEAN.getMainBackground(), background(main.get()));
        // After a fresh process the new main screen must read the saved name to paint the ocean
        // background.
        freshProcess();
        assertEquals(Theme.OCEAN.getMainBackground(), background(startMain().get()));
    }

    @Test
    public void aSavedNameThatIsNoThemeFallsBackToStandard() {
        // Both saved names are expected to leave STANDARD as the current theme.
        app.getSharedPreferences("themepref", Context.MODE_PRIVATE).edit().putString("theme", "GALAXY").commit();
        ThemeManager.initialiseFromPreferences(app.getSharedPreferences("themepref", Context.MODE_PRIVATE));
        assertEquals(Theme.STANDARD, ThemeManager.getCurrentTheme());

        app.getSharedPreferences("themepref", Context.MODE_PRIVATE).edit().putString("theme", "HONEY").commit();
        ThemeManager.initialiseFromPreferences(app.getSharedPreferences("themepref", Context.MODE_PRIVATE));
        assertEquals(Theme.STANDARD, ThemeManager.getCurrentTheme());
    }

    @Test
    public void aPickedLanguageIsSavedAndShownOnLaterScreens() {
        ActivityController<MainActivity> main = startMain();
        ActivityController<SettingsActivity> open = openSettings(main);
        Spinner languages = open.get().findViewById(R.id.languages_picker);
        // The spinner has two entries with "EN" selected, so index 0 is "DE"; showing the
        // preselected entry must not finish the screen.
        assertEquals(2, languages.getAdapter().getCount());
        assertEquals("EN", languages.getSelectedItem().toString());
        assertFalse(open.get().isFinishing());

        languages.setSelection(0);
        // idle() lets the spinner's posted selection callback run before the saved locale is
        // checked.
        idle();
        assertEquals("de", app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getString("chosen_locale", null));
        assertTrue(open.get().isFinishing());
        // Choosing a language finishes settings and starts it again in that language; the asserts
        // after this check that the restart happens once and the new screen does not finish itself
        // again, which would loop.
        SettingsActivity german = follow(open, SettingsActivity.class).get();
        assertNull(shadowOf(open.get()).getNextStartedActivity());
        assertEquals("Einstellungen", text(german, R.id.mainHeader));
        assertEquals("DE", ((Spinner) german.findViewById(R.id.languages_picker)).getSelectedItem().toString());
        assertFalse(german.isFinishing());

        // A saved timer is needed so that, after the restart, a card can be started and its
        // notification checked in German.
        savedTimers("Eggs", 300);
        freshProcess();
        ActivityController<MainActivity> restarted = startMain();
        assertEquals("Kochtimer", text(restarted.get(), R.id.mainHeader));
        // Card part 7, child 1 is the control that starts a timer; the service intent it sends is
        // started by hand and one tick lets the notification appear.
        part(card(restarted.get(), 0), 7, 1).performClick();
        startService(shadowOf(restarted.get()).getNextStartedService());
        tick();
        assertEquals("Zurücksetzen", notificationOf("Eggs").actions[1].title.toString());
    }

    /**
     * A theme picked first must not stop a later language pick from being saved and restarting the
     * screen.
     */
    @Test
    public void aLanguagePickedAfterAThemeIsTaken() {
        paid();
        ActivityController<SettingsActivity> open = openSettings(startMain());
        ((ConstraintLayout) open.get().findViewById(R.id.themeHolder)).getChildAt(2).performClick();
        ((Spinner) open.get().findViewById(R.id.languages_picker)).setSelection(0);
        idle();
        assertEquals("de", app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getString("chosen_locale", null));
        assertTrue(open.get().isFinishing());
    }

    @Test
    public void replayShareAndBugReportStartTheirScreens() {
        SettingsActivity settings = openSettings(startMain()).get();
        settings.findViewById(R.id.replay_onboarding).performClick();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps an ACTION_SEND text intent inside a chooser, so the inner intent
        // is read from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the share_text string formatted with the app's store listing address.
        assertEquals(app.getString(R.string.share_text, "https://play.google.com/store/apps/details?id=com.calravex.cookingtimer"),
                send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.sumbit_bug_report).performClick();
        Intent report = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals(Uri.parse(app.getString(R.string.feedback_url)), report.getData());
    }

    @Test
    public void openingsCountOncePerProcessAndEveryFifthAsksForAReview() {
        // openedBefore(n) seeds the stored count, so each opening after it adds one; two main
        // screens in one process count once, giving 1.
        openedBefore(0);
        ActivityController<MainActivity> first = startMain();
        assertTrue(ExperienceManager.isFirstUse(first.get()));
        startMain();
        assertEquals(1, app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).getInt("number_opened", 0));
        assertFalse(ExperienceManager.shouldShowReviewPrompt());
        assertFalse(ExperienceManager.isCustomLocale());
        // With no chosen locale the default index is 1, the "EN" entry seen in the language test.
        assertEquals(1, ExperienceManager.getCurrentLocaleIndex(app));

        // Seeded with 3 and 5, the openings become the 4th and 6th, and neither prompts.
        for (int openings : new int[]{3, 5}) {
            freshProcess();
            openedBefore(openings);
            assertFalse(ExperienceManager.isFirstUse(startMain().get()));
            assertFalse(ExperienceManager.shouldShowReviewPrompt());
        }
        freshProcess();
        // The 10th opening prompts; marking a submitted review leaves the prompt due in this
        // process, while dismissing it clears it.
        openedBefore(9);
        ActivityController<MainActivity> tenth = startMain();
        assertTrue(ExperienceManager.shouldShowReviewPrompt());
        ExperienceManager.markReviewSubmitted(tenth.get());
        assertTrue(ExperienceManager.shouldShowReviewPrompt());
        ExperienceManager.reviewPromptDismissed();
        assertFalse(ExperienceManager.shouldShowReviewPrompt());

        freshProcess();
        openedBefore(14);
        // A stored "reviewed" flag stops the prompt at the 15th opening, which would otherwise be
        // a multiple of five.
        app.getSharedPreferences("usage_history", Context.MODE_PRIVATE).edit().putBoolean("reviewed", true).commit();
        startMain();
        assertFalse(ExperienceManager.shouldShowReviewPrompt());
    }
}
