/*
 * Stores the last logged-in sender's details in a private SharedPreferences file, written in one
 * go by setSenderDetail and read back by key through getString and getInt. Every key and the file
 * name are prefixed with the app name. Only the mobile, IMPS and NEFT keys are public, so they are
 * the only ones callers can name when reading.
 */
package com.aldedex.BAmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldedex.BeansLib.CommonSettingGeSe;

/**
 * Keeps the BA sender who last logged in (BA_CustomerLogin) in a private preferences file.
 * Keys start with the app name, like those of EKOSessionManager.
 */
public class BASessionManager {

    private SharedPreferences settings;

    /**
     * Public so callers can pass it to getString; IMPS and NEFT are stored as ints and must be
     * read with getInt.
     */
    public static final String PREFS_Sender_Mob_No_KEY
            = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";

    public static final String PREFS_IMPS_Status_KEY
            = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";

    public static final String PREFS_NEFT_Status_KEY
            = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";

    private static final String PREFS_Sender_No_KEY
            = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";

    private static final String PREFS_Sender_Name_KEY
            = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";

    private static final String PREFS_Sender_Limit_KEY
            = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";

    private static final String PREFS_Verify_Charge_KEY
            = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";

    private static final String PREFS_LOCATION_Enable_KEY
            = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";

    private static final String PREFS_NAME
            = CommonSettingGeSe.getAppName() + "_BASender";

    public BASessionManager(Context context) {
        // Every instance opens the same named file, so all instances see the same stored sender.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All eight values go through one editor, replacing the previous sender; apply() writes to
     * disk in the background, but reads through SharedPreferences see the new values at once.
     */
    public void setSenderDetail(int senderNo, String senderMobile, String senderName, String senderLimit,
                                String senderVerifyCharge, int impsStatus, int neftStatus, int locationEnable) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, senderNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, senderMobile);
        editor.putString(PREFS_Sender_Name_KEY, senderName);
        editor.putString(PREFS_Sender_Limit_KEY, senderLimit);
        editor.putString(PREFS_Verify_Charge_KEY, senderVerifyCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, impsStatus);
        editor.putInt(PREFS_NEFT_Status_KEY, neftStatus);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent; reading an int key this way throws
     * ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }
}
