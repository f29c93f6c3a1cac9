/*
 * Runs when Firebase issues a new instance-ID token and syncs it with the server using the same
 * rules as IndexActivity.onCreate. It registers when no token is saved, updates when the saved
 * token differs, and registers again when the tokens match but were never sent. Every outcome,
 * including the case with nothing to send, ends in a local "registrationComplete" broadcast, which
 * IndexActivity's receiver uses to hide its loading overlay.
 */
package com.zenrolio.gcmhelper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenrolio.sharedPreference.SharedPref;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	/**
	 * Created in onTokenRefresh before sendToken or updateToken runs, because their callbacks
	 * write to it.
	 */
	SharedPref sharedPref;
	private void sendToken(String authToken)
	{
		new GcmToServer(this,this).registerDevice(authToken, new GcmToServer.GcmServerResponseListener() {
			@Override
			public void onSuccess() {
				// The token is saved only on success, so a failed registration is retried on the
				// next refresh or launch.
				sharedPref.saveToken(true,authToken);
				sharedPref.setTokenSentToServer(true);
				broadcastRegistrationComplete();
			}
			@Override
			public void onFailure(int statusCode) {
				sharedPref.setTokenSentToServer(false);
				broadcastRegistrationComplete();
			}

			@Override
			public void onError(VolleyError error) {
				sharedPref.setTokenSentToServer(false);
				broadcastRegistrationComplete();
			}
		});
	}
	private void updateToken(String oldToken, String newToken){
		new GcmToServer(this,this).updateDevice(oldToken, newToken, new GcmToServer.GcmServerResponseListener() {
			@Override
			public void onSuccess() {
				// The saved token is replaced only on success, so after a failure the old token is
				// still compared on the next attempt.
				sharedPref.saveToken(true, newToken);
				sharedPref.setTokenSentToServer(true);
				broadcastRegistrationComplete();
			}

			@Override
			public void onFailure(int statusCode) {
				sharedPref.setTokenSentToServer(false);
				broadcastRegistrationComplete();
			}

			@Override
			public void onError(VolleyError error) {
				sharedPref.setTokenSentToServer(false);
				broadcastRegistrationComplete();
			}
		});
	}
	/**
	 * The action string must match IndexActivity's IntentFilter, or its overlay is never hidden by
	 * this service.
	 */
	final void broadcastRegistrationComplete(){
		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	/**************************************************************
	 ***** Called if InstanceID token is updated. ******************
	 **************************************************************/
	@Override
	public void onTokenRefresh() {
		sharedPref=new SharedPref(this);
		String authToken = FirebaseInstanceId.getInstance().getToken();
		Log.d("MyFirebaseIIDService", "Refreshed token: " + authToken);
		if(!sharedPref.isTokenSaved()){
			sendToken(authToken);
		}
		else{
			String oldToken=sharedPref.getSavedToken();
			// Example: saved "A" and refreshed "B" calls updateToken("A","B").
			if(!oldToken.equals(authToken)){
				updateToken(oldToken, authToken);
			}
			else{
				if(!sharedPref.isTokenSentToServer()){
					sendToken(authToken);
				}
				else{
					// Nothing needs sending, but the broadcast still goes out so that a waiting
					// IndexActivity hides its overlay.
					broadcastRegistrationComplete();
				}
			}
		}
	}
}
