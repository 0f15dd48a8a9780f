/*
 * Robolectric tests of recharges and bill payments and of the reports and status lookups that
 * follow them. open starts the server, logs the member in, taps a tile of a home list and builds
 * the screen that tile starts. The other helpers type and wait, read the chosen operator, the
 * recent-transactions list and the toolbar balance, and answer the app's confirm dialog. A
 * recharge taps button4, accepts the confirm dialog with awesome(true) and then reads the result
 * message. The asserted balances each fit 2500.00 less the amount plus 3% of it: for a recharge of
 * 199, 2500.00 − 199 + 5.97 = 2306.97.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.AsynctaskTrnStatus;
import com.aldedex.BeansLib.LastRechargeGeSe;
import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.BeansLib.TrnReportStatusGeSe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** Logs RT1001 in and opens the screen the tile at index of the home list starts, once its recent list is loaded. */
    static <T extends Activity> T open(int list, int index, Class<T> screen) throws Exception {
        // Each test that goes through open calls StandIn.server() here, once.
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        HomeTest.row(home.findViewById(list), index).performClick();
        T activity = Robolectric.buildActivity(screen, StandIn.awaitStarted(home, screen)).setup().get();
        // The wait ends when BasePage.showProgressDialogrunng() reports false, so the screen's
        // first lookups are done before the caller reads its recent list or its spinner.
        StandIn.await(() -> !BasePage.showProgressDialogrunng());
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Typing can start a lookup, as a customer number makes the server choose the operator, so
        // this helper waits for the progress state to clear just as open does.
        StandIn.await(() -> !BasePage.showProgressDialogrunng());
    }

    static String operator(Activity activity) {
        // The spinner's items are OperatorListGeSe beans, and the choice is compared by its
        // service name.
        return ((OperatorListGeSe) ((Spinner) activity.findViewById(R.id.oprList)).getSelectedItem()).getServiceName();
    }

    /** The message of the newest dialog of the app's own dialog kit, after tapping its button. */
    static String awesome(boolean yes) {
        // Both conditions are needed because the newest dialog can have another layout. Only the
        // confirm dialog holds btDialogYes.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btDialogYes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
        // With yes false the dialog stays open; this suits info dialogs whose message is all the
        // test needs.
        if (yes) {
            dialog.findViewById(R.id.btDialogYes).performClick();
        }
        return message;
    }

    static TrnReportStatusGeSe recent(Activity activity, int group) {
        // Child 0 of a group is that group's transaction. In the lists checked here, group 0 is
        // the newest transaction.
        return (TrnReportStatusGeSe) ((ExpandableListView) activity.findViewById(R.id.exp_list)).getExpandableListAdapter().getChild(group, 0);
    }

    static String balance(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_bal)).getText().toString();
    }

    @Test
    public void prepaidRechargeShowsInRecentListLastRechargesReportAndStatus() throws Exception {
        Prepaid prepaid = open(R.id.rv_recharge, 0, Prepaid.class);
        // Before any recharge, the recent list starts with T1001 from the server's data.
        assertEquals("T1001", recent(prepaid, 0).getTrnNo());
        // the contact picker fills the number, and the server names its operator
        EditText number = prepaid.findViewById(R.id.pCustomermobile);
        // An ACTION_UP at x 10000 lands past the field's right edge, where the field's touch
        // handling starts an activity for result. The next line checks that this activity's intent
        // resolves.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 5, 0));
        assertNotNull(prepaid.getPackageManager().resolveActivity(shadowOf(prepaid).peekNextStartedActivityForResult().intent, 0));
        // Device.answer replies to that request. The number then lands in the field, and the
        // operator the server gives for it is selected.
        Device.answer(prepaid);
        StandIn.await(() -> "JIO".equals(operator(prepaid)));
        assertEquals("9812345670", number.getText().toString());
        // a plan picked from the operator's plans fills the amount
        prepaid.findViewById(R.id.viewplan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(prepaid).getNextStartedActivityForResult();
        // ViewPlans is built from the intent Prepaid started, and the first of its three plans is
        // clicked.
        ViewPlans plans = Robolectric.buildActivity(ViewPlans.class, started.intent).setup().get();
        ListView rows = plans.findViewById(R.id.product_listview);
        StandIn.await(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // Robolectric does not pass results between separately built activities. The code and
        // intent that ViewPlans set are therefore handed to Prepaid, which puts 199 in the amount.
        shadowOf(prepaid).receiveResult(started.intent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("199", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());

        prepaid.findViewById(R.id.button4).performClick();
        // The confirm dialog repeats the operator, type, number and amount before the request is
        // sent, and afterwards T1003 heads the recent list.
        assertEquals("Operator : JIO\nType : Topup\nMobile No : 9812345670\nAmount : 199", awesome(true));
        assertTrue(StandIn.awaitMessage().startsWith("Recharge of Rs. 199.00 for 9812345670 on JIO is successful. Transaction id T1003"));
        StandIn.confirm();
        StandIn.await(() -> "T1003".equals(recent(prepaid, 0).getTrnNo()));

        // the balance in Prepaid's toolbar, and the toolbar's last recharges with their commission
        assertEquals("Balance : ₹2306.97", balance(prepaid));
        prepaid.findViewById(R.id.complain_img).performClick();
        // LastRecharge shows the same balance, and its first row's RT discount of 5.97 is 3% of
        // 199, the commission inside 2306.97.
        LastRecharge last = Robolectric.buildActivity(LastRecharge.class, StandIn.awaitAction(prepaid, "com.aldedex.LastRecharge")).setup().get();
        assertEquals("Balance : ₹2306.97", balance(last));
        LastRechargeGeSe lastRow = (LastRechargeGeSe) ((ListView) last.findViewById(R.id.listLastRecharge)).getAdapter().getItem(0);
        assertEquals("T1003", lastRow.getTrnNo());
        assertEquals("5.97", lastRow.getRTDiscountR());

        // today's transaction report, and a complaint on its row: the remark must be picked
        org.robolectric.android.controller.ActivityController<TransactionReportInput> reportScreen =
                Robolectric.buildActivity(TransactionReportInput.class).setup();
        TransactionReportInput report = reportScreen.get();
        // The report's default search lists a single group, T1003, the only transaction made
        // today.
        report.findViewById(R.id.btn_trnreport).performClick();
        ExpandableListView list = report.findViewById(R.id.exp_list);
        StandIn.await(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TrnReportStatusGeSe row = recent(report, 0);
        assertEquals("T1003 9812345670 199.00 Success JIO", row.getTrnNo() + " " + row.getCustomerMob() + " " + row.getAmount()
                + " " + row.getStatusText() + " " + row.getService());
        // The child view is built through the adapter to reach row 0's complaint button, which
        // shows a dialog fragment tagged dialog.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.btn_complaint).performClick();
        StandIn.await(() -> report.getFragmentManager().findFragmentByTag("dialog") != null);
        // the screen turns: the dialog is built again with its transaction
        TransactionReportInput turned = reportScreen.recreate().get();
        View complaint = ((DialogFragment) turned.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("T1003", ((TextView) complaint.findViewById(R.id.trnno)).getText().toString());
        complaint.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no remark chosen is refused with a toast, and a remark is then picked at
        // spinner position 2.
        StandIn.await(() -> "Please select remark".equals(ShadowToast.getTextOfLatestToast()));
        ((Spinner) complaint.findViewById(R.id.number_spinner)).setSelection(2);
        StandIn.await(() -> true);
        complaint.findViewById(R.id.btnSubmit).performClick();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast().startsWith("Your complaint is registered. Complaint id C"));

        // the transaction's status by its id
        TransactionStatus status = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        type(status, R.id.trnno, "T1003");
        status.findViewById(R.id.btn_trnstatus).performClick();
        StandIn.await(() -> ((RecyclerView) status.findViewById(R.id.listTrnReport)).getAdapter() != null);
        // The status task keeps its rows in the static trnreportArray, which the test reads
        // directly.
        assertEquals("9812345670", AsynctaskTrnStatus.trnreportArray.get(0).getCustomerMob());
    }

    @Test
    public void prepaidOffersAndRefusals() throws Exception {
        Prepaid prepaid = open(R.id.rv_recharge, 0, Prepaid.class);
        prepaid.findViewById(R.id.viewplan).performClick();
        // Refusals come in a fixed order: the operator first (for plans as well as for a
        // recharge), then the mobile number, then the amount.
        assertEquals("Please select an operator.", StandIn.awaitMessage());
        StandIn.confirm();
        prepaid.findViewById(R.id.button4).performClick();
        assertEquals("Please select an operator.", StandIn.awaitMessage());
        StandIn.confirm();
        ((Spinner) prepaid.findViewById(R.id.oprList)).setSelection(2);
        StandIn.await(() -> true);
        prepaid.findViewById(R.id.button4).performClick();
        assertEquals("Please enter the mobile number.", StandIn.awaitMessage());
        StandIn.confirm();
        type(prepaid, R.id.pCustomermobile, "9812345670");
        prepaid.findViewById(R.id.button4).performClick();
        assertEquals("Please enter the amount.", StandIn.awaitMessage());
        StandIn.confirm();
        // the number's R-offers: a tapped offer fills the amount
        prepaid.findViewById(R.id.btnRoffer).performClick();
        // The offers show as a list in a dialog, and tapping the first one sets the amount to 149.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        ListView offers = ShadowDialog.getLatestDialog().findViewById(R.id.product_listview);
        offers.performItemClick(null, 0, 0);
        assertEquals("149", ((EditText) prepaid.findViewById(R.id.pAmount)).getText().toString());
        // more than the balance: the server refuses
        type(prepaid, R.id.pAmount, "3000");
        // 3000 is more than the balance of 2500.00. The confirm dialog is accepted, and the
        // refusal comes back as a message after it.
        prepaid.findViewById(R.id.button4).performClick();
        awesome(true);
        assertEquals("Insufficient balance. Your balance is 2500.00", StandIn.awaitMessage());
    }

    @Test
    public void dthRechargeWithItsOperatorAndCustomerInfo() throws Exception {
        DTH dth = open(R.id.rv_recharge, 1, DTH.class);
        type(dth, R.id.pCustomermobile, "1023456789");
        // As with prepaid, a typed DTH number gets its operator from the server, and the info
        // button shows the customer's details in a confirm dialog.
        StandIn.await(() -> "TATA PLAY".equals(operator(dth)));
        dth.findViewById(R.id.info_btn).performClick();
        assertEquals("Customer Name : Mohan Lal\nPlan : Hindi Smart HD\nBalance : 120.00\nMonthly Recharge : 350.00\n"
                + "Next Recharge Date : 20/12/2026\nStatus : Active", awesome(true));
        type(dth, R.id.pAmount, "350");
        dth.findViewById(R.id.button4).performClick();
        awesome(true);
        // The transaction id is again T1003. The balance of 2160.50 is 2500.00 − 350 + 10.50,
        // which is 3% of 350.
        assertTrue(StandIn.awaitMessage().startsWith("Recharge of Rs. 350.00 for 1023456789 on TATA PLAY is successful. Transaction id T1003"));
        assertEquals("Balance : ₹2160.50", balance(dth));
        StandIn.confirm();
        StandIn.await(() -> "T1003".equals(recent(dth, 0).getTrnNo()));
        // the customer's balance went up by the recharge
        type(dth, R.id.pCustomermobile, "1023456789");
        StandIn.await(() -> "TATA PLAY".equals(operator(dth)));
        dth.findViewById(R.id.info_btn).performClick();
        // The customer's balance went from 120.00 to 470.00, up by the 350 paid, and
        // awesome(false) leaves this dialog open.
        assertTrue(awesome(false).contains("Balance : 470.00"));
    }

    @Test
    public void postpaidBillFetchedAndPaid() throws Exception {
        // Postpaid is the tile at index 3 of the bill payment list, and operator position 1 is
        // chosen before the number is typed.
        Postpaid postpaid = open(R.id.rv_billpayment, 3, Postpaid.class);
        ((Spinner) postpaid.findViewById(R.id.oprList)).setSelection(1);
        type(postpaid, R.id.pCustomermobile, "9829012345");
        // On this screen btnRoffer fetches the bill, whose number, name, dates and amount of
        // 649.00 show in the confirm dialog.
        postpaid.findViewById(R.id.btnRoffer).performClick();
        assertEquals("AP2026120045\nKavita Joshi\n01/12/2026\n21/12/2026\nBill Amount : 649.00", awesome(true));
        type(postpaid, R.id.pAmount, "649");
        postpaid.findViewById(R.id.button4).performClick();
        awesome(true);
        assertTrue(StandIn.awaitMessage().startsWith("Bill payment of Rs. 649.00 for 9829012345 on Airtel Postpaid is successful"));
        // 1870.47 is 2500.00 − 649 + 19.47, which is 3% of 649.
        assertEquals("Balance : ₹1870.47", balance(postpaid));
        StandIn.confirm();
        StandIn.await(() -> "9829012345".equals(recent(postpaid, 0).getCustomerMob()));
        ((Spinner) postpaid.findViewById(R.id.oprList)).setSelection(1);
        type(postpaid, R.id.pCustomermobile, "9829012345");
        postpaid.findViewById(R.id.btnRoffer).performClick();
        // Once the bill is paid, fetching the same number's bill gives this message instead of a
        // bill.
        assertEquals("The bill of this number is already paid", StandIn.awaitMessage());
    }

    @Test
    public void transactionStatusByNumberAndTheLastRechargesDialog() throws Exception {
        StandIn.server();
        StandIn.home("RT1001", "retail@101");
        TransactionStatus status = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        status.findViewById(R.id.btn_trnstatus).performClick();
        // With both the transaction ID and the mobile field empty, the search is refused.
        assertEquals("Please enter a transaction ID or a customer mobile number.", StandIn.awaitMessage());
        StandIn.confirm();
        type(status, R.id.trn_custMob, "9812345670");
        status.findViewById(R.id.btn_trnstatus).performClick();
        StandIn.await(() -> ((RecyclerView) status.findViewById(R.id.listTrnReport)).getAdapter() != null);
        // A search by mobile number puts T1001 first in the static trnreportArray.
        assertEquals("T1001", AsynctaskTrnStatus.trnreportArray.get(0).getTrnNo());
        type(status, R.id.trnno, "T9999");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // The mobile number is still in its field, yet the unknown ID T9999 finds nothing.
        assertEquals("No transactions found.", StandIn.awaitMessage());

        // the status report screen's menu, in its action bar, opens the last recharges
        TransactionStatusReport screen = Robolectric.buildActivity(TransactionStatusReport.class).setup().get();
        // The menu item is clicked through the activity's menu, so the support action bar is
        // checked first.
        assertNotNull(screen.getSupportActionBar());
        shadowOf(screen).clickMenuItem(R.id.action_recharge_status);
        // The wait needs the fragment's view as well as the fragment, because the list is read
        // from that view.
        StandIn.await(() -> screen.getFragmentManager().findFragmentByTag("dialog") instanceof CustomDialogLastRecharge
                && ((CustomDialogLastRecharge) screen.getFragmentManager().findFragmentByTag("dialog")).getView() != null);
        ListView rows = ((CustomDialogLastRecharge) screen.getFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.listLastRecharge);
        // On this test's server, with no recharge made yet, T1002 heads the last recharges.
        assertEquals("T1002", ((LastRechargeGeSe) rows.getAdapter().getItem(0)).getTrnNo());
    }
}
