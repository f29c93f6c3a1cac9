/*
 * Told when an interstitial closes, or fails or is skipped.
 */
package com.zenrolio.listener;

public interface InterstitialAdListener {
    void onInterstitialClosed();
    void onInterstitialFailed();
}
