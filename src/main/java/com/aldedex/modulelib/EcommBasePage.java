// Scaffold: the e-commerce module's home (product list) and order-report pages; both launchers open this page for now
package com.aldedex.modulelib;

import android.app.Activity;
import android.content.Intent;

import com.aldedex.BasePage;

/**
 * Entry of the e-commerce module, reached from the ecommerce tile and the prod_ord_status report
 * row. Callers apply their own transition after these launchers.
 */
public class EcommBasePage extends BasePage {

    public static void startHomeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EcommBasePage.class));
    }

    public static void startReportActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EcommBasePage.class));
    }
}
