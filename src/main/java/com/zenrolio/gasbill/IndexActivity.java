/*
 * Home screen where the user picks a gas company, sees an interstitial ad, and then reaches the
 * bill screen; it also keeps the device's push token registered with the server. onCreate decides
 * whether to register the token, update it, or do nothing. sendToken and updateToken call
 * GcmToServer and hide the loading overlay on every outcome, while registrationReceiver hides the
 * overlay when MyFirebaseInstanceIDService broadcasts that its own exchange finished. The company
 * buttons set siteName, isSngpl and billRequested, and the interstitial callbacks then open
 * BillActivity with those values. Until the rated flag is set, back shows a rating prompt instead
 * of leaving.
 */
package com.zenrolio.gasbill;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zenrolio.gcmhelper.GcmToServer;
import com.zenrolio.helper.AppExceptionHandling;
import com.zenrolio.helper.GoogleAds;
import com.zenrolio.listener.DialogClickListener;
import com.zenrolio.listener.InterstitialAdListener;
import com.zenrolio.sharedPreference.SharedPref;

public class IndexActivity extends AppCompatActivity implements DialogClickListener,InterstitialAdListener {

    String siteName="";              //SSGC OR SNGPL
    boolean isSngpl;                 //True for SNGPL
    String pendingName="";
    /**
     * Set true once an exchange has finished, whatever its result, or once no exchange was needed.
     */
    boolean tokenSynced=false;
    /**
     * True from a company button click until openBillActivity runs, so an ad failure with no
     * pending click does not open the bill screen.
     */
    boolean billRequested=false;
    /**
     * Covers the screen while the token exchange is pending; every exchange outcome, the broadcast
     * receiver and onPause hide it.
     */
    RelativeLayout loadingLayout;
    SharedPref sharedPref;
    GoogleAds googleAds;

