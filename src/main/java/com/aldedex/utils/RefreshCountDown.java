/*
 * Runs one shared six-second countdown that ticks every second but acts only when it finishes, by
 * calling the given listener, and destroyCountdown stops it early.
 */
package com.aldedex.utils;

import android.os.CountDownTimer;

public class RefreshCountDown {

    public static interface OnCountdownFinishListener {
        public void onFinish();
    }

    /**
     * Holds the running timer, or null once it has finished or been destroyed. It is static, so
     * every caller shares it.
     */
    public static CountDownTimer countDownTimer;

    public static void startCountdown(final OnCountdownFinishListener callback) {
        countDownTimer = new CountDownTimer(6000, 1000) {

            @Override
            public void onTick(long l) {
            }


            @Override
            public void onFinish() {
                // Cleared before the callback runs, so a countdown the callback starts stays
                // reachable by destroyCountdown.
                countDownTimer = null;
                callback.onFinish();
            }
        };
        countDownTimer.start();
    }


    public static void destroyCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
