/*
 * Lets the member move an amount out of the AEPS wallet to one of their own bank accounts or to
 * the main wallet, and shows the current AEPS balance. onCreate starts two requests at once: the
 * balance (AEPSB) and the list of own bank accounts (GSBL). The account list fills the spinner
 * behind a placeholder row. The button sends an AEPSS request and, after the success toast,
 * reloads the balance. Every request goes through call, which adds the stored mobile number and
 * SMS password, posts the packet as SOAP and passes only a STCODE 0 reply to its Reply.
 */
package com.aldedex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.aldedex.Beans.SelfBankGese;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AEPS wallet settlement, opened from the aeps_settelment tile: moves an amount of the AEPS wallet
 * to one of the member's own bank accounts (GetMemberSelfBank) or to the main wallet.
 */
public class AEPSSettlement extends BaseActivity {

    TextView abbal;
    Spinner bankname;
    EditText et_amt;
    RadioButton rd_bank, rd_wallet;
    Button btn;
    /**
     * Own bank accounts in reply order. Spinner position p shows element p - 1, because position 0
     * is the placeholder row.
     */
    ArrayList<SelfBankGese> selfbankArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);
        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening the screen does not install another one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v -> finish());
        abbal = findViewById(R.id.abbal);
        bankname = findViewById(R.id.bankname);
        et_amt = findViewById(R.id.et_amt);
        rd_bank = findViewById(R.id.rd_bank);
        rd_wallet = findViewById(R.id.rd_wallet);
        btn = findViewById(R.id.btn);

        btn.setOnClickListener(v -> {
            // Two values are rejected here: -1, which a spinner reports before it has an adapter
            // (GSBL not answered yet), and 0, the placeholder row.
            if (rd_bank.isChecked() && bankname.getSelectedItemPosition() <= 0) {
                BasePage.toastValidationMessage(AEPSSettlement.this, "Please select bank account", R.drawable.error);
                return;
            }
            // Only blank amount text is rejected here. Wallet mode needs no bank selection.
            if (et_amt.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(AEPSSettlement.this, getString(R.string.plsenteramnt), R.drawable.error);
                et_amt.requestFocus();
                return;
            }
            // Example: spinner position 2 reads selfbankArray.get(1), the second account. When the
            // bank radio is not checked, the member code goes into ACNO instead.
            String acno = rd_bank.isChecked() ? selfbankArray.get(bankname.getSelectedItemPosition() - 1).getAccountNo() : ResponseString.getMemberCode();
            // With wallet mode and 500 entered, the packet carries the member code in ACNO, 500 in
            // AMT and Wallet in MODE. MODE follows the bank radio alone, so anything but a checked
            // bank radio is sent as Wallet.
            call("<REQTYPE>AEPSS</REQTYPE><ACNO>" + acno + "</ACNO><AMT>" + et_amt.getText().toString().trim() + "</AMT><MODE>"
                    + (rd_bank.isChecked() ? "Bank" : "Wallet") + "</MODE>", result -> {
                et_amt.setText("");
                // The balance is reloaded from the toast's callback, so it refreshes only after a
                // successful settlement.
                BasePage.toastValidationMessage(AEPSSettlement.this, result.getString("STMSG"), R.drawable.success, () -> getBalance());
            });
        });

        // The two requests do not wait for each other. Each shows the progress dialog, and their
        // replies can arrive in either order.
        getBalance();
        call("<REQTYPE>GSBL</REQTYPE>", result -> {
            ArrayList<String> names = new ArrayList<>();
            names.add("Select Bank Account");
            // STMSG comes as an array for several accounts or as a single object for one. The
            // single object is wrapped in an array so one loop handles both. A missing or
            // non-object STMSG throws and ends in the generic error toast.
            JSONArray rows = result.optJSONArray("STMSG") != null ? result.getJSONArray("STMSG") : new JSONArray().put(result.getJSONObject("STMSG"));
            for (int i = 0; i < rows.length(); i++) {
                SelfBankGese bank = new SelfBankGese();
                bank.setBankName(rows.getJSONObject(i).getString("BNM"));
                bank.setAccountNo(rows.getJSONObject(i).getString("ACNO"));
                selfbankArray.add(bank);
                names.add(bank.getBankName() + " - " + bank.getAccountNo());
            }
            // The adapter is set only after selfbankArray is filled, so the names and the accounts
            // stay aligned by the one-row offset.
            bankname.setAdapter(new SpinnerAdapter(AEPSSettlement.this, R.layout.listview_raw, R.id.desc, names));
        });
    }

    void getBalance() {
        call("<REQTYPE>AEPSB</REQTYPE>", result -> abbal.setText("AEPS Balance : \u20b9" + result.getJSONObject("STMSG").getString("ABAL")));
    }

    interface Reply {
        /**
         * The handler may throw, so JSON errors inside it are caught in call's onResponse and
         * shown as the generic error toast.
         */
        void onSuccess(JSONObject result) throws Exception;
    }

    /** Posts the packet (GSBL to GetMemberSelfBank, the others to AEPSSettlement) and hands a STCODE 0 reply on. */
    void call(String fields, Reply reply) {
        BasePage.showProgressDialog(this);
        // Only packets containing GSBL go to GetMemberSelfBank. AEPSB and AEPSS both go to
        // AEPSSettlement, and the chosen name is also the request tag.
        String method = fields.contains("GSBL") ? "GetMemberSelfBank" : "AEPSSettlement";
        // The trimmed credentials follow the fields inside MRREQ, and the SOAP envelope for the
        // chosen method is then built around it.
        String request = BasePage.soapRequestdata("<MRREQ>" + fields + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>", method);
        // This screen posts with AndroidNetworking to a fixed endpoint, not through the Volley
        // queue and CommonSettingGeSe.getURL() that the AsyncLib classes use.
        AndroidNetworking.post("https://www.payservice.example/mrechargewsa/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(request.getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON is cut from the SOAP text between the first { and the last
                            // }. A reply without { makes substring throw, and that lands in the
                            // catch below.
                            JSONObject result = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // Any STCODE other than 0 shows STMSG as an error and skips the
                            // handler.
                            if (result.getInt("STCODE") == 0) {
                                reply.onSuccess(result);
                            } else {
                                BasePage.toastValidationMessage(AEPSSettlement.this, result.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            BasePage.toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures close the dialog and show the generic message
                        // without calling the handler.
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(AEPSSettlement.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }
}
