// Scaffold: the AEPS settlement screen: form and its server call
package com.aldedex;

/**
 * AEPS wallet settlement, opened from the aeps_settelment tile.
 */
public class AEPSSettlement extends BaseActivity {
}
