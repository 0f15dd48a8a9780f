/*
 * Adapts a list of states for a spinner, showing each state's name in the desc view of the given
 * row layout, both in the closed spinner and in its drop-down.
 */
package com.aldedex.adapter;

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

    ArrayList<StateData> data = null;
    int layoutResourceId;
    private Context context;

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View rowView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row per call without reusing convertView. attachToRoot is false so the
        // spinner adds the view itself.
        rowView = inflater.inflate(layoutResourceId, parent, false);

        // The holder is SpinnerSchemeAdapter's type and lives only within this call, and nothing
        // is stored as the view's tag.
        SpinnerSchemeAdapter.listHolder holder = new SpinnerSchemeAdapter.listHolder();
        holder.txtTitle = rowView.findViewById(R.id.desc);

        // position indexes the list passed to the constructor.
        StateData operatorListGeSe
                = data.get(position);

        holder.txtTitle.setText(operatorListGeSe.getStateName());

        return rowView;

    }

    static class listHolder {
        TextView txtTitle;
    }
}
