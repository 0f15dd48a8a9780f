/*
 * Shows money-transfer transactions as cards in a RecyclerView and lets the user re-request a
 * refund OTP and submit a refund for each card. onBindViewHolder hands each CardItem to bind,
 * which fills the card's text views, colors the status and attaches two click handlers: the resend
 * control calls ResendOTP, and the refund button calls NTDMTRefund with the OTP typed on that
 * card. Both calls check connectivity, show BasePage's progress dialog, wrap an XML request in a
 * SOAP envelope and post it to DMRService.asmx with AndroidNetworking. They then cut the JSON out
 * of the reply and read its MRRESP object, and the refund path also drives the card's
 * LoadingButton through its loading, success and failure states.
 */
package com.aldedex.BAmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.aldedex.BAmoneytransfer.Interface.onSendListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.sRequestClass;

import java.util.List;

import org.json.JSONObject;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.CardViewHolder>{
    /**
     * The caller's list is kept by reference and read live by getItemCount and onBindViewHolder,
     * so whoever changes it must call a notify method afterwards.
     */
    private List<CardItem> mData;
    /**
     * Used for dialogs, toasts, strings and connectivity checks, and cast to onSendListener after
     * a successful refund, so on that path it must implement that interface.
     */
    private Context mContext;

    public CardRecyclerAdapter(Context context, List<CardItem> data) {
        this.mContext=context;
        this.mData = data;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the view to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ba_mt_card_fragment_adapter, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        bind(holder,mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the card's views once per inflated row; holders are reused for other positions, so
     * any state bind sets must be set again for each item.
     */
    static  class  CardViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtTrnNo;
        TextView txtCustname;
        TextView txtTrnFee;
        TextView txtAmount;
        TextView txtTrnDate;
        TextView txtRemark;
        TextView txtBank;
        TextView txtRecname;
        TextView txtStatus;
        TextView btnResend;
        LoadingButton lb_refund;

        LinearLayout otpLayout;
        EditText editOtp;

        public CardViewHolder(@NonNull View v) {
            super(v);
            cardView=v.findViewById(R.id.cardView);
            txtTrnNo=v.findViewById(R.id.mt_trnid);
            txtTrnDate=v.findViewById(R.id.mt_trndate);
            txtCustname=v.findViewById(R.id.mt_cust_name);
            txtRecname=v.findViewById(R.id.mt_rec_name);
            txtAmount=v.findViewById(R.id.mt_amount);
            txtBank=v.findViewById(R.id.mt_bank_ac_mode);
            txtStatus=v.findViewById(R.id.mt_status);
            txtTrnFee=v.findViewById(R.id.mt_trnfee);
            txtRemark=v.findViewById(R.id.mt_remark);
            btnResend=v.findViewById(R.id.otp_resend);
            otpLayout=v.findViewById(R.id.otpLayout);
            editOtp=v.findViewById(R.id.edit_otp);
            lb_refund=v.findViewById(R.id.loading_btn);
        }

    }

    /**
     * The holder may last have shown another transaction, so the refund button is re-enabled here
     * after an earlier success disabled it. Both click listeners are replaced so they capture this
     * item.
     */
    private void bind(CardViewHolder holder, CardItem item) {
        holder.txtTrnNo.setText(item.getTransactionID());
        holder.txtTrnDate.setText(item.getTransactionDate());
        holder.txtCustname.setText(item.getCustomerName());
        holder.txtAmount.setText(item.getAmount());
        holder.txtRecname.setText(item.getRecipientName());
        // Joins three fields with " - ", e.g. bank "Bank", account "1234" and channel "IMPS" give
        // "Bank - 1234 - IMPS".
        holder.txtBank.setText(item.getBankName() +" - "+item.getAccountNo() +" - "+item.getChannel());
        holder.txtStatus.setText(item.getStatus());
        holder.txtTrnFee.setText(item.getTransactionFee());
        holder.txtRemark.setText(item.getRemarks());
        holder.lb_refund.setEnabled(true);

        // Matching uses the lowercased status, so "Pending" and "PENDING" both take the blue case;
        // a status matching none of the cases sets no color here.
        switch (item.getStatus().toLowerCase()){
            case "pending":
                holder.txtStatus.setTextColor(Color.BLUE);
                break;

            case "initiated":
                holder.txtStatus.setTextColor(Color.rgb(200, 51, 2));
                break;

            case "success":
                holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
                break;

            case "hold":
                holder.txtStatus.setTextColor(Color.rgb(204, 204, 0));
                break;

            case "failed":
                holder.txtStatus.setTextColor(Color.RED);
                break;

            case "refunded":
                holder.txtStatus.setTextColor(Color.MAGENTA);
                break;

            case "under queue":
                holder.txtStatus.setTextColor(Color.CYAN);
                break;
        }


        holder.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked here before calling ResendOTP, which checks connectivity again itself.
                if (BasePage.isInternetConnected(mContext)) {
                    ResendOTP(item.getTransactionID(),item.getRecipientNo());
                } else {
                    new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                }
            }
        });

        holder.lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from this card's own field at click time and trimmed, so a field holding
                // only spaces counts as empty.
                String otp =holder.editOtp.getText().toString().trim();
                if(otp.isEmpty()){
                    new BABasePage().showErrorDialog(mContext,"Enter OTP");
                }else{
                    // Loading starts before the connectivity check, so the offline branch has to
                    // cancel it to return the button to idle.
                    holder.lb_refund.startLoading();
                    if (BasePage.isInternetConnected(mContext)) {
                        NTDMTRefund(item.getTransactionID(),otp,holder.lb_refund);
                    } else {
                        new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                        holder.lb_refund.cancelLoading();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send the refund OTP for transaction tid again. The body carries the
     * stored mobile number and SMS password from ResponseString plus tid under request type BARRO,
     * and soapRequestdata wraps it for BA_ResendRefundOTP. The reply's STMSG is shown as a long
     * toast without checking its status code.
     */
    private void ResendOTP(final String tid,final long otherNumber) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                return;
            }

            // Closed again in both onResponse and onError, so every completed request dismisses
            // it.
            BasePage.showProgressDialog(mContext);
            String soapData = "<MRREQ><REQTYPE>BARRO</REQTYPE><MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD><TID>"+tid+"</TID></MRREQ>";
            String soapdata = new BasePage().soapRequestdata(soapData,"BA_ResendRefundOTP");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("BA_ResendRefundOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            try {
                                // An empty reply only closes the dialog and shows nothing.
                                if (!response.isEmpty()) {
                                    // Keeps the text from the first "{" to the last "}" to drop
                                    // the SOAP wrapping, e.g. "<r>{"MRRESP":{...}}</r>" becomes
                                    // "{"MRRESP":{...}}"; with no "{" the start index is -1,
                                    // substring throws and the catch below shows the common error.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jObjResult = jsonObject.getJSONObject("MRRESP");
                                    Toast.makeText(mContext,jObjResult.getString("STMSG"),Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Reached only for failures while building or queuing the request; the callbacks
            // handle their own errors.
            e.printStackTrace();
        }

    }

    /**
     * Submits the refund of transaction tid with the entered OTP, using the request text from
     * sRequestClass.getNTDRefund with type BATREFS, wrapped for BA_TransactionRefundSubmit.
     * lb_refund is the clicked card's button, so only that card changes state.
     */
    private void NTDMTRefund(final String tid,final String otp,LoadingButton lb_refund) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.checkinternet));
                return;
            }

            BasePage.showProgressDialog(mContext);
            String NTDURL = sRequestClass.getNTDRefund("BATREFS",tid,otp);
            String soapData = new BasePage().soapRequestdata(NTDURL,"BA_TransactionRefundSubmit");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapData.getBytes())
                    .setTag("BA_TransactionRefundSubmit")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();
                            try {
                                if (!response.isEmpty()) {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jObjResult = jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 means the refund was accepted; any other code marks
                                    // the button failed and shows the server's STMSG as an error.
                                    if (jObjResult.getInt("STCODE")==0){
                                        lb_refund.loadingSuccessful();
                                        // Stays disabled after the reset below, so this card
                                        // cannot submit again until bind re-enables it on a later
                                        // rebind.
                                        lb_refund.setEnabled(false);
                                        // After 1000 ms the success animation returns to the idle
                                        // look while the disabled state remains.
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 1000);
                                        // Not cancelable, so the user must press OK to leave it.
                                        new AwesomeSuccessDialog(mContext)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(jObjResult.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                .setCancelable(false)
                                                .setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    // Casts mContext to onSendListener and calls
                                                    // selectRecepient(0); a context that doesn't
                                                    // implement the interface throws ClassCastException
                                                    // here.
                                                    @Override
                                                    public void exec() {
                                                        ((onSendListener) mContext).selectRecepient(0);
                                                    }
                                                })
                                                .show();

                                    }else{
                                        lb_refund.loadingFailed();
                                        new BABasePage().showErrorDialog(mContext, jObjResult.getString("STMSG"));
                                    }

                                } else {
                                    // An empty reply marks the button failed without any message.
                                    lb_refund.loadingFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lb_refund.loadingFailed();
                                new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            lb_refund.loadingFailed();
                            new BABasePage().showErrorDialog(mContext, mContext.getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
