package com.calravex.cookingtimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calravex.cookingtimer.testing.TestingSettings;

import java.util.Arrays;
import java.util.Locale;

/**
 * A class which handles functionality based on historical user behaviour, such as first use, the chosen locale and review prompts.
 */
public class ExperienceManager {

    /**
     * All values are kept in the private "usage_history" preferences file.
     */
    private static final String KEY_NUMBER_OF_OPENINGS = "number_opened";
    private static final String KEY_CHOSEN_LOCALE = "chosen_locale";
    private static final String FILE_USAGE_HISTORY = "usage_history";
    private static final String KEY_REVIEW_SUBMITTED = "reviewed";
    private static final String KEY_MOST_RECENT_APP_VERSION = "most_recent_version";

    private static final String[] AVAILABLE_LOCALES = new String[]{"de", "en"};
    /**
     * Also the fallback read in initialise, so an unset locale does not count as custom.
     */
    private static final String VALUE_KEEP_DEFAULT_LOCALE = "default"; // if this string is found in the preferences, we choose default

    private static boolean initialised;

    private static int numberOfOpenings;
    private static String locale = VALUE_KEEP_DEFAULT_LOCALE;

    /**
     * Stays -1 until initialise has run.
     */
    private static int mostRecentAppVersion = -1;
    private static boolean reviewSubmitted;

    /**
     * Initialise some relevant values once for use, such as the number of openings, and count this opening.
     */
    public static void initialise(ActivityWithStatus activity) {

        // Runs once per process, so each process start counts as one opening.
        if (!initialised) {
            initialised = true;
            SharedPreferences sharedPreferences = activity.getSharedPreferences(FILE_USAGE_HISTORY, Context.MODE_PRIVATE);
            // Holds the count from before this opening: 0 on first launch, which is what
            // isFirstUse checks.
            numberOfOpenings = sharedPreferences.getInt(KEY_NUMBER_OF_OPENINGS, 0);
            mostRecentAppVersion = sharedPreferences.getInt(KEY_MOST_RECENT_APP_VERSION, -1);

            locale = sharedPreferences.getString(KEY_CHOSEN_LOCALE, VALUE_KEEP_DEFAULT_LOCALE);

            reviewSubmitted = sharedPreferences.getBoolean(KEY_REVIEW_SUBMITTED, false);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            // The count is stored incremented, but the in-memory value keeps the earlier count.
            editor.putInt(KEY_NUMBER_OF_OPENINGS, numberOfOpenings+1);
            editor.putInt(KEY_MOST_RECENT_APP_VERSION, BuildConfig.VERSION_CODE);

            editor.apply();

            // The testing override applies only in memory, after the real count has been written.
            if (TestingSettings.forceOpeningNumber) {
                numberOfOpenings = TestingSettings.openingNumber;
            }
        }
    }

    /**
     * "First use" means no earlier opening of the app has been recorded.
     *
     * @param activity - to access shared preferences
     * @return - whether this is the first use of the app
     */
    public static boolean isFirstUse(ActivityWithStatus activity) {

        ExperienceManager.initialise(activity);

        if (TestingSettings.forceOnboarding) {
            return true;
        }

        return numberOfOpenings == 0;
    }

    public static boolean isCustomLocale() {
        return !locale.equals(VALUE_KEEP_DEFAULT_LOCALE);
    }

    public static String getLocale() {
        return locale;
    }

    /**
     * Makes strings read through these resources, and the default locale, follow the chosen
     * language; with the default choice nothing changes.
     */
    public static void applyCustomLocale(Resources res) {
        if (isCustomLocale()) {
            Locale locale = new Locale(getLocale());
            Locale.setDefault(locale);
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void setLocale(Context context, String locale) {
        ExperienceManager.locale = locale;

        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_USAGE_HISTORY, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CHOSEN_LOCALE, locale);
        editor.apply();
    }

    /**
     * Returns -1 when the locale string from the resources is not in AVAILABLE_LOCALES.
     */
    public static int getCurrentLocaleIndex(Context context) {
        String deviceLocale = context.getString(R.string.locale).toLowerCase();

        return Arrays.asList(AVAILABLE_LOCALES).indexOf(deviceLocale);
    }

    public static boolean shouldShowReviewPrompt() {

        // the user has submitted a review before
        if (reviewSubmitted) {
            return false;
        }

        // only prompt on every 5th opening (5th, 10th, 15th, etc.); numberOfOpenings counts the
        // openings before this one
        if (numberOfOpenings >= 4 && (numberOfOpenings + 1) % 5 == 0) {
            return true;
        }

        return false;
    }

    /**
     * Persists the flag without changing the in-memory one, so it takes effect from the next
     * process start.
     */
    public static void markReviewSubmitted(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_USAGE_HISTORY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_REVIEW_SUBMITTED, true);
        editor.apply();
    }

    /**
     * Suppresses prompts for this process only, because nothing is written.
     */
    public static void reviewPromptDismissed() {
        reviewSubmitted = true;
    }
}
