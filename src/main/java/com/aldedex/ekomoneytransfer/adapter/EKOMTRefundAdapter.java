/*
 * Shows money-transfer records as swipeable cards in a ViewPager and lets the user request a
 * refund for each one with an OTP. Items are queued with addCardItem. instantiateItem then
 * inflates a card, fills it through bind and records its CardView, so getCardViewAt can hand it
 * out until destroyItem clears it. Each card has two actions: one asks the server to resend the
 * refund OTP (ResendOTP) and one submits the typed OTP (NTDMTRefund). Both post a SOAP envelope to
 * the configured Service.asmx endpoint, cut the JSON object out of the reply text and report
 * MRRESP's status message in a toast or dialog.
 */
package com.aldedex.ekomoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.ekomoneytransfer.EKOBasePage;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardAdapter;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem;
import com.aldedex.sRequestClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also serves as the CardAdapter, exposing each live CardView and the base elevation through the
 * CardAdapter methods.
 */
public class EKOMTRefundAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card data, one entry per page; its size is the page count returned by getCount.
     */
    private List<CardItem> mData;
    /**
     * Runs parallel to mData: slot i holds the CardView of page i while that page is instantiated,
     * and null otherwise.
     */
    private List<CardView> mViews;
    private Context mContext;
    /**
     * Card elevation read from the first inflated card; 0 means no card has set it yet.
     */
    private float mBaseElevation;

    public EKOMTRefundAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder is added so that mViews keeps the same length as mData. instantiateItem
     * later replaces the slot with set(), which would throw IndexOutOfBoundsException if the slot
     * did not exist.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        // Stays 0 until instantiateItem has inflated a card with a non-zero elevation.
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not currently instantiated or has been destroyed. Throws
        // IndexOutOfBoundsException for a position past the last added item.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a reference comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly on the next
        // line.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.eko_card_mtrefund, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card sets the base, and later cards reuse it. If that card's elevation is
        // itself 0, the check runs again on the next inflate.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Leaves room for the card to be raised to eight times its base; for example, a base of 2
        // gives a maximum of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Records the live card so getCardViewAt can return it.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer returns a view that has left the pager.
        mViews.set(position, null);
    }

    /**
     * Fills one card from item and wires its resend and submit actions. item is final because both
     * click listeners capture it.
     */
    private void bind(final CardItem item, View view) {

        TextView textView_trnId, textView_trnDate, textView_customerName, textView_recipientName,
        textView_amount, textView_type, textView_status, textView_commission, textView_remark;
        final EditText editText_otp;
        TextView textView_openmtrefund;
        Button button_loading;

        textView_trnId = (TextView) view.findViewById(R.id.mt_trnid);
        textView_trnDate = (TextView) view.findViewById(R.id.mt_trndate);
        textView_customerName = (TextView) view.findViewById(R.id.mt_cust_name);
        textView_recipientName = (TextView) view.findViewById(R.id.mt_rec_name);
        textView_amount = (TextView) view.findViewById(R.id.mt_amount);
        textView_type = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        textView_status = (TextView) view.findViewById(R.id.mt_status);
        textView_commission = (TextView) view.findViewById(R.id.mt_trnfee);
        textView_remark = (TextView) view.findViewById(R.id.mt_remark);

        // The field where the OTP is typed; it is final because the submit listener reads it at
        // click time.
        editText_otp = view.findViewById(R.id.edit_otp);
        button_loading = view.findViewById(R.id.loading_btn);
        textView_openmtrefund = view.findViewById(R.id.otp_resend);


        textView_trnId.setText(item.getTransactionID());
        textView_trnDate.setText(item.getTransactionDate());
        // Puts the name and the mobile number on two lines; for example, name A with mobile 12345
        // shows "A", then " (12345)" below it.
        textView_customerName.setText(item.getCustomerName() + "\n (" + item.getCustomerMobileNo()+")");
        textView_amount.setText(item.getAmount());
        textView_recipientName.setText(item.getRecipientName()+"\n ("+item.getRecipientMobileNo()+")");
        textView_type.setText(item.getBankName()+" - "+item.getAccountNo()+" - "+item.getChannel());
        textView_status.setText(item.getStatus());
        textView_commission.setText(item.getTransactionFee());
        textView_remark.setText(item.getRemarks());


        // The status text is matched ignoring case to pick a colour, and a status not in this list
        // keeps the layout's colour. getStatus must not return null, since equalsIgnoreCase is
        // called on its result.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            textView_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            textView_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            textView_status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            textView_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            textView_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            textView_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            textView_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Shows the submit button whatever visibility the layout gives it.
        button_loading.setVisibility(View.VISIBLE);

        // The resend link asks the server to send the refund OTP again for this card's
        // transaction.
        textView_openmtrefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        ResendOTP(item.getTransactionID(), item.getRecipientNo());
                    } else {
                        // When offline, this action shows a dialog, while the submit button uses a
                        // toast.
                        new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The submit button sends the typed OTP with the transaction id to request the refund.
        button_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is not trimmed, so only a truly empty field is rejected here.
                    String sOtp = editText_otp.getText().toString();
                    if (sOtp.isEmpty()) {
                        new EKOBasePage().showErrorDialog(mContext, "Enter OTP");
                    } else {
                        if (BasePage.isInternetConnected(mContext)) {
                            NTDMTRefund(item.getTransactionID(), sOtp);
                        } else {
                            BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends an ERROTP request that names the user by ResponseString's mobile number and SMS
     * password and names the transaction by its id. The reply only produces a message; nothing on
     * the card changes.
     */
    private void ResendOTP(String sTransactionID, long mobile) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Opened before the request is built; the response and error paths below close it.
            BasePage.showProgressDialog(mContext);
            // Both stored credentials are trimmed before they are placed in the request; the
            // transaction id is inserted as is.
            String sRequest = "<MRREQ><REQTYPE>ERROTP</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" +
                    ResponseString.getSmspwd().trim() + "</SMSPWD><TID>" + sTransactionID + "</TID></MRREQ>";

            BasePage basePage = new BasePage();
            // Wraps the MRREQ payload in a SOAP envelope for the EKO_ResendRefundOTP operation;
            // the same name tags the request.
            final String sXML = basePage.soapRequestdata(sRequest, "EKO_ResendRefundOTP");

            // Posts the envelope as raw bytes, encoded with the platform default charset by
            // getBytes(), to Service.asmx under the configured base URL. The reply arrives on the
            // listener below.
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sXML.getBytes())
                    .setTag("EKO_ResendRefundOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The reply is SOAP text with JSON inside, so everything from
                                    // the first '{' to the last '}' is kept. For example,
                                    // '<r>{"MRRESP":{...}}</r>' yields '{"MRRESP":{...}}'. A reply
                                    // with no braces gives indexOf -1, substring throws, and
                                    // control lands in the catch below.
                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(s);
                                    Log.d("DevLog", "" + jsonObject);
                                    JSONObject mainObject = jsonObject.getJSONObject("MRRESP");
                                    // STCODE is read but not compared. A missing or non-numeric
                                    // code throws into the catch; otherwise the message is shown
                                    // whatever the code is.
                                    mainObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // The server's STMSG is shown as a long toast, whether the
                                    // resend succeeded or not.
                                    Toast.makeText(mContext, mainObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.closeProgressDialog();
                                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            // A non-zero code also gets its code and body logged; when the code is
                            // 0, only the detail is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // Whatever the cause, the user sees the generic error text.
                            new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the refund for sTransactionID using the OTP the user entered. The progress dialog
     * opened here is closed on every path, whatever the reply.
     */
    private void NTDMTRefund(String sTransactionID, String sOTP) {
        try {
            if (!BasePage.isInternetConnected(mContext)) {
                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            BasePage.showProgressDialog(mContext);
            // sRequestClass builds the ETREF payload from the transaction id and the OTP.
            String sRequest = sRequestClass.getNTDRefund("ETREF", sTransactionID, sOTP);
            BasePage basePage = new BasePage();
            // Wraps the payload in a SOAP envelope for EKO_TransactionRefund, which also tags the
            // request.
            final String sXML = basePage.soapRequestdata(sRequest, "EKO_TransactionRefund");

            AndroidNetworking.post(CommonSettingGeSe.getURL() + "Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(sXML.getBytes())
                    .setTag("EKO_TransactionRefund")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same extraction as in ResendOTP: the JSON between the first
                                    // '{' and the last '}' of the SOAP reply.
                                    String s = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(s);
                                    Log.d("DevLog", "" + jsonObject);
                                    JSONObject mainObject = jsonObject.getJSONObject("MRRESP");
                                    int respcode = mainObject.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    // STCODE 0 means the refund was accepted. A success dialog
                                    // titled with the app name then shows STMSG, and back or an
                                    // outside touch cannot dismiss it. Any other code shows STMSG
                                    // in an error dialog.
                                    if (respcode == 0) {
                                        BasePage.closeProgressDialog();
                                        new AwesomeSuccessDialog(mContext)
                                                .setTitle(CommonSettingGeSe.getAppName())
                                                .setMessage(mainObject.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                .setCancelable(false)
                                                .setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .show();
                                    } else {
                                        BasePage.closeProgressDialog();
                                        new EKOBasePage().showErrorDialog(mContext, mainObject.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }
                            } else {
                                // An empty reply is handled like a failure, with the generic error
                                // text.
                                BasePage.closeProgressDialog();
                                new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                            }

                            // Every transport error ends with the generic message, and the
                            // progress dialog is closed.
                            new EKOBasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            BasePage.closeProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
