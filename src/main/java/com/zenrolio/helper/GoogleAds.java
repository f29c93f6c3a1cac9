/*
 * Drives one screen's banner and interstitial. loadInterstitial must run before
 * requestInterstitialAd or showInterstitial, which use the interstitial without a null check.
 * setInterstitialListener must run before any ad callback, because closing and failing both go
 * straight to that listener. With noAds true, nothing is requested, and a show request reports
 * failure at once.
 */
package com.zenrolio.helper;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrolio.listener.InterstitialAdListener;

/**
 * The screen's banner and interstitial. The noAds flags skip the ad and go on as if it failed.
 */
public class GoogleAds {
    private final Activity activity;
    private final AdView adView;
    /**
     * Stays null until loadInterstitial creates it.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAdListener listener;

    public GoogleAds(Activity activity, AdView adView){
        this.activity=activity;
        this.adView=adView;
    }

    public void loadInterstitial(String adUnitId){
        interstitialAd=new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        // Only close and load failure are forwarded. Opening and loading succeed silently, so
        // callers learn about a ready ad only through isLoaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onInterstitialClosed();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onInterstitialFailed();
            }
        });
    }
    public void setInterstitialListener(InterstitialAdListener listener){
        this.listener=listener;
    }
    public void requestInterstitialAd(boolean noAds){
        // Requests only when none is already loaded, so repeated calls keep a loaded ad instead of
        // fetching again.
        if(!noAds && !interstitialAd.isLoaded()){
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Shows a loaded ad; otherwise reports a failure at once, so the click goes on without it.
     */
    public void showInterstitial(boolean noAds){
        if(!noAds && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
        else{
            listener.onInterstitialFailed();
        }
    }
    public void showBanner(){
        // Made visible before loading, so a layout that starts hidden shows the banner area on the
        // first call.
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }
    public void pauseBanner(){
        adView.pause();
    }
}
