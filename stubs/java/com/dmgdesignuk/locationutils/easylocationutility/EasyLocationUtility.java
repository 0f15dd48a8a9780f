// Stand-in for EasyLocationUtility (com.dmgdesignuk.locationutils.easylocationutility): the app only
// makes one for its activity and reads locations itself (LocationManager), so that constructor is
// all it needs.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.app.Activity;

public class EasyLocationUtility {

    private final Activity activity;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
    }
}
