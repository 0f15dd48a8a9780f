// Scaffold: the change-SMS-PIN screen: form and its server call
package com.aldedex;

/**
 * Change of SMS PIN, opened from the profile tab and the settings list.
 */
public class ChangeSmspin extends BaseActivity {
}
