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
        HomeTest.row(home.findViewById(list), tile).performClick();
        UtilityDetails_New screen = Robolectric.buildActivity(UtilityDetails_New.class, StandIn.awaitStarted(home, UtilityDetails_New.class)).setup().get();
        StandIn.await(() -> !BasePage.showProgressDialogrunng());
        return screen;
    }

    /** Picks the biller named name from the operator dialog and waits for its fields. */
    static void pick(UtilityDetails_New screen, String name) {
        screen.findViewById(R.id.txt_oprList).performClick();
        RecyclerView billers = screen.getDialog_operator().findViewById(R.id.dialog_operator);
        StandIn.await(() -> billers.getAdapter() != null);
        for (int i = 0; i < billers.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(billers, i);
            if (HomeTest.label(row).equals(name)) {
                row.performClick();
            }
        }
        StandIn.await(() -> screen.getFieldArray() != null && screen.findViewById(R.id.recharge_btn).getVisibility() == View.VISIBLE);
    }

    static void type(android.app.Activity screen, String tag, String text) {
        ((EditText) screen.findViewById(R.id.detail_container).findViewWithTag(tag)).setText(text);
    }

    /** The app's newest message (a later progress dialog may cover it), once shown; taps its Ok. */
    static String toast() {
        StandIn.await(() -> Constants.toastDialog != null && Constants.toastDialog.isShowing());
        Dialog dialog = Constants.toastDialog;
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        StandIn.await(() -> !dialog.isShowing());
        return message;
    }

    /** The balance the toolbar shows once its wallet icon has asked the server. */
    static String balance(android.app.Activity screen) {
        screen.findViewById(R.id.img_wallet).performClick();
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
        assertEquals("Enter K Number", StandIn.awaitMessage());
        StandIn.confirm();
        type(screen, "FIELD311", "210499999999");
        screen.findViewById(R.id.verify_btn).performClick();
        assertEquals("No bill found for 210499999999. Please check the number.", StandIn.awaitMessage());
        StandIn.confirm();

        type(screen, "FIELD311", "210412345678");
        screen.findViewById(R.id.verify_btn).performClick();
        Dialog bill = StandIn.awaitDialog();
        assertEquals("Mohan Lal Saini", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        assertEquals("28/12/2026", ((TextView) bill.findViewById(R.id.duedate)).getText().toString());
        assertEquals("1240.00", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        // the member picks the rebate amount, confirms, and the server is paid that amount
        ((CheckBox) HomeTest.row(bill.findViewById(R.id.rvchekbox), 1).findViewById(R.id.chkamt)).setChecked(true);
        assertEquals("1215.0", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        bill.findViewById(R.id.button4).performClick();
        Dialog confirm = StandIn.awaitDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString().contains("K Number:210412345678"));
        confirm.findViewById(R.id.btDialogYes).performClick();
        String paid = toast();
        assertTrue(paid, paid.startsWith("Jaipur Vidyut Vitran payment of Rs 1215.00 for 210412345678 is successful."));
        assertTrue(paid.endsWith("Your balance is 1321.45"));
        StandIn.await(() -> AsyncLastthreetrn.groupArray.size() == 1 && !BasePage.showProgressDialogrunng());
        assertEquals("210412345678", AsyncLastthreetrn.groupArray.get(0).getMobile());
        assertEquals("Balance : ₹1321.45", balance(screen));
    }
}
