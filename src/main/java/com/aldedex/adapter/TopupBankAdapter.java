/*
 * Renders bank entries as single lines of text for a spinner-style list, using the same layout for
 * the closed view and the dropdown. Each row shows only the name for the "select" placeholder, or
 * the bank code and name, with the UPI id added when one is present.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.TopupBankGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class TopupBankAdapter extends ArrayAdapter<TopupBankGeSe> {

    Context context;
    /**
     * The list given to the constructor, also read by position in getCustomView.
     */
    ArrayList<TopupBankGeSe> data = null;
    int layoutResourceId;
    String url;



    public TopupBankAdapter(Context context, int layoutResourceId,
                            ArrayList<TopupBankGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        listHolder holder;
        if (convertView == null) {
            // The context passed in must be an Activity, since its inflater is reached through a
            // cast.
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.desc);
            // The holder is stored on the row so a recycled view skips the findViewById lookup.
            convertView.setTag(holder);

        } else
        {
            holder = (listHolder) convertView.getTag();
        }
        TopupBankGeSe model = data.get(position);
        // Example: code "B01", name "Alpha" and UPI id "a@b" give "B01 - Alpha - a@b"; with an
        // empty UPI id the text is "B01 - Alpha". The UPI id must not be null.
        if(model.getBankName().equalsIgnoreCase("select"))
        {
            holder.txtTitle.setText(model.getBankName());

        }
        else if(!model.getUpiid().equals("")) {

            holder.txtTitle.setText(model.getBankcode()+" - "+model.getBankName() + " - " + model.getUpiid());

        }
        else
        {
            holder.txtTitle.setText(model.getBankcode()+" - "+model.getBankName());

        }

        return convertView;
    }

    static class listHolder {
        TextView txtTitle;
    }

}
