/*
 * Adapts pattern groups for a spinner, showing either each entry's pattern name or its group name
 * depending on the isPatten flag given at construction. getView and getDropDownView share
 * getCustomView, so the spinner shows the same text whether closed or dropped down.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.PatternGroupGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {

    ArrayList<PatternGroupGeSe> data = null;
    int layoutResourceId;
    /**
     * Set once per adapter. When true, every row shows getPatternName, and when false, every row
     * shows getGroupName.
     */
    boolean isPatten;
    private Context context;


    public SPPatternGroupAdapter(Context context, int layoutResourceId, ArrayList<PatternGroupGeSe> data, boolean isPatten) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
        this.isPatten = isPatten;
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
        // A new row is inflated on every call, and convertView is not reused.
        rowView = inflater.inflate(layoutResourceId, parent, false);

        // The holder type comes from SpinnerSchemeAdapter, and only its txtTitle field is filled
        // here, from the desc view of the row layout.
        SpinnerSchemeAdapter.listHolder holder = new SpinnerSchemeAdapter.listHolder();
        holder.txtTitle = rowView.findViewById(R.id.desc);

        PatternGroupGeSe operatorListGeSe
                = data.get(position);

        if (isPatten) {
            holder.txtTitle.setText(operatorListGeSe.getPatternName());
        } else {
            holder.txtTitle.setText(operatorListGeSe.getGroupName());
        }

        return rowView;

    }

    static class listHolder {
        TextView txtTitle;
    }
}
