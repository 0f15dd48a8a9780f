/*
 * Binds money-transfer report entries to cards and wires each card's actions: download a printable
 * receipt, share a text receipt, and run a transaction inquiry through the refund button.
 * onBindViewHolder fills the text fields, colours the status by a case-insensitive match and shows
 * the download button only for successful transfers. checkTransaction posts a SOAP request, cuts
 * the JSON object out of the reply and moves the button through its loading, success or failure
 * states, showing a dialog with the server message. The holder keeps the status view's original
 * colours so that rows reused by RecyclerView can be reset.
 */
package com.aldedex.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.aldedex.BAmoneytransfer.BABasePage;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.aldedex.sRequestClass;

import java.util.List;

import org.json.JSONObject;

public class DMRCMNReportAdapter extends RecyclerView.Adapter<DMRCMNReportAdapter.ReportViewHolder>{

    private Context mContext;
    private List<CardItem> mData;

    public DMRCMNReportAdapter(Context mContext, List<CardItem> mData) {
        this.mContext = mContext;
        this.mData = mData;

    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        // Each card is inflated from the fixed ba_card_mtreport layout; the holder's constructor
        // expects every id it looks up to be present there.
        layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ba_card_mtreport,parent, false);
        return new ReportViewHolder(layout);
    }


    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // The item is final so the click listeners below can capture it; they read its fields when
        // clicked, not when bound.
        final CardItem item = mData.get(position);
        // Several fields are built by concatenation, so a null getter result shows as the text
        // "null", for example "TRN No.: null".
        holder.txtTrnNo.setText("TRN No.: "+item.getTransactionID());
        holder.txtTrnDate.setText(item.getTransactionDate());
        holder.txtCustname.setText(item.getCustomerName()
                +" ("+item.getCustomerMobileNo()+")");
        holder.txtAmount.setText("₹"+item.getAmount());
        holder.txtRecname.setText(item.getRecipientName()
                +" ("+item.getRecipientMobileNo()+")");
        holder.txtBank.setText(item.getBankName()
                +" - "+item.getAccountNo()
                +" - "+item.getChannel());

        holder.txtStatus.setText(item.getStatus());

        holder.txtTrnFee.setText("₹"+item.getTransactionFee());
        holder.txtRemark.setText(item.getRemarks());
        holder.txtUTR.setText(item.getBankRefNo());

        // Matching ignores case. A status outside these seven gets the layout's default text
        // colour, and getStatus must not return null.
        String status = item.getStatus();
        // Hidden before the status check and shown again only in the Success branch, so a recycled
        // card never keeps a download button left visible by an earlier row.
        holder.lb_download.setVisibility(View.GONE);
        if (status.equalsIgnoreCase("PENDING")){
            holder.txtStatus.setTextColor(Color.BLUE);
        }
        else if (status.equalsIgnoreCase("Success")) {
            holder.lb_download.setVisibility(View.VISIBLE);
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        }
        else if (status.equalsIgnoreCase("Failed")){
            holder.txtStatus.setTextColor(Color.RED);
        }
        else if (status.equalsIgnoreCase("Hold")){
            holder.txtStatus.setTextColor(Color.rgb(204, 204, 0));
        }
        else if (status.equalsIgnoreCase("Refunded")){
            holder.txtStatus.setTextColor(Color.MAGENTA);
        }
        else if (status.equalsIgnoreCase("Under Queue")){
            holder.txtStatus.setTextColor(Color.CYAN);
        }
        else if (status.equalsIgnoreCase("Initiated")){
            holder.txtStatus.setTextColor(Color.rgb(200, 51, 2));
        }
        else {
            // Restores the colours captured in the holder's constructor; without this a reused
            // card would keep the colour of the previous status it showed.
            holder.txtStatus.setTextColor(holder.defaultStatusColors);
        }

        // Set to GONE for every row, whatever the status; the listener below is still attached on
        // each bind.
        holder.lb_refund.setVisibility(View.GONE);

        // Connectivity is checked on the click itself; when offline a toast is shown and
        // cancelLoading returns the button to its normal state instead of starting the inquiry.
        holder.lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BasePage.isInternetConnected(mContext)){
                    checkTransaction(item.getTransactionID(), holder.lb_refund);
                }
                else {
                    BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                    holder.lb_refund.cancelLoading();
                }
            }
        });

        // download report

        holder.lb_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a new BABasePage and passes the row's fields in the
                // positional order doWebViewPrint declares, so bank reference comes first and
                // channel last.
                BABasePage basePage = new BABasePage();
                basePage.doWebViewPrint(mContext,
                            item.getBankRefNo(),
                            item.getTransactionID(),
                            item.getCustomerName(),
                            item.getCustomerMobileNo(),
                            item.getRecipientName(),
                            item.getBankName(),
                            item.getAccountNo(),
                            item.getAmount(),
                            item.getTransactionDate(),
                            item.getStatus(),
                            item.getChannel());
            }
        });


        // Same eleven fields in the same order as the download action, but sent to
        // shareMoneyTransferReceiptText instead of the print view.
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BABasePage basePage = new BABasePage();
                basePage.shareMoneyTransferReceiptText(mContext,
                        item.getBankRefNo(),
                        item.getTransactionID(),
                        item.getCustomerName(),
                        item.getCustomerMobileNo(),
                        item.getRecipientName(),
                        item.getBankName(),
                        item.getAccountNo(),
                        item.getAmount(),
                        item.getTransactionDate(),
                        item.getStatus(),
                        item.getChannel());
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up every view once per inflated card; onBindViewHolder only sets values on these
     * references.
     */
    static class ReportViewHolder extends  RecyclerView.ViewHolder {

        TextView txtTrnNo,
                txtTrnDate,
                txtCustname,
                txtRecname,
                txtAmount,
                txtBank,
                txtStatus,
                txtTrnFee,
                txtUTR,
                txtRemark ;

        LoadingButton lb_refund, lb_download;
        ImageView ivShare;
        /**
         * Colours of the status text as first inflated, before any bind changes them.
         */
        ColorStateList defaultStatusColors;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTrnNo= (TextView) itemView.findViewById(R.id.mt_trnid);
            txtTrnDate= (TextView) itemView.findViewById(R.id.mt_trndate);
            txtCustname= (TextView) itemView.findViewById(R.id.mt_cust_name);
            txtRecname= (TextView) itemView.findViewById(R.id.mt_rec_name);
            txtAmount= (TextView) itemView.findViewById(R.id.mt_amount);
            txtBank= (TextView) itemView.findViewById(R.id.mt_bank_ac_mode);
            txtStatus= (TextView) itemView.findViewById(R.id.mt_status);
            // Captured right after the lookup and before any setTextColor call, so it holds the
            // layout's own colours.
            defaultStatusColors = txtStatus.getTextColors();
            txtTrnFee = (TextView) itemView.findViewById(R.id.mt_trnfee);
            txtUTR= (TextView) itemView.findViewById(R.id.mt_utr);
            txtRemark = (TextView) itemView.findViewById(R.id.mt_remark);
            lb_refund = itemView.findViewById(R.id.loading_btn);
            lb_download = itemView.findViewById(R.id.download_btn);
            ivShare = itemView.findViewById(R.id.iv_share);
        }
    }

    /**
     * Runs a transaction inquiry for TransactionID and drives lb_Refund through startLoading, then
     * loadingSuccessful or loadingFailed, with a success or error dialog carrying the server's
     * STMSG. The request is asynchronous, so the method returns before any result arrives. An
     * exception thrown while building or posting the request is printed and not rethrown.
     */
    private void checkTransaction(final String TransactionID, final LoadingButton lb_Refund) {
        try {
            // Checked again here in addition to the click handler; offline, this branch shows an
            // error dialog rather than a toast.
            if (BasePage.isInternetConnected(mContext)) {

                lb_Refund.startLoading();
                // Builds the inquiry body from the fixed action code and the id, then wraps it in
                // a SOAP envelope named for the BA_TransactionInquiry operation.
                String refundRequest = sRequestClass.getNTDRefundRequest("BATINQ", TransactionID);

                BasePage basePage = new BasePage();
                String request = basePage.soapRequestdata(refundRequest, "BA_TransactionInquiry");

                // Posts the envelope to DMRService.asmx under the base URL from CommonSettingGeSe;
                // getBytes encodes with the platform default charset, and the operation name
                // doubles as the request tag.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx").setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("BA_TransactionInquiry")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty body is treated like a failed parse and shows the
                                // generic error message.
                                if (!response.isEmpty()) {
                                    try {
                                        // Extract the JSON payload wrapped in the SOAP response
                                        int indexStartOfJsonData = response.indexOf("{");
                                        // Keeps everything from the first '{' to the last '}'
                                        // inclusive, so for a reply such as x{"MRRESP":{...}}y the
                                        // substring is the whole outer object. If the reply has no
                                        // '{', indexOf returns -1, substring throws, and the catch
                                        // below handles it.
                                        int lastIndexOfJsonData = response.lastIndexOf("}");
                                        String ORDER = response.substring(indexStartOfJsonData, lastIndexOfJsonData + 1);
                                        JSONObject object = new JSONObject(ORDER);
                                        JSONObject object1 = object.getJSONObject("MRRESP");
                                        // getJSONObject and getInt throw when MRRESP or STCODE is
                                        // missing, which also ends in the catch block.
                                        int STCode = object1.getInt("STCODE");
                                        // Zero is the only code treated as success; any other
                                        // value shows the server message as an error.
                                        if (STCode == 0) {

                                            lb_Refund.loadingSuccessful();
                                            // Returns the button to idle 3000 ms after the success
                                            // animation; the failure paths leave it in its failed
                                            // state.
                                            lb_Refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_Refund.reset();
                                                }
                                            }, 3000);

                                            BABasePage ba = new BABasePage();
                                            ba.showSuccessDialog(mContext, object1.getString("STMSG"));
                                        } else {
                                            lb_Refund.loadingFailed();
                                            BABasePage ba = new BABasePage();
                                            ba.showErrorDialog(mContext, object1.getString("STMSG"));

                                        }
                                    } catch (Exception e) {
                                        // Covers bad JSON, missing keys and a missing brace, and
                                        // shows the common error text because STMSG may not be
                                        // readable.
                                        e.printStackTrace();
                                        lb_Refund.loadingFailed();
                                        BABasePage ba = new BABasePage();
                                        ba.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    lb_Refund.loadingFailed();
                                    BABasePage ba = new BABasePage();
                                    ba.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network or HTTP failures reported by the library end the loading
                                // state the same way as a server-side failure.
                                lb_Refund.loadingFailed();
                                BABasePage ba = new BABasePage();
                                ba.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });

            } else {
                BABasePage ba = new BABasePage();
                ba.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