    /**
     * Registered only between onResume and onPause, so it can hide the overlay only while the
     * activity is in the foreground.
     */
    private BroadcastReceiver registrationReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tokenSynced=true;
            loadingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Registers the token with the server. The token is saved as current only on success; on a
     * failure or network error the sent flag is cleared, so the next launch with the same token
     * registers it again.
     */
    private void sendToken(String authToken)
    {
        new GcmToServer(this,this).registerDevice(authToken, new GcmToServer.GcmServerResponseListener() {
            @Override
            public void onSuccess() {
                    loadingLayout.setVisibility(View.GONE);
                    sharedPref.saveToken(true,authToken);
                    sharedPref.setTokenSentToServer(true);
                    tokenSynced = true;
            }
            @Override
            public void onFailure(int statusCode) {
                loadingLayout.setVisibility(View.GONE);
                sharedPref.setTokenSentToServer(false);
                tokenSynced = true;
            }

            @Override
            public void onError(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                sharedPref.setTokenSentToServer(false);
                tokenSynced = true;
            }
        });
    }
    /**
     * Asks the server to replace oldToken with newToken. The saved token changes only on success,
     * so after a failure the saved and current tokens still differ and the next launch calls
     * updateToken again.
     */
    private void updateToken(String oldToken, String newToken){
        new GcmToServer(this,this).updateDevice(oldToken, newToken, new GcmToServer.GcmServerResponseListener() {
            @Override
            public void onSuccess() {

                loadingLayout.setVisibility(View.GONE);
                sharedPref.saveToken(true, newToken);
                sharedPref.setTokenSentToServer(true);
                tokenSynced = true;
            }

            @Override
            public void onFailure(int statusCode) {
                loadingLayout.setVisibility(View.GONE);
                sharedPref.setTokenSentToServer(false);
                tokenSynced=true;
            }

            @Override
            public void onError(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                sharedPref.setTokenSentToServer(false);
                tokenSynced=true;
            }
        });
    }
    private void showDisclaimer()
    {
        // The flag is set before the dialog appears, so the disclaimer shows once even if the
        // screen closes while it is open.
        sharedPref.setDisclaimerShown();
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_disclaimer,null);
        new AppExceptionHandling(this,null,false).showViewDialog(view,"Disclaimer");
    }


    private void openBillActivity(){
        // Cleared first so that a later ad-failure callback cannot open a second bill screen.
        billRequested=false;
        Intent intent=new Intent(this,BillActivity.class);
        // BillActivity receives the company name as "SNAME" and the SNGPL choice as "ISSNGPL".
        intent.putExtra("SNAME",siteName);
        intent.putExtra("ISSNGPL",isSngpl);
        startActivity(intent);
    }
    private void openPlayStore() {
        try {
            // The market URI is tried first; if no app handles it, the ActivityNotFoundException
            // falls back to the web store URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.marketUrl)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.webStoreUrl)));
        }
    }

    @Override
    public void onDialogPositiveClick(){
        // The rated flag is set before the store opens, so later back presses exit without the
        // prompt.
        sharedPref.setRated(true);
            openPlayStore();
    }
    @Override
    public void onDialogNeutralClick() {

    }
    @Override
    public void onDialogNegativeClick() {
        // Declining the rating prompt closes the screen, which is how back exits while the app is
        // unrated.
        finish();
    }
    @Override
    public void onDialogCancelClick() {
    }

    @Override
    public void onInterstitialClosed(){
        // Requests the next ad ahead of the next click, then opens the bill screen without
        // checking billRequested.
        googleAds.requestInterstitialAd(false);
        openBillActivity();
    }
    @Override
    public void onInterstitialFailed(){
        googleAds.requestInterstitialAd(false);
        // An ad can fail without a pending click, so the bill screen opens only when a company was
        // picked.
        if(billRequested){
            openBillActivity();
        }
    }
    @Override
    public void onBackPressed(){
        if(sharedPref.isRated()){
            super.onBackPressed();
        }
        else{
            // This activity is the dialog's listener, so the dialog buttons route to the onDialog
            // methods above.
            new AppExceptionHandling(this,this).showMessageDialog("Rating & Feedback","We would like to know your experience, please give us your feedback.");
        }
    }
    /********************************************
     *************** Click Events ***************
     ********************************************/
    public void onClickAbout(View view){
        startActivity(new Intent(this,AboutActivity.class));
    }
    public void onClickRateUs(View view){
        openPlayStore();
    }
    public void onClickMoreApps(View view){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.developerUrl)));

    }
    public void onClickShare(View view){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Constants.appName);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constants.shareText);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    public void onClickSNGPL(View view){
        // The fields must be set before the ad is shown, because the bill screen opens from
        // onInterstitialClosed or onInterstitialFailed rather than here.
        siteName="SNGPL";
        isSngpl=true;
        billRequested=true;
        googleAds.showInterstitial(false);
    }
    public void onClickSSGPL(View view){
        siteName="SSGC";
        isSngpl=false;
        billRequested=true;
        googleAds.showInterstitial(false);
    }

    /************************************************************
     ***************************** onCreate *********************
     ************************************************************/
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        //Initialize & Setup Toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        // The title is cleared so that only the custom toolbar_title view shows the app name.
        if(toolbar!=null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(null);
            final TextView tvTitle = findViewById(R.id.toolbar_title);
            tvTitle.setText(getResources().getString(R.string.app_name));
        }
        loadingLayout=findViewById(R.id.relative_layout_index_loading);

        //setup Interstitial ad
        AdView mAdView=findViewById(R.id.ad_view_index);
        // The banner starts hidden; onResume calls showBanner.
        mAdView.setVisibility(View.GONE);
        googleAds=new GoogleAds(this,mAdView);
        googleAds.loadInterstitial(getString(R.string.ad_interstitial));
        googleAds.setInterstitialListener(this);
        // Preloads an interstitial so one can be shown on the first company click.
        googleAds.requestInterstitialAd(false);

        //FireBase analytics
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Index Screen");
        ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,params);

        //GCM's token listener code.
        sharedPref=new SharedPref(this);
        if(!sharedPref.isDisclaimerShown()){
           showDisclaimer();
        }
        // Skips the token exchange when Play Services is unavailable, and hides the overlay at
        // once. checkPlayServices may also show a fix dialog or finish the activity.
        if(!checkPlayServices()){
            loadingLayout.setVisibility(View.GONE);
        }
        else{
            String authToken = FirebaseInstanceId.getInstance().getToken();

            //Displaying token on logcat
            if(authToken!=null) {
                Log.e("IndexActivity", "Refreshed token: " + authToken);
                //Sending token to server through volley
                if(!sharedPref.isTokenSaved()){
                    sendToken(authToken);
                }
                else{
                    String oldToken=sharedPref.getSavedToken();
                    if(!oldToken.equals(authToken)){
                        updateToken(oldToken, authToken);
                    }
                    else{
                        if(!sharedPref.isTokenSentToServer()){
                            sendToken(authToken);
                        }
                        else{
                            loadingLayout.setVisibility(View.GONE);
                            tokenSynced=true;
                        }
                    }
                }
            }
        }
    }

    /***********************************************************
     *************** Starting for Google Play Services *********
     ***********************************************************/
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                // 9000 is the request code passed with the error dialog.
                googleAPI.getErrorDialog(this, result,9000).show();
            }
            else
            {
                Log.i("IndexActivity", "This device is not supported.");
                // The device cannot use Play Services here, so the screen closes; false is still
                // returned, so onCreate hides the overlay.
                finish();
            }
            return false;
        }
        return true;
    }

    protected void onPause(){
        // Pairs with the registration in onResume, so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
        googleAds.pauseBanner();
        // Hidden on pause so that an exchange whose callback never arrived does not leave the
        // overlay covering the screen on return.
        loadingLayout.setVisibility(View.GONE);
    }

    protected void onResume(){
        super.onResume();
        googleAds.showBanner();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));
    }

}
