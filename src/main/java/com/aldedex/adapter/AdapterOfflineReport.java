/*
 * Lists offline transaction reports in a RecyclerView using a row layout chosen by the caller.
 * Each row shows the transaction number, date, customer mobile, amount, service, customer number,
 * customer name, bill number and a colour-coded status. Each row's receipt button passes that
 * row's transaction fields to BaseActivity.doWebViewPrint. One BaseActivity is created in the
 * constructor and shared by every row for printing.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BaseActivity;
import com.aldedex.BeansLib.OfflineReportGeSe;
import com.aldedex.R;

import java.io.File;
import java.util.List;

public class AdapterOfflineReport extends RecyclerView.Adapter<AdapterOfflineReport.MyViewHolder> {
    private List<OfflineReportGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    private BaseActivity baseActivity;
    private File extBaseDir;
    String imagepathe = "";
    public AdapterOfflineReport(Context context, List<OfflineReportGeSe> master, int resourceLay) {
        this.serviceArray = master;
        this.context=context;
        this.resourceLay=resourceLay;
        // Created with new rather than started by the system; this adapter only calls its
        // doWebViewPrint.
        baseActivity = new BaseActivity();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OfflineReportGeSe list = serviceArray.get(position);
        // Every text field is set on each bind, so a recycled row shows only the current item's
        // values.
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        holder.txtAmount.setText(list.getAmount());
        holder.txtServiceName.setText(list.getService());
        holder.txtCustNo.setText(list.getCustomerNo());
        holder.txtCustName.setText(list.getCustomerName());
        holder.txtBillNo.setText(list.getBillNo());
        if (list.getStatusText().equalsIgnoreCase("Success")) {
            holder.download_receipt.setVisibility(View.VISIBLE);
        } else {
            holder.download_receipt.setVisibility(View.VISIBLE);
        }
        // getStatusText() must not be null. Matching ignores case, so "pending" and "PENDING" both
        // turn blue. An unlisted status gets the layout's default colour back, so a recycled row
        // does not keep its previous colour.
        if(list.getStatusText().equalsIgnoreCase("PENDING")){
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        }else if(list.getStatusText().equalsIgnoreCase("Success")){
            holder.txtStatus.setTextColor(Color.rgb(0,100,0));
            holder.txtStatus.setText(list.getStatusText());
        }else if(list.getStatusText().equalsIgnoreCase("Failed")){
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        }else if(list.getStatusText().equalsIgnoreCase("Hold")){
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        }else if(list.getStatusText().equalsIgnoreCase("Refunded")){
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        }else if(list.getStatusText().equalsIgnoreCase("Under Queue")){
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        }else{
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
            holder.txtStatus.setText(list.getStatusText());
        }

        // The listener is rebuilt on each bind so the button prints the item bound now. It passes
        // transaction number, date, service, mobile, status and amount, but not customer name,
        // customer number or bill number.
        holder.download_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing uses the context passed to the adapter's constructor, not the button's
                // own context.
                baseActivity.doWebViewPrint(context, list.getTrnNo(), list.getTrnDate(), list.getService(), list.getCustomerMob(), list.getStatusText(), list.getAmount());
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows the list's current size, which the caller owns.
        return serviceArray.size();
    }
     /**
      * Looks up each row's views once per row view. The layout given as resourceLay must contain
      * every id, or binding throws on a null view.
      */
     static class MyViewHolder extends RecyclerView.ViewHolder {
         TextView txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtServiceName,txtBillNo, txtCustNo, txtCustName,tvSerId;
         Button download_receipt;
         ColorStateList defaultStatusColors;
         MyViewHolder(View view) {
             super(view);
            txtTrnNo=(TextView)view.findViewById(R.id.trn_id);
            txtMobNo=(TextView)view.findViewById(R.id.cust_mobileno);
            txtTrnDate=(TextView)view.findViewById(R.id.trn_date);
            txtAmount=(TextView)view.findViewById(R.id.amount);
            txtStatus=(TextView)view.findViewById(R.id.status);
            // Read once when the holder is created, before any bind recolours the view, so it
            // holds the layout's own status colours for the fallback branch in onBindViewHolder.
            defaultStatusColors=txtStatus.getTextColors();
            txtServiceName=(TextView)view.findViewById(R.id.service_name);
            txtBillNo=(TextView)view.findViewById(R.id.bill_no);
            txtCustNo=(TextView)view.findViewById(R.id.cust_no);
            txtCustName=(TextView)view.findViewById(R.id.cust_name);
            download_receipt=(Button) view.findViewById(R.id.download_receipt);
            tvSerId=(TextView)view.findViewById(R.id.tv_ser_id);
        }
    }
}
