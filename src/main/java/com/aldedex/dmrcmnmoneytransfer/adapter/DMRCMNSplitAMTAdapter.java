/*
 * Shows the parts of a split transfer one row each and lets the user send an OTP and then confirm
 * a transfer, one row at a time. The index field marks the one row that currently shows OTP
 * controls; other rows show only their amount and charge, plus a message once transferred. Clicks
 * go out through onSplitTrnListener, and the owner moves the flow forward by calling refreshdata
 * with the next index and updated list. The listener must be set through setonSplitTrnListener
 * before any click or final refresh, since it is used without a null check.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;

import java.util.ArrayList;

public class DMRCMNSplitAMTAdapter extends RecyclerView.Adapter<DMRCMNSplitAMTAdapter.MyViewHolder> {
    private ArrayList<DMRCMNSplitGeSe> splitArray;
    public OnSplitTrnListener onSplitTrnListener;
    private Context context;
    private int resourceLay;
    /**
     * Adapter position of the active row; when it equals the list size, every part is done.
     */
    public int index = 0;
    BasePage basePage = new BasePage();

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtamount, txtcharge, txtmsg;
        EditText edtotp;
        Button btnsendotp, btntransfer;
        LinearLayout transferlayout, llOTPView;
        MyViewHolder(View view) {
            super(view);
            txtamount = view.findViewById(R.id.txt_amt);
            txtcharge = view.findViewById(R.id.txt_charge);
            edtotp = view.findViewById(R.id.edt_otp);
            btnsendotp = view.findViewById(R.id.btn_sendotp);
            btntransfer = view.findViewById(R.id.btn_transfer);
            transferlayout = view.findViewById(R.id.transfer_layout);
            llOTPView = view.findViewById(R.id.ll_otp_view);
            txtmsg = view.findViewById(R.id.txt_msg);
        }

        /**
         * The active row (index equals adapterPosition) shows the send-OTP button until
         * isIsotpsend is true, then the OTP and transfer layout instead. Every other row hides
         * both controls and shows its message only if isIstransfer is set. For example, with index
         * 1 in a three-row list, row 1 is active, and row 0 shows its message if it was
         * transferred.
         */
        public void bindData(DMRCMNSplitGeSe modelClass, int adapterPosition, int index) {
            txtamount.setText(modelClass.getAmount() + "");
            txtcharge.setText(modelClass.getCharge() + "");
            if (index == adapterPosition) {
                if (modelClass.isIsotpsend()) {
                    btnsendotp.setVisibility(View.GONE);
                    transferlayout.setVisibility(View.VISIBLE);
                } else {
                    transferlayout.setVisibility(View.GONE);
                    btnsendotp.setVisibility(View.VISIBLE);
                }
                txtmsg.setVisibility(View.GONE);
                llOTPView.setVisibility(View.VISIBLE);
            } else {
                if (modelClass.isIstransfer()) {
                    txtmsg.setVisibility(View.VISIBLE);
                    llOTPView.setVisibility(View.GONE);
                    txtmsg.setText(modelClass.getMsg() + "");
                } else {
                    txtmsg.setVisibility(View.GONE);
                }
                btnsendotp.setVisibility(View.GONE);
                transferlayout.setVisibility(View.GONE);
            }
        }
    }

    public DMRCMNSplitAMTAdapter(Context context, ArrayList<DMRCMNSplitGeSe> modelclass, int layoutId, int opotion) {
        splitArray = modelclass;
        this.context = context;
        this.index = opotion;
        resourceLay = layoutId;
    }

    public void refreshdata(int option, ArrayList<DMRCMNSplitGeSe> array) {
        this.index = option;
        this.splitArray = array;
        // Example: with three parts, refreshdata(3, list) means all three are done, so onDone
        // fires before the list is redrawn with no active row.
        if (option == array.size()) {
            onSplitTrnListener.onDone();
        }
        notifyDataSetChanged();
    }

    public void setonSplitTrnListener(OnSplitTrnListener onSplitTrnListener) {
        this.onSplitTrnListener = onSplitTrnListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        layout = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(layout);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The active-row check uses the holder's adapter position, while the click listeners below
        // use the bound position parameter.
        holder.bindData(splitArray.get(position), holder.getAdapterPosition(), index);
        holder.btnsendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the position; the row changes state only when refreshdata is called
                // with updated items.
                onSplitTrnListener.senotprequest(position);
            }
        });
        holder.btntransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = holder.edtotp.getText().toString();
                // An empty OTP stops here with a toast and no callback.
                if (otp.isEmpty()) {
                    BasePage.toastValidationMessage(context, "Please Enter OTP!", R.drawable.error);
                } else {
                    // The field is cleared before the callback, so the entered code is not left in
                    // the box when the row is bound again.
                    holder.edtotp.getText().clear();
                    onSplitTrnListener.transactionrequest(position, otp);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return splitArray.size();
    }
}
