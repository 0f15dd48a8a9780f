package com.aldedex.location;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens (BasePage, LoginActivity, ForgetPwd...).
 */
public class LocationPermissionActivity extends AppCompatActivity {
}
