/*
 * Pays a UPI address: the scan button asks a scanner app for a QR, whose result fills the address,
 * payee name and, if present, the amount, or the user types the address. The pay button checks the
 * fields and sends an XML request through DMRCMNBasePage.appService. When that succeeds, the new
 * balance replaces the stored one and the amount field is cleared, while address and payee stay.
 */
package com.aldedex.i4tUpi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBasePage;

import org.json.JSONObject;

/**
 * UPI scan and pay, opened from the i4t_upi tile: the UPI QR read by a barcode scanner app (or the
 * UPI id typed), the amount and the payment.
 */
public class ScanQRBarcodeActivity extends BasePage {

    /**
     * Ties the scanner's answer to this request; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int SCAN_REQUEST = 101;
    private EditText editUpi, editAmount;
    private TextView txtPayee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrbarcocde);
        editUpi = findViewById(R.id.et_upi);
        editAmount = findViewById(R.id.et_amount);
        txtPayee = findViewById(R.id.txtBeneficiaryName);
        findViewById(R.id.btnAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The intent is matched by action only; if no installed app handles it,
                    // startActivityForResult throws ActivityNotFoundException, which is caught to
                    // show a message instead of crashing.
                    startActivityForResult(new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"), SCAN_REQUEST);
                } catch (ActivityNotFoundException e) {
                    toastValidationMessage(ScanQRBarcodeActivity.this, "No QR scanner found", R.drawable.error);
                }
            }
        });
        findViewById(R.id.btnupipayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes on another request's result, a cancelled scan or a result without data.
        if (requestCode != SCAN_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        // String.valueOf turns a missing extra into the text "null", which has no scheme and so
        // fails the check below instead of passing a null to parse.
        Uri qr = Uri.parse(String.valueOf(data.getStringExtra("SCAN_RESULT")));
        if (!"upi".equals(qr.getScheme()) || qr.getQueryParameter("pa") == null) {
            toastValidationMessage(this, "This is not a UPI QR code", R.drawable.error);
            return;
        }
        editUpi.setText(qr.getQueryParameter("pa"));
        txtPayee.setText(qr.getQueryParameter("pn"));
        // The amount is replaced only when the QR carries one; otherwise whatever the user typed
        // stays.
        if (qr.getQueryParameter("am") != null) {
            editAmount.setText(qr.getQueryParameter("am"));
        }
    }

    private void pay() {
        String upi = editUpi.getText().toString().trim();
        String amount = editAmount.getText().toString().trim();
        // The address is checked before the amount, so only the first empty field is reported; the
        // amount is checked only for being non-empty.
        if (upi.isEmpty()) {
            toastValidationMessage(this, "Please Scan QR or Enter UPI ID", R.drawable.error);
        } else if (amount.isEmpty()) {
            toastValidationMessage(this, "Please Enter Amount", R.drawable.error);
        } else {
            // The user's values are HTML-encoded so characters such as & or < cannot break the
            // XML; mobile number and password are inserted as stored.
            String request = "<MRREQ><REQTYPE>DMRSPT</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD><UPI>" + TextUtils.htmlEncode(upi) + "</UPI><PN>" + TextUtils.htmlEncode(txtPayee.getText().toString())
                    + "</PN><AMT>" + TextUtils.htmlEncode(amount) + "</AMT></MRREQ>";
            DMRCMNBasePage.appService(this, request, "DMRCMN_ScanPayTransaction", new DMRCMNBasePage.AppServiceListener() {
                @Override
                public void onSuccess(JSONObject resp) throws Exception {
                    ResponseString.setBal(resp.getString("BALANCE"));
                    // The stored balance is updated first so the refresh that follows shows the
                    // new value.
                    BasePage.setOnlyBalance();
                    editAmount.getText().clear();
                    toastValidationMessage(ScanQRBarcodeActivity.this, resp.getString("STMSG"), R.drawable.success);
                }
            });
        }
    }
}
