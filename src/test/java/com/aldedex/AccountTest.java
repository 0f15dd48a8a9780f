/*
 * Robolectric tests drive the account screens through their views: password recovery by SMS, self
 * sign-up, a distributor registering a retailer, and voucher entry. Each test first calls
 * StandIn.server() and keeps the returned server when it must read SMS text or stored members.
 * Robolectric does not launch the activities a screen starts, so each test builds the next
 * activity from the Intent that StandIn.awaitStarted returns. The helpers fill fields with type,
 * tap a button and read its message with submit, and open home tiles with tile, which uses
 * HomeTest.row and HomeTest.label.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Every text the view shows, joined by spaces. */
    static String texts(View view) {
        // Any TextView, buttons and EditTexts included, returns only its own text, with no
        // trailing space, and the recursion stops there.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check in the loop condition means a view that is neither a TextView nor a
        // ViewGroup gives an empty string. A group with children "A" and "B" gives "A B ", and a
        // nested group adds one more space after its own trailing space; the summary row check
        // near the end relies on that trailing space.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    /**
     * The text is set directly, with no key events. The cast throws ClassCastException if the id
     * is not an EditText, which is why spinners and pickers are set another way.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps Submit and reads the message it brings, closing it. */
    static String submit(android.app.Activity screen, int button) {
        // The click comes first, then the message is read, then StandIn.confirm runs. Each call
        // therefore returns the text tied to this tap.
        screen.findViewById(button).performClick();
        String message = StandIn.awaitMessage();
        StandIn.confirm();
        return message;
    }

    /** Taps the tile with the label in the home page's list. */
    static void tile(HomePage home, int list, String label) {
        // Every adapter position is checked and every row whose label matches exactly is clicked,
        // not just the first. If no row matches, nothing happens.
        RecyclerView tiles = home.findViewById(list);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View row = HomeTest.row(tiles, i);
            if (HomeTest.label(row).equals(label)) {
                row.performClick();
            }
        }
    }

    @Test
    public void forgottenPasswordComesBySmsAndLogsIn() throws Exception {
        StandInServer server = StandIn.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        // The ForgetPwd screen is built from the Intent the login screen started.
        ForgetPwd forgot = Robolectric.buildActivity(ForgetPwd.class, StandIn.awaitStarted(login, ForgetPwd.class)).setup().get();
        // The three submits check the validation order: an empty number, then a number with no
        // account, then a registered one.
        assertEquals("Please enter the mobile number.", submit(forgot, R.id.btn_forgot));
        type(forgot, R.id.mobileno, "9000000000");
        assertEquals("Invalid user id or mobile number", submit(forgot, R.id.btn_forgot));
        type(forgot, R.id.mobileno, "9876500004");
        assertEquals("Your password has been sent to your registered mobile number 9876500004", submit(forgot, R.id.btn_forgot));
        StandIn.awaitStarted(forgot, LoginActivity.class);
        String sms = server.lastSms("9876500004");
        assertEquals("Your user id is RT1002 and password is retail@102", sms);
        // The password is the SMS text after its last space: lastIndexOf(' ') + 1 points just past
        // the space before "retail@102". The test passes once login reaches HomePage.
        StandIn.awaitStarted(StandIn.login("RT1002", sms.substring(sms.lastIndexOf(' ') + 1)), HomePage.class);
    }

    @Test
    public void newUserSignsUpAsRetailerOnceAndSendsAnEnquiry() throws Exception {
        StandIn.server();
        // the user lets the app read where the phone is (Jaipur)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets the same fix, so the form finds it whichever provider it queries.
        for (String provider : locations.getAllProviders()) {
            Location here = new Location(provider);
            here.setLatitude(26.9124);
            here.setLongitude(75.7873);
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        MemberRegistration form = Robolectric.buildActivity(MemberRegistration.class, StandIn.awaitStarted(login, MemberRegistration.class)).setup().get();
        form.findViewById(R.id.enquiry_mtype).performClick();
        DialogFragment[] picker = new DialogFragment[1];
        // The one-element array lets the lambda keep the fragment found by tag "dialog". The wait
        // holds until that fragment's view exists, because the list is looked up inside it.
        StandIn.await(() -> (picker[0] = (DialogFragment) form.getFragmentManager().findFragmentByTag("dialog")) != null && picker[0].getView() != null);
        ListView types = picker[0].getView().findViewById(R.id.dialoglist);
        // Position 2 of the dialog list must give "Retailer", as the next assertion checks.
        types.performItemClick(null, 2, 2);
        assertEquals("Retailer", ((TextView) form.findViewById(R.id.enquiry_mtype)).getText().toString());

        type(form, R.id.firm, "Meena Mobiles");
        // The firm is filled but the first name is not, so this is the first message expected.
        assertEquals("Please enter the first name.", submit(form, R.id.btnSubmit));
        type(form, R.id.fname, "Meena");
        type(form, R.id.lname, "Joshi");
        assertEquals("Please enter the mobile number.", submit(form, R.id.btnSubmit));
        type(form, R.id.mobile, "9876511111");
        type(form, R.id.email, "meena@mobiles.example");
        // the address is the one the phone's position gives
        StandIn.await(() -> texts(form.findViewById(R.id.city)).equals("Jaipur"));
        // The address and pincode are only checked after the city wait, since they appear together
        // with it.
        assertEquals("12 MI Road, Panch Batti, Jaipur", texts(form.findViewById(R.id.address)));
        assertEquals("302001", texts(form.findViewById(R.id.pincode)));
        // Only the start is compared, so any text after the registration number is ignored.
        assertTrue(submit(form, R.id.btnSubmit).startsWith("Thank you for signing up. Your registration no. is S7001."));
        StandIn.awaitStarted(form, LoginActivity.class);

        // This second form is built without an intent. All other fields are filled, several with
        // "Kota", so the only error left is the mobile number reused from the first sign-up.
        MemberRegistration again = Robolectric.buildActivity(MemberRegistration.class).setup().get();
        for (int id : new int[] {R.id.firm, R.id.fname, R.id.lname, R.id.address, R.id.city}) {
            type(again, id, "Kota");
        }
        type(again, R.id.pincode, "324001");
        type(again, R.id.mobile, "9876511111");
        assertEquals("Mobile number 9876511111 is already registered", submit(again, R.id.btnSubmit));

        // the membership enquiry (nothing starts it) as its code expects
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class).setup().get();
        // txtMtype and mtypeNo are static fields of Enquiry, set directly after setup instead of
        // through a picker. Here "2" is paired with "Distributor".
        Enquiry.txtMtype.setText("Distributor");
        Enquiry.mtypeNo = "2";
        type(enquiry, R.id.firm, "Kota Telecom");
        type(enquiry, R.id.fname, "Raj");
        type(enquiry, R.id.lname, "Meena");
        type(enquiry, R.id.mobile, "9876522222");
        type(enquiry, R.id.city, "Kota");
        assertEquals("Thank you. \n We will get back to you soon", submit(enquiry, R.id.btnSubmit));
    }

    @Test
    public void distributorRegistersARetailerWhoLogsIn() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        tile(home, R.id.rv_billpayment, "Registration");
        Registration form = Robolectric.buildActivity(Registration.class, StandIn.awaitStarted(home, Registration.class)).setup().get();
        // radio0 must be hidden on the form opened from the distributor's home page.
        assertEquals(View.GONE, form.findViewById(R.id.radio0).getVisibility());
        type(form, R.id.firm, "Joshi Recharge Point");
        type(form, R.id.fname, "Mohan");
        assertEquals("Please enter the last name.", submit(form, R.id.btnSubmit));
        type(form, R.id.lname, "Joshi");
        assertEquals("Please enter the mobile number.", submit(form, R.id.btnSubmit));
        type(form, R.id.address, "22 Station Road");
        type(form, R.id.city, "Jaipur");
        type(form, R.id.pincode, "302006");
        ((Spinner) form.findViewById(R.id.sState)).setSelection(4);
        type(form, R.id.mobile, "9876500002");
        // 9876500002 is an existing member, so the duplicate check has to fire before anything is
        // saved.
        assertEquals("Mobile number 9876500002 is already registered", submit(form, R.id.btnSubmit));
        type(form, R.id.mobile, "9876533333");
        // The click is done by hand instead of through submit, so the stored member can be checked
        // before StandIn.confirm closes the message.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Member registered successfully. Member code RT1006. The login details are sent to 9876533333", StandIn.awaitMessage());
        // The state chosen at spinner position 4 must be stored in the member's STID as 29.
        assertEquals("29", String.valueOf(server.member("RT1006").get("STID")));
        StandIn.confirm();

        // back home, the member list holds the new retailer
        HomePage back = Robolectric.buildActivity(HomePage.class, StandIn.awaitStarted(form, HomePage.class)).setup().get();
        // The test waits until BasePage().GetList(back) holds 4 entries before opening the member
        // list. Row index 3, the fourth row, must then show the new firm.
        StandIn.await(() -> new BasePage().GetList(back).size() == 4);
        tile(back, R.id.rv_billpayment, "Member List");
        MemberList list = Robolectric.buildActivity(MemberList.class, StandIn.awaitStarted(back, MemberList.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.listTrnReport);
        assertTrue(texts(HomeTest.row(rows, 3)).contains("Joshi Recharge Point"));

        String sms = server.lastSms("9876533333");
        // The password lies between "password " (nine characters, hence + 9) and " and SMS PIN" in
        // the SMS.
        String password = sms.substring(sms.indexOf("password ") + 9, sms.indexOf(" and SMS PIN"));
        StandIn.awaitStarted(StandIn.login("RT1006", password), HomePage.class);
    }

    @Test
    public void voucherLowersTheOutstandingAndShowsInTheSummary() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("DT2001", "dist@201");
        tile(home, R.id.rv_booking, "Voucher Summary");
        // The Voucher Summary tile must start VoucherReportsInput with activity_name "Homepage".
        // That activity is not built here.
        assertEquals("Homepage", StandIn.awaitStarted(home, VoucherReportsInput.class).getStringExtra("activity_name"));
        tile(home, R.id.rv_booking, "Voucher Entry");
        VoucherEntry entry = Robolectric.buildActivity(VoucherEntry.class, StandIn.awaitStarted(home, VoucherEntry.class)).setup().get();
        // Submitting before a member is picked must fail on the firm name.
        assertEquals("Please enter the firm name.", submit(entry, R.id.btnSubmit));

        AutoCompleteTextView member = entry.findViewById(R.id.autoCompleteTextView1);
        member.setText("Verma");
        // The test waits for suggestions for "Verma", then calls the item listener itself for
        // position 0 with null views, as a pick would.
        StandIn.await(() -> member.getAdapter().getCount() > 0);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        TextView outstanding = entry.findViewById(R.id.topup_outstanding);
        // Picking the member loads the outstanding balance, 500.00. After the 200 voucher it must
        // read 300.00 (500 − 200).
        StandIn.await(() -> outstanding.getText().toString().equals("500.00"));
        assertEquals("Please enter the amount.", submit(entry, R.id.btnSubmit));
        type(entry, R.id.amount, "200");
        // The amount is set but the payment spinner is still at its first position, so the payment
        // method is reported missing.
        assertEquals("Please select a payment method.", submit(entry, R.id.btnSubmit));
        ((Spinner) entry.findViewById(R.id.sp_pay_type)).setSelection(1);
        type(entry, R.id.refno, "CASH01");
        type(entry, R.id.remarks, "paid at the shop");
        assertEquals("Voucher V5001 of 200.00 saved for Verma Recharge Centre. Outstanding : 300.00", submit(entry, R.id.btnSubmit));

        // The member is picked again so the outstanding is reloaded and shows the saved voucher.
        member.setText("Verma");
        StandIn.await(() -> member.getAdapter().getCount() > 0);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        StandIn.await(() -> outstanding.getText().toString().equals("300.00"));
        // a firm typed over the picked one is not taken for it
        member.setText("Khan Communication");
        // Only a firm chosen from the list counts; text typed over the pick makes the firm name
        // invalid.
        assertEquals("Firm name is not Valid", submit(entry, R.id.btnSubmit));

        entry.findViewById(R.id.voucher_button).performClick();
        Intent summaryIntent = StandIn.awaitStarted(entry, VoucherReportsInput.class);
        VoucherReportsInput summary = Robolectric.buildActivity(VoucherReportsInput.class, summaryIntent).setup().get();
        summary.findViewById(R.id.btn).performClick();
        RecyclerView vouchers = summary.findViewById(R.id.listTrnReport);
        // The report list only gets an adapter once its data has arrived, so the test waits for it
        // before reading row 0.
        StandIn.await(() -> vouchers.getAdapter() != null);
        String row = texts(HomeTest.row(vouchers, 0));
        // The row text is passed as the failure message. The expected ending includes the trailing
        // space that texts appends after the last child.
        assertTrue(row, row.startsWith("V5001 ") && row.endsWith("Verma Recharge Centre RT1002 CASH01 Rs : 200.00 paid at the shop "));
        // Back from the summary must start VoucherEntry again, not return to the home page.
        summary.onBackPressed();
        StandIn.awaitStarted(summary, VoucherEntry.class);
    }
}
