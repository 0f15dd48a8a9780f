/*
 * Stores one string under the key "offer" in the app's default SharedPreferences and writes it
 * synchronously with commit. Reading it returns an empty string if nothing has been saved.
 */
package com.aldedex;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSessionManager {
    private SharedPreferences prefs;
    private static final String AUTOCHECKOFFER="offer";

    public UserSessionManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences( context );
    }

    public void setAutoCheCkOffer(String  offer) {
        prefs.edit().putString( AUTOCHECKOFFER, offer ).commit();
    }

    public String getAutoCheCkOffer(){
        return prefs.getString( AUTOCHECKOFFER,"" );
    }

}
