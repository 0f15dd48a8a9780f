package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.OperatorGrid;
import com.aldedex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of utility menu labels (R.array.Utilitymenu). A tap looks up the label's code in the
 * parallel R.array.UtilitymenuID: each opens its operator grid (OperatorGrid); prepaid, postpaid
 * and DTH by TAG, the bill services by their code and service type.
 */
public class AdapterUtilityMenu extends RecyclerView.Adapter<AdapterUtilityMenu.MyViewHolder> {

    private final Context context;
    private final int layoutResourceId;
    private final ArrayList<String> data;

    /**
     * pagetype is not needed here: the host itself drops the entries that don't apply to it.
     */
    public AdapterUtilityMenu(Context context, int layoutResourceId, ArrayList<String> data, String pagetype) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtTitle.setText(data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is read at tap time: the host drops its entries before the list is shown.
                String label = data.get(position);
                openMenu(label);
            }
        });
    }

    /**
     * Opens the screen for one menu label. The label's position in Utilitymenu gives its code,
     * whatever entries the host dropped from its own list.
     */
    private void openMenu(String label) {
        List<String> labels = Arrays.asList(context.getResources().getStringArray(R.array.Utilitymenu));
        String[] codes = context.getResources().getStringArray(R.array.UtilitymenuID);
        String code = codes[labels.indexOf(label)];

        Intent intent;
        if (code.equals("pr") || code.equals("po") || code.equals("d")) {
            // OperatorGrid reads TAG: "prepaid", the postpaid label, anything else is DTH.
            intent = new Intent(context, OperatorGrid.class);
            if (code.equals("pr"))
                intent.putExtra("TAG", "prepaid");
            else if (code.equals("po"))
                intent.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
            else
                intent.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
        } else {
            // The bill services' operators, whose tiles open the offline entry, OSerDynamicDetail.
            intent = new Intent(context, OperatorGrid.class);
            intent.putExtra("TAG", code);
            intent.putExtra("src", serviceType(code));
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        ((Activity) context).finish();
    }

    /**
     * The service type UtilityDetails_New loads its operators for, by menu code.
     */
    private String serviceType(String code) {
        int id;
        if (code.equals("ele"))
            id = R.string.electricityserviceid;
        else if (code.equals("gas"))
            id = R.string.gasserviceid;
        else if (code.equals("wat"))
            id = R.string.waterserviceid;
        else if (code.equals("emi"))
            id = R.string.emiserviceid;
        else if (code.equals("int"))
            id = R.string.internetserviceid;
        else if (code.equals("ins"))
            id = R.string.insuranceserviceid;
        else if (code.equals("land"))
            id = R.string.landserviceid;
        else
            // "os" and "ot": other services and other utilities share the other-utility type.
            id = R.string.otherutilityid;
        return context.getResources().getString(id);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
        }
    }
}
