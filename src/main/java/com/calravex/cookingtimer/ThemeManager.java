/*
 * Holds the app-wide current theme in static state and saves its name in SharedPreferences under a
 * single key. initialiseFromPreferences loads that name once per process and falls back to
 * STANDARD when the stored name matches no constant. setTheme changes the in-memory theme and
 * writes the new name. Theme is an enum of fixed colour sets whose getters the screens read when
 * they repaint.
 */
package com.calravex.cookingtimer;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class ThemeManager {
    /**
     * Public name of the preference file; the methods here take an already opened
     * SharedPreferences object, not this name.
     */
    public static final String FILE_THEME_PREFERENCES = "themepref";

    /**
     * The theme is stored by its enum name, so if a constant is renamed, older saved values fall
     * back to STANDARD.
     */
    private static final String KEY_CURRENT_THEME = "theme";

    // Flag so we don't reload the theme from preferences each time
    private static boolean initialised = false;

    public static boolean isInitialised() {
        return initialised;
    }

    /**
     * Stays STANDARD until initialiseFromPreferences or setTheme runs.
     */
    private static Theme currentTheme = Theme.STANDARD;

    public static Theme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Loads the current theme from the given preferences, once.
     */
    public static void initialiseFromPreferences(SharedPreferences sharedPref) {
        // After the first load, later calls are ignored, even when they pass different
        // preferences.
        if (isInitialised()) return;

        // A missing key yields STANDARD's name.
        String savedTheme = sharedPref.getString(KEY_CURRENT_THEME, Theme.STANDARD.name());

        // Check if the theme is present - e.g. not if the theme was deprecated
        ArrayList<String> themes = new ArrayList<>();
        for (Theme theme : Theme.values()) {
            themes.add(theme.name());
        }
        // Needed because Theme.valueOf throws IllegalArgumentException for an unknown name; a
        // stored name that matches no constant becomes "STANDARD".
        if (!themes.contains(savedTheme)) {
            savedTheme = Theme.STANDARD.name();
        }

        currentTheme = Theme.valueOf(savedTheme);
        initialised = true;
    }

    /**
     * Sets the current theme and saves it to the given preferences.
     */
    public static void setTheme(Theme newTheme, SharedPreferences sharedPref) {
        // Does not set initialised, so a later initialiseFromPreferences still loads. With the
        // same preferences it reads back the name just written, because apply updates the
        // in-memory values at once.
        currentTheme = newTheme;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_CURRENT_THEME, currentTheme.name());
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }

    /**
     * Constant names matter because they are what gets stored, and each constant passes twelve
     * colours in the constructor's parameter order.
     */
    public enum Theme {
        // ARGB format. 8 bits per channel. Note color ints in Android are signed so some int values may appear negative.
        STANDARD(0xFF_BD0F6F, 0x70_BD0F6F, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFFFFF8FC, 0xFFBD0F6F, 0xFFAAAAAA, 0xFFEDEDED, 0xFFD0D0D0, 0xFFFFD517, 0xFF808080),
        /**
         * In every constant, the second value repeats the first value's colour bytes with a lower
         * alpha byte, which gives the disabled variant of primary.
         */
        OCEAN(0xFF_085AFF, 0x70_085AFF, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0x10_085AFF, 0xA0_085AFF, 0xFFAAAAAA, 0xFFEDEDED, 0xFFD0D0D0, 0xFFFFD517, 0xFF808080),
        FOREST(0xFF_089C01, 0x70_089C01, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0x10_089C01, 0xA0_089C01, 0xFFAAAAAA, 0xFFEDEDED, 0xFFD0D0D0, 0xFFFFD517, 0xFF808080),
        SUN(0xFF_FED700, 0x70_FED700, 0xFF000000, 0xFF000000, 0xFFFFFFFF, 0x50_FFFB00, 0xA0_FED700, 0xFFAAAAAA, 0xFFEDEDED, 0xFFD0D0D0, 0xFFFFD517, 0xFF808080),
        LIME(0xFF_90E896, 0x70_90E896, 0xFF121212, 0xFFC0C0C0, 0xFF121212, 0xFF202020, 0xA0_00FFA0, 0xFFA0A0A0, 0xFFADADAD, 0xFF707070, 0xAF_90E896, 0xFFA0A0A0),
        HONEY(0xFF_FFC508, 0x70_FFC508, 0xFF121212, 0xFFC0C0C0, 0xFF121212, 0xFF202020, 0xA0_FFC508, 0xFFA0A0A0, 0xFFADADAD, 0xFF707070, 0xAF_D1A206, 0xFFA0A0A0),
        AZURE(0xFF_00CCFF, 0x70_00CCFF, 0xFF121212, 0xFFC0C0C0, 0xFF121212, 0xFF202020, 0xA0_00CCFF, 0xFFA0A0A0, 0xFFADADAD, 0xFF707070, 0xAF_00CCFF, 0xFFA0A0A0),
        MONO(0xFF_D3D3D3, 0x70_D3D3D3, 0xFF121212, 0xFFC0C0C0, 0xFF121212, 0xFF202020, 0xA0_D3D3D3, 0xFFA0A0A0, 0xFFADADAD, 0xFF707070, 0xAF_D3D3D3, 0xFFA0A0A0);

        private final int primary;
        private final int primaryDisabled;
        private final int colorOnPrimary;
        private final int text;
        private final int cardBackground;
        private final int mainBackground;

        private final int primaryRipple;
        private final int textRipple;
        private final int switchDisabledHead;
        private final int switchDisabledTail;
        private final int lightbulbFilling;

        private final int minorText;


        /**
         * Arguments are bound purely by position. Adding a colour means adding a parameter, a
         * field, a getter and a value in all eight constants.
         */
        Theme(int primary, int primaryDisabled, int colorOnPrimary, int text, int cardBackground, int mainBackground, int primaryRipple,
              int textRipple, int switchDisabledHead, int switchDisabledTail,
              int lightbulbFilling, int minorText) {
            this.primary = primary;
            this.primaryDisabled = primaryDisabled;
            this.colorOnPrimary = colorOnPrimary;
            this.text = text;
            this.cardBackground = cardBackground;
            this.mainBackground = mainBackground;
            this.primaryRipple = primaryRipple;
            this.textRipple = textRipple;
            this.switchDisabledHead = switchDisabledHead;
            this.switchDisabledTail = switchDisabledTail;
            this.lightbulbFilling = lightbulbFilling;
            this.minorText = minorText;
        }

        public int getPrimary() {
            return primary;
        }

        public int getPrimaryDisabled() {
            return primaryDisabled;
        }

        public int getColorOnPrimary() {
            return colorOnPrimary;
        }

        public int getText() {
            return text;
        }

        public int getCardBackground() {
            return cardBackground;
        }

        public int getMainBackground() {
            return mainBackground;
        }

        public int getPrimaryRipple() {
            return primaryRipple;
        }

        public int getTextRipple() {
            return textRipple;
        }

        public int getSwitchDisabledHead() {
            return switchDisabledHead;
        }

        public int getSwitchDisabledTail() {
            return switchDisabledTail;
        }

        public int getLightbulbFilling() {
            return lightbulbFilling;
        }

        public int getMinorText() {
            return minorText;
        }
    }
}
