/*
 * Shows a swipeable list of money-transfer records as cards and lets the user ask for a refund OTP
 * or submit a refund for the transaction on the card. The pager creates card views on demand; bind
 * fills each one from its CardItem and wires its two buttons. The resend button goes through
 * ResendOTP and the refund button through NTDMTRefund. Each builds a request string, wraps it with
 * BasePage.soapRequestdata, posts it with AndroidNetworking and parses the JSON inside the
 * response. mViews is kept index-aligned with mData so CardAdapter callers can fetch the live
 * CardView for a page.
 */
package com.aldedex.ekomoneytransfer.NPPMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.ekomoneytransfer.EKOBasePage;
import com.aldedex.ekomoneytransfer.Interface.onSendListener;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pager adapter that also exposes the card views and their base elevation through CardAdapter.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * One entry per page, in the order added; getCount is its size.
     */
    private List<CardItem> mData;
    /**
     * Starts at 0 and is set from the first card view whose elevation is nonzero.
     */
    private float mBaseElevation;
    /**
     * Same length as mData; an entry is null while that page has no view on screen.
     */
    private List<CardView> mViews;
    /**
     * Used for dialogs, toasts, resources and the connectivity check, and cast to onSendListener
     * after a successful refund.
     */
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Adds a null slot to mViews together with each item so both lists keep the same indexes,
     * which instantiateItem and destroyItem depend on when they call set(position, ...). Call
     * notifyDataSetChanged after adding items while the pager is showing.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that has not been created yet or has been destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the same view object can be
        // returned as the page key.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.eko_mt_card_fragment_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The elevation is captured once from the layout, so every card shares the same base.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Allows room for an elevation up to eight times the base, for example a base of 2 gives a
        // maximum of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        // Records the live card so getCardViewAt can return it for this position.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so a destroyed page is not returned by getCardViewAt.
        mViews.set(position, null);
    }

    /**
     * Copies the item's fields into the card's text views and attaches the resend and refund click
     * handlers, which capture this item and this card's views.
     */
    private void bind(final CardItem item, View view) {

        TextView trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView date = (TextView) view.findViewById(R.id.mt_trndate);
        TextView cust_name = view.findViewById(R.id.mt_cust_name);
        TextView rec_name = view.findViewById(R.id.mt_rec_name);
        TextView amount = view.findViewById(R.id.mt_amount);
        TextView bnk_ac_mod = view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = view.findViewById(R.id.mt_status);
        TextView fee = view.findViewById(R.id.mt_trnfee);
        TextView remark = view.findViewById(R.id.mt_remark);

        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        TextView resendOtp = view.findViewById(R.id.otp_resend);
        LinearLayout otpLayout = view.findViewById(R.id.otpLayout);
        EditText otpEditView = view.findViewById(R.id.edit_otp);

        trnid.setText(item.getTransactionID());
        date.setText(item.getTransactionDate());
        cust_name.setText(item.getCustomerName());
        amount.setText(item.getAmount());
        rec_name.setText(item.getRecipientName());
        // Bank name, account number and channel are joined with " - " into one line.
        bnk_ac_mod.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());

        status.setText(item.getStatus());
        fee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());

        // The status is matched ignoring case, so "SUCCESS" and "success" both turn green. A
        // status outside these seven keeps the layout's default text colour.
        if(item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);  }
        else  if(item.getStatus().equalsIgnoreCase("Success")){
            status.setTextColor(Color.rgb(0,100,0)); // Green Colour
        } else if(item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED); }
        else   if(item.getStatus().equalsIgnoreCase("Hold")){
            status.setTextColor(Color.rgb(204,204,0)); // Yellow Colour
        }else if(item.getStatus().equalsIgnoreCase("Refunded")){
            status.setTextColor(Color.MAGENTA );  }
        else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            status.setTextColor(Color.CYAN);  }
        else if(item.getStatus().equalsIgnoreCase("Initiated")){
            status.setTextColor(Color.rgb(200,51,2));  // RED Colour
        }

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        // The recipient number is passed along but the request is built from the
                        // transaction ID.
                        ResendOTP(item.getTransactionID(),item.getRecipientNo());
                    } else {
                        new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = otpEditView.getText().toString();
                // An empty OTP field stops here, before the button shows any loading state.
                if (otp.isEmpty()){
                    new EKOBasePage().showErrorDialog(mContext,"Enter OTP");
                }else {
                    // Loading starts before the connectivity check, so the offline branch has to
                    // cancel it.
                    lb_refund.startLoading();
                    try {
                        if (BasePage.isInternetConnected(mContext)) {
                            NTDMTRefund(item.getTransactionID(), otp, lb_refund);
                        } else {
                            new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Asks the server to send a new refund OTP for the transaction and shows the server's message
     * as a toast. A progress dialog stays up until a response or an error arrives.
     */
    private void ResendOTP(String trnID, long mobno) {
        try {
            if (BasePage.isInternetConnected(mContext)) {
                BasePage.showProgressDialog(mContext);
                // The request is an XML string that carries the stored mobile number and SMS
                // password, both trimmed, along with the transaction ID.
                String request = "<MRREQ>" +
                        "<REQTYPE>ERROTP</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<TID>" + trnID + "</TID>" +
                        "</MRREQ>";

                BasePage bp = new BasePage();
                String newString = bp.soapRequestdata(request, "EKO_ResendRefundOTP");
                // Posts the SOAP body to Service.asmx on the configured base URL. The callbacks
                // run later, so this method returns before any result exists.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(newString.getBytes())
                        .setTag("EKO_ResendRefundOTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // Takes the text from the first '{' to the last '}'
                                        // inclusive, so JSON inside a SOAP envelope, such as
                                        // <r>{"MRRESP":{...}}</r>, comes out whole. If there is no
                                        // '{', indexOf gives -1, substring throws, and the catch
                                        // shows the common error.
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsn = new JSONObject(jsonText);
                                        Log.d("AppDebug", jsn + "");
                                        JSONObject jsnOBJ = jsn.getJSONObject("MRRESP");
                                        // The code is read but not used. Because getInt throws
                                        // when STCODE is missing or not a number, such a response
                                        // goes to the catch instead of the toast.
                                        jsnOBJ.getInt("STCODE");
                                        BasePage.closeProgressDialog();
                                        Toast.makeText(mContext, jsnOBJ.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // An empty body closes the dialog without showing any message.
                                    BasePage.closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                // A nonzero error code comes with a server body worth logging;
                                // otherwise only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });

            } else {
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Submits the entered OTP to refund the transaction, showing progress both in a dialog and on
     * the card's loading button. On every outcome the dialog closes and the button ends in either
     * a success or a failed state.
     */
    private void NTDMTRefund(String tnsid, String otpgen, LoadingButton lb_refund) {
        try {
            if (BasePage.isInternetConnected(mContext)) {
                BasePage.showProgressDialog(mContext);
                // sRequestClass builds the request text from the request type, transaction ID and
                // OTP.
                String request = sRequestClass.getNTDRefund("ETREF", tnsid, otpgen);
                BasePage bp = new BasePage();
                String newString = bp.soapRequestdata(request, "EKO_TransactionRefund");
                // Refunds post to DMRService.asmx, not the Service.asmx endpoint used for
                // resending the OTP.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(newString.getBytes())
                        .setTag("EKO_TransactionRefund")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsn = new JSONObject(jsonText);
                                        Log.d("AppDebug", jsn + "");
                                        JSONObject jsnOBJ = jsn.getJSONObject("MRRESP");
                                        int stcode = jsnOBJ.getInt("STCODE");

                                        // The dialog is closed before the status code is checked,
                                        // so it closes on both outcomes.
                                        BasePage.closeProgressDialog();

                                        // Only a status code of 0 counts as success; any other
                                        // value shows the server's STMSG as an error.
                                        if (stcode == 0) {
                                            lb_refund.loadingSuccessful();
                                            // The button is disabled so the same refund cannot be
                                            // submitted twice, and after 1000 ms its success state
                                            // is reset while it stays disabled.
                                            lb_refund.setEnabled(false);
                                            lb_refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_refund.reset();
                                                }
                                            }, 1000);
                                            new AwesomeSuccessDialog(mContext)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(jsnOBJ.getString("STMSG"))
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        // Requires the context to implement onSendListener,
                                                        // otherwise the cast throws. Index 0 is passed to
                                                        // selectRecepient.
                                                        @Override
                                                        public void exec() {
                                                            ((onSendListener) mContext).selectRecepient(0);
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // The server's message is shown as is, so the user
                                            // sees why the refund was refused.
                                            lb_refund.loadingFailed();
                                            new EKOBasePage().showErrorDialog(mContext, jsnOBJ.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        lb_refund.loadingFailed();
                                        new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // An empty body still ends the button's loading state, but no
                                    // message is shown.
                                    BasePage.closeProgressDialog();
                                    lb_refund.loadingFailed();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network failures close the dialog and fail the button before
                                // logging, so the UI does not stay busy.
                                BasePage.closeProgressDialog();
                                lb_refund.loadingFailed();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("AppDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("AppDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("AppDebug", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            } else {
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
