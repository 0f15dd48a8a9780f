package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    /** The message of the newest message dialog, once one shows (a progress dialog may follow it); taps its OK/Yes button. */
    static String said() {
        Dialog[] shown = new Dialog[1];
        StandIn.await(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.dialog_message) != null) {
                    shown[0] = dialogs.get(i);
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        String text = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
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
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(from, screen)).setup().get();
    }

    /** Card i of a report pager, bound as the pager shows it. */
    static View card(Activity screen, int i) {
        PagerAdapter cards = ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        return (View) cards.instantiateItem(new FrameLayout(screen), i);
    }

    /** The OTP the stand-in last sent to mobile (the last six characters of its text). */
    static String otp(StandInServer server, String mobile) {
        String sms = server.lastSms(mobile);
        return sms.substring(sms.length() - 6);
    }

    static void awaitToast(String start) {
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    // ------------------------------------------------------------------ DMT 2 (EKO)

    /** The DMT 2 tile's screen with the sender logged in by mobile. */
    static EKOMTSend ekoSender(HomePage home, String mobile) {
        HomeTest.row(home.findViewById(R.id.rv_finance), 1).performClick();
        EKOMTSend send = open(home, EKOMTSend.class);
        type(send, R.id.senderMob, mobile);
        return send;
    }

    @Test
    public void ekoSenderLogsInAndANewSenderRegistersWithTheOtpSent() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        StandIn.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Kumar", text(send, R.id.sender_name));
        assertEquals("23000.00", text(send, R.id.sender_curr));
        assertEquals(2, EKOMTSend.RecpArrayList.size());

        EKOMTSend other = ekoSender(home, "9812399999");
        Intent registration = StandIn.awaitStarted(other, EKORegistration.class);
        EKORegistration form = Robolectric.buildActivity(EKORegistration.class, registration).setup().get();
        assertEquals("9812399999", text(form, R.id.SenderMob));
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide Sender Name", said());
        type(form, R.id.SenderFName, "Geeta");
        type(form, R.id.SenderLName, "Rani");
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Sender registered. Verify the sender with the OTP sent to 9812399999", said());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // back on the send screen the sender logs in again, is asked for the OTP and is sent a new one
        shadowOf(other).receiveResult(registration, Activity.RESULT_OK, null);
        assertTrue(said().startsWith("Sender not verified"));
        awaitToast("OTP sent to 9812399999");
        type(other, R.id.senderOTP, "000000");
        other.findViewById(R.id.button4).performClick();
        assertEquals("Invalid OTP", said());
        type(other, R.id.senderOTP, otp(server, "9812399999"));
        other.findViewById(R.id.button4).performClick();
        assertEquals("Sender Geeta Rani verified successfully", said());
        StandIn.await(() -> other.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("25000.00", text(other, R.id.sender_curr));
    }

    @Test
    public void ekoRecipientIsVerifiedAddedAndDeletedWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        StandIn.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.lladdbeneficiary).performClick();
        Intent adding = StandIn.awaitStarted(send, EKOAddRecipient.class);
        EKOAddRecipient add = Robolectric.buildActivity(EKOAddRecipient.class, adding).setup().get();
        // the banks come from the server the first time
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        StandIn.await(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 3);
        ListView banks = new ListView(add);
        banks.setAdapter(bank.getAdapter());
        bank.setText("State Bank of India");
        bank.getOnItemClickListener().onItemClick(banks, null, 0, 0);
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
        EKOSendMoney list = open(send, EKOSendMoney.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        View mohan = HomeTest.row(rows, 2);
        assertEquals("Mohan Lal", text(mohan, R.id.recepient_name));
        mohan.findViewById(R.id.deleteButton).performClick();
        assertEquals("Are you sure you want to delete Mohan Lal?", said());
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.benOTP)).setText(otp(server, "9812300001"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Beneficiary Deleted Successfully", said());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void ekoSendShowsTheChargeTheReceiptTheBalanceAndTheReport() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        EKOMTSend send = ekoSender(home, "9812300001");
        StandIn.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        send.findViewById(R.id.llsendmoney).performClick();
        EKOSendMoney list = open(send, EKOSendMoney.class);
        HomeTest.row(list.findViewById(R.id.recycler_view_recycler_view), 0).findViewById(R.id.sendButton).performClick();
        EKOsenddetail detail = open(list, EKOsenddetail.class);
        assertEquals("Sunita Devi", text(detail, R.id.summary_recepient_name));
        type(detail, R.id.send_amount, "30000");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        assertEquals("Amount exceeds the sender's remaining limit of Rs. 23000.00", said());
        type(detail, R.id.send_amount, "1500");
        detail.findViewById(R.id.bottomDialog_send).performClick();
        assertTrue(said().endsWith("\nAmount : 1500\nTrnMode : IMPS\nCharge : 15.00"));
        String receipt = said();
        assertTrue(receipt, receipt.matches("Transaction Successful\\. TID E5003, UTR \\d{12}, Amount Rs\\. 1500\\.00, Charge Rs\\. 15\\.00 to Sunita Devi"));
        assertEquals("Balance : ₹985.00", text(home, R.id.toolbar_bal));

        // the report lists it, and its inquiry answers its status
        EKOMTReport report = Robolectric.buildActivity(EKOMTReport.class).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter() != null);
        View card = card(report, 1);
        assertEquals("E5003", text(card, R.id.mt_trnid));
        card.findViewById(R.id.loading_btn).performClick();
        assertTrue(said().startsWith("Transaction E5003 of Rs. 1500.00 is Success. UTR "));
    }

    @Test
    public void ekoReportListsTheMembersTransfersByStatus() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        HomeTest.row(home.findViewById(R.id.report_recycler_view), 3).performClick();
        EKOMTReport report = open(home, EKOMTReport.class);
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) report.findViewById(R.id.viewPager)).getAdapter() != null);
        View card = card(report, 0);
        assertEquals("Failed", text(card, R.id.mt_status));
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Transaction E4001 of Rs. 1000.00 is Failed", said());
        report.findViewById(R.id.tvfilter).performClick();
        ((android.widget.Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        report.findViewById(R.id.btn_trnreport).performClick();
        assertEquals("No transaction found", said());
        // the DMT report menu (a dialog nothing in the app opens) starts the same screen
        new DMTReportCustomDialog().show(home.getFragmentManager(), "report");
        StandIn.await(() -> home.getFragmentManager().findFragmentByTag("report") != null);
        ListView menu = ((DMTReportCustomDialog) home.getFragmentManager().findFragmentByTag("report")).getView().findViewById(R.id.dialoglist);
        menu.performItemClick(null, 0, 0);
        StandIn.awaitStarted(home, EKOMTReport.class);
    }

    @Test
    public void ekoFailedTransferIsRefundedOnceWithItsOtp() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // the refund menu (a dialog nothing in the app opens) starts the refund screen
        new DMTRefundCustomDialog().show(home.getFragmentManager(), "refund");
        StandIn.await(() -> home.getFragmentManager().findFragmentByTag("refund") != null);
        ListView menu = ((DMTRefundCustomDialog) home.getFragmentManager().findFragmentByTag("refund")).getView().findViewById(R.id.dialoglist);
        menu.performItemClick(null, 0, 0);
        EKOMTRefund refund = open(home, EKOMTRefund.class);
        refund.findViewById(R.id.btn_trnreport).performClick();
        StandIn.await(() -> ((ViewPager) refund.findViewById(R.id.viewPager)).getAdapter() != null);
        View card = card(refund, 0);
        assertEquals("E4001", text(card, R.id.mt_trnid));
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Enter OTP", said());
        card.findViewById(R.id.otp_resend).performClick();
        awaitToast("Refund OTP sent to the sender's mobile 9812300001");
        ((EditText) card.findViewById(R.id.edit_otp)).setText(otp(server, "9812300001"));
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Rs. 1010.00 of transaction E4001 refunded. Your balance is 3510.00", said());
        card.findViewById(R.id.loading_btn).performClick();
        assertEquals("Transaction E4001 is Refunded and can't be refunded", said());
    }
}
