/*
 * Opens the Play Store listing for the package id given in the "LINK" extra, then closes itself.
 */
package com.zenrolio.gasbill;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class PushNotification extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        String marketUrl, link;

        link=getIntent().getStringExtra("LINK");
        // The market URI is tried first; if no app handles it, the web store URL is used.
        marketUrl="market://details?id=" + link;
        String webStoreUrl="http://play.google.com/store/apps/details?id=" + link;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webStoreUrl)));
        }
    }
    protected void onPause(){
        super.onPause();
        // Finishing on pause keeps this screen from remaining in the back stack when the user
        // returns.
        finish();
    }
}
