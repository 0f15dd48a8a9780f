/*
 * Drives the bill-payment and recharge screens (UtilityDetails_New, UtilityServices and the
 * offline-service screens) under Robolectric against a StandInServer: opening them from home
 * tiles, picking a biller, filling dynamic fields, fetching bills and paying. The helpers chain:
 * open waits for a screen's first load, pick chooses a biller and waits for its fields, and type
 * writes into a field found by its tag inside detail_container. Messages shown through the static
 * Constants.toastDialog are read and dismissed by toast; the rest go through StandIn.awaitMessage
 * and StandIn.confirm. Several checks read static state, AsyncLastthreetrn.groupArray and
 * BasePage.showProgressDialogrunng, to know when server calls are over.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsyncLastthreetrn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** Opens the bill screen from the home tile at position tile of list, once its recent list is loaded. */
    static UtilityDetails_New open(HomePage home, int list, int tile) {
        // list is the RecyclerView id of a home row, and tile is a position within it.
        HomeTest.row(home.findViewById(list), tile).performClick();
        UtilityDetails_New screen = Robolectric.buildActivity(UtilityDetails_New.class, StandIn.awaitStarted(home, UtilityDetails_New.class)).setup().get();
        // The wait holds once no progress dialog is running, which the tests take as the end of
        // the screen's first load.
        StandIn.await(() -> !BasePage.showProgressDialogrunng());
        return screen;
    }

    /** Picks the biller named name from the operator dialog and waits for its fields. */
    static void pick(UtilityDetails_New screen, String name) {
        screen.findViewById(R.id.txt_oprList).performClick();
        // The billers are listed in the screen's operator dialog, not in the activity's own
        // layout.
        RecyclerView billers = screen.getDialog_operator().findViewById(R.id.dialog_operator);
        StandIn.await(() -> billers.getAdapter() != null);
        // Every row whose label equals name is clicked; if none matches, nothing is clicked and
        // the wait below never holds.
        for (int i = 0; i < billers.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(billers, i);
            if (HomeTest.label(row).equals(name)) {
                row.performClick();
            }
        }
        // The fields are ready once the field array is loaded and the pay button shows; the verify
        // button's visibility depends on the biller.
        StandIn.await(() -> screen.getFieldArray() != null && screen.findViewById(R.id.recharge_btn).getVisibility() == View.VISIBLE);
    }

    /**
     * tag names a dynamic field such as FIELD311, and the cast requires an EditText there.
     */
    static void type(android.app.Activity screen, String tag, String text) {
        ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag(tag)).setText(text);
    }

    /** The app's newest message (a later progress dialog may cover it), once shown; taps its Ok. */
    static String toast() {
        // The static Constants.toastDialog is read instead of the latest dialog, because a
        // progress dialog opened later may be on top of it.
        StandIn.await(() -> Constants.toastDialog != null && Constants.toastDialog.isShowing());
        Dialog dialog = Constants.toastDialog;
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // button1 is the positive button; waiting until the dialog is gone keeps the next toast
        // call from reading this same message again.
        dialog.findViewById(android.R.id.button1).performClick();
        StandIn.await(() -> !dialog.isShowing());
        return message;
    }

    /** The balance the toolbar shows once its wallet icon has asked the server. */
    static String balance(android.app.Activity screen) {
        screen.findViewById(R.id.img_wallet).performClick();
        // The wallet click shows a message first, and it is dismissed before toolbar_bal is read.
        StandIn.awaitMessage();
        StandIn.confirm();
        return ((TextView) screen.findViewById(R.id.toolbar_bal)).getText().toString();
    }

    @Test
    public void electricityBillIsFetchedAndPaid() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        UtilityDetails_New screen = open(home, R.id.rv_billpayment, 0);
        pick(screen, "Jaipur Vidyut Vitran");
        // the account is required to fetch, and an unknown one is refused by the server
        screen.findViewById(R.id.verify_btn).performClick();
        // With the account field empty, the fetch is stopped by a message naming the field.
        assertEquals("Enter K Number", StandIn.awaitMessage());
        StandIn.confirm();
        type(screen, "FIELD311", "210499999999");
        screen.findViewById(R.id.verify_btn).performClick();
        assertEquals("No bill found for 210499999999. Please check the number.", StandIn.awaitMessage());
        StandIn.confirm();

        type(screen, "FIELD311", "210412345678");
        screen.findViewById(R.id.verify_btn).performClick();
        // A found bill opens a dialog with the customer name, due date and total.
        Dialog bill = StandIn.awaitDialog();
        assertEquals("Mohan Lal Saini", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        assertEquals("28/12/2026", ((TextView) bill.findViewById(R.id.duedate)).getText().toString());
        assertEquals("1240.00", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        // the member picks the rebate amount, confirms, and the server is paid that amount
        ((CheckBox) HomeTest.row(bill.findViewById(R.id.rvchekbox), 1).findViewById(R.id.chkamt)).setChecked(true);
        // Checking the second amount row replaces the total with that row's amount, shown as a
        // plain double string rather than with two decimals.
        assertEquals("1215.0", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        bill.findViewById(R.id.button4).performClick();
        Dialog confirm = StandIn.awaitDialog();
        // The confirmation repeats the account number before anything is paid.
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().contains("K Number:210412345678"));
        confirm.findViewById(R.id.btDialogYes).performClick();
        String paid = toast();
        assertTrue(paid, paid.startsWith("Jaipur Vidyut Vitran payment of Rs 1215.00 for 210412345678 is successful."));
        assertTrue(paid.endsWith("Your balance is 1321.45"));
        // groupArray is a static list of recent transactions; one entry and no progress dialog
        // mean the refresh after the payment has finished.
        StandIn.await(() -> AsyncLastthreetrn.groupArray.size() == 1 && !BasePage.showProgressDialogrunng());
        assertEquals("210412345678", AsyncLastthreetrn.groupArray.get(0).getMobile());
        // The toolbar, after asking the server through balance, shows the same balance as the
        // payment message.
        assertEquals("Balance : ₹1321.45", balance(screen));
    }

    @Test
    public void billWithoutFetchIsPaidFromItsFields() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        UtilityDetails_New screen = open(home, R.id.rv_billpayment, 0);
        pick(screen, "Tata Power Delhi");
        // This biller has no fetch step, so the verify button is gone and the fields are paid as
        // typed.
        assertEquals(View.GONE, screen.findViewById(R.id.verify_btn).getVisibility());
        // an empty mandatory field stops the payment with the app's own message
        screen.findViewById(R.id.recharge_btn).performClick();
        EditText account = screen.findViewById(R.id.detail_container).findViewWithTag("FIELD321");
        // The empty field gets an error set on it instead of a message dialog.
        assertEquals("Enter CA Number", account.getError().toString());
        type(screen, "FIELD321", "60012345678");
        type(screen, "FIELD323", "5000");
        screen.findViewById(R.id.recharge_btn).performClick();
        // An amount above the balance is refused, and the balance is quoted in the message.
        assertEquals("Insufficient balance. Your balance is 2500.00", toast());
        type(screen, "FIELD323", "750");
        screen.findViewById(R.id.recharge_btn).performClick();
        assertTrue(toast().startsWith("Tata Power Delhi payment of Rs 750.00 for 60012345678 is successful."));
        assertEquals("Balance : ₹1772.50", balance(screen));
    }

    @Test
    public void fastTagAndGooglePlayAreRechargedFromTheGrid() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Positions 2 and 3 of the recharge row open two different services on the same screen
        // class.
        UtilityDetails_New fastTag = open(home, R.id.rv_recharge, 2);
        pick(fastTag, "FASTag Recharge");
        type(fastTag, "FIELD1611", "RJ14CA1234");
        type(fastTag, "FIELD1612", "500");
        fastTag.findViewById(R.id.recharge_btn).performClick();
        assertTrue(toast().startsWith("FASTag Recharge payment of Rs 500.00 for RJ14CA1234 is successful."));
        // Google Play opens on its one service
        UtilityDetails_New play = open(home, R.id.rv_recharge, 3);
        // No biller is picked here: a tile with a single service loads its fields directly, and
        // the operator label shows that service.
        StandIn.await(() -> play.getFieldArray() != null);
        assertEquals("Google Play", ((TextView) play.findViewById(R.id.txt_oprList)).getText().toString());
        type(play, "FIELD9001", "9812345670");
        type(play, "FIELD9002", "100");
        play.findViewById(R.id.recharge_btn).performClick();
        assertTrue(toast().endsWith("Your balance is 1918.00"));
        // The recent list holds just one entry, the account just recharged.
        StandIn.await(() -> AsyncLastthreetrn.groupArray.size() == 1 && !BasePage.showProgressDialogrunng());
        assertEquals("9812345670", AsyncLastthreetrn.groupArray.get(0).getMobile());
    }

    @Test
    public void offlineServiceIsEnteredFromTheOperatorGridAndReported() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // opened for the offline services, the menu leaves out its first two entries and goes back home
        Utility_operator offline = Robolectric.buildActivity(Utility_operator.class,
                new android.content.Intent(home, Utility_operator.class).putExtra("pagetype", "Offline Services")).setup().get();
        // Postpaid comes first because the offline menu leaves out its first two entries.
        assertEquals("Postpaid", HomeTest.labels(offline, R.id.recycler_view).get(0));
        offline.onBackPressed();
        assertEquals("home", org.robolectric.Shadows.shadowOf(offline).getNextStartedActivity().getStringExtra("backpage"));
        // Built without the pagetype extra, the full menu is shown, and position 3 opens
        // OperatorGrid.
        Utility_operator menu = Robolectric.buildActivity(Utility_operator.class).setup().get();
        HomeTest.row(menu.findViewById(R.id.recycler_view), 3).performClick();
        OperatorGrid grid = Robolectric.buildActivity(OperatorGrid.class, StandIn.awaitStarted(menu, OperatorGrid.class)).setup().get();
        assertEquals(java.util.Arrays.asList("Jaipur Vidyut Vitran", "Tata Power Delhi", "Ajmer Vidyut Vitran"), HomeTest.labels(grid, R.id.recycler_view));
        HomeTest.row(grid.findViewById(R.id.recycler_view), 2).performClick();
        OSerDynamicDetail entry = Robolectric.buildActivity(OSerDynamicDetail.class, StandIn.awaitStarted(grid, OSerDynamicDetail.class)).setup().get();
        // The entry fields load after the screen opens, and the pay button showing marks them
        // ready.
        StandIn.await(() -> entry.findViewById(R.id.recharge_btn).getVisibility() == View.VISIBLE);
        type(entry, "FIELD331", "4455667788");
        type(entry, "FIELD333", "9829012345");
        type(entry, "FIELD335", "640");
        entry.findViewById(R.id.recharge_btn).performClick();
        EditText name = entry.findViewById(R.id.detail_container).findViewWithTag("FIELD332");
        // FIELD332 was left empty, so the first pay click sets an error on it.
        assertEquals("Enter Customer Name", name.getError().toString());
        type(entry, "FIELD332", "Suresh Chand");
        entry.findViewById(R.id.recharge_btn).performClick();
        // An offline request is accepted rather than paid, and the report below lists it as
        // Pending.
        assertTrue(toast().startsWith("Your request for Ajmer Vidyut Vitran of Rs 640.00 for 4455667788 is accepted"));

        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        // The reports tab builds its list when selected, so the wait holds once
        // report_recycler_view exists.
        StandIn.await(() -> home.findViewById(R.id.report_recycler_view) != null);
        RecyclerView reports = home.findViewById(R.id.report_recycler_view);
        // Every row labelled Offline Services is clicked, which opens OSerRptInput.
        for (int i = 0; i < reports.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(reports, i);
            if (HomeTest.label(row).equals("Offline Services")) {
                row.performClick();
            }
        }
        OSerRptInput report = Robolectric.buildActivity(OSerRptInput.class, StandIn.awaitStarted(home, OSerRptInput.class)).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        RecyclerView rows = report.findViewById(R.id.listTrnReport);
        // The report's adapter is set once the rows arrive, and the row checks below depend on it.
        StandIn.await(() -> rows.getAdapter() != null);
        View row = HomeTest.row(rows, 0);
        assertEquals("Suresh Chand", ((TextView) row.findViewById(R.id.cust_name)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("640.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void olderBillScreenFetchesAndPaysOnItsOwnHost() throws Exception {
        StandIn.server();
        StandIn.home("RT1001", "retail@101");
        // this member must give its SMS PIN with a payment
        com.aldedex.BeansLib.ResponseString.setRequiredSmsPin(true);
        // The TAG and src extras choose which service UtilityServices opens.
        android.content.Intent gas = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), UtilityServices.class)
                .putExtra("TAG", "LPG Gas").putExtra("src", "5");
        UtilityServices screen = Robolectric.buildActivity(UtilityServices.class, gas).setup().get();
        // The first load must finish before the operator list is opened.
        StandIn.await(() -> !BasePage.showProgressDialogrunng());
        screen.findViewById(R.id.txt_oprList).performClick();
        // The first operator in the screen's dialog is picked.
        HomeTest.row(screen.dialog_operator.findViewById(R.id.dialog_operator), 0).performClick();
        // The verify button shows once that operator's fields are loaded.
        StandIn.await(() -> screen.findViewById(R.id.verify_btn).getVisibility() == View.VISIBLE);
        type(screen, "FIELD411", "7012345678");
        screen.findViewById(R.id.verify_btn).performClick();
        Dialog bill = StandIn.awaitDialog();
        // The fetched bill is shown in a yes/no dialog; answering yes copies the bill amount into
        // FIELD412.
        assertTrue(((TextView) bill.findViewById(R.id.dialog_message)).getText().toString().contains("Customer Name : Geeta Devi\nBill Number : IG552310"));
        bill.findViewById(R.id.btDialogYes).performClick();
        assertEquals("1103.00", ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag("FIELD412")).getText().toString());
        ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag("FIELDPIN")).setText("0000");
        // A PIN other than the member's stored one is refused with a message.
        screen.findViewById(R.id.button4).performClick();
        assertEquals("Please enter the correct SMS PIN.", toast());
        ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag("FIELDPIN")).setText(com.aldedex.BeansLib.ResponseString.getSmspwd());
        // With the PIN from ResponseString.getSmspwd, the same payment goes through.
        screen.findViewById(R.id.button4).performClick();
        assertTrue(toast().startsWith("Indane Gas payment of Rs 1103.00 for 7012345678 is successful."));
    }

    @Test
    public void feesFetchedWithAFeeTypeAreRefusedAboveTheBalance() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Position 5 of the bill-payment row opens this fee biller.
        UtilityDetails_New screen = open(home, R.id.rv_billpayment, 5);
        pick(screen, "St. Xavier's School Fees");
        android.widget.Spinner feeType = screen.findViewById(R.id.detail_container).findViewWithTag("spinner1412");
        // The fee type spinner is filled after the fields, so the wait holds for its three entries
        // before index 1 is chosen.
        StandIn.await(() -> feeType.getAdapter().getCount() == 3);
        feeType.setSelection(1);
        type(screen, "FIELD1411", "SX2291");
        screen.findViewById(R.id.verify_btn).performClick();
        // For this biller the fetched details come in the toastDialog rather than a bill dialog,
        // and the fetched amount fills FIELD1413.
        assertTrue(toast().contains("Customer Name : Aarav Gupta\nBill Number : SX7712"));
        assertEquals("7500.00", ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag("FIELD1413")).getText().toString());
        screen.findViewById(R.id.recharge_btn).performClick();
        // The fetched 7500.00 is above the 2500.00 balance, so the payment is refused.
        assertEquals("Insufficient balance. Your balance is 2500.00", toast());
    }
}
