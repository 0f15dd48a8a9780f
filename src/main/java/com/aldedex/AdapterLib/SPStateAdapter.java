/*
 * Lists state names for a spinner-style widget, using the same layout for the selected view and
 * the drop-down rows. Every call inflates a new row from the given resource and sets R.id.desc to
 * the state name at that position. Recycled views are not reused.
 */
package com.aldedex.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.StateData;
import com.aldedex.R;

import java.util.ArrayList;

public class SPStateAdapter extends ArrayAdapter<StateData> {

    private Context context;
    int layoutResourceId;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    ArrayList<StateData> data = new ArrayList<>();
    public SPStateAdapter(Context context, int resId,ArrayList<StateData> data) {
        super(context, resId,data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Inflates a fresh row for the item at the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // The inflater is taken from the context's system service, so any Context works here, not
        // only an Activity.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        holder.txtTitle = row.findViewById(R.id.desc);
        // The position must be within data, or get throws IndexOutOfBoundsException.
        StateData myList = data.get(position);
        holder.txtTitle.setText(myList.getStateName());

        return row;
    }

    static class listHolder {
        TextView txtTitle;
    }
}
