package com.aldedex.adapter;

import android.content.Context;

import com.aldedex.Beans.listview_data;
import com.aldedex.ListviewcustomAdapter;

/**
 * Menu rows (icon in R.id.imgIcon, name in R.id.txtTitle) of the DMT report and refund dialogs.
 */
public class ListviewAdapterone extends ListviewcustomAdapter {

    public ListviewAdapterone(Context context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
    }
}
