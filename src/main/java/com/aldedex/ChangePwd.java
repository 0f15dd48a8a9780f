// Scaffold: the change-password screen: form and its server call
package com.aldedex;

/**
 * Change of login password, opened from the profile tab and the settings list.
 */
public class ChangePwd extends BaseActivity {
}
