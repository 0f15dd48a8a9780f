package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskMemberOutstanding;
import com.aldedex.AsyncLib.AsynctaskTopupList;
import com.aldedex.AsyncLib.AsynctaskTopupReceiveList;
import com.aldedex.BeansLib.MOutstandingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TRl_ChildGeSe;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Taps the row with the label in the list (a tile row or the report list) of the activity. */
    static void tap(Activity activity, int listId, String label) {
        // Taps the first row whose label matches and fails when no row has it.
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(list, i);
            if (HomeTest.label(row).equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Building from the started intent carries the click's extras into the screen; other
        // started intents are passed over.
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(from, screen)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void select(Spinner spinner, int position) {
        // The wait runs the main looper until the selection shows, so the work the selection
        // queued has run before the caller continues.
        spinner.setSelection(position);
        StandIn.await(() -> spinner.getSelectedItemPosition() == position);
    }

    /**
     * Logs in and switches to the reports tab, returning once its list view exists.
     */
    static HomePage reports(String user, String password) {
        HomePage home = StandIn.home(user, password);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        return home;
    }

    /** The request list row of the order, tapped: its accept/reject dialog. */
    static View actionDialog(TopupRequestList list, String orderId) {
        ExpandableListView rows = list.findViewById(R.id.exp_list);
        // Each group's first child holds the request, so the group whose child id equals orderId
        // is the one tapped.
        for (int g = 0; g < rows.getExpandableListAdapter().getGroupCount(); g++) {
            if (((TRl_ChildGeSe) rows.getExpandableListAdapter().getChild(g, 0)).getId().equals(orderId)) {
                // getChildView inflates a fresh child view. Clicking it opens a DialogFragment
                // tagged dialog, and that fragment's view is returned.
                rows.getExpandableListAdapter().getChildView(g, 0, true, null, rows).performClick();
                StandIn.await(() -> list.getFragmentManager().findFragmentByTag("dialog") != null);
                return ((DialogFragment) list.getFragmentManager().findFragmentByTag("dialog")).getView();
            }
        }
        throw new AssertionError("no request " + orderId);
    }

    /** The width of the QR picture the screen shows. */
    static int qrWidth(Activity screen) {
        // Reads the width of the bitmap behind the image view's drawable; the tests wait until it
        // is 200.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void retailerRequestsATopupWithASlipAndTheDistributorAcceptsOrRejects() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tap(home, R.id.rv_transfer, "Topup Request");
        TopupRequest request = open(home, TopupRequest.class);
        Spinner modes = request.findViewById(R.id.paymentOption);
        // Eight payment modes appear once they are loaded.
        StandIn.await(() -> modes.getAdapter().getCount() == 8);
        // UPI Transfer is preselected; the amount is still empty
        request.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please enter the amount.", StandIn.awaitMessage());
        StandIn.confirm();
        ((RadioButton) request.findViewById(R.id.rd_parent)).setChecked(true);
        // Position 2 is IMPS, which then loads three bank options.
        select(modes, 2);
        assertEquals("IMPS", modes.getSelectedItem());
        Spinner banks = request.findViewById(R.id.bankOption);
        StandIn.await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3);
        // the slip: camera, then the cropper
        SelfBankTest.picture(request, R.id.receipt_image);
        // selectedFT is a static on TopupRequest that reads jpg once the cropped slip has reached
        // the screen.
        StandIn.await(() -> "jpg".equals(TopupRequest.selectedFT));
        type(request, R.id.amount, "5000");
        type(request, R.id.remarks, "IMPS889123");
        request.findViewById(R.id.buttonSubmit).performClick();
        // The confirmation sums up amount, wallet type and target; confirming it sends the
        // request.
        assertTrue(StandIn.awaitMessage().contains("Topup Amount : 5000\nWallet Type : Regular\nRequest To : Distributor"));
        StandIn.confirm();
        assertEquals("Your topup request TR5002 of 5000.00 is sent to Gupta Telecom Distributor", StandIn.awaitMessage());

        // the distributor accepts it: the retailer gets 5000 plus its 3% commission
        HomePage dist = StandIn.home("DT2001", "dist@201");
        tap(dist, R.id.rv_booking, "Topup Request List");
        org.robolectric.android.controller.ActivityController<TopupRequestList> listScreen =
                Robolectric.buildActivity(TopupRequestList.class, StandIn.awaitStarted(dist, TopupRequestList.class)).setup();
        actionDialog(listScreen.get(), "TR5002");
        // the screen turns: the dialog is built again with its request
        TopupRequestList list = listScreen.recreate().get();
        // After recreate the fragment is looked up again by tag, because the earlier view belonged
        // to the destroyed activity.
        View dialog = ((DialogFragment) list.getFragmentManager().findFragmentByTag("dialog")).getView();
        // 5150.00 = 5000.00 + 150.00, which is 3% of 5000.
        assertEquals("5150.00", ((TextView) dialog.findViewById(R.id.topup_amnt)).getText().toString());
        dialog.findViewById(R.id.btnAccept).performClick();
        String accepted = "Topup request TR5002 accepted: 5150.00 credited to Sharma Mobile Point";
        // The accept shows a toast and a dialog with the same text; the toast is awaited first,
        // then the dialog is read.
        StandIn.await(() -> accepted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(accepted, StandIn.awaitMessage());
        StandIn.confirm();
        // the other one is rejected and the balances stay
        actionDialog(list, "TR5001").findViewById(R.id.btnReject).performClick();
        StandIn.await(() -> "Topup request TR5001 rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Topup request TR5001 rejected", StandIn.awaitMessage());
        // A HomePage built with no intent shows the distributor's balance: 45000.00 - 5150.00 =
        // 39850.00, and the rejection did not change it.
        assertEquals("Balance : ₹39850.00", text(Robolectric.buildActivity(HomePage.class).setup().get(), R.id.toolbar_bal));

        HomePage retailer = reports("RT1001", "retail@101");
        // 2500.00 + 5150.00 = 7650.00.
        assertEquals("Balance : ₹7650.00", text(retailer, R.id.toolbar_bal));
        tap(retailer, R.id.report_recycler_view, "Topup Received");
        TopupReceiveList received = open(retailer, TopupReceiveList.class);
        received.findViewById(R.id.btn_ledgerSubmit).performClick();
        // The result layout turns visible once the received list has loaded.
        StandIn.await(() -> received.findViewById(R.id.llrechargedisplay).getVisibility() == View.VISIBLE);
        // Only the accepted request is in the static group list.
        assertEquals(1, AsynctaskTopupReceiveList.groupArray.size());
        assertEquals("Accepted", AsynctaskTopupReceiveList.groupArray.get(0).getStatus());
        // the report screen that nothing starts lists the same rows
        ListView report = Robolectric.buildActivity(TopupReceiveListReport.class).setup().get().findViewById(R.id.listTopupReceiveReport);
        // getView with a null convert view inflates row 0 without laying out the list.
        View row = report.getAdapter().getView(0, null, report);
        assertEquals("5150.00", ((TextView) row.findViewById(R.id.tamount)).getText().toString());
        assertEquals("Gupta Telecom Distributor", ((TextView) row.findViewById(R.id.tby)).getText().toString());
    }

    @Test
    public void distributorTransfersToAMemberSeesTheOutstandingAndDebitsPartBack() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        tap(home, R.id.rv_billpayment, "Member List");
        MemberList members = open(home, MemberList.class);
        RecyclerView rows = members.findViewById(R.id.listTrnReport);
        // Row 1 of the member list is the member whose top-up button is tapped.
        HomeTest.row(rows, 1).findViewById(R.id.topuptrans).performClick();
        TopupTransfer transfer = open(members, TopupTransfer.class);
        // The outstanding layout shows once the member's details arrive; 500.00 is outstanding
        // before any transfer.
        StandIn.await(() -> transfer.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("500.00", text(transfer, R.id.topup_outstanding));
        transfer.findViewById(R.id.button).performClick();
        assertEquals("Please enter the amount.", StandIn.awaitMessage());
        StandIn.confirm();
        type(transfer, R.id.topup_amnt, "90000");
        transfer.findViewById(R.id.button).performClick();
        // The first confirm accepts the confirmation dialog, and the refusal comes as a second
        // dialog because 90000 exceeds 45000.00.
        StandIn.confirm();
        assertEquals("Insufficient balance. Your balance is 45000.00", StandIn.awaitMessage());
        StandIn.confirm();
        type(transfer, R.id.topup_amnt, "1000");
        transfer.findViewById(R.id.button).performClick();
        StandIn.confirm();
        // 45000.00 - 1000.00 = 44000.00.
        assertEquals("1000.00 transferred to Verma Recharge Centre (RT1002). Your balance is 44000.00", StandIn.awaitMessage());

        // member debit takes 200 back
        HomePage again = StandIn.home("DT2001", "dist@201");
        // A fresh login reopens the home page for the debit screen.
        tap(again, R.id.rv_billpayment, "Member Debit");
        memberdebit debit = open(again, memberdebit.class);
        AutoCompleteTextView member = debit.findViewById(R.id.autoCompleteTextView1);
        member.setText("Verma");
        // Here typing alone narrows the suggestions to one.
        StandIn.await(() -> member.getAdapter().getCount() == 1);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        StandIn.await(() -> debit.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        // 1500.00 = the 500.00 outstanding + the 1000.00 transfer.
        assertEquals("1500.00", text(debit, R.id.topup_outstanding));
        type(debit, R.id.topup_amnt, "200");
        type(debit, R.id.reason, "Excess topup");
        debit.findViewById(R.id.button).performClick();
        StandIn.confirm();
        // The debit returns money to the distributor: 44000.00 + 200.00 = 44200.00.
        assertEquals("200.00 debited from Verma Recharge Centre (RT1002). Your balance is 44200.00", StandIn.awaitMessage());

        // the outstanding report and the top-up list read what was stored
        HomePage report = reports("DT2001", "dist@201");
        tap(report, R.id.report_recycler_view, "Member Outstanding");
        MemberOutstanding outstanding = open(report, MemberOutstanding.class);
        ListView list = outstanding.findViewById(R.id.listMoutstanding);
        // Row 1 is the member debited, and 1500.00 - 200.00 = 1300.00 is outstanding.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("RT1002", ((TextView) row.findViewById(R.id.mcode)).getText().toString());
        assertEquals("1300.00", ((TextView) row.findViewById(R.id.outstandingValue)).getText().toString());
        // getItem returns the bean behind the row, so the debit is read without a view.
        assertEquals("200.00", ((MOutstandingGeSe) list.getAdapter().getItem(1)).getDebit());
        tap(report, R.id.report_recycler_view, "Recent Topups");
        TopupList topups = open(report, TopupList.class);
        topups.findViewById(R.id.btn_ledgerSubmit).performClick();
        StandIn.await(() -> topups.findViewById(R.id.outstandinglayout).getVisibility() == View.VISIBLE);
        // Row 0 of the static top-up list is the 1000.00 transfer; the outstanding shown beside it
        // is 1300.00.
        assertEquals("1000.00", AsynctaskTopupList.listArray.get(0).getTopupAmount());
        assertEquals("1300.00", text(topups, R.id.txt_outstanding));
    }

    @Test
    public void walletTransferFindsTheMemberByMobileAndRefusesOneNotYours() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        tap(home, R.id.rv_transfer, "Wallet Transfer");
        SendBalance send = open(home, SendBalance.class);
        // Typing the number starts a lookup, and the wait holds until the member code appears.
        type(send, R.id.pCustomermobile, "9876500005");
        StandIn.await(() -> text(send, R.id.topup_mcode).equals("RT1003"));
        assertEquals("Khan Communication", text(send, R.id.topup_name));
        type(send, R.id.pAmount, "300");
        send.findViewById(R.id.button4).performClick();
        StandIn.confirm();
        // 45000.00 - 300.00 = 44700.00.
        assertEquals("300.00 transferred to Khan Communication (RT1003). Your balance is 44700.00", StandIn.awaitMessage());
        StandIn.confirm();
        // the same number is looked up again
        type(send, R.id.pCustomermobile, "9876500005");
        StandIn.await(() -> text(send, R.id.topup_mcode).equals("RT1003"));
        // the super distributor is found, but is not this distributor's member
        type(send, R.id.pCustomermobile, "9876500003");
        StandIn.await(() -> text(send, R.id.topup_mcode).equals("SD3001"));
        type(send, R.id.pAmount, "300");
        send.findViewById(R.id.button4).performClick();
        StandIn.confirm();
        // The lookup succeeds, but the transfer is refused after the confirmation.
        assertEquals("Member SD3001 is not your member", StandIn.awaitMessage());
        StandIn.confirm();
        type(send, R.id.pCustomermobile, "9000000000");
        // An unknown number shows its message right after typing, with no submit.
        assertEquals("No member found with mobile number 9000000000", StandIn.awaitMessage());
        StandIn.confirm();
        // and the member found before it is not sent to
        send.findViewById(R.id.button4).performClick();
        // With no member found, the submit sets an error on the mobile field instead of sending.
        assertEquals(send.getString(R.string.plsentermobileno), ((EditText) send.findViewById(R.id.pCustomermobile)).getError().toString());
    }

    @Test
    public void retailerSendsToAnotherRetailer() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tap(home, R.id.rv_transfer, "Wallet Transfer");
        SendBalance send = open(home, SendBalance.class);
        type(send, R.id.pCustomermobile, "9876500004");
        StandIn.await(() -> text(send, R.id.topup_mcode).equals("RT1002"));
        type(send, R.id.pAmount, "300");
        send.findViewById(R.id.button4).performClick();
        StandIn.confirm();
        // 2500.00 - 300.00 = 2200.00.
        assertEquals("300.00 transferred to Verma Recharge Centre (RT1002). Your balance is 2200.00", StandIn.awaitMessage());
        // it stays out of what RT1002 owes its distributor
        HomePage report = reports("DT2001", "dist@201");
        tap(report, R.id.report_recycler_view, "Member Outstanding");
        ListView list = open(report, MemberOutstanding.class).findViewById(R.id.listMoutstanding);
        // RT1002's outstanding is still the seeded 500.00.
        assertEquals("500.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.outstandingValue)).getText().toString());
    }

    @Test
    public void retailerRedeemsItsCommission() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tap(home, R.id.rv_finance, "Redeem");
        // Redeem opens a DialogFragment tagged dialog on the home page, not a new screen.
        StandIn.await(() -> home.getFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getView();
        EditText amount = dialog.findViewById(R.id.remarks);
        // The amount is prefilled with the whole redeemable commission.
        assertEquals("185.40", amount.getText().toString());
        amount.setText("200");
        // In this dialog the btnReject button submits. 200 is above 185.4, so the field's error
        // quotes that limit.
        dialog.findViewById(R.id.btnReject).performClick();
        assertEquals("Amount not more than 185.4", amount.getError().toString());
        amount.setText("185.40");
        dialog.findViewById(R.id.btnReject).performClick();
        // 2500.00 + 185.40 = 2685.40.
        assertEquals("185.40 commission redeemed into your balance. Your balance is 2685.40", StandIn.awaitMessage());
        assertEquals("Balance : ₹2685.40", text(home, R.id.toolbar_bal));
        // ResponseString keeps the commission as a string, which reads 0.00 after the redeem.
        assertEquals("0.00", ResponseString.getCommision());
    }

    @Test
    public void walletToWalletTransferQuotesTheChargeAndMovesTheMoney() throws Exception {
        StandIn.server();
        StandIn.home("SD3001", "super@301");
        // The wallet screen is built directly after the login.
        WalletTransfer wallet = Robolectric.buildActivity(WalletTransfer.class).setup().get();
        assertEquals("250000.00", text(wallet, R.id.avamount));
        // Zero and a lone dot both fail the amount check before anything is sent.
        type(wallet, R.id.samount, "0");
        wallet.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Valid Transfer Amount", StandIn.awaitMessage());
        StandIn.confirm();
        type(wallet, R.id.samount, ".");
        wallet.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Valid Transfer Amount", StandIn.awaitMessage());
        StandIn.confirm();
        type(wallet, R.id.samount, "1000");
        wallet.findViewById(R.id.buttonSubmit).performClick();
        // The quote shows 0.50% of 1000 as a 5.00 charge before any money moves.
        assertEquals("Amount : 1000.0\nDisc(%) : 0.50\nDisc(Rs) : 5.00\nTransfer Amount : 1000.0\n", StandIn.awaitMessage());
        StandIn.confirm();
        // 1000.00 - 5.00 = 995.00 reaches the second wallet.
        assertEquals("995.00 moved to your DMR wallet (charge 5.00)", StandIn.awaitMessage());
        // getBal holds two balances joined by a bar, and the first is 250000.00 - 1000.00 =
        // 249000.00.
        assertEquals("249000.00|12995.00", ResponseString.getBal());
        assertEquals("249000.00", text(wallet, R.id.avamount));
    }

    @Test
    public void addMoneyShowsTheQrAndAccountAndAComplaintFindsThePayment() throws Exception {
        // The server handle is kept to read the member's stored balance later.
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tap(home, R.id.rv_transfer, "Add Money");
        IcIcIUPI add = open(home, IcIcIUPI.class);
        // The bank, virtual account and IFSC arrive from the server; the bank name is awaited
        // first.
        StandIn.await(() -> text(add, R.id.tv_bank).contains("ICICI Bank"));
        assertTrue(text(add, R.id.tv_virtualacc).contains("ALDX00RT1001"));
        assertTrue(text(add, R.id.tv_ifsc).contains("ICIC0000104"));
        // The QR bitmap is drawn at 200 by 200 pixels.
        StandIn.await(() -> qrWidth(add) == 200);
        Bitmap qr = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[200 * 200];
        qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // The pixels are decoded with ZXing's QR reader, so the encoded UPI link, with its empty
        // amount, is what is checked.
        assertEquals("upi://pay?pa=aldedex.rt1001@icici&pn=Sharma%20Mobile%20Point&tr=RT1001W1&am=&cu=INR", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText());
        type(add, R.id.et_amount, "50");
        add.findViewById(R.id.btnupipayment).performClick();
        // 50 is outside the allowed range, whose message ends with the limits 100 and 50000.
        assertTrue(StandIn.awaitMessage().endsWith("100 and 50000"));
        StandIn.confirm();
        // paid through a UPI app for the member's own UPI id; the amount is cleared on return
        type(add, R.id.et_amount, "500");
        add.findViewById(R.id.btnupipayment).performClick();
        // The pay intent is taken from EXTRA_INTENT of the intent started for a result; peek
        // leaves that intent queued for the device to answer.
        Intent pay = shadowOf(add).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=aldedex.rt1001@icici&pn=Sharma%20Mobile%20Point&tr=RT1001W1&am=500&cu=INR", pay.getDataString());
        // The UPI app's response is prefixed with ? so its fields can be read with
        // getQueryParameter.
        Uri paid = Uri.parse("?" + Device.answer(add).getStringExtra("response"));
        // The amount field is empty after the reply comes back.
        assertEquals("", text(add, R.id.et_amount));
        // the QR picture is shared to WhatsApp as content the app may read
        android.content.pm.ResolveInfo whatsapp = new android.content.pm.ResolveInfo();
        whatsapp.activityInfo = new android.content.pm.ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Share";
        // Registering a resolver for the share intent with that package makes the screen find the
        // app installed.
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp"), whatsapp);
        add.findViewById(R.id.btnshare).performClick();
        assertEquals("content", ((Uri) StandIn.awaitAction(add, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // the bank credits the member; the complaint finds the UTR the UPI app gave
        assertEquals(3000.0, server.member("RT1001").getDouble("BAL"), 0.001);
        // The UTR is the ApprovalRefNo field of the UPI app's response.
        String utr = paid.getQueryParameter("ApprovalRefNo");

        // the HDFC QR screen, which nothing starts, shows the member's HDFC QR
        HDFCQRCode hdfc = Robolectric.buildActivity(HDFCQRCode.class).setup().get();
        StandIn.await(() -> qrWidth(hdfc) == 200);
        hdfc.findViewById(R.id.btn_share).performClick();
        // This screen shares through a chooser, so the share intent is unwrapped from EXTRA_INTENT
        // first.
        Intent shared = StandIn.awaitAction(hdfc, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_support);
        StandIn.await(() -> home.findViewById(R.id.complaint_recycler_view) != null);
        tap(home, R.id.complaint_recycler_view, "Add Money Complaint");
        IciciComplain complain = open(home, IciciComplain.class);
        // A seeded payment's UTR with its amount.
        type(complain, R.id.editutrno, "634512987654");
        type(complain, R.id.pAmount, "1500");
        complain.findViewById(R.id.button4).performClick();
        assertEquals("Payment of 1500.00 with UTR 634512987654 is credited to your wallet on 15/12/2026 09:12:44", StandIn.awaitMessage());
        StandIn.confirm();
        type(complain, R.id.editutrno, "111122223333");
        complain.findViewById(R.id.button4).performClick();
        // The amount 1500 is still in the field, but the UTR matches no payment.
        assertEquals("No payment found for UTR 111122223333", StandIn.awaitMessage());
        StandIn.confirm();
        type(complain, R.id.editutrno, utr);
        type(complain, R.id.pAmount, "500");
        complain.findViewById(R.id.button4).performClick();
        // The UPI payment's own timestamp varies, so only the start of the message is checked.
        assertTrue(StandIn.awaitMessage().startsWith("Payment of 500.00 with UTR " + utr + " is credited to your wallet on "));
    }
}
