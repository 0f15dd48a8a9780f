/*
 * Shows money transfer report entries as cards in a RecyclerView, filling each card's text from a
 * CardItem and colouring its status. Each card wires three actions: a refund button that runs a
 * transaction inquiry, a download button that opens a printable receipt, and a share icon that
 * sends the receipt as text. The inquiry posts a SOAP request to the configured service URL and
 * pulls the JSON object out of the response text. Its STCODE then sets the loading button to its
 * success or failed state.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.aldedex.BAmoneytransfer.BABasePage;
import com.aldedex.BAmoneytransfer.BAMTCardsClass.CardItem;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.sRequestClass;

import java.util.List;

import org.json.JSONObject;

public class BAMTReportAdapter extends RecyclerView.Adapter<BAMTReportAdapter.ReportViewHolder> {

	private Context mContext;
	private List<CardItem> mData;
	/**
	 * When true, the list shows at most the first ten entries; see getItemCount.
	 */
	boolean isSend;

	public BAMTReportAdapter(Context mContext, List<CardItem> mData, boolean isSend) {
		this.mContext = mContext;
		this.mData = mData;
		this.isSend = isSend;
	}

	@NonNull
	@Override
	public BAMTReportAdapter.ReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

		View layout;
		layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ba_card_mtreport, viewGroup, false);
		return new BAMTReportAdapter.ReportViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(@NonNull BAMTReportAdapter.ReportViewHolder holder, int i) {
		CardItem item = mData.get(i);

		holder.txtTrnNo.setText(item.getTransactionID());
		holder.txtTrnDate.setText(item.getTransactionDate());
		holder.txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
		holder.txtAmount.setText(item.getAmount());
		holder.txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
		holder.txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
		holder.txtStatus.setText(item.getStatus());
		holder.txtTrnFee.setText(item.getTransactionFee());
		holder.txtRemark.setText(item.getRemarks());
		holder.txtUTR.setText(item.getBankRefNo());

		// Status matching ignores case; a status not listed here gets the layout's default color.
		String status = item.getStatus();
		// Reset to hidden before the checks because holders are recycled; without it a card that
		// once held a Success row would keep its download button for a row with another status.
		holder.lb_download.setVisibility(View.GONE);
		if (status.equalsIgnoreCase("PENDING")) {
			holder.txtStatus.setTextColor(Color.BLUE);
		} else if (status.equalsIgnoreCase("Success")) {
			holder.lb_download.setVisibility(View.VISIBLE);
			holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
		} else if (status.equalsIgnoreCase("Failed")) {
			holder.txtStatus.setTextColor(Color.RED);
		} else if (status.equalsIgnoreCase("Hold")) {
			holder.txtStatus.setTextColor(Color.rgb(204, 204, 0));
		} else if (status.equalsIgnoreCase("Refunded")) {
			holder.txtStatus.setTextColor(Color.MAGENTA);
		} else if (status.equalsIgnoreCase("Under Queue")) {
			holder.txtStatus.setTextColor(Color.CYAN);
		} else if (status.equalsIgnoreCase("Initiated")) {
			holder.txtStatus.setTextColor(Color.rgb(200, 51, 2));
		} else {
			// defaultStatusColors is captured in the holder constructor before any colour is set,
			// so this restores the layout colour on a recycled card that last held a coloured
			// status.
			holder.txtStatus.setTextColor(holder.defaultStatusColors);
		}

		// The refund button is hidden on each bind, and no status in this method makes it visible
		// again.
		holder.lb_refund.setVisibility(View.GONE);

		holder.lb_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection the button's loading state is cancelled here instead of
				// calling checkTransaction, which would check the connection again and show a
				// dialog.
				if (BasePage.isInternetConnected(mContext))
					checkTransaction(item.getTransactionID(), holder.lb_refund);
				else {
					BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
					holder.lb_refund.cancelLoading();
				}
			}
		});

		holder.lb_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new BABasePage is created on each click, and the receipt gets the same eleven
				// item fields that the share action sends.
				new BABasePage().doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(),
						item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(),
						item.getTransactionDate(), item.getStatus(), item.getChannel());

			}
		});

		holder.ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BABasePage().shareMoneyTransferReceiptText(mContext, item.getBankRefNo(),
						item.getTransactionID(), item.getCustomerName(),
						item.getCustomerMobileNo(), item.getRecipientName(),
						item.getBankName(), item.getAccountNo(),
						item.getAmount(), item.getTransactionDate(),
						item.getStatus(), item.getChannel());
			}
		});
	}

	@Override
	public int getItemCount() {
		// Example: with isSend true and 25 entries this returns 10; with 7 entries, or with isSend
		// false, it returns the list size.
		if (isSend && !mData.isEmpty() && mData.size() > 10) {
			return 10;
		} else {
			return mData.size();
		}
	}

	static class ReportViewHolder extends RecyclerView.ViewHolder {

		CardView cardView;
		TextView txtTrnNo, txtCustname, txtRecname, txtAmount, txtBank, txtStatus, txtTrnDate, txtTrnFee, txtUTR, txtRemark;
		LoadingButton lb_refund, lb_download;
		ImageView ivShare;
		ColorStateList defaultStatusColors;

		public ReportViewHolder(@NonNull View itemView) {
			super(itemView);

			cardView = itemView.findViewById(R.id.cardView);
			txtTrnNo = itemView.findViewById(R.id.mt_trnid);
			txtTrnDate = itemView.findViewById(R.id.mt_trndate);
			txtCustname = itemView.findViewById(R.id.mt_cust_name);
			txtRecname = itemView.findViewById(R.id.mt_rec_name);
			txtAmount = itemView.findViewById(R.id.mt_amount);
			txtBank = itemView.findViewById(R.id.mt_bank_ac_mode);
			txtStatus = itemView.findViewById(R.id.mt_status);
			// Read right after lookup, before any bind recolours the status, so it holds the
			// colour defined in the layout.
			defaultStatusColors = txtStatus.getTextColors();
			txtTrnFee = itemView.findViewById(R.id.mt_trnfee);
			txtUTR = itemView.findViewById(R.id.mt_utr);
			txtRemark = itemView.findViewById(R.id.mt_remark);
			lb_refund = itemView.findViewById(R.id.loading_btn);
			lb_download = itemView.findViewById(R.id.download_btn);
			ivShare = itemView.findViewById(R.id.iv_share);
		}
	}

	/**
	 * Asks the server about one transaction and reports the answer on the given button and in a
	 * dialog. The button starts loading only after the connection check passes, and each response
	 * path after that ends in loadingSuccessful or loadingFailed.
	 */
	private void checkTransaction(String trnid, LoadingButton lb_Refund) {
		try {
			if (!BasePage.isInternetConnected(mContext)) {
				new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
				return;
			}
			lb_Refund.startLoading();

			// Builds the request body with the BATINQ code and wraps it in a SOAP envelope for the
			// BA_TransactionInquiry operation.
			String sRequest = sRequestClass.getNTDRefundRequest("BATINQ", trnid);
			new BasePage();
			String reqData = BasePage.soapRequestdata(sRequest, "BA_TransactionInquiry");
			String Url = CommonSettingGeSe.getURL();
			AndroidNetworking.post(Url + "DMRService.asmx")
					.setContentType("application/soap+xml")
					.addByteBody(reqData.getBytes())
					.setTag("BA_TransactionInquiry")
					.setPriority(Priority.HIGH)
					.build()
					.getAsString(new StringRequestListener() {
						@Override
						public void onResponse(String response) {
							if (!response.isEmpty()) {

								try {
									// Takes everything from the first '{' to the last '}'
									// inclusive, so the JSON object embedded in the SOAP text is
									// parsed on its own; if either brace is missing, substring
									// throws and the catch below shows the common error.
									String testvs = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
									JSONObject jsres = new JSONObject(testvs);
									JSONObject jsonObject = jsres.getJSONObject("MRRESP");
									// STCODE 0 means success and any other value means failure; in
									// both cases the server's STMSG becomes the dialog text.
									int stcode = jsonObject.getInt("STCODE");
									if (stcode == 0) {
										lb_Refund.loadingSuccessful();
										// Returns the button to its idle state 3000 ms after
										// success so it can be pressed again.
										lb_Refund.postDelayed(new Runnable() {
											@Override
											public void run() {
												lb_Refund.reset();
											}
										}, 3000);
										new BABasePage().showSuccessDialog(mContext, jsonObject.getString("STMSG"));

									} else {
										lb_Refund.loadingFailed();
										new BABasePage().showErrorDialog(mContext, jsonObject.getString("STMSG"));

									}
								} catch (Exception e) {
									e.printStackTrace();
									lb_Refund.loadingFailed();
									new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
								}
							} else {
								lb_Refund.loadingFailed();
								new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
							}
						}

						@Override
						public void onError(ANError anError) {
							lb_Refund.loadingFailed();
							new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
						}
					});

		} catch (Exception e) {
			// Exceptions thrown while building or posting the request are printed and not shown to
			// the user.
			e.printStackTrace();
		}
	}
}
