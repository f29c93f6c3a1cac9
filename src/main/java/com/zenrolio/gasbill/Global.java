/*
 * Gets the Firebase Analytics instance once when the process starts and keeps it in a public field
 * that screens can read.
 */
package com.zenrolio.gasbill;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Global extends Application {
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
