/*
 * Holds mutable static test switches for purchase, onboarding and opening count; all start off,
 * with openingNumber at 20.
 */
package com.calravex.cookingtimer.testing;

public class TestingSettings {
    public static boolean simulatePurchased = false;

    // Only set to true if testing
    public static boolean forceOnboarding = false;

    public static boolean forceOpeningNumber = false;
    public static int openingNumber = 20;

    public static boolean forcePurchaseStatus = false;
}
