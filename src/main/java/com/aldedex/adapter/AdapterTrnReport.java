/*
 * Binds transaction search results to RecyclerView rows. Each bind fills the text, colours the
 * status, shows or hides the operator id and complaint icon, and sets fresh click listeners for
 * the current item. The print icon hands the row's fields to BasePage's web-view print. The
 * complaint icon opens CustomComplaintDialog through the context's FragmentManager. Each
 * visibility and colour choice covers both of its branches, so recycled holders show nothing from
 * earlier rows.
 */
package com.aldedex.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.TrnReportStatusGeSe;
import com.aldedex.CustomComplaintDialog;
import com.aldedex.R;

import java.util.ArrayList;

/**
 * Transactions found by the transaction status search, one row each, with the status in colour,
 * a receipt print and, for successful ones, a complaint.
 */
public class AdapterTrnReport extends RecyclerView.Adapter<AdapterTrnReport.ViewHolder> {

    private final Context context;
    private final ArrayList<TrnReportStatusGeSe> data;
    private final int layoutResourceId;
    /**
     * One BasePage instance, used only to call doWebViewPrint with this adapter's context.
     */
    private final BasePage baseP = new BasePage();

    public AdapterTrnReport(Context context, ArrayList<TrnReportStatusGeSe> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TrnReportStatusGeSe item = data.get(position);
        holder.txtTrnNo.setText("Trn No : " + item.getTrnNo());
        holder.txtTrnDate.setText(item.getTrnDate());
        holder.txtMobNo.setText(item.getCustomerMob());
        holder.txtAmount.setText("Rs : " + item.getAmount());

        // An empty operator id hides the line; recycled rows may still show an earlier one.
        if (item.getOPRID() != null && !item.getOPRID().equals("")) {
            holder.txtoprid.setVisibility(View.VISIBLE);
            holder.txtoprid.setText("OprTID : " + item.getOPRID());
        } else {
            holder.txtoprid.setVisibility(View.GONE);
        }
        // The status search carries no discount.
        holder.discount_layout.setVisibility(View.GONE);

        // Matching ignores case, so "SUCCESS" and "success" both get the dark green colour and the
        // complaint icon.
        String status = item.getStatusText();
        if (status.equalsIgnoreCase("Pending")) {
            holder.txtStatus.setTextColor(Color.BLUE);
        } else if (status.equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (status.equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
        } else if (status.equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
        } else if (status.equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
        } else if (status.equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
        } else {
            // Any other status returns to the layout's own colours, captured when the holder was
            // made, so a recycled row does not keep an earlier row's colour.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
        }
        holder.txtStatus.setText(status);

        // A complaint can be raised only on a successful transaction.
        if (status.equalsIgnoreCase("Success")) {
            holder.imgComplaint.setVisibility(View.VISIBLE);
        } else {
            holder.imgComplaint.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so they capture this position's item and not the
        // one the holder showed before.
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receipt is printed from the row's own fields; no request is sent for it.
                baseP.doWebViewPrint(context, item.getTrnNo(), item.getTrnDate(), item.getService(), item.getCustomerMob(), item.getStatusText(), item.getAmount());
            }
        });

        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Needs the context to be an Activity; any other context throws, and the
                    // exception is logged instead of opening the dialog.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomComplaintDialog complaintDialog = new CustomComplaintDialog(context, item.getTrnNo(), item.getCustomerMob());
                    complaintDialog.show(fm, "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgComplaint, imgDownload;
        TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid;
        /**
         * The status text's starting colours, taken before any bind changes them, used to reset
         * unknown statuses.
         */
        ColorStateList defaultStatusColors;
        LinearLayout discount_layout;

        ViewHolder(View itemView) {
            super(itemView);
            imgComplaint = itemView.findViewById(R.id.cmplnt_image);
            imgDownload = itemView.findViewById(R.id.downloadrecip);
            txtTrnNo = itemView.findViewById(R.id.trnNo);
            txtMobNo = itemView.findViewById(R.id.mobNo);
            txtTrnDate = itemView.findViewById(R.id.trndate);
            txtAmount = itemView.findViewById(R.id.trnamount);
            txtStatus = itemView.findViewById(R.id.trnstatus);
            defaultStatusColors = txtStatus.getTextColors();
            txtoprid = itemView.findViewById(R.id.oprid);
            discount_layout = itemView.findViewById(R.id.disc_layout);
        }
    }
}
