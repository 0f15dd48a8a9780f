/*
 * Supplies operator names to a spinner-style widget, using one layout for both the closed view and
 * the drop-down rows. getItem and the row binding read the adapter's own data list, which is the
 * same list handed to the superclass. Every call inflates a new row and ignores convertView.
 */
package com.aldedex.AdapterLib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {

    private Activity context;
    public AdapterTrnReportOperator(Activity context, int resourceId, ArrayList<OperatorListGeSe> data) {
        super(context, resourceId, data);
        this.context = context;
        // The field initializers declared below run before this constructor body, so these
        // assignments are the values that remain.
        this.data = data;
        this.layoutResourceId = resourceId;
    }

    ArrayList<OperatorListGeSe> data = new ArrayList<>();
    int layoutResourceId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public OperatorListGeSe getItem(final int position) {
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Inflates a fresh row for the item at the given position
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        holder.txtTitle = row.findViewById(R.id.desc);
        // The position must be within data, or get throws IndexOutOfBoundsException. The shown
        // text is the item's service name.
        OperatorListGeSe myList = data.get(position);
        holder.txtTitle.setText(myList.getServiceName());
        return row;
    }


    static class listHolder {
        TextView txtTitle;
    }
}
