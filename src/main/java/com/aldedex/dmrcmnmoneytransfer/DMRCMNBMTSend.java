/*
 * Runs the sender-side transfer flow for the SPTP type it is opened with (5 by default), and sets
 * Constants.isPayout when that type is 40. Typing a tenth digit of the sender mobile logs the
 * sender in. A known sender fills the details, split limit and recipient list; an unknown one goes
 * through an enrolment dialog and OTP, then logs in again. Picking a recipient asks for an amount
 * and mode. confirm then splits the amount into parts, each of which fetches a charge and is sent
 * with an OTP, driven by DMRCMNSplitAMTAdapter callbacks. Enrolling, adding or deleting
 * recipients, and closing the split dialog all reload the sender through customerLogin.
 */
package com.aldedex.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.R;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.aldedex.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;
import com.aldedex.dmrcmnmoneytransfer.Interface.onSendListener;
import com.aldedex.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.aldedex.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;
import com.aldedex.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DMT3 (SPTP 5) and payout (SPTP 40): sender login or enrolment with OTP, recipients, and transfers
 * split into parts that each get a charge with an OTP and are then sent with it.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener {

    /**
     * senderMob is the mobile last logged in. It is set before the known/unknown check, and every
     * later request for this sender uses it.
     */
    private String sptp, senderMob = "";
    private EditText editSenderMobile;
    private LinearLayout senderDetailLayout;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on each login. The recycler adapter and selectRecepient both index into it by
     * position.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> recpArrayList = new ArrayList<>();
    /**
     * The largest amount one part may carry. Each login of a known sender replaces it with that
     * sender's SPLITAMT.
     */
    private double splitAmount = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        sptp = getIntent().getStringExtra("SPTP") == null ? "5" : getIntent().getStringExtra("SPTP");
        // A static flag that other code can read; it is true only when SPTP is 40.
        Constants.isPayout = sptp.equals("40");
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new DMRCMNHorizontalPagerFragment()).commit();

        editSenderMobile = findViewById(R.id.senderMob);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        txtSenderName = findViewById(R.id.sender_name);
        txtSenderMob = findViewById(R.id.sender_mobile);
        txtSenderLimit = findViewById(R.id.sender_limit);
        txtNoRecp = findViewById(R.id.nofound);
        recyclerView = findViewById(R.id.recycler_view_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        editSenderMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change that leaves exactly 10 characters, so replacing one digit
                // in place sends a new login. Any other length just hides the sender details.
                if (s.length() == 10) {
                    customerLogin(s.toString());
                } else {
                    senderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecipient();
            }
        });
    }

    private void customerLogin(final String mobile) {
        // The reply's STMSG object carries the status CST, the split limit, the name, the limit
        // and the recipient list.
        appService(this, sptp(sRequestClass.getNTDCustLogin("DMRCSL", mobile), sptp), "DMRCMN_CustomerLogin", new AppServiceListener() {
            @Override
            public void onSuccess(JSONObject resp) throws Exception {
                JSONObject sender = resp.getJSONObject("STMSG");
                senderMob = mobile;
                // Any CST other than 1 is treated as an unknown sender, and enrolment opens
                // instead of the details being shown.
                if (!sender.getString("CST").equals("1")) {
                    register(mobile);
                    return;
                }
                splitAmount = sender.getDouble("SPLITAMT");
                txtSenderName.setText(sender.getString("CNM"));
                txtSenderMob.setText(mobile);
                txtSenderLimit.setText("Limit : " + sender.getString("LIMIT"));
                // Cleared before refilling so that repeated logins don't duplicate recipients.
                recpArrayList.clear();
                JSONArray recp = sender.getJSONArray("RECP");
                for (int i = 0; i < recp.length(); i++) {
                    JSONObject obj = recp.getJSONObject(i);
                    DMRCMNRecepientDetailGeSe geSe = new DMRCMNRecepientDetailGeSe();
                    // Server keys map to fields as follows: RNO is the number, RNM the name, RMN
                    // the mobile, RACNO the account, RIFSC the IFSC and RBNM the bank.
                    geSe.setRecepientNo(obj.getString("RNO"));
                    geSe.setRecepientName(obj.getString("RNM"));
                    geSe.setRecepientMob(obj.getString("RMN"));
                    geSe.setRecepientAcNo(obj.getString("RACNO"));
                    geSe.setRecepientIFSC(obj.getString("RIFSC"));
                    geSe.setRecepientBank(obj.getString("RBNM"));
                    recpArrayList.add(geSe);
                }
                txtNoRecp.setVisibility(recpArrayList.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is made on each login, with this activity as the onSendListener
                // that receives select and delete callbacks.
                recyclerView.setAdapter(new DMRCMNRecyclerViewAdapter(recpArrayList, DMRCMNBMTSend.this));
                senderDetailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Enrols a sender the server doesn't know, then confirms the OTP sent to the sender.
     */
    private void register(final String mobile) {
        // The mobile is prefilled. Only the first name is required; the last name may be empty.
        final Dialog dialog = dialog(R.layout.dmrcmn_registration_custom_layout);
        ((EditText) dialog.findViewById(R.id.SenderMob)).setText(mobile);
        dialog.findViewById(R.id.bottomDialog_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fName = ((EditText) dialog.findViewById(R.id.SenderFName)).getText().toString().trim();
                String lName = ((EditText) dialog.findViewById(R.id.SenderLName)).getText().toString().trim();
                if (fName.isEmpty()) {
                    BasePage.toastValidationMessage(DMRCMNBMTSend.this, "Please Enter Sender First Name", R.drawable.error);
                    return;
                }
                // Only the mobile and names are sent; the remaining enrolment fields go as empty
                // strings.
                String request = sRequestClass.getNTDRegDetail("DMRCENR", mobile, fName, lName, "", "", "", "", "", "");
                appService(DMRCMNBMTSend.this, sptp(request, sptp), "DMRCMN_CustomerEnroll", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        // The enrolment dialog closes only on success, so an unsuccessful attempt
                        // can be retried with the same entries.
                        dialog.dismiss();
                        final Dialog otpDialog = dialog(R.layout.dmrcmn_otp_custom_layout);
                        otpDialog.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String otp = ((EditText) otpDialog.findViewById(R.id.benOTP)).getText().toString();
                                if (otp.isEmpty()) {
                                    BasePage.toastValidationMessage(DMRCMNBMTSend.this, "Please Enter OTP", R.drawable.error);
                                    return;
                                }
                                appService(DMRCMNBMTSend.this, sptp(sRequestClass.getCRegOTP("DMRSCOTP", mobile, otp), sptp), "DMRCMN_SubmitCOTP", new AppServiceListener() {
                                    @Override
                                    public void onSuccess(JSONObject resp) throws Exception {
                                        otpDialog.dismiss();
                                        // Logging in again after the OTP loads the newly enrolled
                                        // sender and its recipients.
                                        customerLogin(mobile);
                                        BasePage.toastValidationMessage(DMRCMNBMTSend.this, resp.getString("STMSG"), R.drawable.success);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Name, account number and IFSC must be non-empty; the recipient mobile is optional.
     */
    private void addRecipient() {
        final Dialog dialog = dialog(R.layout.dmrcmnbp_addrecepients);
        dialog.findViewById(R.id.bottomDialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) dialog.findViewById(R.id.et_name)).getText().toString().trim();
                String mobile = ((EditText) dialog.findViewById(R.id.et_mob_no)).getText().toString().trim();
                String acNo = ((EditText) dialog.findViewById(R.id.et_ac_no)).getText().toString().trim();
                String ifsc = ((EditText) dialog.findViewById(R.id.et_ifsc)).getText().toString().trim();
                if (name.isEmpty() || acNo.isEmpty() || ifsc.isEmpty()) {
                    BasePage.toastValidationMessage(DMRCMNBMTSend.this, "Please Enter Recipient Name, Account No. and IFSC", R.drawable.error);
                    return;
                }
                String request = sRequestClass.getAddRec("DMRAR", senderMob, 0, acNo, ifsc, name, mobile, 0);
                appService(DMRCMNBMTSend.this, sptp(request, sptp), "DMRCMN_AddRecipient", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) throws Exception {
                        dialog.dismiss();
                        // Reloads the sender so that the new recipient appears in the list.
                        customerLogin(senderMob);
                        BasePage.toastValidationMessage(DMRCMNBMTSend.this, resp.getString("STMSG"), R.drawable.success);
                    }
                });
            }
        });
    }

    /**
     * Left empty, so this screen does nothing on a verify callback.
     */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepientDetailGeSe) {
    }

    @Override
    public void deleteRecepient(String mobileNo, int mobileNo_count, String recname, ArrayList<DMRCMNRecepientDetailGeSe> recepientGeSemain) {
        // Deletes by the mobileNo value the adapter passes. The count, name and list arguments are
        // not used here.
        appService(this, sptp(sRequestClass.getNTDBenDelete("DMRDR", senderMob, mobileNo), sptp), "DMRCMN_DeleteRecipient", new AppServiceListener() {
            @Override
            public void onSuccess(JSONObject resp) throws Exception {
                customerLogin(senderMob);
                BasePage.toastValidationMessage(DMRCMNBMTSend.this, resp.getString("STMSG"), R.drawable.success);
            }
        });
    }

    /**
     * Amount and mode for the recipient; the amount is split into parts of at most SPLITAMT.
     */
    @Override
    public void selectRecepient(int position) {
        // position indexes recpArrayList, the list the recycler adapter was built from.
        final DMRCMNRecepientDetailGeSe recp = recpArrayList.get(position);
        final Dialog dialog = dialog(R.layout.dmrcmn_send_detail_custom_view);
        ((TextView) dialog.findViewById(R.id.summary_recepient_name)).setText(recp.getRecepientName());
        ((TextView) dialog.findViewById(R.id.summary_recepient_acno)).setText(recp.getRecepientBank() + " - " + recp.getRecepientAcNo());
        dialog.findViewById(R.id.bottomDialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = ((EditText) dialog.findViewById(R.id.send_amount)).getText().toString().trim();
                // Accepts digits with at most one decimal point and at least one digit after it,
                // such as 100, 100.5 or .5, but not 100. or 1e3. Zero then fails the > 0 test.
                if (!amount.matches("\\d*\\.?\\d+") || Double.parseDouble(amount) <= 0) {
                    BasePage.toastValidationMessage(DMRCMNBMTSend.this, "Please Enter Amount", R.drawable.error);
                    return;
                }
                // Dismissing hides the dialog without discarding its views, so the radio button
                // can still be read afterwards.
                dialog.dismiss();
                // Mode 1 is IMPS and mode 2 is NEFT, matching the labels that confirm shows.
                int trnMode = ((RadioButton) dialog.findViewById(R.id.radioIMPS)).isChecked() ? 1 : 2;
                confirm(recp, Double.parseDouble(amount), trnMode);
            }
        });
    }

    private void confirm(final DMRCMNRecepientDetailGeSe recp, double amount, final int trnMode) {
        final Dialog dialog = dialog(R.layout.dmrcmn_split_trnconf_dialog);
        ((TextView) dialog.findViewById(R.id.text_name)).setText(recp.getRecepientName());
        ((TextView) dialog.findViewById(R.id.txt_bank)).setText(recp.getRecepientBank());
        ((TextView) dialog.findViewById(R.id.txt_accno)).setText(recp.getRecepientAcNo());
        ((TextView) dialog.findViewById(R.id.txt_mode)).setText(trnMode == 1 ? "IMPS" : "NEFT");
        final ArrayList<DMRCMNSplitGeSe> splitList = new ArrayList<>();
        // Works in whole paise so the parts add up exactly. For example, 12000 with a split of
        // 5000 gives parts of 5000, 5000 and 2000, and 100.50 with a split of 50 gives 50, 50 and
        // 0.50.
        long splitPaise = Math.round(splitAmount * 100);
        for (long left = Math.round(amount * 100); left > 0; left -= splitPaise) {
            DMRCMNSplitGeSe part = new DMRCMNSplitGeSe();
            part.setAmount(Math.min(left, splitPaise) / 100.0);
            // Charge and message stay empty until the part's own requests fill them.
            part.setCharge("");
            part.setMsg("");
            splitList.add(part);
        }
        final DMRCMNSplitAMTAdapter adapter = new DMRCMNSplitAMTAdapter(this, splitList, R.layout.dmrcmn_split_row, 0);
        final Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        adapter.setonSplitTrnListener(new OnSplitTrnListener() {
            @Override
            public void senotprequest(final int position) {
                // The part amount goes as text, so a 5000 part is sent as 5000.0. The request also
                // carries the recipient number and the stored location, with the OTP slot left
                // empty.
                String request = sRequestClass.getNTDTrnCharge("DMRGTC", String.valueOf(splitList.get(position).getAmount()), trnMode, senderMob,
                        recp.getRecepientNo(), ResponseString.getLongitud(), ResponseString.getLattitude(), ResponseString.getAccuracy(), "", "");
                appService(DMRCMNBMTSend.this, sptp(request, sptp), "DMRCMN_GetTransactionCharge", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) throws Exception {
                        splitList.get(position).setCharge("Charge : " + resp.getString("STMSG"));
                        // Marks the part as ready for its OTP and has the adapter redraw it at the
                        // same position.
                        splitList.get(position).setIsotpsend(true);
                        adapter.refreshdata(position, splitList);
                    }
                });
            }

            @Override
            public void transactionrequest(final int position, String otp) {
                // The same request shape as the charge step, but with DMRTR and the typed OTP.
                String request = sRequestClass.getNTDTrnCharge("DMRTR", String.valueOf(splitList.get(position).getAmount()), trnMode, senderMob,
                        recp.getRecepientNo(), ResponseString.getLongitud(), ResponseString.getLattitude(), ResponseString.getAccuracy(), otp, "");
                appService(DMRCMNBMTSend.this, sptp(request, sptp), "DMRCMN_TransactionRequest", new AppServiceListener() {
                    @Override
                    public void onSuccess(JSONObject resp) throws Exception {
                        // The balance is updated from each part's reply, so it reflects every
                        // completed part.
                        ResponseString.setBal(resp.getString("BALANCE"));
                        BasePage.setOnlyBalance();
                        splitList.get(position).setIstransfer(true);
                        splitList.get(position).setMsg(resp.getString("STMSG"));
                        // After a part is sent, this passes the next index to the adapter, whereas
                        // the charge step passes the same index.
                        adapter.refreshdata(position + 1, splitList);
                        BasePage.toastValidationMessage(DMRCMNBMTSend.this, resp.getString("STMSG"), R.drawable.success);
                    }
                });
            }

            @Override
            public void onDone() {
                // Only renames the cancel button; clicking it still closes the dialog and reloads
                // the sender.
                btnCancel.setText("Done");
            }
        });
        RecyclerView rvList = dialog.findViewById(R.id.rvlist_sendotp);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the split dialog reloads the sender's details and recipients from the
                // server.
                customerLogin(senderMob);
            }
        });
    }

    /**
     * Every dialog made here is shown at once and can't be dismissed by back or an outside touch.
     * Any layout with a bottomDialog_cancel view gets that view wired to dismiss it.
     */
    private Dialog dialog(int layout) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        View cancel = dialog.findViewById(R.id.bottomDialog_cancel);
        // Layouts without this view must close through their own buttons.
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }
}
