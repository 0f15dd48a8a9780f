/*
 * Wraps a Context in a BasePage subclass without adding behavior.
 */
package com.aldedex;

import android.content.Context;

public class HomePageLib extends BasePage {
    private Context context;
    public HomePageLib(Context context){
        this.context=context;
    }

}
