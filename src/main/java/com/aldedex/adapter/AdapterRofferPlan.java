/*
 * Shows recharge offer plans as rows with an amount and a description, on top of ArrayAdapter.
 * getView inflates a row only when no recycled view is given and stores a listHolder in the view's
 * tag, so a reused row skips the findViewById lookups. The context must be an Activity because its
 * layout inflater is used.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.RofferGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {
    /**
     * Shared across getView calls and reassigned on each, so it refers to the row currently being
     * bound.
     */
    listHolder holder = null;
    int layoutResourceId;
    Context context;
    String url;
    ArrayList<RofferGeSe> data = null;
private BasePage basePage;
    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        basePage = new BasePage();

    }

    @Override
    public RofferGeSe getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        if (view == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(layoutResourceId, parent, false);

                holder = new listHolder();
                holder.txtAmount = view.findViewById(R.id.amount);
                holder.txtDescription = view.findViewById(R.id.description);

                view.setTag(holder);
            } else
            {
                // A recycled row already carries its holder in its tag from when it was first
                // inflated.
                holder = (listHolder) view.getTag();
            }
            RofferGeSe da = data.get(position);

        // Puts the fixed escape-coded symbol and a space in front of the amount.
        holder.txtAmount.setText("\u20B9 " +da.getAmount());
        holder.txtDescription.setText(da.getDescription());


        return view;
    }

    public static class listHolder {
        TextView txtAmount, txtDescription;


    }
}
