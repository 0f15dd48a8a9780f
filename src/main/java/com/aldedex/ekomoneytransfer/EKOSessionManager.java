/*
 * Stores the details of the chosen sender in one private SharedPreferences file and reads them
 * back by key. setSenderDetail writes all nine values in one batch, and the typed getters read any
 * key with a default supplied by the caller. The file name and every key are prefixed with the app
 * name from CommonSettingGeSe, and these static strings are built once, when the class loads.
 */
package com.aldedex.ekomoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldedex.BeansLib.CommonSettingGeSe;

public class EKOSessionManager {

    /**
     * Assigned only by the Context constructor; setSenderDetail and all three getters go through
     * it.
     */
    private SharedPreferences settings;
    /**
     * A new editor is taken on each setSenderDetail call and is used only until its apply.
     */
    private SharedPreferences.Editor editor;

    public static final String PREFS_Sender_Mob_No_KEY
            = CommonSettingGeSe.getAppName()+"_Sender_Mob_No_KEY";

    public static final String PREFS_Sender_Name_KEY
            = CommonSettingGeSe.getAppName()+"_Sender_Name_KEY";

    public static final String PREFS_Sender_Limit_KEY
            = CommonSettingGeSe.getAppName()+"_Sender_Limit_KEY";

    static final String PREFS_Verify_Charge_KEY
            = CommonSettingGeSe.getAppName()+"_Verify_Charge_KEY";

    static final String PREFS_IMPS_Status_KEY
            = CommonSettingGeSe.getAppName()+"_IMPS_Status_KEY";

    static final String PREFS_NEFT_Status_KEY
            = CommonSettingGeSe.getAppName()+"_NEFT_Status_KEY";

    static final String PREFS_LOCATION_Enable_KEY
            = CommonSettingGeSe.getAppName()+"_LOCATION_Enable_KEY";

    static final String PREFS_Sender_Logid_KEY
            = CommonSettingGeSe.getAppName()+"_Logid_Enable_KEY";

    private static final String PREFS_Sender_No_KEY
            = CommonSettingGeSe.getAppName()+"_Sender_No_KEY";

    /**
     * This is the name of the preferences file itself, not a key, so every instance built with a
     * Context opens the same file.
     */
    private static final String PREFS_NAME
            = CommonSettingGeSe.getAppName()+"_isSendToken";


    public EKOSessionManager(  ) {

    }

    public EKOSessionManager(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }



    public void setSenderDetail( int value, String stringValue ,String senderName, String senderLimit ,
                                 String senderVerifyCharge,int impsStatus,int neftStatus,
                                 int locationEnable,String logid) {
        // All puts go into one editor so that a single apply writes the nine values together;
        // apply updates memory at once, writes to disk in the background, and reports no result.
        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, value);
        editor.putString(PREFS_Sender_Mob_No_KEY, stringValue);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, senderVerifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);

        // The log id is stored under a key ending in _Logid_Enable_KEY; EKOsenddetail reads it
        // back through PREFS_Sender_Logid_KEY for both of its requests.
        editor.putString(PREFS_Sender_Logid_KEY, logid);
        editor.apply();
    }



    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * This is package-private, so int values such as the IMPS and NEFT status flags can only be
     * read from this package, as EKOsenddetail does.
     */
    int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }


}
