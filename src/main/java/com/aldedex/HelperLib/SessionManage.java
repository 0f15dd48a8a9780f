/*
 * Stores and reads session values such as a token, its sent status, a counter and arbitrary string
 * keys in one private SharedPreferences file named from the app name. An instance must be created
 * through the Context constructor before any accessor is used, because that constructor is the
 * only place the preferences handle is set. Each setter opens a fresh editor and writes with
 * apply, so values are visible in memory at once and reach disk asynchronously. Getters fall back
 * to false, 0 or an empty string when a key is absent.
 */
package com.aldedex.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.location.LocationPermissionActivity;

public  class SessionManage extends LocationPermissionActivity {
    public static final String PREF_KEY_CURRENT_LOG="PREF_KEY_CURRENT_LOG";
    /**
     * These names are computed once, when the class is first loaded, from the app name returned at
     * that moment, so a later change of app name does not rename the file or keys.
     */
    public static final String PREFS_NAME =  CommonSettingGeSe.getAppName()+"_isSendToken";
    public static final String PREFS_KEY =  CommonSettingGeSe.getAppName()+"_TokenStatus";
    public static final String PREFS_TOKEN_KEY =  CommonSettingGeSe.getAppName()+"_TokenKey";
    public static final String PREFS_CustomerNumber = CommonSettingGeSe.getAppName()+"_CustomerNumber";
    public static final String PREFS_AUTOCHECKOFFER =  CommonSettingGeSe.getAppName()+"_AutoCheckOffer";
    public static final String PREFS_AllPermissions =  CommonSettingGeSe.getAppName()+"_AllPermissions";
    public static final String PREFS_COUNT =  CommonSettingGeSe.getAppName()+"count";
    public static final String PREFS_imgedownload = "0";
    SharedPreferences settings;
    /**
     * Shared by all setters but reassigned in each one, so it never carries pending edits from one
     * call to the next.
     */
    SharedPreferences.Editor editor;

    /**
     * Leaves settings null; calling any getter or setter on an instance made this way throws
     * NullPointerException.
     */
    public SessionManage() {
    }

    public SessionManage(Context context)
    {
        // Every instance built from a Context opens the same file named PREFS_NAME, so they all
        // see one another's values.
        settings= context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTokenStatus(boolean Tokenstatus)
    {
        editor = settings.edit();
        editor.putBoolean(PREFS_KEY, Tokenstatus);
        // apply returns nothing and does not report write failures; a reader on the same file sees
        // the new value immediately.
        editor.apply();
    }
    public void setPrefsCount(int integer)
    {
        editor = settings.edit();
        editor.putInt(PREFS_COUNT, integer);
        editor.apply();
    }
    public int getprefcount()
    {
        // Returns 0 both when the count was never set and when it was explicitly stored as 0.
        return settings.getInt(PREFS_COUNT,0 );
    }

    public boolean getTokenStatus()
    {
        return settings.getBoolean(PREFS_KEY,false );
    }

    public void setToken(String token)
    {
        editor = settings.edit();
        editor.putString(PREFS_TOKEN_KEY, token);
        editor.apply();
    }


    public String getToken()
    {
        return settings.getString(PREFS_TOKEN_KEY,"" );
    }


    /**
     * setString, setString1 and setbankstrinf behave identically, each writing an arbitrary key
     * into the same file, so their keys must not collide with PREFS_KEY, PREFS_TOKEN_KEY or
     * PREFS_COUNT.
     */
    public void setString(String key, String value)
    {
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }


    public void setString1(String key, String value)
    {
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setbankstrinf(String key, String value)
    {
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * The caller supplies the default, which is returned when the key is absent.
     */
    public String getString(String key,String value)
    {
        return settings.getString(key,value);
    }

    /**
     * getStringper and getBankStrValue are the same lookup with an empty-string default, so an
     * absent key and a stored empty string look alike.
     */
    public String getStringper(String key)
    {
        return settings.getString(key,"" );
    }

    public String getBankStrValue(String key)
    {
        return settings.getString(key,"" );
    }

}
