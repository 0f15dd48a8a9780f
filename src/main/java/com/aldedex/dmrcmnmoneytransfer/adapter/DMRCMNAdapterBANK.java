/*
 * Spinner adapter that shows the gateway name of each bank gateway entry in a caller-supplied
 * list. The closed spinner and its drop-down rows both go through getCustomView, so the two look
 * the same. The data is never handed to ArrayAdapter's own storage; getCount and getItem are
 * overridden to read the data list directly.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;

import java.util.ArrayList;

public class DMRCMNAdapterBANK extends ArrayAdapter<DMRCMNBankGatewayGeSe> {


    private Activity context;
    ArrayList<DMRCMNBankGatewayGeSe> data;
    int layoutResourceId;
    public DMRCMNAdapterBANK(Activity context, int layoutResourceId,
                           ArrayList<DMRCMNBankGatewayGeSe> data) {
        // Only the layout goes to the superclass, with no items, so ArrayAdapter's add, remove and
        // clear do not change what is shown; the data list must be non-null because getCount reads
        // it.
        super(context, layoutResourceId);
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
        // Re-use getView method if using single view for this element of the spinner
        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DMRCMNBankGatewayGeSe getItem(int position) {
        return data.get(position);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // convertView is not reused, so each call inflates a new row from layoutResourceId, and
        // that layout must contain a spinnerOperator TextView.
        View row = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();
        holder.txtTitle = row.findViewById(R.id.spinnerOperator);

        final DMRCMNBankGatewayGeSe temp = data.get(position);
        holder.txtTitle.setText(temp.getGatewayName());
        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }

}
