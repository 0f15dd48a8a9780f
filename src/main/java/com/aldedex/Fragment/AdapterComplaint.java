/*
 * Shows each menu entry as a row with an icon and a title, and opens the screen that matches the
 * tapped entry's title. ComplaintFragment builds the entry list and passes it in with its host's
 * context. The click handler compares the row's title text with string resources, so an entry does
 * something only if its title was built from one of those same resources. Every screen change goes
 * through the stored context cast to an Activity.
 */
package com.aldedex.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BankDetailsActivity;
import com.aldedex.Beans.listview_data;
import com.aldedex.ComplaintRegister;
import com.aldedex.ComplaintStatus;
import com.aldedex.IciciComplain;
import com.aldedex.R;
import com.aldedex.SelfBankList;
import com.aldedex.SelfBankMaster;

import java.util.ArrayList;

class AdapterComplaint extends RecyclerView.Adapter<AdapterComplaint.ViewHolder> {

    /**
     * The adapter keeps a reference to the caller's list, and the row count and every row's
     * content are read from it by index.
     */
    private ArrayList<listview_data> data;
    /**
     * This must be an Activity: the click handler casts it to start screens, apply transitions and
     * finish the host. Any other Context would throw ClassCastException on the first tap.
     */
    private Context context;


    AdapterComplaint(Context context, ArrayList<listview_data> data) {
        this.context = context;
        this.data = data;
    }
    @NonNull
    @Override
    public AdapterComplaint.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself once the holder is
        // returned.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_item_row,viewGroup,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterComplaint.ViewHolder viewHolder, final int position) {
        final listview_data listItem = data.get(position);

        viewHolder.txtTitle.setText(listItem.getName());
        viewHolder.imgIcon.setImageResource(listItem.getPhoto());


        // The listener is set again on every bind and replaces the previous one, so a recycled
        // holder acts for the item it was last bound to.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;
                // The match is on the displayed title against the current locale's resource
                // strings. A title that matches none of them does nothing. The checks are separate
                // ifs, not else-if, so each one is tested in turn unless a branch returns.
                String data_name=data.get(position).getName();
                if (data_name.equals(context.getResources().getString(R.string.txt_complaint))) {
                    // The register, status, bank details and add-money branches finish the host
                    // after starting the new screen, so Back does not return to it.
                    intent = new Intent(context, ComplaintRegister.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (data_name.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    intent = new Intent(context, ComplaintStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Unlike most branches, this one keeps the host open after starting the screen
                // with the slide transition.
                if (data_name.equals(context.getResources().getString(R.string.self_bankdetails))) {
                    intent = new Intent(context, SelfBankMaster.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }

                // This one also leaves the host open, and it uses the default transition.
                if (data_name.equals(context.getResources().getString(R.string.self_bankdetails_list))) {

                    ((Activity)context).startActivity(new Intent(context, SelfBankList.class));
                }

                if (data_name.equals(context.getResources().getString(R.string.bankdetails))) {
                    intent = new Intent(context, BankDetailsActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                    // Returns so the checks below this one are skipped after the host is finished.
                    return;
                }

                if (data_name.equals(context.getResources().getString(R.string.addmoneycomplain))) {
                    intent = new Intent(context, IciciComplain.class);
                    // This is started through the context directly, which is the same activity
                    // that the cast in the other branches uses.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            }

        });


    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Holds the icon and title views found once per row, and keeps the whole row as the click
     * target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView txtTitle;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            item=itemView;
        }
    }
}
