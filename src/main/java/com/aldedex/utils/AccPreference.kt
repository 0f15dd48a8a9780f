/*
 * Keeps a user ID and passcode as strings in the private "account_pref" preferences file, and each
 * getter returns an empty string until its matching save has run.
 */
package com.aldedex.utils

import android.content.Context
import androidx.core.content.edit

class AccPreference {

    val ID_KEY = "USER_ID"
    val PASS_KEY = "USER_PASS"

    private fun prefs(context: Context) =
        context.getSharedPreferences("account_pref", Context.MODE_PRIVATE)

    // ---------------- ID ----------------
    fun saveUserID(context: Context, id: String) {
        // The KTX edit block uses apply by default, so a later get sees the new value at once
        // while the disk write finishes in the background.
        prefs(context).edit { putString(ID_KEY, id) }
    }

    fun getUserID(context: Context): String? {
        return prefs(context).getString(ID_KEY, "")
    }

    // --------------- PASSCODE -------------
    fun saveUserPass(context: Context, pass: String) {
        prefs(context).edit { putString(PASS_KEY, pass) }
    }

    fun getUserPass(context: Context): String? {
        return prefs(context).getString(PASS_KEY, "")
    }
}
