/*
 * Binds a list of discount slab records to RecyclerView rows, one row per list element, using
 * whatever layout id the caller passes in. onCreateViewHolder inflates that layout, and
 * MyViewHolder looks up six text views once per row view. onBindViewHolder then copies six string
 * fields of the matching record into those views. The list is kept by reference, so after changing
 * it the caller has to use RecyclerView's notify methods for the rows to refresh.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.DiscoutSlabgese;
import com.aldedex.R;

import java.util.List;

public class DiscountSlabAdapter extends RecyclerView.Adapter<DiscountSlabAdapter.MyViewHolder> {

    private Context context;
    private int resourceLay;
    private List<DiscoutSlabgese> dislslabarray;
    /**
     * The list is stored as given, not copied. row_item must be a layout that contains all six
     * view ids the holder looks up; a missing id leaves that field null and binding then throws.
     */
    public DiscountSlabAdapter(Context context, List<DiscoutSlabgese> grouplist, int row_item) {
        this.dislslabarray = grouplist;
        this.context = context;
        this.resourceLay = row_item;
    }

    @NonNull
    @Override
    public DiscountSlabAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        DiscountSlabAdapter.MyViewHolder myViewHolder = new DiscountSlabAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountSlabAdapter.MyViewHolder holder, int position) {
        // The record is read at the holder's current adapter position, which during a normal bind
        // is the same as the position argument.
        final DiscoutSlabgese groupgese = dislslabarray.get(holder.getAdapterPosition());

        holder.tv_servicename.setText(groupgese.getServiceName());
        holder.disc_per.setText(groupgese.getDiscPer());
        holder.disc_r.setText(groupgese.getDiscRs());
        holder.tv_minamt.setText(groupgese.getMinAmt());
        holder.tv_maxamt.setText(groupgese.getMaxAmt());
        holder.tv_slabpattername.setText(groupgese.getSlabPatternName());
    }

    @Override
    public int getItemCount() {
        return dislslabarray.size();
    }



    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are filled once when the holder is built and reused each time the row is rebound,
         * so binding does no view lookups.
         */
        TextView  tv_servicename,disc_per,disc_r,tv_minamt,tv_maxamt,tv_slabpattername;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_servicename = (TextView) itemView.findViewById(R.id.tv_servicename);
            disc_per = (TextView) itemView.findViewById(R.id.disc_per);
            disc_r = (TextView) itemView.findViewById(R.id.disc_r);
            tv_minamt = (TextView) itemView.findViewById(R.id.tv_minamt);
            tv_maxamt = (TextView) itemView.findViewById(R.id.tv_maxamt);
            tv_slabpattername = (TextView) itemView.findViewById(R.id.tv_slabpattername);
        }
    }
}
