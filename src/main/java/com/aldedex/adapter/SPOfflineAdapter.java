/*
 * Adapts operators for a spinner in which each row, closed or dropped down, shows only the service
 * name in the desc text view.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class SPOfflineAdapter extends ArrayAdapter<OperatorListGeSe> {

    ArrayList<OperatorListGeSe> data = null;
    int layoutResourceId;
    private Activity context;

    public SPOfflineAdapter(Activity context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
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
    public OperatorListGeSe getItem(int position) {
        // Reads the list handed to the constructor by position, and an index outside that list
        // throws.
        return data.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {


        listHolder holder = null;

        // Rows are recycled. A view is inflated and its holder stored as the tag only when
        // convertView is null, and a reused view gives its holder back from its tag.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);

            holder = new listHolder();

            holder.txtTitle = (TextView) convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (listHolder) convertView.getTag();

        }

        // The title is set on every call, including for recycled views, so a reused row never
        // keeps a previous operator's name.
        OperatorListGeSe item = data.get(position);

        holder.txtTitle.setText(item.getServiceName());

        return convertView;
    }

    static class listHolder {
        TextView txtTitle;
    }

}
