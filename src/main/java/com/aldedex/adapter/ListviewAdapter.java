/*
 * Shows a settings-style list where each listview_data row has a title and an optional icon. The
 * row's name decides what a tap does: two names open the password or SMS PIN change screen with a
 * slide transition and finish the current activity. Every other name ignores taps. The context
 * must be an Activity for the transition and finish calls.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.Beans.listview_data;
import com.aldedex.ChangePwd;
import com.aldedex.ChangeSmspin;
import com.aldedex.R;

import java.util.ArrayList;

public class ListviewAdapter extends RecyclerView.Adapter<ListviewAdapter.ViewHolder>{
    private ArrayList<listview_data> data;
    private Context context;

    /**
     * The list is kept by reference, not copied, so later changes to it are what bind and click
     * read.
     */
    public ListviewAdapter (Context context, ArrayList<listview_data> data){
        this.context= context;
        this.data=data;
    }

    @Override
    public ListviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);
        ListviewAdapter.ViewHolder viewHolder = new ListviewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListviewAdapter.ViewHolder holder, final int position) {
        listview_data item = data.get(position);

        holder.txtTitle.setText(item.getName());
        // getSERVICEID is used as a drawable resource id; 0 means no icon, so the image view is
        // not set for that row.
        if(item.getSERVICEID()!=0) {
            holder.imgIcon.setImageDrawable(context.getDrawable(item.getSERVICEID()));
        }

        // Only the two names compared below act; each logs the name, opens its screen, applies the
        // transition and finishes this activity.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemselect = data.get(position).getName();
                if(itemselect.equals(context.getResources().getString(R.string.txt_changepwd))){
                    Log.d("Item3 ",""+itemselect);
                    Intent intent = new Intent(context,ChangePwd.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(itemselect.equals(context.getResources().getString(R.string.txt_changesmspin))){
                    Log.d("Item2 ",""+itemselect);
                    Intent intent = new Intent(context,ChangeSmspin.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        View item;

        /**
         * item is the whole row view, so a tap anywhere on the row reaches the listener set in
         * onBindViewHolder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView)itemView.findViewById(R.id.txtTitle);
            item=itemView;
        }
    }
}
