/*
 * Renders bank entries for a selection widget, using the same one-line row for the closed view and
 * for the dropdown. Both getView and getDropDownView delegate to getCustomView, which recycles
 * rows through a holder tag and formats each bank's name and code.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BeansLib.EKOBankGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {
    Context context;
    int layoutResourceId;
    ArrayList<EKOBankGeSe> data = new ArrayList<EKOBankGeSe>();
    String url;
    public BankAdapter(Context context, int layoutResourceId, ArrayList<EKOBankGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    /**
     * The context must be an Activity, because its inflater is obtained through a cast.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);
           row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        EKOBankGeSe obj = data.get(position);
        // An entry named "select" in any letter case shows only its name; any other shows name and
        // code, e.g. name "City Bank" with code "CB01" gives "City Bank - CB01".
        if(obj.getBankName().equalsIgnoreCase("select"))
        {
            holder.txtTitle.setText(obj.getBankName());
        }else {
            holder.txtTitle.setText(obj.getBankName() + " - " + obj.getBankcode());
        }
        return row;
    }

    /**
     * Holds the single title view so recycled rows skip the lookup.
     */
    static class listHolder {
        TextView txtTitle;
    }


}
