/*
 * Keeps a shared ad flag: update sets it to 1 only when nothing is purchased, three or more timers
 * exist and purchases are connected, otherwise 0; dismissing an ad clears it.
 */
package com.calravex.cookingtimer;

import com.calravex.cookingtimer.timer.TimerManager;

import purchases.PurchaseManager;

public class AdManager {

    public static short adStatus = 1;

    public static void update(){
        if (!PurchaseManager.isPurchased()) {
            if (TimerManager.getTimers().size() >= 3 && PurchaseManager.isConnected()) {
                adStatus = 1;
            } else {
                adStatus = 0;
            }
        } else {
            adStatus = 0;
        }
    }

    public static void onAdDismissed(){
        adStatus = 0;
    }

    public static boolean isDisplayingAd(){
        return adStatus != 0;
    }
}
