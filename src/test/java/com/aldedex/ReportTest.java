package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsyncTaskComplaintStatus;
import com.aldedex.AsyncLib.AsynctaskLedger;
import com.aldedex.BeansLib.LedgerGeSe;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** Logs in, opens the tab and taps its row labelled label; the screen it starts. */
    static <T extends Activity> T open(String user, String password, int tab, int listId, String label, Class<T> screen) {
        // StandIn.home returns only after login and the home page's first loads are done, so the
        // tab switch below does not race those loads.
        HomePage home = StandIn.home(user, password);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
        // The tab's content is swapped in after selection, and findViewById returns null until the
        // list is attached, so this wait guards the loop below.
        StandIn.await(() -> home.findViewById(listId) != null);
        RecyclerView list = home.findViewById(listId);
        // Every row whose label matches is clicked, because the loop does not stop at the first
        // match.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(list, i);
            if (HomeTest.label(row).equals(label)) {
                row.performClick();
            }
        }
        // awaitStarted drains the intents the home page started and keeps the one for screen. The
        // activity is built from that intent, so any extras the row click added reach the screen.
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(home, screen)).setup().get();
    }

    /** Taps the date field and picks day/month/year in its picker. */
    static void pick(Activity screen, int field, int day, int month, int year) {
        // The field's click is expected to show a DatePickerDialog, which is then the shadow's
        // latest dialog; the cast fails if something else appears.
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 12 is passed as 11, which is December.
        picker.updateDate(year, month - 1, day);
        // The positive button fires the date listener. Idling the main looper then runs the queued
        // work, so the field holds the date before the caller submits.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of the list as laid out on screen (for adapters binding by the holder's own position). */
    static View shown(RecyclerView list, int i) {
        // A RecyclerView under Robolectric has no child views until it is measured and laid out. A
        // fixed 1080 by 1920 pass binds as many rows as fit, so getChildAt(i) is the i-th bound
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Gives null when i is past the rows that fit in the laid-out area.
        return list.getChildAt(i);
    }

    /**
     * Flattens each row to particulars, credit, debit and balance joined by single spaces, in list
     * order, so a whole report is compared with one List.equals. An empty input gives an empty
     * list.
     */
    static List<String> ledger(ArrayList<LedgerGeSe> rows) {
        List<String> out = new ArrayList<>();
        for (LedgerGeSe row : rows) {
            out.add(row.getParticulars() + " " + row.getCredit() + " " + row.getDebit() + " " + row.getBalance());
        }
        return out;
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myLedgerListsRechargesAndTopupsEndingAtTheBalance() throws Exception {
        StandIn.server();
        MyLedger screen = open("RT1001", "retail@101", R.id.nav_reports, R.id.report_recycler_view, "My Ledger", MyLedger.class);
        // the to-date before the from-date: the app's own date message
        pick(screen, R.id.setTrnTodate, 1, 12, 2026);
        screen.findViewById(R.id.btn_ledgerSubmit).performClick();
        // awaitMessage waits for a showing dialog other than the progress dialog and reads its
        // message. confirm then closes it, so the next awaited dialog is a new one.
        assertEquals("Please enter proper date", StandIn.awaitMessage());
        StandIn.confirm();

        // 13/12 to 15/12/2026 is a valid range covering the seeded transactions listed below.
        pick(screen, R.id.setTrnFromdate, 13, 12, 2026);
        pick(screen, R.id.setTrnTodate, 15, 12, 2026);
        screen.findViewById(R.id.btn_ledgerSubmit).performClick();
        RecyclerView list = screen.findViewById(R.id.listTrnReport);
        StandIn.await(() -> list.getAdapter() != null);
        // Each balance follows from the one before: 2071.33 - 239.00 = 1832.33, + 7.17 = 1839.50,
        // + 1000.00 = 2839.50, - 350.00 = 2489.50, + 10.50 = 2500.00. The commissions are 3% of
        // 239.00 and 350.00.
        assertEquals(List.of("Opening Balance 0.00 0.00 2071.33",
                "JIO 9812345670 (T1001) 0.00 239.00 1832.33", "Commission on JIO 9812345670 (T1001) 7.17 0.00 1839.50",
                "Topup from Gupta Telecom Distributor (DT2001) 1000.00 0.00 2839.50", "TATA PLAY 1023456789 (T1002) 0.00 350.00 2489.50",
                "Commission on TATA PLAY 1023456789 (T1002) 10.50 0.00 2500.00"), ledger(LedgerGeSe.getLedgerArray()));
        // The adapter's count matches the six rows, including the opening balance.
        assertEquals(6, list.getAdapter().getItemCount());

        // the report screen nothing starts opens on its layout
        MyLedgerReport report = Robolectric.buildActivity(MyLedgerReport.class, new Intent()).setup().get();
        // Only the kind of list view is checked, since this screen gets no extras.
        assertTrue(report.findViewById(R.id.listLedger) instanceof ListView);
    }

    @Test
    public void distributorReadsItsMembersLedger() throws Exception {
        StandIn.server();
        MemberLedger screen = open("DT2001", "dist@201", R.id.nav_reports, R.id.report_recycler_view, "Member Ledger", MemberLedger.class);
        AutoCompleteTextView member = screen.findViewById(R.id.autoCompleteTextView1);
        // The adapter's filter is run directly so its count narrows to the matches. The wait below
        // holds until exactly one member is left.
        member.setText("Sharma");
        ((android.widget.Filterable) member.getAdapter()).getFilter().filter("Sharma");
        StandIn.await(() -> member.getAdapter().getCount() == 1);
        // Calling the item-click listener with position 0 picks the only suggestion, with parent
        // and view passed as null.
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Only the from-date is picked; the to-date keeps whatever the screen set.
        pick(screen, R.id.setLedgerFromdate, 1, 12, 2026);
        screen.findViewById(R.id.btn).performClick();
        RecyclerView list = screen.findViewById(R.id.listTrnReport);
        StandIn.await(() -> list.getAdapter() != null);
        // The rows come from the static list AsynctaskLedger filled, not from the adapter.
        List<String> rows = ledger(AsynctaskLedger.ledgerArray);
        // Row 1 follows the opening balance. Its 2000.00 credit ends at 2071.33, the same opening
        // balance the retailer's own ledger starts from in the first test.
        assertEquals("Topup from Gupta Telecom Distributor (DT2001) 2000.00 0.00 2071.33", rows.get(1));
        // The last row ends on 2500.00, as the retailer's ledger does.
        assertEquals("Commission on TATA PLAY 1023456789 (T1002) 10.50 0.00 2500.00", rows.get(rows.size() - 1));
        // the report screen shows the rows just fetched
        MemberLedgerReport report = Robolectric.buildActivity(MemberLedgerReport.class, new Intent()).setup().get();
        // The report screen gets an empty Intent, so its row count is compared with the rows just
        // stored.
        assertEquals(rows.size(), ((RecyclerView) report.findViewById(R.id.listmLedger)).getAdapter().getItemCount());
    }

    @Test
    public void distributorReadsItsMembersDiscountLedger() throws Exception {
        StandIn.server();
        MemberDiscLedgerReportInput disc = open("DT2001", "dist@201", R.id.nav_reports, R.id.report_recycler_view, "Member Discount Ledger",
                MemberDiscLedgerReportInput.class);
        pick(disc, R.id.setLedgerFromdate, 1, 12, 2026);
        disc.findViewById(R.id.btn).performClick();
        RecyclerView discList = disc.findViewById(R.id.listTrnReport);
        StandIn.await(() -> discList.getAdapter() != null);
        // The opening balance is 0.00 and each commission adds its credit: 0 + 7.17 = 7.17, then
        // 7.17 + 10.50 = 17.67.
        assertEquals(List.of("Opening Balance 0.00 0.00 0.00", "RT1001 commission on JIO 239.00 (T1001) 7.17 0.00 7.17",
                "RT1001 commission on TATA PLAY 350.00 (T1002) 10.50 0.00 17.67"), ledger(AsynctaskLedger.ledgerArray));
        MemberDiscLedgerReport discReport = Robolectric.buildActivity(MemberDiscLedgerReport.class, new Intent()).setup().get();
        assertTrue(discReport.findViewById(R.id.listmLedger) instanceof RecyclerView);
    }

    @Test
    public void earningReportShowsTheCommissionPerService() throws Exception {
        StandIn.server();
        EarningReport screen = open("RT1001", "retail@101", R.id.nav_reports, R.id.report_recycler_view, "Earning Report", EarningReport.class);
        // nothing today yet
        screen.findViewById(R.id.btn_submit).performClick();
        // The first submit uses the screen's own dates and finds no transaction.
        assertEquals("No transaction found", StandIn.awaitMessage());
        StandIn.confirm();
        // From 1/12/2026 the range takes in both seeded recharges, one per service.
        pick(screen, R.id.setTrnFromdate, 1, 12, 2026);
        screen.findViewById(R.id.btn_submit).performClick();
        RecyclerView table = screen.findViewById(R.id.earning_table);
        StandIn.await(() -> table.getAdapter() != null);
        // The table has one row per service, not one per transaction.
        assertEquals(2, table.getAdapter().getItemCount());
        View jio = HomeTest.row(table, 0);
        // The name, count, amount and commission are joined by spaces. The row's amount shows one
        // decimal (₹239.0), while the totals below show two.
        assertEquals("JIO 1 ₹239.0 ₹7.17", text(jio, R.id.tv_name) + " " + text(jio, R.id.tv_total_trn) + " " + text(jio, R.id.tv_total_amt)
                + " " + text(jio, R.id.tv_disc));
        // The totals sit outside the table and are read through the decor view: 239.00 + 350.00 =
        // 589.00 and 7.17 + 10.50 = 17.67.
        assertEquals("₹589.00 ₹17.67", text(screen.getWindow().getDecorView(), R.id.total_amount) + " "
                + text(screen.getWindow().getDecorView(), R.id.total_discount));
    }

    @Test
    public void discountMatrixShowsThePatternsDiscountsAndAServicesSlabs() throws Exception {
        StandIn.server();
        DiscountMatrix screen = open("RT1001", "retail@101", R.id.nav_reports, R.id.report_recycler_view, "Discount Matrix", DiscountMatrix.class);
        RecyclerView list = screen.findViewById(R.id.list_report);
        // The wait needs both an adapter that is set and at least one row before any row is read.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // getSelectedItem returns the spinner's adapter item, which is compared with a plain
        // string.
        assertEquals("Prepaid", ((Spinner) screen.findViewById(R.id.sp_service_name)).getSelectedItem());
        View airtel = HomeTest.row(list, 0);
        assertEquals("AIRTEL Commission - 3.00 %", text(airtel, R.id.service_name) + " " + text(airtel, R.id.commision));
        assertEquals(4, list.getAdapter().getItemCount());
        // A tap on a service row opens a dialog of its slabs, taken here as the latest dialog.
        airtel.performClick();
        Dialog slabs = ShadowDialog.getLatestDialog();
        RecyclerView slabList = slabs.findViewById(R.id.recyclerview);
        StandIn.await(() -> slabList.getAdapter() != null);
        // The slab list lives in the dialog and has child views only after the measure and layout
        // pass in shown.
        View slab = shown(slabList, 0);
        // The fields are minimum, maximum, percentage and pattern name, joined by spaces.
        assertEquals("10.00 10000.00 3.00 RT Standard", text(slab, R.id.tv_minamt) + " " + text(slab, R.id.tv_maxamt) + " "
                + text(slab, R.id.disc_per) + " " + text(slab, R.id.tv_slabpattername));
    }

    @Test
    public void distributorPicksAPatternOfItsMembers() throws Exception {
        StandIn.server();
        DiscountMatrix screen = open("DT2001", "dist@201", R.id.nav_reports, R.id.report_recycler_view, "Discount Matrix", DiscountMatrix.class);
        Spinner patterns = screen.findViewById(R.id.patternList);
        RecyclerView list = screen.findViewById(R.id.list_report);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A distributor is offered two patterns; the list first shows 15 services.
        assertEquals(2, patterns.getAdapter().getCount());
        assertEquals(15, list.getAdapter().getItemCount());
        patterns.setSelection(1);
        // Selecting position 1 reloads the list, and the wait holds until it shows that pattern's
        // 7 services.
        StandIn.await(() -> list.getAdapter().getItemCount() == 7);
        View jio = HomeTest.row(list, 1);
        assertEquals("JIO Commission - 3.50 %", text(jio, R.id.service_name) + " " + text(jio, R.id.commision));
        jio.performClick();
        RecyclerView slabList = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        StandIn.await(() -> slabList.getAdapter() != null);
        // The tapped service has two slabs. Row 1 is read after shown lays out the dialog's list,
        // giving the percentage and the amount.
        assertEquals(2, slabList.getAdapter().getItemCount());
        assertEquals("3.25 5.00", text(shown(slabList, 1), R.id.disc_per) + " " + text(shown(slabList, 1), R.id.disc_r));
    }

    @Test
    public void complaintOnATransactionIsRegisteredOnceAndListed() throws Exception {
        StandIn.server();
        ComplaintRegister screen = open("RT1001", "retail@101", R.id.nav_support, R.id.complaint_recycler_view, "Register Complaint",
                ComplaintRegister.class);
        ((Spinner) screen.findViewById(R.id.compspinner)).setSelection(1);
        EditText details = screen.findViewById(R.id.compdtls);
        // An empty complaint is refused before anything is sent.
        screen.findViewById(R.id.button1).performClick();
        assertEquals("Please enter your complaint.", StandIn.awaitMessage());
        StandIn.confirm();
        // The details name a transaction id that the server does not find, so the complaint is
        // refused with that id.
        details.setText("T9999 recharge not received");
        screen.findViewById(R.id.button1).performClick();
        assertEquals("Transaction T9999 not found", StandIn.awaitMessage());
        StandIn.confirm();
        details.setText("T1002 recharge not received");
        screen.findViewById(R.id.button1).performClick();
        // The first valid complaint is given the id C5002, which the later checks rely on.
        assertEquals("Your complaint is registered. Complaint id C5002", StandIn.awaitMessage());
        StandIn.confirm();
        ((Spinner) screen.findViewById(R.id.compspinner)).setSelection(1);
        // A second complaint on the same transaction is refused and names the open complaint.
        details.setText("T1002 still not received");
        screen.findViewById(R.id.button1).performClick();
        assertEquals("A complaint on transaction T1002 is already open: C5002", StandIn.awaitMessage());

        // The status screen is reached through a fresh login and the reports tab.
        ComplaintStatus status = open("RT1001", "retail@101", R.id.nav_reports, R.id.report_recycler_view, "Complaint Status", ComplaintStatus.class);
        ((CheckBox) status.findViewById(R.id.chknotRem)).setChecked(true);
        status.findViewById(R.id.btn_cstatus).performClick();
        // Only the start of the report screen is awaited. It is then built with an empty Intent
        // and reads the list the status task stored.
        StandIn.awaitStarted(status, ComplaintStatusReport.class);
        ListView rows = Robolectric.buildActivity(ComplaintStatusReport.class, new Intent()).setup().get().findViewById(R.id.listComplaintStatus);
        // Two complaints are listed, the new C5002 first; getView with no convert view inflates
        // its row directly.
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("C5002 Recharge Pending Description :T1002 recharge not received", text(row, R.id.c_id) + " " + text(row, R.id.c_type)
                + " " + text(row, R.id.status) + " " + text(row, R.id.description));
        // The second complaint's status is read from the static list itself.
        assertEquals("Completed", AsyncTaskComplaintStatus.mlistArray.get(1).getCstatus());

        // a picked from-date leaves out C4001 of 14/12/2026
        ComplaintStatus since = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        ((CheckBox) since.findViewById(R.id.chknotRem)).setChecked(true);
        // After this fetch the list holds one entry where it held two before, so it is not added
        // to across fetches.
        pick(since, R.id.setTrnFromdate, 15, 12, 2026);
        since.findViewById(R.id.btn_cstatus).performClick();
        StandIn.awaitStarted(since, ComplaintStatusReport.class);
        assertEquals(1, AsyncTaskComplaintStatus.mlistArray.size());
    }
}
