/*
 * Wraps the private "gasbill" preferences file and holds flags for the push token, disclaimer and
 * rating. Writes use apply, so they reach memory at once and the disk later. Each getter has a
 * default for a missing key: false for flags and an empty string for the token.
 */
package com.zenrolio.sharedPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    private final SharedPreferences prefs;

    public SharedPref(Context context){
        prefs=context.getSharedPreferences("gasbill", Context.MODE_PRIVATE);
    }
    public void saveToken(boolean saved, String token){
        // Both keys go in one edit, so the flag and the token are never stored apart.
        prefs.edit().putBoolean("tokenSaved", saved).putString("token", token).apply();
    }
    public boolean isTokenSaved(){
        return prefs.getBoolean("tokenSaved", false);
    }
    public String getSavedToken(){
        return prefs.getString("token", "");
    }
    public void setTokenSentToServer(boolean sent){
        prefs.edit().putBoolean("tokenSent", sent).apply();
    }
    public boolean isTokenSentToServer(){
        return prefs.getBoolean("tokenSent", false);
    }
    public void setDisclaimerShown(){
        // Only ever sets true, so after the first time the disclaimer stays marked as shown.
        prefs.edit().putBoolean("disclaimerShown", true).apply();
    }
    public boolean isDisclaimerShown(){
        return prefs.getBoolean("disclaimerShown", false);
    }
    public void setRated(boolean rated){
        // Takes a boolean, so a caller can also clear the rated mark.
        prefs.edit().putBoolean("rated", rated).apply();
    }
    public boolean isRated(){
        return prefs.getBoolean("rated", false);
    }
}
