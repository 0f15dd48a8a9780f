/*
 * Runs both money-transfer gateways end to end in Robolectric, each test logging RT1001 into
 * HomePage with StandIn.home against the server from StandIn.server(). The DMT 2 (EKO) and DMT 1
 * (BA) halves share helpers: said() reads and answers the newest message dialog, open() builds
 * each next screen from the Intent the previous one started, and otp() reads the code the server
 * texted. Gateway helpers such as ekoSender, baSender, baSend and baSendRow carry a sender from
 * the home tile to the send screen and through a transfer. The worked balances below start from
 * the 2500.00 that RT1001 is asserted to log in with.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldedex.BAmoneytransfer.BAAddRecipient;
import com.aldedex.BAmoneytransfer.BAMTRefund;
import com.aldedex.BAmoneytransfer.BAMTReport;
import com.aldedex.BAmoneytransfer.BAMTSend;
import com.aldedex.BAmoneytransfer.BASplitAmtActivity;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.ekomoneytransfer.EKOAddRecipient;
import com.aldedex.ekomoneytransfer.EKOMTRefund;
import com.aldedex.ekomoneytransfer.EKOMTReport;
import com.aldedex.ekomoneytransfer.EKOMTSend;
import com.aldedex.ekomoneytransfer.EKORegistration;
import com.aldedex.ekomoneytransfer.EKOSendMoney;
import com.aldedex.ekomoneytransfer.EKOsenddetail;
import com.aldedex.kmpautotextview.KMPAutoComplTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    /** The message of the newest message dialog, once one shows (a progress dialog may follow it); taps its OK/Yes button. */
    static String said() {
        // A one-element array lets the await lambda hand back the dialog it found.
        Dialog[] shown = new Dialog[1];
        StandIn.await(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Scans from the newest shown dialog backwards and stops at the first one that is
            // still showing and has a dialog_message view, so later dialogs without that view are
            // passed over.
            for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.dialog_message) != null) {
                    shown[0] = dialogs.get(i);
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        String text = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        // Tapping OK, or Yes where there is no OK, is what moves a flow past a confirmation. For
        // example, a delete's Yes or the transfer summary's OK leads to the next dialog, which the
        // following said() reads.
        View ok = dialog.findViewById(R.id.btDialogOk);
        (ok != null ? ok : dialog.findViewById(R.id.btDialogYes)).performClick();
        return text;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Robolectric records a started Intent without creating the screen, so the next activity
        // is built here from that same Intent, which carries its extras across.
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(from, screen)).setup().get();
    }

    /** Card i of a report pager, bound as the pager shows it. */
    static View card(Activity screen, int i) {
        PagerAdapter cards = ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        // The result is cast to View, so this relies on the adapter returning the card view
        // itself. A new FrameLayout serves as the container, and the card is read without being
        // attached to the pager.
        return (View) cards.instantiateItem(new FrameLayout(screen), i);
    }

    /** The OTP the stand-in last sent to mobile (the last six characters of its text). */
    static String otp(StandInServer server, String mobile) {
        String sms = server.lastSms(mobile);
        // substring throws if the text is shorter than six characters.
        return sms.substring(sms.length() - 6);
    }

    static void awaitToast(String start) {
        // The latest toast text is null until a toast has been shown, hence the null check before
        // startsWith.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    /** Shows a menu dialog (one nothing in the app opens) on the home page and taps its first row. */
    static void tapFirstRow(HomePage home, DialogFragment menu) {
        menu.show(home.getFragmentManager(), "menu");
        // The fragment's view is read only after the fragment is found under its tag, so getView
        // is not read before the dialog has been added.
        StandIn.await(() -> home.getFragmentManager().findFragmentByTag("menu") != null);
        ((ListView) menu.getView().findViewById(R.id.dialoglist)).performItemClick(null, 0, 0);
    }

    /** Taps row i of the reports tab. */
    static void tapReport(HomePage home, int i) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        // The recycler view is looked up only after the tab switch has taken effect; the wait
        // covers the time until it exists.
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        HomeTest.row(home.findViewById(R.id.report_recycler_view), i).performClick();
    }

    /** Picks the first bank of the add-recipient screen's list once the server has sent it. */
    static void pickBank(Activity add) {
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        // Three is the number of banks the test expects from the server, so the wait ensures the
        // adapter is filled and not just set.
        StandIn.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        // The click listener takes an AdapterView parent, so a bare ListView sharing the adapter
        // serves as that parent. Position 0 then selects the first bank once the text is set.
        ListView banks = new ListView(add);
        banks.setAdapter(bank.getAdapter());
        bank.setText("State Bank of India");
        bank.getOnItemClickListener().onItemClick(banks, null, 0, 0);
    }

    /**
     * The first gateway's OTP dialog, which asks the sender's Aadhaar and a capture with the OTP: once it
     * shows, the Aadhaar number is typed and the face capture chosen.
     */
    static Dialog baKycDialog() {
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_aadhaarcard_no) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        ((Spinner) dialog.findViewById(R.id.kyc_status)).setSelection(3);
        // The capture layout becomes visible only after the spinner choice is handled, so the
        // dialog is returned once that has happened.
        StandIn.await(() -> dialog.findViewById(R.id.ll_capture_face).getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Waits until the send screen shows the logged-in sender. */
    static void awaitSender(Activity send) {
        // The sender panel becoming visible shows that the sender lookup has come back.
        StandIn.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    // ------------------------------------------------------------------ DMT 2 (EKO)

    /** The DMT 2 tile's screen with the sender logged in by mobile. */
    static EKOMTSend ekoSender(HomePage home, String mobile) {
        // Row 1 of the finance tiles opens DMT 2; row 0, used by baSender, opens DMT 1.
        HomeTest.row(home.findViewById(R.id.rv_finance), 1).performClick();
        EKOMTSend send = open(home, EKOMTSend.class);
        // No button is pressed after the number is typed; callers then wait either for the sender
        // panel or for the registration screen to start.
        type(send, R.id.senderMob, mobile);
        return send;
    }

    @Test
    public void ekoSenderLogsInAndANewSenderRegistersWithTheOtpSent() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        awaitSender(send);
        assertEquals("Anil Kumar", text(send, R.id.sender_name));
        assertEquals("23000.00", text(send, R.id.sender_curr));
        // RecpArrayList is static, so the recipient count is read from the class and not from the
        // screen.
        assertEquals(2, EKOMTSend.RecpArrayList.size());

        EKOMTSend other = ekoSender(home, "9812399999");
        Intent registration = StandIn.awaitStarted(other, EKORegistration.class);
        // The registration screen is built from the started Intent, which is how the new mobile
        // number reaches its SenderMob field.
        EKORegistration form = Robolectric.buildActivity(EKORegistration.class, registration).setup().get();
        assertEquals("9812399999", text(form, R.id.SenderMob));
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide Sender Name", said());
        type(form, R.id.SenderFName, "Geeta");
        type(form, R.id.SenderLName, "Rani");
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Sender registered. Verify the sender with the OTP sent to 9812399999", said());
        // The registration screen reports RESULT_OK to its caller before the result is handed back
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // back on the send screen the sender logs in again, is asked for the OTP and is sent a new one
        shadowOf(other).receiveResult(registration, Activity.RESULT_OK, null);
        assertTrue(said().startsWith("Sender not verified"));
        awaitToast("OTP sent to 9812399999");
        // 000000 is used as the wrong code; the right one is read from the last SMS sent to the
        // new sender's mobile.
        type(other, R.id.senderOTP, "000000");
        other.findViewById(R.id.button4).performClick();
        assertEquals("Invalid OTP", said());
        type(other, R.id.senderOTP, otp(server, "9812399999"));
        other.findViewById(R.id.button4).performClick();
        assertEquals("Sender Geeta Rani verified successfully", said());
        awaitSender(other);
        // The new sender starts with a 25000.00 limit, against the 23000.00 left to Anil Kumar
        // above.
        assertEquals("25000.00", text(other, R.id.sender_curr));
    }

    @Test
    public void ekoRecipientIsVerifiedAddedAndDeletedWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        awaitSender(send);
        send.findViewById(R.id.lladdbeneficiary).performClick();
        Intent adding = StandIn.awaitStarted(send, EKOAddRecipient.class);
        EKOAddRecipient add = Robolectric.buildActivity(EKOAddRecipient.class, adding).setup().get();
        pickBank(add);
        // The three verify presses cover an empty account number, an account the bank does not
        // know, and a known one whose verification fills in the recipient name.
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter Account No", said());
        type(add, R.id.acno, "99999");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Account 99999 not found at the bank", said());
        type(add, R.id.acno, "30012345678");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Account verified: Mohan Lal", said());
        assertEquals("Mohan Lal", text(add, R.id.rec_name));
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Beneficiary added successfully", said());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // the sender's list, reloaded, opens with the new recipient
        shadowOf(send).receiveResult(adding, Activity.RESULT_OK, null);
        // Opening the list after the result shows three rows, with the new recipient last at index
        // 2.
        EKOSendMoney list = open(send, EKOSendMoney.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        View mohan = HomeTest.row(rows, 2);
        assertEquals("Mohan Lal", text(mohan, R.id.recepient_name));
        mohan.findViewById(R.id.deleteButton).performClick();
        // said() taps Yes on the confirmation, which opens the OTP dialog awaited next. The delete
        // OTP is texted to the sender's mobile, not the recipient's.
        assertEquals("Are you sure you want to delete Mohan Lal?", said());
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(otp(server, "9812300001"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", said());
        // The same RecyclerView's adapter drops to two rows without the screen being reopened.
        assertEquals(2, rows.getAdapter().getItemCount());
        // opened again, the list leaves the deleted recipient out
        send.findViewById(R.id.llsendmoney).performClick();
        assertEquals(2, ((RecyclerView) open(send, EKOSendMoney.class).findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void ekoSendShowsTheChargeTheReceiptTheBalanceAndTheReport() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        awaitSender(send);
        send.findViewById(R.id.llsendmoney).performClick();
        EKOSendMoney list = open(send, EKOSendMoney.class);
        HomeTest.row(list.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        EKOsenddetail detail = open(list, EKOsenddetail.class);
        assertEquals("Sunita Devi", text(detail, R.id.summary_recepient_name));
        type(detail, R.id.send_amount, "30000");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        // 30000 is over the sender's 23000.00 limit, so the message quotes the remaining limit.
        assertEquals("Amount exceeds the sender's remaining limit of Rs. 23000.00", said());
        type(detail, R.id.send_amount, "1500");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        // The first message is the summary to confirm, and said() taps its OK; the receipt then
        // follows as the next message dialog. The charge of 15.00 is 1% of 1500.
        assertTrue(said().endsWith("\nAmount : 1500\nTrnMode : IMPS\nCharge : 15.00"));
        String receipt = said();
        assertTrue(receipt, receipt.matches("Transaction Successful\\. TID E5003, UTR \\d{12}, Amount Rs\\. 1500\\.00, Charge Rs\\. 15\\.00 to Sunita Devi"));
        // The home toolbar shows 2500 − 1500 − 15 = 985.00, so the debit reaches the screen
        // underneath.
        assertEquals("Balance : ₹985.00", text(home, R.id.toolbar_bal));

        // the report lists it, and its inquiry answers its status
        EKOMTReport report = Robolectric.buildActivity(EKOMTReport.class).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter() != null);
        // Card 1 is the new transfer; card 0 is the failed E4001 that the report already held.
        View card = card(report, 1);
        assertEquals("E5003", text(card, R.id.mt_trnid));
        card.findViewById(R.id.loading_btn).performClick();
        // The inquiry on the transfer just made answers Success with a UTR.
        assertTrue(said().startsWith("Transaction E5003 of Rs. 1500.00 is Success. UTR "));
    }

    @Test
    public void ekoReportListsTheMembersTransfersByStatus() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Row 3 of the reports tab opens the DMT 2 report.
        tapReport(home, 3);
        EKOMTReport report = open(home, EKOMTReport.class);
        assertEquals("DMT 2 Report", text(report, R.id.title));
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter() != null);
        View card = card(report, 0);
        assertEquals("Failed", text(card, R.id.mt_status));
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Transaction E4001 of Rs. 1000.00 is Failed", said());
        // The filter panel is opened and status item 2 is chosen; a search with that filter finds
        // nothing, which a dialog reports.
        report.findViewById(R.id.tvfilter).performClick();
        ((android.widget.Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        report.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("No transaction found", said());
        // the DMT report menu (a dialog nothing in the app opens) starts the same screen
        tapFirstRow(home, new DMTReportCustomDialog());
        StandIn.awaitStarted(home, EKOMTReport.class);
    }

    @Test
    public void ekoFailedTransferIsRefundedOnceWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // the refund menu (a dialog nothing in the app opens) starts the refund screen
        tapFirstRow(home, new DMTRefundCustomDialog());
        EKOMTRefund refund = open(home, EKOMTRefund.class);
        refund.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) refund.findViewById(R.id.viewPager)).getAdapter() != null);
        View card = card(refund, 0);
        assertEquals("E4001", text(card, R.id.mt_trnid));
        // Pressing the button before any OTP is typed gives the Enter OTP prompt; the code is then
        // requested with resend.
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Enter OTP", said());
        card.findViewById(R.id.otp_resend).performClick();
        awaitToast("Refund OTP sent to the sender's mobile 9812300001");
        ((EditText) card.findViewById(R.id.edit_otp)).setText(otp(server, "9812300001"));
        card.findViewById(R.id.loading_btn).performClick();
        // 1010.00 is the 1000.00 of E4001 (as the DMT 2 report states it) plus 10.00, and the
        // balance becomes 2500 + 1010 = 3510.00.
        assertEquals("Rs. 1010.00 of transaction E4001 refunded. Your balance is 3510.00", said());
        card.findViewById(R.id.loading_btn).performClick();
        // A second refund of the same transaction is refused because its status is now Refunded.
        assertEquals("Transaction E4001 is Refunded and can't be refunded", said());
    }
    // ------------------------------------------------------------------ DMT 1 (BA)

    /** The DMT 1 tile's screen on a phone with a location fix, the sender logged in by mobile. */
    static BAMTSend baSender(HomePage home, String mobile) {
        // Permissions are granted and the same fix is set for every provider, so the screen has a
        // last known location whichever provider it asks.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setAccuracy(12);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
        }
        HomeTest.row(home.findViewById(R.id.rv_finance), 0).performClick();
        BAMTSend send = open(home, BAMTSend.class);
        // The bank spinner's adapter and the static BAMTSend.sAPIbankname are both awaited, so the
        // mobile number is not submitted before the bank list has loaded.
        StandIn.await(() -> ((Spinner) send.findViewById(R.id.Sp_Banklist)).getAdapter() != null && !BAMTSend.sAPIbankname.isEmpty());
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    static RecyclerView baRecipients(BAMTSend send) {
        // The recycler view is read only after the sender panel shows, so its adapter holds the
        // sender's recipients.
        awaitSender(send);
        return send.findViewById(R.id.recycler_view_recycler_view);
    }

    /** Sends amount to the sender's first recipient: the split screen it opens, with its rows. */
    static BASplitAmtActivity baSend(BAMTSend send, String amount) {
        HomeTest.row(baRecipients(send), 0).findViewById(R.id.sendButton).performClick();
        // The latest dialog is the amount sheet that the send button opened; 1001 is typed as its
        // SMS PIN.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.smsPin)).setText("1001");
        dialog.findViewById(R.id.bottomDialog_send).performClick();
        return open(send, BASplitAmtActivity.class);
    }

    /** Row i of the split screen: asks its charge (an OTP goes to the sender), then transfers with otp. */
    static View baSendRow(BASplitAmtActivity split, int i, String otp) {
        RecyclerView rows = split.findViewById(R.id.rvlist_sendotp);
        // The send-OTP button is pressed only while it is visible, so a row whose button is hidden
        // goes straight to the OTP step.
        if (HomeTest.row(rows, i).findViewById(R.id.btn_sendotp).getVisibility() == View.VISIBLE) {
            HomeTest.row(rows, i).findViewById(R.id.btn_sendotp).performClick();
            // BasePage.showProgressDialogrunng turning false marks the request as answered.
            StandIn.await(() -> !BasePage.showProgressDialogrunng());
        }
        View row = HomeTest.row(rows, i);
        // An empty otp stops after the charge step, which lets tests read the charge, or a
        // refusal, before any transfer.
        if (!otp.isEmpty()) {
            ((EditText) row.findViewById(R.id.edt_otp)).setText(otp);
            row.findViewById(R.id.btn_transfer).performClick();
            StandIn.await(() -> !BasePage.showProgressDialogrunng());
        }
        // The row is looked up again rather than reusing row, so the caller sees it as bound after
        // the last step.
        return HomeTest.row(rows, i);
    }

    @Test
    public void baSenderLogsInAndANewSenderEnrolsWithTheOtpAndAFaceCapture() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // the send-money menu (a dialog no tile opens) starts the gateways' send screens
        tapFirstRow(home, new DMTcustomdialog());
        // Only the start of BAMTSend is checked here; the screen used below is opened from the DMT
        // 1 tile by baSender.
        StandIn.awaitStarted(home, BAMTSend.class);
        BAMTSend send = baSender(home, "9812300002");
        assertEquals(2, baRecipients(send).getAdapter().getItemCount());
        assertEquals("Pooja Verma", text(send, R.id.sender_name));
        assertEquals("35000.00", text(send, R.id.sender_limit));

        BAMTSend other = baSender(home, "9812399998");
        // A mobile with no sender record brings up the registration form as a dialog, which is
        // filled by hand below.
        assertEquals("Sender 9812399998 is not registered. Kindly register the sender", said());
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.SenderMob)).setText("9812399998");
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Kavita");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Joshi");
        ((EditText) form.findViewById(R.id.SenderPincode)).setText("302001");
        form.findViewById(R.id.bottomDialog_register).performClick();
        // the first gateway verifies the sender's Aadhaar: a face capture with the OTP
        Dialog verify = baKycDialog();
        ((EditText) verify.findViewById(R.id.benOTP)).setText(otp(server, "9812399998"));
        verify.findViewById(R.id.bottomDialog_submit).performClick();
        // Submitting the right OTP before any capture is refused. The capture is then tapped and
        // Device.answer(other) called, after which the done mark shows.
        assertEquals("Invalid Captured Data, please try again", said());
        verify.findViewById(R.id.ll_capture_face).performClick();
        Device.answer(other);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.iv_done_face).getVisibility());
        ((EditText) verify.findViewById(R.id.benOTP)).setText("000000");
        verify.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Invalid OTP", said());
        ((EditText) verify.findViewById(R.id.benOTP)).setText(otp(server, "9812399998"));
        verify.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Sender Kavita Joshi verified successfully", said());
        awaitSender(other);
        assertEquals("Kavita Joshi", text(other, R.id.sender_name));
    }

    @Test
    public void baRecipientIsAddedAndActivatedWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        BAMTSend send = baSender(home, "9812300002");
        baRecipients(send);
        send.findViewById(R.id.btn_add).performClick();
        Intent adding = StandIn.awaitStarted(send, BAAddRecipient.class);
        BAAddRecipient add = Robolectric.buildActivity(BAAddRecipient.class, adding).setup().get();
        pickBank(add);
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Please Enter Account No", said());
        type(add, R.id.acno, "30012345678");
        add.findViewById(R.id.btnVerify).performClick();
        assertEquals("Account verified: Mohan Lal", said());
        // the verified account makes it a verified recipient, whatever name is typed
        type(add, R.id.rec_name, "Mohan");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Recipient Mohan added. Activate the recipient with the OTP sent to 9812300002", said());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // the reloaded list shows it to activate; its OTP activates it
        shadowOf(send).receiveResult(adding, Activity.RESULT_OK, null);
        // The wait is for three recipients because the list reloads only after the result arrives.
        StandIn.await(() -> baRecipients(send).getAdapter().getItemCount() == 3);
        View mohan = HomeTest.row(baRecipients(send), 2);
        // A newly added recipient shows Verify OTP on its button; pressing it texts the OTP to the
        // sender, 9812300002.
        assertEquals("Verify OTP", text(mohan, R.id.verifyButton));
        mohan.findViewById(R.id.verifyButton).performClick();
        awaitToast("OTP sent to 9812300002");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.benOTP)).setText("000000");
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Invalid OTP", said());
        ((EditText) sheet.findViewById(R.id.benOTP)).setText(otp(server, "9812300002"));
        sheet.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Added Successfully", said());
        assertEquals(View.VISIBLE, HomeTest.row(baRecipients(send), 2).findViewById(R.id.sendButton).getVisibility());
        // the sender, opened again, has it verified; deleted with its OTP, it leaves the list on screen
        BAMTSend again = baSender(home, "9812300002");
        StandIn.await(() -> baRecipients(again).getAdapter().getItemCount() == 3);
        assertEquals("Verified", text(HomeTest.row(baRecipients(again), 2), R.id.verifyButton));
        HomeTest.row(baRecipients(again), 2).findViewById(R.id.deleteButton).performClick();
        assertEquals("Are you sure you want to delete Mohan?", said());
        // the first gateway asks the sender's Aadhaar and a face capture with every OTP
        Dialog otp = baKycDialog();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(otp(server, "9812300002"));
        // Unlike in the enrolment test, the OTP is typed before the face capture; both are in
        // place when the form is submitted.
        otp.findViewById(R.id.ll_capture_face).performClick();
        Device.answer(again);
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", said());
        assertEquals(2, baRecipients(again).getAdapter().getItemCount());
        // Deleting Mohan leaves the two earlier recipients, the first still marked Verified.
        assertEquals("Verified", text(HomeTest.row(baRecipients(again), 0), R.id.verifyButton));
    }

    @Test
    public void baSendShowsTheChargeTheReceiptTheBalanceAndTheReport() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        BASplitAmtActivity split = baSend(baSender(home, "9812300002"), "2500");
        // An empty OTP only asks for the charge: 25.00 on 2500, the same 1% as in DMT 2.
        View row = baSendRow(split, 0, "");
        assertEquals("25.00", text(row, R.id.txt_charge));
        baSendRow(split, 0, otp(server, "9812300002"));
        // 2500 + 25 = 2525 is more than RT1001's 2500.00, so the transfer is refused.
        assertEquals("Insufficient balance. Your balance is 2500.00", said());
        // Raising BAL on the server's member record to 10000 lets the retry through with the same
        // row.
        server.member("RT1001").put("BAL", 10000);
        View sent = baSendRow(split, 0, otp(server, "9812300002"));
        // The cancel button reads Done once the row has gone through.
        assertEquals("Done", text(split, R.id.btn_cancel));
        assertTrue(text(sent, R.id.txt_msg), text(sent, R.id.txt_msg).matches("Transaction Successful\\. TID B5003, UTR \\d{12}, Rs\\. 2500\\.00 \\+ charge Rs\\. 25\\.00"));
        // The session balance becomes 10000 − 2525 = 7475.00.
        assertEquals("7475.00", ResponseString.getBal());
        // the report lists it after the seeded failed one
        BAMTReport report = Robolectric.buildActivity(BAMTReport.class).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((RecyclerView) report.findViewById(R.id.rv_bamt_report)).getAdapter() != null);
        // Row 1 is the new B5003; row 0 is the failed B4002 the report already held.
        assertEquals("B5003", text(HomeTest.row(report.findViewById(R.id.rv_bamt_report), 1), R.id.mt_trnid));
    }

    @Test
    public void baSplitSendSendsEachRowUpToTheSendersLimit() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // A BAL of 50000 leaves room for the whole 30000 split and its charges.
        server.member("RT1001").put("BAL", 50000);
        BAMTSend send = baSender(home, "9812300002");
        BASplitAmtActivity split = baSend(send, "30000");
        // The 30000 is spread over three rows on the split screen.
        assertEquals(3, ((RecyclerView) split.findViewById(R.id.rvlist_sendotp)).getAdapter().getItemCount());
        // Each row first asks for its charge and is then transferred with the code texted after
        // that request.
        for (int i = 0; i < 3; i++) {
            baSendRow(split, i, "");
            assertEquals(View.VISIBLE, baSendRow(split, i, otp(server, "9812300002")).findViewById(R.id.txt_msg).getVisibility());
        }
        assertEquals("Done", text(split, R.id.btn_cancel));
        // 50000 − 19700 = 30300, which is the 30000 sent plus 300 in charges, 1% again.
        assertEquals(19700.0, server.member("RT1001").getDouble("BAL"), 0.001);
        // 35000 of the sender's limit was left: 5000 now
        BASplitAmtActivity more = baSend(send, "10000");
        baSendRow(more, 0, "");
        // The limit refusal comes at the charge step, before any OTP is typed.
        assertEquals("Amount exceeds the sender's remaining limit of Rs. 5000.00", said());
    }

    @Test
    public void baReportListsTheTransfersAndTheFailedOneIsRefundedWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Row 1 of the reports tab opens the DMT 1 report; row 2, used below, opens its refund
        // screen.
        tapReport(home, 1);
        BAMTReport report = open(home, BAMTReport.class);
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((RecyclerView) report.findViewById(R.id.rv_bamt_report)).getAdapter() != null);
        View card = HomeTest.row(report.findViewById(R.id.rv_bamt_report), 0);
        assertEquals("B4002", text(card, R.id.mt_trnid));
        assertEquals("Failed", text(card, R.id.mt_status));

        tapReport(home, 2);
        BAMTRefund refund = open(home, BAMTRefund.class);
        refund.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((RecyclerView) refund.findViewById(R.id.rv_bamt_report)).getAdapter() != null);
        View failed = HomeTest.row(refund.findViewById(R.id.rv_bamt_report), 0);
        // Here the refund OTP is requested first, and the texted code is typed before the button
        // is pressed.
        failed.findViewById(R.id.otp_resend).performClick();
        awaitToast("Refund OTP sent to the sender's mobile 9812300002");
        ((EditText) failed.findViewById(R.id.edit_otp)).setText(otp(server, "9812300002"));
        failed.findViewById(R.id.loading_btn).performClick();
        // 2020.00 is returned, and the balance becomes 2500 + 2020 = 4520.00.
        assertEquals("Rs. 2020.00 of transaction B4002 refunded. Your balance is 4520.00", said());
        refund.findViewById(R.id.tvfilter).performClick();
        refund.findViewById(R.id.btn_trnreport).performClick();
        // With B4002 refunded, the filtered search finds nothing left to refund.
        assertEquals("No transaction found", said());
    }
}
