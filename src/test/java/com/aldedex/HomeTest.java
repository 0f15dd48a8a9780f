/*
 * Robolectric tests of the home screen after sign-in: the tiles and report rows a member's rights
 * show, the screen each one starts, the balance, the news ticker, and the profile and support
 * actions. row() binds a list row without scrolling, label() reads its first text, and both are
 * also used by the other test classes. tapAll() taps rows and records the screen each tap started,
 * and tests compare that with a map built by screens(). Every test first calls StandIn.server()
 * and then signs in with StandIn.home as a retailer or a distributor.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.MemebrListGeSe;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The row of position i of the list, bound as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int i) {
        // A holder is created under a throwaway FrameLayout parent and bound for position i, so
        // any position can be read without scrolling or layout. The view is not attached to the
        // list, so what a test reads or taps on it is whatever binding set up.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(i));
        // The raw adapter type lets bindViewHolder take the holder without knowing the adapter's
        // holder class.
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Depth-first search for the first non-empty text in row, where any TextView subclass counts.
     * It returns an empty string when the row has no text, so all such rows share the label "".
     */
    static String label(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String text = label(((ViewGroup) row).getChildAt(i));
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * Labels of every row in adapter order, including rows the screen would need scrolling to
     * show.
     */
    static List<String> labels(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(label(row(list, i)));
        }
        return labels;
    }

    /** Taps each row of the list; gives each label the screen (simple class name) the tap started. */
    static Map<String, String> tapAll(Activity activity, int listId) {
        // Taps rows in adapter order; a duplicate label overwrites the earlier entry in the map.
        RecyclerView list = activity.findViewById(listId);
        Map<String, String> started = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            row.performClick();
            String screen = "";
            // Drains every intent the tap started so that none is left for the next row. screen
            // keeps the last intent that has a component, and stays empty when a tap starts none,
            // as Redeem does by showing a dialog.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    // getShortClassName drops the app package before a leading dot, so
                    // com.aldedex.modulelib.EcommBasePage becomes .modulelib.EcommBasePage, and
                    // the regex then strips that dot.
                    screen = next.getComponent().getShortClassName().replaceFirst("^\\.", "");
                }
            }
            started.put(label(row), screen);
        }
        return started;
    }

    @Test
    public void retailerSeesTheTilesItsRightsAllowItsBalanceAndTheNews() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // RT1001's rights give these four recharge tiles, in this order.
        assertEquals(Arrays.asList("Prepaid", "DTH", "FASTag", "Google Play"), labels(home, R.id.rv_recharge));
        assertEquals(Arrays.asList("Add Money", "Topup Request", "Wallet Transfer", "AEPS Settlement"), labels(home, R.id.rv_transfer));
        assertEquals("Balance : ₹2500.00", ((TextView) home.findViewById(R.id.toolbar_bal)).getText().toString());
        TextView ticker = home.findViewById(R.id.home_foter);
        // The ticker turns visible some time after sign-in, so its visibility is awaited before
        // its text is read.
        StandIn.await(() -> ticker.getVisibility() == View.VISIBLE);
        assertTrue(ticker.getText().toString().startsWith("DTH recharges are back to normal.."));
    }

    /**
     * RT1002 has fewer rights: one tile in each list and a hidden booking heading.
     */
    @Test
    public void retailerWithFewRightsSeesOnlyThose() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1002", "retail@102");
        assertEquals(Arrays.asList("Prepaid"), labels(home, R.id.rv_recharge));
        assertEquals(Arrays.asList("Topup Request"), labels(home, R.id.rv_transfer));
        assertEquals(Arrays.asList("Electricity"), labels(home, R.id.rv_billpayment));
        assertEquals(View.GONE, home.findViewById(R.id.txt_booking).getVisibility());
    }

    @Test
    public void distributorSeesItsMembersBranch() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        // A distributor gets no recharge tiles; its bill payment and booking lists hold member and
        // voucher tiles instead.
        assertEquals(View.GONE, home.findViewById(R.id.rv_recharge).getVisibility());
        assertEquals(Arrays.asList("Add Money", "Topup Request", "Wallet Transfer"), labels(home, R.id.rv_transfer));
        assertEquals(Arrays.asList("Registration", "Topup Transfer", "Member List", "Member Debit"), labels(home, R.id.rv_billpayment));
        assertEquals(Arrays.asList("Topup Request List", "Redeem", "Voucher Entry", "Voucher Summary"), labels(home, R.id.rv_booking));
        // its members, from GetMemberList, are kept for the member screens
        List<String> members = new ArrayList<>();
        // GetList is called on a new BasePage with home passed in, and the member codes are
        // compared in order.
        for (MemebrListGeSe member : new BasePage().GetList(home)) {
            members.add(member.getMemberCode());
        }
        assertEquals(Arrays.asList("RT1001", "RT1002", "RT1003"), members);
    }

    /**
     * Builds a label-to-screen map from alternating arguments; an odd count throws
     * ArrayIndexOutOfBoundsException at the last i + 1. Map equality ignores order, so the
     * assertions check the pairs, not the row order.
     */
    static Map<String, String> screens(String... labelAndScreen) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < labelAndScreen.length; i += 2) {
            map.put(labelAndScreen[i], labelAndScreen[i + 1]);
        }
        return map;
    }

    @Test
    public void retailerTilesStartTheirScreens() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        assertEquals(screens("Prepaid", "Prepaid", "DTH", "DTH", "FASTag", "UtilityDetails_New", "Google Play", "UtilityDetails_New"),
                tapAll(home, R.id.rv_recharge));
        assertEquals(screens("Add Money", "IcIcIUPI", "Topup Request", "TopupRequest", "Wallet Transfer", "SendBalance",
                "AEPS Settlement", "AEPSSettlement"), tapAll(home, R.id.rv_transfer));
        assertEquals(screens("Electricity", "UtilityDetails_New", "LPG Gas", "UtilityDetails_New", "Credit Card", "UtilityDetails_New",
                "Postpaid", "Postpaid", "Water", "UtilityDetails_New", "Education Fees", "UtilityDetails_New", "Insurance", "UtilityDetails_New",
                "Landline", "UtilityDetails_New", "Broadband", "UtilityDetails_New", "E-Commerce", "modulelib.EcommBasePage"),
                tapAll(home, R.id.rv_billpayment));
        // Payout and DMT 3 start the same class. Redeem maps to an empty name because it starts no
        // screen, and the next line checks the dialog it shows instead.
        assertEquals(screens("DMT 1", "BAmoneytransfer.BAMTSend", "DMT 2", "ekomoneytransfer.EKOMTSend",
                "Payout", "dmrcmnmoneytransfer.DMRCMNBMTSend", "DMT 3", "dmrcmnmoneytransfer.DMRCMNBMTSend",
                "UPI Transfer", "commonUpi.DMRUPIActivity", "UPI Scan and Pay", "i4tUpi.ScanQRBarcodeActivity", "Redeem", ""),
                tapAll(home, R.id.rv_finance));
        // The redeem dialog is found by its tag, dialog, in the framework fragment manager.
        StandIn.await(() -> home.getFragmentManager().findFragmentByTag("dialog") instanceof CustomDialogRedeemActivity);
        // an AEPS tile asks the server where the member stands first: onboarded and ready
        row(home.findViewById(R.id.rv_aeps), 0).performClick();
        // The FNPAeps intent carries a JSON string extra named data, whose TFAS is 1 here.
        assertEquals("1", new org.json.JSONObject(StandIn.awaitStarted(home, com.aldedex.fingpayservice.FNPAeps.class)
                .getStringExtra("data")).getString("TFAS"));
        row(home.findViewById(R.id.rv_booking), 0).performClick();
        // The first booking tile only shows a toast.
        assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void distributorTilesStartTheirScreens() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        assertEquals(screens("Add Money", "IcIcIUPI", "Topup Request", "TopupRequest", "Wallet Transfer", "SendBalance"),
                tapAll(home, R.id.rv_transfer));
        assertEquals(screens("Registration", "Registration", "Topup Transfer", "adapter.TopupTransferFirst", "Member List", "MemberList",
                "Member Debit", "memberdebit"), tapAll(home, R.id.rv_billpayment));
        // the request list opens once the server has sent the requests made to this distributor
        row(home.findViewById(R.id.rv_booking), 0).performClick();
        StandIn.awaitStarted(home, TopupRequestList.class);
        // The requests are read from the static groupArray of AsynctaskTopupRequestList; the first
        // item of its first group comes from RT1001.
        assertEquals("RT1001", com.aldedex.AsyncLib.AsynctaskTopupRequestList.groupArray.get(0).getItems().get(0).getMcode());

        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        RecyclerView reports = home.findViewById(R.id.report_recycler_view);
        // Member Outstanding maps to an empty name because its screen starts only after the server
        // answers, which is awaited just below.
        assertEquals(screens("Transaction Status", "TransactionStatus", "My Ledger", "MyLedger", "Topup Received", "TopupReceiveList",
                "Member Ledger", "MemberLedger", "Member Outstanding", "", "Recent Topups", "TopupList", "Discount Matrix", "DiscountMatrix",
                "Complaint Status", "ComplaintStatus", "Member Discount Ledger", "MemberDiscLedgerReportInput", "Earning Report", "EarningReport"),
                tapAll(home, R.id.report_recycler_view));
        // the outstanding row opens once the server has sent what the members owe
        StandIn.awaitStarted(home, MemberOutstanding.class);
        // Index 1 is the second entry of the static outstandingArray.
        assertEquals("500.00", com.aldedex.AsyncLib.AsynctaskMemberOutstanding.outstandingArray.get(1).getOutstanding());
    }

    @Test
    public void balanceRefreshShowsTheBalanceTheServerChanged() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // The balance is changed on the server only, so the toolbar can show 3100.50 only after
        // the wallet tap fetches it; both the message and the toolbar use two decimals.
        server.member("RT1001").put("BAL", 3100.5);
        home.findViewById(R.id.img_wallet).performClick();
        assertEquals("Your Current Balance is 3100.50", StandIn.awaitMessage());
        assertEquals("Balance : ₹3100.50", ((TextView) home.findViewById(R.id.toolbar_bal)).getText().toString());
    }

    @Test
    public void lastRechargeIconListsTheMembersRecharges() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        home.findViewById(R.id.complain_img).performClick();
        // The icon starts an implicit intent with action com.aldedex.LastRecharge, and
        // resolveActivity confirms that the manifest maps it to LastRecharge.
        Intent shown = StandIn.awaitAction(home, "com.aldedex.LastRecharge");
        assertEquals(LastRecharge.class.getName(), home.getPackageManager().resolveActivity(shown, 0).activityInfo.name);
        LastRecharge screen = Robolectric.buildActivity(LastRecharge.class, shown).setup().get();
        ListView rows = screen.findViewById(R.id.listLastRecharge);
        assertEquals(2, rows.getAdapter().getCount());
        // newest first
        assertEquals("T1002", ((LastRechargeGeSe) rows.getAdapter().getItem(0)).getTrnNo());
        // a row whose operator logo isn't kept yet fetches it from the server and keeps it
        rows.getAdapter().getView(0, null, rows);
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldedex/d11.jpg");
        // The fetch finishes after getView returns, so the test waits for the file to appear.
        StandIn.await(logo::exists);
    }

    @Test
    public void newsTickerOpensTheNews() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        View ticker = home.findViewById(R.id.home_foter);
        StandIn.await(() -> ticker.getVisibility() == View.VISIBLE);
        ticker.performClick();
        Intent news = StandIn.awaitStarted(home, NewsTickerActivity.class);
        ListView rows = Robolectric.buildActivity(NewsTickerActivity.class, news).setup().get().findViewById(R.id.list_report);
        // Item 1 is the second news line, and the adapter's items are compared as plain strings.
        assertEquals("Extra 0.5% commission on Jio recharges this week", rows.getAdapter().getItem(1));
    }

    @Test
    public void reportAndSupportRowsStartTheirScreens() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigation);
        tabs.setSelectedItemId(R.id.nav_reports);
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        assertEquals(screens("Transaction Report", "TransactionReportInput", "DMT 1 Report", "BAmoneytransfer.BAMTReport",
                "DMT 1 Refund", "BAmoneytransfer.BAMTRefund", "DMT 2 Report", "ekomoneytransfer.EKOMTReport",
                "Payout Report", "dmrcmnmoneytransfer.DMRCMNMTReport", "DMT 3 Report", "dmrcmnmoneytransfer.DMRCMNMTReport",
                "UPI Transfer Report", "commonUpi.DMRUPIReportInput", "UPI Scan and Pay Report", "i4tUpi.ScanQRPayReportInput",
                "Transaction Status", "TransactionStatus", "AEPS Report", "fingpayservice.AepsReport",
                "Micro ATM Report", "MAtmReportActivity", "Topup Received", "TopupReceiveList", "My Ledger", "MyLedger",
                "Earning Report", "EarningReport", "Offline Services", "OSerRptInput", "Product Order Status", "modulelib.EcommBasePage",
                "Discount Matrix", "DiscountMatrix", "Complaint Status", "ComplaintStatus", "Member Discount Ledger", "MemberDiscLedgerReportInput"),
                tapAll(home, R.id.report_recycler_view));
        tabs.setSelectedItemId(R.id.nav_support);
        StandIn.await(() -> home.findViewById(R.id.complaint_recycler_view) != null);
        assertEquals(screens("Register Complaint", "ComplaintRegister", "Company Bank Details", "BankDetailsActivity", "Add Self Bank", "SelfBankMaster",
                "Self Bank List", "SelfBankList", "Add Money Complaint", "IciciComplain"), tapAll(home, R.id.complaint_recycler_view));
        // the support mobile shown dials that number
        home.findViewById(R.id.txt_salemo).performClick();
        // Tapping the support mobile starts an intent whose data is the tel: URI of 9800012345.
        assertEquals("tel:9800012345", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileOpensItsScreensAndSendsTheSmsPin() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        // The profile tab's views exist only after the tab switch is handled.
        StandIn.await(() -> home.findViewById(R.id.btnchangepin) != null);
        assertEquals("Ravi Sharma", ((TextView) home.findViewById(R.id.txt_firstname)).getText().toString().trim());
        home.findViewById(R.id.btnchangepin).performClick();
        StandIn.awaitStarted(home, ChangeSmspin.class);
        home.findViewById(R.id.btnchangepass).performClick();
        StandIn.awaitStarted(home, ChangePwd.class);
        home.findViewById(R.id.nav_header_edit_profile).performClick();
        StandIn.awaitStarted(home, EditProfile.class);

        // Forgot SMS PIN asks for confirmation first; only after that confirm is the PIN sent by
        // SMS to the registered mobile.
        home.findViewById(R.id.btnForgotSms).performClick();
        StandIn.confirm();
        assertEquals("Your SMS PIN has been sent to your registered mobile number 9876500001", StandIn.awaitMessage());
        assertEquals("Your SMS PIN is 1001", server.lastSms("9876500001"));
        // with the PIN sent, the member signs in again
        StandIn.confirm();
        // Confirming the sent-PIN message ends at the login screen.
        StandIn.awaitStarted(home, LoginActivity.class);
    }

    @Test
    public void callBacksAreLimitedPerDay() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_support);
        StandIn.await(() -> home.findViewById(R.id.btn) != null);
        // The loop counts left down from 3 to 1, and each round confirms both the remaining-count
        // prompt and the registration message, so three call backs are registered.
        for (int left = 3; left > 0; left--) {
            home.findViewById(R.id.btn).performClick();
            assertTrue(StandIn.awaitMessage().startsWith("You have " + left + " call back request(s) left today"));
            StandIn.confirm();
            assertEquals("Your call back request is registered. Our executive will call you on 9876500001", StandIn.awaitMessage());
            StandIn.confirm();
        }
        // A fourth request after those three is refused for the day.
        home.findViewById(R.id.btn).performClick();
        assertEquals("You have used all your call back requests for today", StandIn.awaitMessage());
    }
}
