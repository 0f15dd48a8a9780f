/*
 * Runs a UPI payout screen in two server steps that share one XML request envelope. The verify
 * button sends the typed UPI id as a DMRUV request. On success it shows the returned holder name
 * and records that id in verifiedUpi. Any edit to the UPI field clears both, so payment can only
 * go to an id verified since its last change. The pay button checks the payer fields, the
 * verification and the amount, then sends a DMRUTR request and, on success, stores and shows the
 * new balance.
 */
package com.aldedex.commonUpi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBasePage;

import org.json.JSONObject;

/**
 * UPI payout, opened from the aeron_upi tile: the payer's details, a UPI id the server verifies
 * (its holder's name comes back), the amount and the payment.
 */
public class DMRUPIActivity extends BasePage {

    /**
     * sptp is the service type put into every packet: the SPTP extra, or 41 when the extra is
     * absent. verifiedUpi holds the id the server last confirmed, and is empty when none is
     * confirmed.
     */
    private String sptp, verifiedUpi = "";
    private EditText editName, editMobile, editUpi, editAmount;
    private TextView txtHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_upi);
        sptp = getIntent().getStringExtra("SPTP") == null ? "41" : getIntent().getStringExtra("SPTP");
        setTitle(getIntent().getStringExtra("type"));
        editName = findViewById(R.id.et_name);
        editMobile = findViewById(R.id.et_mob_no);
        editUpi = findViewById(R.id.et_upi);
        editAmount = findViewById(R.id.et_amount);
        txtHolder = findViewById(R.id.tvVerify);

        editUpi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit drops the verification, even one that retypes the same id, so pay()
                // cannot send an id other than the one whose holder name is shown.
                verifiedUpi = "";
                txtHolder.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is trimmed before the empty check, so an id of only spaces counts as
                // empty.
                final String upi = editUpi.getText().toString().trim();
                if (upi.isEmpty()) {
                    toastValidationMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    return;
                }
                // The id is HTML-encoded inside the UPI tag so characters such as < or & can't
                // break the XML packet.
                DMRCMNBasePage.appService(DMRUPIActivity.this, packet("DMRUV", "<UPI>" + TextUtils.htmlEncode(upi) + "</UPI>"), "DMRCMN_UPIVerify",
                        new DMRCMNBasePage.AppServiceListener() {
                            @Override
                            public void onSuccess(JSONObject resp) throws Exception {
                                txtHolder.setText(resp.getJSONObject("STMSG").getString("NAME"));
                                // This stores the id as it was when Verify was pressed. pay()
                                // sends this stored value, not the field's current text.
                                verifiedUpi = upi;
                            }
                        });
            }
        });
        findViewById(R.id.btnupipayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String name = editName.getText().toString().trim();
        String mobile = editMobile.getText().toString().trim();
        String amount = editAmount.getText().toString().trim();
        // The mobile must be exactly 10 characters after trimming, but its content is not checked
        // for digits. The amount is only checked for being non-empty.
        if (name.isEmpty() || mobile.length() != 10) {
            toastValidationMessage(this, "Please Enter Payer Name and 10 Digit Mobile No", R.drawable.error);
        } else if (verifiedUpi.isEmpty()) {
            toastValidationMessage(this, "Please Verify UPI ID", R.drawable.error);
        } else if (amount.isEmpty()) {
            toastValidationMessage(this, "Please Enter Amount", R.drawable.error);
        } else {
            // Example: name A&B, mobile 9000000000, UPI x@y and amount 100 give
            // <CNM>A&amp;B</CNM><CM>9000000000</CM><UPI>x@y</UPI><AMT>100</AMT>.
            String fields = "<CNM>" + TextUtils.htmlEncode(name) + "</CNM><CM>" + TextUtils.htmlEncode(mobile) + "</CM><UPI>"
                    + TextUtils.htmlEncode(verifiedUpi) + "</UPI><AMT>" + TextUtils.htmlEncode(amount) + "</AMT>";
            DMRCMNBasePage.appService(this, packet("DMRUTR", fields), "DMRCMN_UPITransaction", new DMRCMNBasePage.AppServiceListener() {
                @Override
                public void onSuccess(JSONObject resp) throws Exception {
                    // The reply's BALANCE is stored before setOnlyBalance shows it. Only the
                    // amount field is cleared, so another payment to the same verified id needs no
                    // new verification.
                    ResponseString.setBal(resp.getString("BALANCE"));
                    BasePage.setOnlyBalance();
                    editAmount.getText().clear();
                    toastValidationMessage(DMRUPIActivity.this, resp.getString("STMSG"), R.drawable.success);
                }
            });
        }
    }

    /**
     * Wraps the fields in the MRREQ envelope with the logged-in mobile and SMS password from
     * ResponseString, plus this screen's sptp. reqType and sptp are inserted without encoding.
     */
    private String packet(String reqType, String fields) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd() + "</SMSPWD>" + fields + "<SPTP>" + sptp + "</SPTP></MRREQ>";
    }
}
