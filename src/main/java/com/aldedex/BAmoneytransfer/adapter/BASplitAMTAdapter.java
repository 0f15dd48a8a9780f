/*
 * Lists the parts of an amount split into several transfers and walks the user through them one at
 * a time. index marks the current part: only that row shows the OTP controls, earlier transferred
 * rows show their result message, and button clicks go to an OnSplitTrnListener with the row
 * position. The caller advances the flow through refreshdata, which calls onDone once index
 * reaches the number of parts.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BAmoneytransfer.Beans.BASplitGeSe;
import com.aldedex.BasePage;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;

import java.util.ArrayList;

public class BASplitAMTAdapter extends RecyclerView.Adapter<BASplitAMTAdapter.MyViewHolder> {

	private ArrayList<BASplitGeSe> splitArray;
	private Context context;
	private int resourceLay;
	/**
	 * Position of the part being processed; it equals the list size once every part has been
	 * handled.
	 */
	public int index = 0;
	/**
	 * Must be set through setonSplitTrnListener before any click or any refreshdata that completes
	 * the list, because both call it without a null check.
	 */
	public OnSplitTrnListener onSplitTrnListener;
	BasePage basePage = new BasePage();

	public BASplitAMTAdapter(Context context, ArrayList<BASplitGeSe> splitArray, int resourceLay, int index) {
		this.splitArray = splitArray;
		this.context = context;
		this.index = index;
		this.resourceLay = resourceLay;
	}

	public void refreshdata(int index, ArrayList<BASplitGeSe> splitArray) {
		this.index = index;
		this.splitArray = splitArray;
		// Example: with 3 parts, refreshdata(3, list) calls onDone and then redraws every row as
		// non-current, while refreshdata(1, list) only moves the controls to the second row.
		if (index == splitArray.size()) {
			onSplitTrnListener.onDone();
		}
		notifyDataSetChanged();
	}

	public void setonSplitTrnListener(OnSplitTrnListener onSplitTrnListener) {
		this.onSplitTrnListener = onSplitTrnListener;
	}

	@NonNull @Override public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View layout;
		layout = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
		return new MyViewHolder(layout);
	}

	@Override public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		holder.bindData(splitArray.get(position), position, index);
		holder.btnsendotp.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onSplitTrnListener.senotprequest(position);

			}
		});
		holder.btntransfer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {

				String otp = holder.edtotp.getText().toString();
				if (otp.isEmpty()) {
					BasePage.toastValidationMessage(context, "Please Enter OTP!", R.drawable.error);
					return;
				}
				// The field is cleared before the callback so the typed OTP does not stay in a
				// recycled row; an empty entry only shows a toast and never reaches the listener.
				holder.edtotp.getText().clear();
				onSplitTrnListener.transactionrequest(position, otp);

			}
		});

	}

	@Override public int getItemCount() {
		return splitArray.size();
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {

		TextView txtamount, txtcharge, txtmsg;
		EditText edtotp;
		LinearLayout transferlayout,llOTPView;
		Button btnsendotp, btntransfer;

		MyViewHolder(View itemView) {
			super(itemView);
			txtamount = itemView.findViewById(R.id.txt_amt);
			txtcharge = itemView.findViewById(R.id.txt_charge);
			edtotp = itemView.findViewById(R.id.edt_otp);
			btnsendotp = itemView.findViewById(R.id.btn_sendotp);
			btntransfer = itemView.findViewById(R.id.btn_transfer);
			transferlayout = itemView.findViewById(R.id.transfer_layout);
			llOTPView = itemView.findViewById(R.id.ll_otp_view);
			txtmsg = itemView.findViewById(R.id.txt_msg);
		}

		@SuppressLint("SetTextI18n") public void bindData(BASplitGeSe data, int position, int index) {
			// Concatenating with an empty string makes the amount and charge into a String
			// whatever their type, so setText always receives text.
			txtamount.setText(data.getAmount() + "");
			txtcharge.setText(data.getCharge() + "");
			// only the current split shows its OTP / transfer controls

			if (index == position) {

				// once the OTP is sent, show the transfer layout instead of the send button
				if (data.isIsotpsend()) {
					btnsendotp.setVisibility(View.GONE);
					transferlayout.setVisibility(View.VISIBLE);
				} else {
					transferlayout.setVisibility(View.GONE);
					btnsendotp.setVisibility(View.VISIBLE);
				}
				txtmsg.setVisibility(View.GONE);
				llOTPView.setVisibility(View.VISIBLE);
			} else {
				// Rows other than the current one always hide the send button and transfer layout;
				// a transferred part also swaps its OTP area for its stored message.
				if (data.isIstransfer()) {
					txtmsg.setVisibility(View.VISIBLE);
					llOTPView.setVisibility(View.GONE);
					txtmsg.setText(data.getMsg() + "");
				}else {
					txtmsg.setVisibility(View.GONE);
				}
				btnsendotp.setVisibility(View.GONE);
				transferlayout.setVisibility(View.GONE);

			}
		}
	}
}
