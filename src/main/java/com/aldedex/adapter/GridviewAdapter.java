/*
 * Drives a grid of service tiles: each tile shows a HomepageGeSe name and drawable, and a tap is
 * routed by comparing the tile's name with string resources. A match either opens a screen with a
 * slide transition and finishes the current activity, or calls selectCall(0) on the host. Any
 * unmatched name shows a "Coming soon..." toast. The context therefore has to be an Activity, and
 * for the services tile it must also implement clearControl.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.HomepageGeSe;
import com.aldedex.DTH;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.Prepaid;
import com.aldedex.R;
import com.aldedex.UtilityDetails_New;

import java.util.ArrayList;

public class GridviewAdapter extends RecyclerView.Adapter<GridviewAdapter.ViewHolder> {
   /**
    * Kept by reference; taps and binding both read names from this same list.
    */
   private ArrayList<HomepageGeSe> data;
   private Context context;
     public GridviewAdapter (Context context, ArrayList<HomepageGeSe> data){
         this.context = context;
         this.data = data;
     }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridviewAdapter.ViewHolder holder, final int position) {
        HomepageGeSe item = data.get(position);

        holder.txtTitle.setText(item.getName());
        // getDrawableId must return a valid drawable resource id, or setImageResource cannot load
        // it.
        holder.imageItem.setImageResource( item.getDrawableId());

        // The listener is set again on every bind, replacing the one left by the row's previous
        // item. It reads the name at the position captured at bind time.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemselect = data.get(position).getName();
                // Routing compares the displayed name with string resources. Both sides come from
                // resources, so labels must match them exactly; a tile whose name differs even
                // slightly falls through to the toast.
                if(itemselect.equals(context.getResources().getString(R.string.lbl_prepaid))){
                    // Each navigation starts the target, sets the pull_in_right/push_out_left
                    // transition, then finishes this activity so it is not left on the back stack.
                    Intent intent = new Intent(context,Prepaid.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(itemselect.equals(context.getResources().getString(R.string.lbl_dth))){
                    Intent intent = new Intent(context,DTH.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(itemselect.equals(context.getResources().getString(R.string.fasttag))){
                    // The fasttag and google_p_rec tiles open the same UtilityDetails_New screen
                    // and are told apart only by their TAG and src extras.
                    Intent intent = new Intent(context,UtilityDetails_New.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.fasttag));
                    intent.putExtra("src",context.getResources().getString(R.string.fasttagserid));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(itemselect.equals(context.getResources().getString(R.string.services))){
                    ((clearControl) context).selectCall(0);
                }else if(itemselect.equals(context.getResources().getString(R.string.google_p_rec))){
                    Intent intent=new Intent(context,UtilityDetails_New.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.google_p_rec));
                    intent.putExtra("src",context.getResources().getString(R.string.otherutilitysertype));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else{
                    // Reached for every name not matched above, so adding a tile needs a branch
                    // here as well as a list entry.
                    BasePage.toastValidationMessage(context,"Coming soon...",R.drawable.error);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView txtTitle;
        ImageView imageItem;

        ViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView)itemView.findViewById(R.id.item_image);
        }
    }
}
