// Scaffold: the member registration form of a distributor and its server call
package com.aldedex;

/**
 * Registration of a new member by a distributor, opened from the txt_Registration tile.
 */
public class Registration extends BaseActivity {
}
