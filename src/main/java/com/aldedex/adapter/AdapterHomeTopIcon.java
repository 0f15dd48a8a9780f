/*
 * RecyclerView adapter for a list of shortcut items, each an icon and a title taken from
 * listview_data. Binding sets the title and image. A click compares the item's title with string
 * resources and picks a destination: a dialog fragment, a new activity, or a "coming soon" toast.
 * Rows use AdapterHomeIcon.ViewHolder. walletSelection keeps BaseActivity.selectedWallet as a
 * one-based index behind a single-choice dialog.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AEPSSettlement;
import com.aldedex.BaseActivity;
import com.aldedex.Beans.listview_data;
import com.aldedex.CustomDialogQRCode;
import com.aldedex.DMTcustomdialog;
import com.aldedex.IcIcIUPI;
import com.aldedex.R;
import com.aldedex.SendBalance;
import com.aldedex.TopupRequest;
import com.aldedex.TransactionStatus;
import com.aldedex.ekomoneytransfer.EKOMTSend;

import java.util.ArrayList;

public class AdapterHomeTopIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    private ArrayList<listview_data> data;
    private Context context;

    /**
     * context is cast to Activity for dialogs, transitions and finish, so it must be an Activity.
     */
    public AdapterHomeTopIcon(Context context, ArrayList<listview_data> data) {
        this.context = context;
        this.data = data;

    }

    @NonNull
    @Override
    public AdapterHomeIcon.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transfer_icon, parent, false);
        // The holder must expose txtTitle, imgIcon and item, because onBindViewHolder uses those
        // three fields.
        return new AdapterHomeIcon.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeIcon.ViewHolder holder, int position) {
        listview_data phone = data.get(position);
        holder.txtTitle.setText(phone.getName());
        holder.imgIcon.setImageResource(phone.getPhoto());

        // A new listener is set on every bind and reads data at the bind-time position, so
        // reordering the list without notifying the adapter would route a click to the wrong item.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = data.get(position).getName();
                // Routing works only when the title exactly equals a string resource, so items
                // must be built from the same resources and locale. An unmatched title falls
                // through to the toast.
                if (value.equals(context.getResources().getString(R.string.sendmoney))) {
                    // This uses the framework FragmentManager, so DMTcustomdialog must be an
                    // android.app.DialogFragment.
                    FragmentManager manager = ((Activity) context).getFragmentManager();
                    DMTcustomdialog dialog = new DMTcustomdialog();
                    dialog.show(manager, "dialog");
                } else if (value.equals(context.getResources().getString(R.string.aeps_settelment))) {
                    // Most destinations slide in from the right and finish this activity, so Back
                    // does not return here. Add money opens without animation or finish, and
                    // wallet transfer animates but keeps this activity.
                    Intent intent = new Intent(context, AEPSSettlement.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (value.equals(context.getResources().getString(R.string.topuprequest))) {
                    Intent intent = new Intent(context, TopupRequest.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (value.equals(context.getResources().getString(R.string.dmt1))) {
                    Intent intent = new Intent(context, EKOMTSend.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (value.equals(context.getResources().getString(R.string.addmoney))) {
                    Intent intent = new Intent(context, IcIcIUPI.class);
                    ((Activity) context).startActivity(intent);
                } else if (value.equals(context.getResources().getString(R.string.complaint))) {
                    Intent intent = new Intent(context, TransactionStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (value.equals(context.getResources().getString(R.string.txt_wallettransfer))) {
                    Intent intent = new Intent(context, SendBalance.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Single-choice wallet dialog. The pre-checked item is selectedWallet - 1 and a tap stores
     * which + 1: with selectedWallet 2 the second item starts checked, and tapping the first
     * stores 1. OK dismisses and opens CustomDialogQRCode with the choice already stored. Cancel
     * sets the wallet to 1 rather than restoring the previous value.
     */
    private void walletSelection(final Context context, CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        // Back presses and outside taps do not close the dialog; only OK or Cancel does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FragmentManager manager = ((Activity) context).getFragmentManager();
                        CustomDialogQRCode dialog1 = new CustomDialogQRCode();
                        dialog1.show(manager, "dialog");
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.selectedWallet = 1;
                        dialog.dismiss();

                    }
                });

        builder.setSingleChoiceItems(items, BaseActivity.selectedWallet - 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.selectedWallet = which + 1;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Holder with txtTitle, imgIcon and item, bound to item_text and item_image, with the root
     * view kept as the click target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imgIcon = (ImageView) itemView.findViewById(R.id.item_image);
            item=itemView;
        }
    }
}
