// Scaffold: the offline-service entry screen for the chosen operator: dynamic fields and its server call
package com.aldedex;

/**
 * Offline service bill entry, opened from an OprGridViewAdapter tile.
 */
public class OSerDynamicDetail extends BaseActivity {
}
