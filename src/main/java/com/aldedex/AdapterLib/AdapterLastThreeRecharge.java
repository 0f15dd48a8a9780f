/*
 * Shows recent recharges in a RecyclerView, one row per LastThreeRechargeGeSe, with the customer
 * number, amount, service name and transaction number shown as given. Each row's background is
 * colour-coded by status. The list passed in is kept by reference and getItemCount reads its
 * current size, so callers must notify the adapter after changing it.
 */
package com.aldedex.AdapterLib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.LastThreeRechargeGeSe;
import com.aldedex.R;

import java.util.List;

public class AdapterLastThreeRecharge extends RecyclerView.Adapter<AdapterLastThreeRecharge.MyViewHolder> {

    private List<LastThreeRechargeGeSe> serviceArray;
    private int resourceLay;
    private Context context;

    public AdapterLastThreeRecharge(Context context, List<LastThreeRechargeGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @Override
    public AdapterLastThreeRecharge.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent without attaching it, so the parent's layout
        // params apply and RecyclerView can add the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(resourceLay, viewGroup, false);
        return new AdapterLastThreeRecharge.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder movieViewHolder, int i) {
        final LastThreeRechargeGeSe ListOperator = serviceArray.get(i);
        movieViewHolder.txtMobNo.setText(ListOperator.getCustomerno());
        movieViewHolder.txtAmount.setText(ListOperator.getAmount());
        movieViewHolder.txtoprname.setText(ListOperator.getServiceName());
        movieViewHolder.txttrno.setText(ListOperator.getTrnNo());
        // Six statuses are matched ignoring case. An unmatched status sets no background, so the
        // row keeps whatever background its holder already has.
        if (ListOperator.getStatus().equalsIgnoreCase("PENDING")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.BLUE);
        } else if (ListOperator.getStatus().equalsIgnoreCase("Success")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.rgb(0, 100, 0));
        } else if (ListOperator.getStatus().equalsIgnoreCase("Failed")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.RED);
        } else if (ListOperator.getStatus().equalsIgnoreCase("Hold")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.YELLOW);
        } else if (ListOperator.getStatus().equalsIgnoreCase("Refunded")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.MAGENTA);
        } else if (ListOperator.getStatus().equalsIgnoreCase("Under Queue")) {
            movieViewHolder.lllastrecharge.setBackgroundColor(Color.CYAN);
        }
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtMobNo, txtAmount, txtoprname, txttrno;
        LinearLayout lllastrecharge;

        /**
         * The holder looks up its child views once, when it is created. Every later bind reuses
         * these references.
         */
        MyViewHolder(View view) {
            super(view);
            lllastrecharge = (LinearLayout) view.findViewById(R.id.listLastRecharge);
            txtMobNo = (TextView) view.findViewById(R.id.mobNo);
            txtoprname = (TextView) view.findViewById(R.id.Opername);
            txtAmount = (TextView) view.findViewById(R.id.trnamount);
            txttrno = (TextView) view.findViewById(R.id.trnNo);
        }
    }
}
