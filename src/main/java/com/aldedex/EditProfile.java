// Scaffold: the edit-profile screen: form and its server call
package com.aldedex;

/**
 * Profile editing, opened from the profile header and MyProfile.
 */
public class EditProfile extends BaseActivity {
}
