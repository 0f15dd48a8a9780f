/*
 * Shows earning report rows, one per EarningReportGeSe element, each with the service name,
 * transaction count, total amount, discount and charge. onCreateViewHolder inflates
 * adapter_earning, TableViewHolder caches its five text views, and onBindViewHolder formats the
 * record's values into them.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.EarningReportGeSe;
import com.aldedex.R;

import java.util.ArrayList;

public class EarningTableAdapter extends RecyclerView.Adapter<EarningTableAdapter.TableViewHolder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference.
     */
    private ArrayList<EarningReportGeSe> data = new ArrayList<>();

    public EarningTableAdapter(Context context, ArrayList<EarningReportGeSe> data) {
        this.context = context;
        this.data = data;
    }
    @NonNull
    @Override
    public TableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_earning, parent, false);
        return new TableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TableViewHolder holder, int position) {
        // The count goes through String.valueOf so that a numeric value is not taken as a resource
        // id by setText(int). The three money columns are prefixed with a rupee sign, for example
        // "₹250".
        EarningReportGeSe item = data.get(position);
        holder.tvName.setText( item.getServiceName());
        holder.tvTotalTrn.setText(String.valueOf( item.getTotalTrn()));
        holder.tvTotalAmt.setText("₹" +String.valueOf( item.getTotalAmt()));
        holder.tvDisc.setText("₹" + item.getDiscount());
        holder.tvCharge.setText("₹" + item.getCharge());
    }

    public static class TableViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvTotalTrn, tvTotalAmt, tvDisc, tvCharge;

        public TableViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDisc = itemView.findViewById(R.id.tv_disc);
            tvTotalAmt = itemView.findViewById(R.id.tv_total_amt);
            tvTotalTrn = itemView.findViewById(R.id.tv_total_trn);
            tvCharge = itemView.findViewById(R.id.tv_charge);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
