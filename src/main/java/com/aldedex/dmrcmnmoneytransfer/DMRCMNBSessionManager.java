package com.aldedex.dmrcmnmoneytransfer;

import com.aldedex.BAmoneytransfer.BASessionManager;

/**
 * Preference keys of the DMT3 sender. BASplitAmtActivity reads the sender mobile from the BA
 * session with this key, so it is the BA session's key.
 */
public class DMRCMNBSessionManager {

    public static final String PREFS_Sender_Mob_No_KEY = BASessionManager.PREFS_Sender_Mob_No_KEY;
}
