package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldedex.fingpayservice.AepsReport;
import com.aldedex.fingpayservice.AepsReportList;
import com.aldedex.fingpayservice.FNPAeps;
import com.aldedex.fingpayservice.FNPAepsCashDepo;
import com.aldedex.fingpayservice.FNPOnboardingActivity;
import com.aldedex.fingpayservice.FingPeMATMActivity;
import com.novitypayrecharge.NPHomePage;
import com.tapits.ubercms_bc_sdk.LoginScreen;

import in.co.eko.ekopay.EkoPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    /** Spinners tell their listener of a new selection only, as on a phone (the AEPS screens select in their listeners). */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The phone knows where it is: location allowed, and a fix from each provider. */
    static void located() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(26.9124);
            fix.setLongitude(75.7873);
            fix.setAccuracy(12);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** Taps the AEPS row's tile with the label and opens the screen it leads to. */
    static <T extends Activity> T tile(HomePage home, int label, Class<T> screen) {
        HomeTest.row(home.findViewById(R.id.rv_aeps), HomeTest.labels(home, R.id.rv_aeps).indexOf(home.getString(label))).performClick();
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(home, screen)).setup().get();
    }

    /** Picks a device and captures the customer's finger through the RD service (INFO, then CAPTURE). */
    static String capture(Activity screen) {
        ((Spinner) screen.findViewById(R.id.ipserviceOption)).setSelection(1);
        StandIn.await(() -> true);
        screen.findViewById(R.id.layout_capture).performClick();
        Device.answer(screen);
        Device.answer(screen);
        String message = StandIn.awaitMessage();
        StandIn.confirm();
        return message;
    }

    /** The newest dialog's text: an alert's message or the receipt's. */
    static String confirmAndRead(Activity screen) {
        StandIn.confirm();
        Dialog dialog = StandIn.awaitDialog();
        TextView receipt = dialog.findViewById(R.id.tv_msg);
        return (receipt != null ? receipt : (TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aepsWithdrawalGivesAReceiptAndAReportRow() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        FNPAeps aeps = tile(home, R.string.aeps, FNPAeps.class);
        AutoCompleteTextView banks = aeps.findViewById(R.id.ip_lbankList);
        StandIn.await(() -> banks.getAdapter() != null);
        aeps.findViewById(R.id.ip_layout_statebank).performClick();
        ((Spinner) aeps.findViewById(R.id.ip_sp_trntype)).setSelection(1);
        StandIn.await(() -> true);
        type(aeps, R.id.ipet_uid, "234567894521");
        type(aeps, R.id.ipet_mobile, "9812345678");
        type(aeps, R.id.ipet_walletamount, "500");
        assertEquals("Fingerprint Data Captured SuccessFully", capture(aeps));
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        String receipt = confirmAndRead(aeps);
        assertTrue(receipt, receipt.startsWith("Message : Cash Withdraw Cash Withdrawal successful\nRRN : "));
        assertTrue(receipt, receipt.contains("Amount : 500.00\nA/c Balance : 12000.00"));
        assertEquals(1702.0, server.member("RT1001").getDouble("AEPSBAL"), 0.001);
        // the receipt's report button opens the AEPS report, which lists the withdrawal
        StandIn.awaitDialog().findViewById(R.id.downlaodr_btn).performClick();
        AepsReport report = Robolectric.buildActivity(AepsReport.class, StandIn.awaitStarted(aeps, AepsReport.class)).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.awaitStarted(report, AepsReportList.class);
        assertEquals("Cash Withdrawal 500.00 XXXXXXXX4521", AepsReport.mData.get(0).getUdf1() + " " + AepsReport.mData.get(0).getAmount()
                + " " + AepsReport.mData.get(0).getAadharNo());
    }

    @Test
    public void balanceEnquiryMiniStatementAndWhatIsRefused() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        FNPAeps aeps = tile(home, R.string.aeps, FNPAeps.class);
        AutoCompleteTextView banks = aeps.findViewById(R.id.ip_lbankList);
        StandIn.await(() -> banks.getAdapter() != null);
        aeps.findViewById(R.id.ip_layout_statebank).performClick();
        type(aeps, R.id.ipet_mobile, "9812345678");
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        assertEquals(aeps.getString(R.string.plsenteraadharno), StandIn.awaitMessage());
        StandIn.confirm();
        // the customer backs out of the fingerprint capture
        ((Spinner) aeps.findViewById(R.id.ipserviceOption)).setSelection(1);
        StandIn.await(() -> true);
        aeps.findViewById(R.id.layout_capture).performClick();
        Device.answer(aeps);
        Device.cancel(aeps);
        assertEquals("CU Fingerprint capture failed! , please try again", StandIn.awaitMessage());
        StandIn.confirm();
        // an Aadhaar number no bank account is linked to (mini statement is the first service)
        type(aeps, R.id.ipet_uid, "999988887777");
        capture(aeps);
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        assertEquals("Aadhaar number XXXXXXXX7777 is not linked to an account at State Bank of India", confirmAndRead(aeps));
        StandIn.confirm();
        type(aeps, R.id.ipet_uid, "234567894521");
        capture(aeps);
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        assertTrue(confirmAndRead(aeps).startsWith("Message : Mini Statement Mini Statement successful\nRRN : "));
        StandIn.confirm();
        // a balance enquiry with the customer's face (FaceRD)
        ((Spinner) aeps.findViewById(R.id.ip_sp_trntype)).setSelection(2);
        ((Spinner) aeps.findViewById(R.id.sp_kyc_type)).setSelection(1);
        StandIn.await(() -> true);
        aeps.findViewById(R.id.layout_capture).performClick();
        Device.answer(aeps);
        assertEquals("Face Data Captured SuccessFully", StandIn.awaitMessage());
        StandIn.confirm();
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        String receipt = confirmAndRead(aeps);
        assertTrue(receipt, receipt.startsWith("Message : Balance Inquiry Balance Enquiry successful\nRRN : ") && receipt.endsWith("\nA/c Balance : 12500.00\nTrn ID :5002\n"));
    }
}
