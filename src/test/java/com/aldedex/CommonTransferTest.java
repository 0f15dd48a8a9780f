/*
 * Robolectric tests that drive the money-transfer screens as retailer RT1001: DMT 3 and Payout
 * sends, a DMT 3 refund, a UPI payout and a scanned-QR payment, each checked afterwards in a
 * report or in the balance shown. Every test calls login() first, which sets the server and home
 * fields that the helpers share. otp() and wrongOtp() read the SMS the server last recorded for a
 * mobile. Screens are reached through open() and report(), which tap a labelled row and build the
 * activity from the intent that tap started, so a test moves through the app screen by screen as a
 * user would. transfer() carries a whole send, from sender lookup to the closing Done button.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.commonUpi.DMRUPIActivity;
import com.aldedex.commonUpi.DMRUPIReport;
import com.aldedex.commonUpi.DMRUPIReportInput;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.aldedex.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.aldedex.i4tUpi.ScanQRBarcodeActivity;
import com.aldedex.i4tUpi.ScanQRPayReportInput;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommonTransferTest {

    /**
     * Set by login(); read by otp() and by the payout test's balance check.
     */
    private StandInServer server;
    /**
     * The home screen after sign-in; open() and report() start from it, and balance checks read
     * its toolbar.
     */
    private HomePage home;

    /**
     * Must run before any helper that touches server or home, because both fields stay null until
     * it does.
     */
    private void login() throws Exception {
        server = StandIn.server();
        home = StandIn.home("RT1001", "retail@101");
    }

    /** Taps the row labelled label of the list and builds the screen it starts. */
    private <T extends Activity> T open(Activity from, int listId, String label, Class<T> screen) {
        // Rows are matched by HomeTest.label, the first non-empty text of a freshly bound row, so
        // label must equal that text exactly; the first matching row wins.
        RecyclerView list = from.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(list, i);
            if (HomeTest.label(row).equals(label)) {
                row.performClick();
                // The tap only records an intent; StandIn.awaitStarted returns it, and Robolectric
                // builds and sets up the screen from it, so the new activity receives whatever
                // extras the tap put in.
                return Robolectric.buildActivity(screen, StandIn.awaitStarted(from, screen)).setup().get();
            }
        }
        // Reached when no row's label matches, which fails the test with the label named.
        throw new AssertionError("no row " + label);
    }

    /**
     * Switches the bottom navigation to the reports tab and waits until its list view exists,
     * because the tab's content appears only after the selection is handled; it then opens the row
     * labelled label.
     */
    private <T extends Activity> T report(String label, Class<T> screen) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        return open(home, R.id.report_recycler_view, label, screen);
    }

    /**
     * Accepts an Activity or a Dialog; any other object falls through to the Dialog cast and
     * throws ClassCastException.
     */
    private static void type(Object view, int id, String text) {
        View v = view instanceof Activity ? ((Activity) view).findViewById(id) : ((Dialog) view).findViewById(id);
        ((EditText) v).setText(text);
    }

    /**
     * Text of a TextView in the activity; an id missing from its layout gives a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps view, waits for the message dialog the app shows, closes it and returns its text. */
    private static String tapForMessage(View view) {
        view.performClick();
        String message = StandIn.awaitMessage();
        StandIn.confirm();
        return message;
    }

    /**
     * The OTP is taken as the last six characters of the most recent SMS to mobile; a text shorter
     * than six characters throws StringIndexOutOfBoundsException.
     */
    private String otp(String mobile) {
        String sms = server.lastSms(mobile);
        return sms.substring(sms.length() - 6);
    }

    /**
     * Returns a six-digit code that is sure to differ from the real one: 123456, unless that is
     * the OTP just sent, in which case 654321.
     */
    private String wrongOtp(String mobile) {
        return otp(mobile).equals("123456") ? "654321" : "123456";
    }

    /** Sender login on the send screen, then a transfer of amount to the recipient at row 0 with the OTP sent. */
    private void transfer(DMRCMNBMTSend send, String sender, String amount, boolean wrongOtpFirst) {
        // Typing the mobile starts the sender lookup; waiting until sender_mobile shows the same
        // number ensures the sender and its recipients are loaded before row 0 is used.
        type(send, R.id.senderMob, sender);
        RecyclerView recipients = send.findViewById(R.id.recycler_view_recycler_view);
        StandIn.await(() -> text(send, R.id.sender_mobile).equals(sender));
        // Row 0 is a bound copy of the first recipient, and its send button opens the amount
        // dialog.
        HomeTest.row(recipients, 0).findViewById(R.id.sendButton).performClick();
        Dialog detail = StandIn.awaitDialog();
        // An empty amount is refused first, so the amount rule is checked before a valid amount is
        // typed.
        assertEquals("Please Enter Amount", tapForMessage(detail.findViewById(R.id.bottomDialog_send)));
        type(detail, R.id.send_amount, amount);
        detail.findViewById(R.id.bottomDialog_send).performClick();
        Dialog confirm = StandIn.awaitDialog();
        RecyclerView parts = confirm.findViewById(R.id.rvlist_sendotp);
        // getChildAt takes the part's view that is attached to the dialog's list, not a copy from
        // HomeTest.row, because the visibility change after Send OTP happens on the attached view
        // and is what the next wait looks for.
        View part = parts.getChildAt(0);
        part.findViewById(R.id.btn_sendotp).performClick();
        StandIn.await(() -> part.findViewById(R.id.transfer_layout).getVisibility() == View.VISIBLE);
        // When wrongOtpFirst is set, a refused code is tried before the right one, so the transfer
        // must still go through after a failed attempt.
        if (wrongOtpFirst) {
            ((EditText) part.findViewById(R.id.edt_otp)).setText(wrongOtp(sender));
            assertEquals("Invalid OTP", tapForMessage(part.findViewById(R.id.btn_transfer)));
        }
        ((EditText) part.findViewById(R.id.edt_otp)).setText(otp(sender));
        // Only the start of the message is compared, which leaves the transaction id that follows
        // unchecked.
        assertTrue(tapForMessage(part.findViewById(R.id.btn_transfer)).startsWith("Transaction successful. TID "));
        // The cancel button reads Done once the transfer has finished; tapping it then closes the
        // confirm dialog and leaves the send screen ready for the caller's next step.
        StandIn.await(() -> ((TextView) confirm.findViewById(R.id.btn_cancel)).getText().toString().equals("Done"));
        confirm.findViewById(R.id.btn_cancel).performClick();
    }

    /**
     * Taps the report's submit button and waits until the list at listId has an adapter. An empty
     * result shows a message instead, which the payout test reads with tapForMessage on the same
     * button.
     */
    private RecyclerView reportRows(Activity report, int listId) {
        report.findViewById(R.id.btn_trnreport).performClick();
        RecyclerView rows = report.findViewById(listId);
        StandIn.await(() -> rows.getAdapter() != null);
        return rows;
    }

    /**
     * Runs DMT 3 end to end: a new sender enrols with an OTP, a recipient is added and deleted,
     * the seeded sender sends 1500, a 5000.70 amount is split, and the report row is checked. The
     * balance starts at the 2500.00 that HomeTest shows for RT1001.
     */
    @Test
    public void dmt3SenderEnrolsAddsRecipientSendsAndFindsItInTheDmt3Report() throws Exception {
        login();
        DMRCMNBMTSend send = open(home, R.id.rv_finance, "DMT 3", DMRCMNBMTSend.class);
        // a new sender enrols with the OTP sent to the sender
        type(send, R.id.senderMob, "9800000011");
        // An unknown mobile opens the registration dialog instead of showing sender details.
        Dialog register = StandIn.awaitDialog();
        type(register, R.id.SenderFName, "Kamla");
        register.findViewById(R.id.bottomDialog_register).performClick();
        // The OTP dialog is a new dialog, so the wait requires both a latest dialog other than
        // register and the benOTP field inside it.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != register && ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        type(otpDialog, R.id.benOTP, wrongOtp("9800000011"));
        assertEquals("Invalid OTP", tapForMessage(otpDialog.findViewById(R.id.bottomDialog_submit)));
        type(otpDialog, R.id.benOTP, otp("9800000011"));
        assertEquals("Sender registered successfully", tapForMessage(otpDialog.findViewById(R.id.bottomDialog_submit)));
        // After registration the send screen shows the sender's details; nofound being visible
        // means the new sender has no recipients yet.
        StandIn.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kamla", text(send, R.id.sender_name));
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        // a recipient is added (an unknown IFSC is refused), then deleted
        send.findViewById(R.id.btn_add).performClick();
        Dialog add = StandIn.awaitDialog();
        type(add, R.id.et_name, "Ramesh");
        type(add, R.id.et_mob_no, "9844455566");
        type(add, R.id.et_ac_no, "1234567890");
        type(add, R.id.et_ifsc, "ABCD0001234");
        // ABCD0001234 is refused as an unknown IFSC, while PUNB0001234 is accepted, and the row
        // then shows the bank name and IFSC together.
        assertEquals("Invalid IFSC code", tapForMessage(add.findViewById(R.id.bottomDialog_submit)));
        type(add, R.id.et_ifsc, "PUNB0001234");
        assertEquals("Recipient Ramesh added", tapForMessage(add.findViewById(R.id.bottomDialog_submit)));
        RecyclerView recipients = send.findViewById(R.id.recycler_view_recycler_view);
        // The count is polled because the list is refreshed only after the add message; the same
        // applies to the delete below.
        StandIn.await(() -> recipients.getAdapter().getItemCount() == 1);
        assertEquals("Punjab National Bank - PUNB0001234", ((TextView) HomeTest.row(recipients, 0).findViewById(R.id.recepient_bank)).getText().toString());
        assertEquals("Recipient deleted", tapForMessage(HomeTest.row(recipients, 0).findViewById(R.id.deleteButton)));
        StandIn.await(() -> recipients.getAdapter().getItemCount() == 0);

        // the seeded sender sends 1500 (charge 15) to Sita Devi; a wrong OTP is refused first
        type(send, R.id.senderMob, "");
        // The mobile field was cleared just before, so typing 9811122233 starts a fresh lookup for
        // the seeded sender; passing true means an invalid OTP is tried first.
        transfer(send, "9811122233", "1500", true);
        // 2500.00 − 1500 − charge 15 = 985.00, read from the home toolbar.
        assertEquals("Balance : ₹985.00", text(home, R.id.toolbar_bal));
        // The sender limit is awaited rather than read at once, because it updates after the
        // transfer.
        StandIn.await(() -> text(send, R.id.sender_limit).equals("Limit : 23500.00"));
        // 5000.70 splits into 5000 and the 0.70 left
        HomeTest.row(recipients, 0).findViewById(R.id.sendButton).performClick();
        // The confirm dialog for 5000.70 is opened but nothing is sent, so the report below still
        // holds a single row.
        Dialog detail = StandIn.awaitDialog();
        type(detail, R.id.send_amount, "5000.70");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        RecyclerView parts = StandIn.awaitDialog().findViewById(R.id.rvlist_sendotp);
        // Part 1 holds the remainder: 5000.70 − 5000 = 0.70, shown as 0.7.
        assertEquals("0.7", ((TextView) HomeTest.row(parts, 1).findViewById(R.id.txt_amt)).getText().toString());

        // Only the 1500 send reaches the report, because the 5000.70 parts were never submitted.
        DMRCMNMTReport report = report("DMT 3 Report", DMRCMNMTReport.class);
        RecyclerView rows = reportRows(report, R.id.rv_report);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = HomeTest.row(rows, 0);
        assertEquals("₹1500.00", ((TextView) row.findViewById(R.id.mt_amount)).getText().toString());
        assertEquals("Sita Devi (9822233344)", ((TextView) row.findViewById(R.id.mt_rec_name)).getText().toString());
        assertEquals("Success", ((TextView) row.findViewById(R.id.mt_status)).getText().toString());
    }

    /**
     * Checks that a payout to row 0, which is Gopal Traders on this screen, appears in the Payout
     * Report while the DMT 3 report stays empty.
     */
    @Test
    public void payoutIsSentAndShownInThePayoutReportOnly() throws Exception {
        login();
        // the send-money menu, created as its tile would, opens the payout screen too
        DMTcustomdialog dialog = new DMTcustomdialog();
        dialog.show(home.getFragmentManager(), "dialog");
        StandIn.await(() -> dialog.getView() != null && ((ListView) dialog.getView().findViewById(R.id.dialoglist)).getAdapter() != null);
        ListView menu = dialog.getView().findViewById(R.id.dialoglist);
        // Position 3 of the menu starts DMRCMNBMTSend with the SPTP extra set to 40.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertEquals("40", StandIn.awaitStarted(home, DMRCMNBMTSend.class).getStringExtra("SPTP"));

        // The Payout tile opens the same activity class as DMT 3, yet its row 0 recipient differs
        // from DMT 3's Sita Devi.
        DMRCMNBMTSend send = open(home, R.id.rv_finance, "Payout", DMRCMNBMTSend.class);
        transfer(send, "9811122233", "1000", false);
        // Read from the server's member record rather than the toolbar: 2500 − 1000 − 10 = 1490,
        // where 10 is what the send cost beyond the amount.
        assertEquals(1490.0, server.member("RT1001").getDouble("BAL"), 0.001);

        DMRCMNMTReport payouts = report("Payout Report", DMRCMNMTReport.class);
        RecyclerView rows = reportRows(payouts, R.id.rv_report);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Gopal Traders (9833344455)", ((TextView) HomeTest.row(rows, 0).findViewById(R.id.mt_rec_name)).getText().toString());
        DMRCMNMTReport dmt3 = report("DMT 3 Report", DMRCMNMTReport.class);
        // With no DMT 3 rows, the submit tap gives a message instead of a list.
        assertEquals("No transaction found", tapForMessage(dmt3.findViewById(R.id.btn_trnreport)));
    }

    @Test
    public void failedDmt3TransferIsRefundedOnceWithItsOtp() throws Exception {
        login();
        DMRCMNBMTSend send = open(home, R.id.rv_finance, "DMT 3", DMRCMNBMTSend.class);
        // The pager's pages carry a txt_item label. The loop keeps the last page labelled
        // Transaction Refund; if none matches, refundPage stays null and the click below throws
        // NullPointerException.
        ViewGroup pager = send.findViewById(R.id.hicvp);
        StandIn.await(() -> pager.getChildCount() > 0);
        View refundPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.txt_item)).getText().toString().equals("Transaction Refund")) {
                refundPage = pager.getChildAt(i);
            }
        }
        refundPage.performClick();
        DMRCMNBMTRefund refund = Robolectric.buildActivity(DMRCMNBMTRefund.class, StandIn.awaitStarted(send, DMRCMNBMTRefund.class)).setup().get();
        Spinner failed = refund.findViewById(R.id.number_spinner);
        StandIn.await(() -> failed.getAdapter() != null);
        // The spinner lists failed transfers, and the one selected first is DM5001 for 1000.00.
        assertEquals("DM5001 - Sita Devi - ₹1000.00", failed.getSelectedItem().toString());
        // Submitting without an OTP is refused; resend then sends an OTP to the sender's mobile,
        // which otp() reads back.
        assertEquals("Enter OTP", tapForMessage(refund.findViewById(R.id.btnSubmit)));
        assertEquals("OTP sent to 9811122233", tapForMessage(refund.findViewById(R.id.otp_resend)));
        type(refund, R.id.edit_otp, wrongOtp("9811122233"));
        assertEquals("Invalid OTP", tapForMessage(refund.findViewById(R.id.btnSubmit)));
        type(refund, R.id.edit_otp, otp("9811122233"));
        // The refund is 1010.00, which is 10.00 more than the 1000.00 sent, so the balance rises
        // from 2500.00 to 3510.00.
        assertEquals("Refund of 1010.00 credited for DM5001", tapForMessage(refund.findViewById(R.id.btnSubmit)));
        assertEquals("Balance : ₹3510.00", text(home, R.id.toolbar_bal));
        // nothing is left to refund
        assertEquals("No transaction found", StandIn.awaitMessage());
    }

    /**
     * An unknown UPI id fails verification, and payment is refused until a verification succeeds;
     * then 500 is paid and the payment is found in the UPI report.
     */
    @Test
    public void upiPayoutToAVerifiedUpiIdShowsInTheUpiReport() throws Exception {
        login();
        DMRUPIActivity upi = open(home, R.id.rv_finance, "UPI Transfer", DMRUPIActivity.class);
        type(upi, R.id.et_name, "Mohan Lal");
        type(upi, R.id.et_mob_no, "9811122233");
        type(upi, R.id.et_upi, "nobody@okbank");
        assertEquals("Invalid UPI id nobody@okbank", tapForMessage(upi.findViewById(R.id.btnVerify)));
        // After the failed verify, payment is still refused, so a failed verification does not
        // unlock paying.
        assertEquals("Please Verify UPI ID", tapForMessage(upi.findViewById(R.id.btnupipayment)));
        type(upi, R.id.et_upi, "mohanlal@okbank");
        upi.findViewById(R.id.btnVerify).performClick();
        // Verification is awaited through tvVerify showing the account holder's name, which here
        // matches the name typed.
        StandIn.await(() -> text(upi, R.id.tvVerify).equals("Mohan Lal"));
        assertEquals("Please Enter Amount", tapForMessage(upi.findViewById(R.id.btnupipayment)));
        type(upi, R.id.et_amount, "500");
        assertTrue(tapForMessage(upi.findViewById(R.id.btnupipayment)).startsWith("Paid 500.00 to Mohan Lal. TID "));
        // 2500.00 − 500 = 2000.00, so the 1990.00 shown means 10.00 more was debited; this
        // screen's own toolbar is read.
        assertEquals("Balance : ₹1990.00", text(upi, R.id.toolbar_bal));

        DMRUPIReportInput input = report("UPI Transfer Report", DMRUPIReportInput.class);
        input.findViewById(R.id.btn_trnreport).performClick();
        // The report input screen starts a separate list screen, which is built here from the
        // intent it started.
        DMRUPIReport list = Robolectric.buildActivity(DMRUPIReport.class, StandIn.awaitStarted(input, DMRUPIReport.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("mohanlal@okbank", ((TextView) HomeTest.row(rows, 0).findViewById(R.id.txtAccNo)).getText().toString());
    }

    @Test
    public void scannedQrIsPaidAndShownInTheScanAndPayReport() throws Exception {
        login();
        ScanQRBarcodeActivity scan = open(home, R.id.rv_finance, "UPI Scan and Pay", ScanQRBarcodeActivity.class);
        assertEquals("Please Scan QR or Enter UPI ID", tapForMessage(scan.findViewById(R.id.btnupipayment)));
        // btnAction starts the scan; after Device.answer, the screen has filled in the UPI id and
        // the payee name.
        scan.findViewById(R.id.btnAction).performClick();
        Device.answer(scan);
        assertEquals("kumarstores@okbank", text(scan, R.id.et_upi));
        assertEquals("Kumar Stores", text(scan, R.id.txtBeneficiaryName));
        assertEquals("Please Enter Amount", tapForMessage(scan.findViewById(R.id.btnupipayment)));
        type(scan, R.id.et_amount, "200");
        assertTrue(tapForMessage(scan.findViewById(R.id.btnupipayment)).startsWith("Paid 200.00 to Kumar Stores. TID "));
        // 2500.00 − 200 = 2300.00, so the 2290.00 shown means 10.00 more was debited.
        assertEquals("Balance : ₹2290.00", text(scan, R.id.toolbar_bal));

        ScanQRPayReportInput report = report("UPI Scan and Pay Report", ScanQRPayReportInput.class);
        // The result list here is recyclerview, not rv_report, so reportRows is given the id.
        RecyclerView rows = reportRows(report, R.id.recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Kumar Stores", ((TextView) HomeTest.row(rows, 0).findViewById(R.id.txtBeneficiaryName)).getText().toString());
    }
}
