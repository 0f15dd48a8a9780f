package com.aldedex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner (or list) of plain strings: each is shown in the textViewResourceId view of the given row
 * layout, in the closed spinner and in its drop-down alike. getSelectedItem() is the String.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
