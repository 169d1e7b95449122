/*
 * Converts between a count of seconds, an {hours, minutes, seconds} array and a colon-separated
 * display string.
 */
package com.calravex.cookingtimer.timer;

public class TimeUtil {

    /**
     * Integer division splits the total: 3725 gives 1 hour, then (3725 - 3600) / 60 = 2 minutes,
     * leaving 5 seconds.
     */
    public static int[] intToHMS(int time) {
        int hours = time / 3600;
        int minutes = (time - hours * 60 * 60) / 60;
        int seconds = time - hours * 60 * 60 - minutes * 60;

        return new int[] {hours, minutes, seconds};
    }

    public static String hmsToString(int hours, int minutes, int seconds) {
        // Hours appear only when nonzero, so 125 seconds prints 02:05 and 3725 prints 01:02:05.
        return (hours > 0 ? formatUnits(hours) + ":" : "") + formatUnits(minutes) + ":" + formatUnits(seconds);
    }

    private static String formatUnits(int units) {
        String asString = String.valueOf(units);
        return asString.length() == 1 ? "0" + asString : asString;
    }

    public static String hmsToString(int[] hms) {
        return hmsToString(hms[0], hms[1], hms[2]);
    }

    public static String intToStringSigned(int value) {
        if(value >= 0) {
            return hmsToString(intToHMS(value));
        } else {
            // Formats the magnitude and then adds the sign, so -65 gives -01:05.
            return "-" + hmsToString(intToHMS(-value));
        }
    }

    public static int hmsToInt(int hours, int minutes, int seconds) {
        return hours * 3600 + minutes * 60 + seconds;
    }

    public static int hmsToInt(int[] hms) {
        return hmsToInt(hms[0], hms[1], hms[2]);
    }
}
