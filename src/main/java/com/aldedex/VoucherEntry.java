/*
 * Records a payment received from a member by sending a SOAP VoucherEntry request and resets the
 * form after the server confirms it. A member is accepted only when picked from the autocomplete
 * suggestions. A pick sets selectedFirm and selectedMcode and fetches that member's outstanding
 * for the info panel. Editing the text clears selectedMcode, so submit rejects typed names that
 * were never picked. Submit validates in a fixed order and only then calls saveVoucher. The
 * voucher button swaps this screen for VoucherReportsInput.
 */
package com.aldedex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.MOutstandingCallback;
import com.aldedex.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Voucher entry, opened from the txt_voucher tile and back from VoucherReportsInput: a payment
 * received from a member picked by firm name (VoucherEntry), which lowers its outstanding.
 */
public class VoucherEntry extends BaseActivity {
    AutoCompleteTextView member;
    AutoCompleteAdapter2 adapter;
    EditText amount, refno, remarks;
    Spinner paymentMode;
    LinearLayout infoLayout;
    TextView tvName, tvMcode, tvOutstanding;
    /**
     * selectedMcode is "" while no member is picked; submit tests it for emptiness, so it must
     * never be null.
     */
    String selectedMcode = "", selectedFirm;
    /**
     * Index 0 is a placeholder that submit rejects; the chosen entry's text itself is sent as the
     * payment mode.
     */
    String[] modes = {"Select Payment Mode", "Cash", "Cheque", "NEFT/IMPS", "UPI"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);
        ImageView back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        member = findViewById(R.id.autoCompleteTextView1);
        amount = findViewById(R.id.amount);
        paymentMode = findViewById(R.id.sp_pay_type);
        refno = findViewById(R.id.refno);
        remarks = findViewById(R.id.remarks);
        infoLayout = findViewById(R.id.topup_layout2);
        tvName = findViewById(R.id.topup_name);
        tvMcode = findViewById(R.id.topup_mcode);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        infoLayout.setVisibility(View.GONE);
        paymentMode.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, modes));

        // The suggestion list is built once here from GetList; if it returns null no adapter is
        // set, no suggestions appear and no member can be picked.
        ArrayList<AutocompletetextviewGeSe> name1 = GetList(VoucherEntry.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(VoucherEntry.this, R.layout.autocompletetextview_layout, name1);
            // Suggestions appear only after three characters have been typed.
            member.setThreshold(3);
            member.setAdapter(adapter);
        }
        member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards adapter.getItem against an empty adapter.
                if (adapter.getCount() > 0) {
                    closeKeyboard(VoucherEntry.this);
                    AutocompletetextviewGeSe selected = adapter.getItem(position);
                    selectedFirm = selected.getAfirm();
                    selectedMcode = selected.getAmcode();
                    // The outstanding is fetched on every pick, so the info panel follows the
                    // latest selection.
                    getOutstanding();
                }
            }
        });
        // Any edit after a pick clears the member code, forcing a new pick before the voucher can
        // be saved.
        afterEdit(member, () -> selectedMcode = "");

        findViewById(R.id.voucher_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                intent.putExtra("activity_name", "VoucherEntry");
                startActivity(intent);
                // This screen closes when the reports screen opens, so it is not left behind that
                // screen.
                finish();
            }
        });

        Button submit = findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amnt;
                try {
                    // Text that cannot be parsed becomes 0, which the amount > 0 check below
                    // rejects. Example: "abc" gives 0 and the correct-amount toast; "" is caught
                    // earlier by the empty check.
                    amnt = Double.parseDouble(amount.getText().toString());
                } catch (NumberFormatException e) {
                    amnt = 0;
                }
                // Order: firm text, a picked member, amount present, amount above zero, payment
                // mode; the first failure is toasted and the rest are skipped.
                if (member.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    member.requestFocus();
                } else if (selectedMcode.isEmpty()) {
                    toastValidationMessage(VoucherEntry.this, "Firm name is not Valid", R.drawable.error);
                    member.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (amnt <= 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (paymentMode.getSelectedItemPosition() == 0) {
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.plsselectpaymethod), R.drawable.error);
                } else {
                    saveVoucher();
                }
            }
        });
    }

    private void getOutstanding() {
        if (isInternetConnected(VoucherEntry.this)) {
            new AsynctaskMemberOutstanding(VoucherEntry.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> params) {
                    // The status is read from the shared ResponseString, not from params; on
                    // success the first row supplies the outstanding.
                    if (ResponseString.getStcode().equals("0")) {
                        tvName.setText(selectedFirm);
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(params.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, selectedMcode, 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    private void saveVoucher() {
        if (!isInternetConnected(VoucherEntry.this)) {
            toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(VoucherEntry.this);
        // Parsing again here cannot fail, since submit has already confirmed the amount parses to
        // a value above zero.
        String envelope = soapRequestdata(sRequestClass.getVoucherEntry(selectedMcode, Double.parseDouble(amount.getText().toString()),
                paymentMode.getSelectedItem().toString(), refno.getText().toString(), remarks.getText().toString()), "VoucherEntry");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "service.asmx").setContentType("application/soap+xml").addByteBody(envelope.getBytes())
                .setTag("VoucherEntry").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // Only STCODE "0" is success; any other code shows the server's STMSG and
                    // keeps the form filled for a retry.
                    if (object.getString("STCODE").equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VoucherEntry.this);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(object.getString("STMSG"));
                        // Not cancelable, so the form is cleared only when OK is pressed.
                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears every input and puts the payment mode back on its
                                // placeholder, ready for the next voucher.
                                member.setText("");
                                amount.setText("");
                                refno.setText("");
                                remarks.setText("");
                                paymentMode.setSelection(0);
                                // Also set directly, so the next submit needs a fresh member pick
                                // whatever the text edit did.
                                selectedMcode = "";
                                infoLayout.setVisibility(View.GONE);
                                member.requestFocus();
                            }
                        });
                        builder.show();
                    } else {
                        toastValidationMessage(VoucherEntry.this, object.getString("STMSG"), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Covers replies without braces and replies missing MRRESP, STCODE or STMSG.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }

            @Override
            public void onError(ANError anError) {
                closeProgressDialog();
                toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes and brings an existing HomePage forward with CLEAR_TOP; the "backpage" extra
        // marks the return as coming home.
        finish();
        Intent intent = new Intent(VoucherEntry.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground; a reply that arrives
        // later closes it again.
        closeProgressDialog();
    }
}
