/*
 * Drives the app's AEPS, micro-ATM, CMS, settlement, onboarding and daily-authentication screens
 * under Robolectric against a StandInServer, checking the messages, receipts and report rows they
 * show and the member's balances on the server. Each test starts the server, logs a member in to a
 * HomePage with StandIn.home, then opens a screen from a home tile, either through tile or by
 * building the activity from the Intent that StandIn.awaitStarted returns. Biometric and SDK
 * replies come from Device.answer or Device.cancel. Each app message read with
 * StandIn.awaitMessage is dismissed with StandIn.confirm before the next click. The before/after
 * pair sets and clears a spinner system property around every test, so setSelection calls reach
 * the screens' listeners.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.fingpayservice.AepsReport;
import com.aldedex.fingpayservice.AepsReportList;
import com.aldedex.fingpayservice.FNPAeps;
import com.aldedex.fingpayservice.FNPAeps2FA;
import com.aldedex.fingpayservice.FNPAepsCashDepo;
import com.aldedex.fingpayservice.FNPOnboardingActivity;
import com.aldedex.fingpayservice.FingPeMATMActivity;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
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
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {

    /** Spinners tell their listener of a new selection only, as on a phone (the AEPS screens select in their listeners). */
    @Before
    public void realSpinners() {
        // It is set in @Before, so it is in place before any test builds its first activity.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        // Clearing the property after every test keeps the real-spinner behaviour from carrying
        // over into other test classes run in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The found view is cast to EditText, so id must name an EditText on activity; a wrong id
     * throws NullPointerException or ClassCastException instead of failing an assertion.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The phone knows where it is: location allowed, and a fix from each provider. */
    static void located() {
        // Location and notification permissions are granted on the application shadow, so a screen
        // that checks them finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // All three providers get the same fix, so a screen reads that location whichever of them
        // it asks.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(26.9124);
            fix.setLongitude(75.7873);
            fix.setAccuracy(12);
            // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
            // carries a current time on both clocks.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // The provider is enabled before its fix is simulated, so the fix is delivered for an
            // enabled provider.
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** Taps the AEPS row's tile with the label and opens the screen it leads to. */
    static <T extends Activity> T tile(HomePage home, int label, Class<T> screen) {
        // The tile is found by its shown label, not its position: HomeTest.labels lists the row's
        // labels, indexOf gives the wanted label's position, and that row is clicked. If the label
        // is absent, indexOf returns -1 and that is what row receives.
        HomeTest.row(home.findViewById(R.id.rv_aeps), HomeTest.labels(home, R.id.rv_aeps).indexOf(home.getString(label))).performClick();
        // The screen is built from the Intent the home page started, so it sees the same extras it
        // would on a device; setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, StandIn.awaitStarted(home, screen)).setup().get();
    }

    /** Waits for the activity to start screen for a result, passing over what it started before; leaves it next. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) {
        // Intents for other classes at the head of the for-result queue are dropped until the head
        // is for screen; one with no component compares as an empty class name and is dropped too.
        // The condition holds once a matching intent is at the head.
        StandIn.await(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null
                    && !screen.getName().equals(next.intent.getComponent() == null ? "" : next.intent.getComponent().getClassName())) {
                shadowOf(activity).getNextStartedActivityForResult();
            }
            return next != null;
        });
        // Peeked, not taken, so the intent stays queued; the onboarding test hands it to
        // receiveResult as the original request.
        return shadowOf(activity).peekNextStartedActivityForResult();
    }

    /** Picks a device and captures the customer's finger through the RD service (INFO, then CAPTURE). */
    static String capture(Activity screen) {
        ((Spinner) screen.findViewById(R.id.ipserviceOption)).setSelection(1);
        // A condition that is already true: the call is made only for the wait StandIn.await does
        // around it, so the device selection settles before the capture tile is clicked.
        StandIn.await(() -> true);
        screen.findViewById(R.id.layout_capture).performClick();
        // Two answers reply to the two RD service requests in order, INFO first and CAPTURE
        // second; with one fewer, the capture would never finish.
        Device.answer(screen);
        Device.answer(screen);
        // The capture's result message is read, then dismissed, so the caller gets its text and
        // the screen is free for the next click.
        String message = StandIn.awaitMessage();
        StandIn.confirm();
        return message;
    }

    /** The newest dialog's text: an alert's message or the receipt's. */
    static String confirmAndRead(Activity screen) {
        // This answers the prompt raised by the confirm button that callers click just before; the
        // result dialog only appears after it.
        StandIn.confirm();
        Dialog dialog = StandIn.awaitDialog();
        TextView receipt = dialog.findViewById(R.id.tv_msg);
        // Receipt dialogs carry tv_msg; alert dialogs have only the platform message view, so a
        // missing tv_msg falls back to android.R.id.message.
        return (receipt != null ? receipt : (TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aepsWithdrawalGivesAReceiptAndAReportRow() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // For RT1001 the AEPS tile leads straight to FNPAeps; the onboarding and
        // daily-authentication tests log in other members, and the same tile leads them elsewhere.
        FNPAeps aeps = tile(home, R.string.aeps, FNPAeps.class);
        AutoCompleteTextView banks = aeps.findViewById(R.id.ip_lbankList);
        // The bank picker is clicked only once its list adapter exists; without the wait, the
        // click could come before the list is loaded.
        StandIn.await(() -> banks.getAdapter() != null);
        aeps.findViewById(R.id.ip_layout_statebank).performClick();
        ((Spinner) aeps.findViewById(R.id.ip_sp_trntype)).setSelection(1);
        StandIn.await(() -> true);
        type(aeps, R.id.ipet_uid, "234567894521");
        type(aeps, R.id.ipet_mobile, "9812345678");
        // only whole hundreds are paid out
        type(aeps, R.id.ipet_walletamount, "150");
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        // The toast is checked straight after the click, with no capture done yet, so the amount
        // is refused on the screen before any fingerprint step.
        assertEquals("Please enter last digit only 0", ShadowToast.getTextOfLatestToast());
        type(aeps, R.id.ipet_walletamount, "500");
        assertEquals("Fingerprint Data Captured SuccessFully", capture(aeps));
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        String receipt = confirmAndRead(aeps);
        // Only the prefix is compared because the RRN after it varies; the receipt text is passed
        // as the assertion message to show what arrived.
        assertTrue(receipt, receipt.startsWith("Message : Cash Withdraw Cash Withdrawal successful\nRRN : "));
        assertTrue(receipt, receipt.contains("Amount : 500.00\nA/c Balance : 12000.00"));
        // The member's AEPS wallet on the server is read as a double and compared within 0.001.
        assertEquals(1702.0, server.member("RT1001").getDouble("AEPSBAL"), 0.001);
        // the receipt's report button opens the AEPS report, which lists the withdrawal
        StandIn.awaitDialog().findViewById(R.id.downlaodr_btn).performClick();
        AepsReport report = Robolectric.buildActivity(AepsReport.class, StandIn.awaitStarted(aeps, AepsReport.class)).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        AepsReportList list = Robolectric.buildActivity(AepsReportList.class, StandIn.awaitStarted(report, AepsReportList.class)).setup().get();
        // The row's label is the transaction number; the service, amount and masked Aadhaar are
        // read from the static AepsReport.mData list that the report fills.
        String row = HomeTest.label(HomeTest.row(list.findViewById(R.id.aepsrecyclerview), 0));
        assertEquals("Trn No : 5001", row);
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
        // With no Aadhaar number entered, the confirm click stops at the app's own string before
        // any capture is asked for.
        assertEquals(aeps.getString(R.string.plsenteraadharno), StandIn.awaitMessage());
        StandIn.confirm();
        // the customer backs out of the fingerprint capture
        ((Spinner) aeps.findViewById(R.id.ipserviceOption)).setSelection(1);
        StandIn.await(() -> true);
        aeps.findViewById(R.id.layout_capture).performClick();
        Device.answer(aeps);
        // After answering INFO, Device.cancel makes the CAPTURE request return cancelled, which
        // the screen reports as a failed capture.
        Device.cancel(aeps);
        assertEquals("CU Fingerprint capture failed! , please try again", StandIn.awaitMessage());
        StandIn.confirm();
        // an Aadhaar number no bank account is linked to (mini statement is the first service)
        type(aeps, R.id.ipet_uid, "999988887777");
        // capture repeats the whole device pick and capture, so it works again after the cancelled
        // attempt.
        capture(aeps);
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        // The refusal comes as an alert, not a receipt, so confirmAndRead reads it from the
        // platform message view.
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
        // Index 2 of the transaction type and index 1 of the KYC type select a balance enquiry by
        // face.
        StandIn.await(() -> true);
        aeps.findViewById(R.id.layout_capture).performClick();
        // Face capture needs a single Device.answer, where the fingerprint path in capture needs
        // two.
        Device.answer(aeps);
        assertEquals("Face Data Captured SuccessFully", StandIn.awaitMessage());
        StandIn.confirm();
        aeps.findViewById(R.id.ip_buttonConfirm).performClick();
        String receipt = confirmAndRead(aeps);
        // endsWith pins the balance and the transaction id as the last lines, so nothing may
        // follow the Trn ID line except its newline.
        assertTrue(receipt, receipt.startsWith("Message : Balance Inquiry Balance Enquiry successful\nRRN : ") && receipt.endsWith("\nA/c Balance : 12500.00\nTrn ID :5002\n"));
    }

    @Test
    public void cashDepositIsPaidFromTheWalletAndReported() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // The deposit tile opens FNPAepsCashDepo, which uses the same view ids as FNPAeps for
        // bank, Aadhaar, mobile and amount.
        FNPAepsCashDepo deposit = tile(home, R.string.aeps_deposite, FNPAepsCashDepo.class);
        AutoCompleteTextView banks = deposit.findViewById(R.id.ip_lbankList);
        StandIn.await(() -> banks.getAdapter() != null);
        deposit.findViewById(R.id.ip_layout_statebank).performClick();
        type(deposit, R.id.ipet_uid, "234567894521");
        type(deposit, R.id.ipet_mobile, "9812345678");
        type(deposit, R.id.ipet_walletamount, "1000");
        assertEquals("Fingerprint Data Captured SuccessFully", capture(deposit));
        deposit.findViewById(R.id.ip_buttonConfirm).performClick();
        // A deposit asks in a yes/no dialog rather than a message for StandIn.confirm, so its yes
        // button is clicked directly.
        StandIn.awaitDialog().findViewById(R.id.btDialogYes).performClick();
        // The receipt dialog replaces the yes/no one; the wait holds once the newest dialog has
        // tv_msg.
        StandIn.await(() -> StandIn.awaitDialog().findViewById(R.id.tv_msg) != null);
        String receipt = ((TextView) StandIn.awaitDialog().findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(receipt, receipt.startsWith("Message : Cash Deposit Cash Deposit successful\nRRN : ") && receipt.contains("A/c Balance : 13500.00"));
        // The deposit is taken from the main wallet BAL, not AEPSBAL, and the server's value is
        // checked within 0.001.
        assertEquals(1500.0, server.member("RT1001").getDouble("BAL"), 0.001);
        // AepsReport is built here without an Intent, where the withdrawal test opened it from the
        // receipt.
        AepsReport report = Robolectric.buildActivity(AepsReport.class).setup().get();
        ((Spinner) report.findViewById(R.id.sp_aeps)).setSelection(3);
        report.findViewById(R.id.btn_trnreport).performClick();
        // Only the list screen's start is awaited; the row is then checked in the static
        // AepsReport.mData.
        StandIn.awaitStarted(report, AepsReportList.class);
        assertEquals("Cash Deposit 1000.00", AepsReport.mData.get(0).getUdf1() + " " + AepsReport.mData.get(0).getAmount());
        // the older AEPS report screen (nothing starts it) lists it too
        AEPSRpt older = Robolectric.buildActivity(AEPSRpt.class).setup().get();
        older.findViewById(R.id.btn_trnreport).performClick();
        android.widget.ListView rows = older.findViewById(R.id.listLastRecharge);
        // The ListView gets its adapter once the report arrives, and the getItem calls below
        // depend on it.
        StandIn.await(() -> rows.getAdapter() != null);
        assertEquals("Cash Deposit 1000.00", ((com.aldedex.BeansLib.OfflineReportGeSe) rows.getAdapter().getItem(0)).getServiceType() + " "
                + ((com.aldedex.BeansLib.OfflineReportGeSe) rows.getAdapter().getItem(0)).getAmount());
    }

    @Test
    public void microAtmWithdrawalIsClosedWithTheCardsAnswerAndReported() throws Exception {
        // located runs before the screen is built, so permissions and location fixes are in place
        // when FingPeMATMActivity starts.
        located();
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        FingPeMATMActivity matm = tile(home, R.string.m_atm, FingPeMATMActivity.class);
        type(matm, R.id.et_mob_no, "9812345678");
        type(matm, R.id.et_amount, "2000");
        matm.findViewById(R.id.btn_submit).performClick();
        // The screen starts the SDK's login screen for a result; once it is at the head of the
        // queue, Device.answer delivers the SDK's reply back to matm.
        startedForResult(matm, MicroAtmLoginScreen.class);
        Device.answer(matm);
        String details = StandIn.awaitMessage();
        // The card number is masked except its last digits, so only the mask prefix is checked.
        assertTrue(details, details.startsWith("Details:\nStatus: Success\ntransAmount: 2000.0\n") && details.contains("cardNum: XXXX XXXX XXXX "));
        StandIn.confirm();
        // After the details are dismissed, the app shows the server's acceptance message.
        assertEquals("Transaction Accepted Successfully", StandIn.awaitMessage());
        assertEquals(3206.0, server.member("RT1001").getDouble("AEPSBAL"), 0.001);
        MAtmReportActivity report = Robolectric.buildActivity(MAtmReportActivity.class).setup().get();
        report.findViewById(R.id.btn_trnreport).performClick();
        // The report rows are read straight from the activity's mData, and the wait holds once the
        // report request has filled it.
        StandIn.await(() -> !report.mData.isEmpty());
        assertEquals("MA7001 Cash Withdrawal 2000.00 Success", report.mData.get(0).getTrnID() + " " + report.mData.get(0).getMode() + " "
                + report.mData.get(0).getAmount() + " " + report.mData.get(0).getStatusText());
    }

    @Test
    public void cmsNovityPayAndEkoOpenTheirSdksWithTheServersParameters() throws Exception {
        located();
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // The same label lookup as tile, but the CMS SDK screen is only checked through its
        // Intent, never built.
        HomeTest.row(home.findViewById(R.id.rv_aeps), HomeTest.labels(home, R.id.rv_aeps).indexOf(home.getString(R.string.cms_app))).performClick();
        Intent cms = StandIn.awaitStarted(home, LoginScreen.class);
        // The merchant ids reach the SDK as Intent extras.
        assertEquals("FPM101 FPSM101", cms.getStringExtra("MERCHANT_ID") + " " + cms.getStringExtra("SUPER_MERCHANTID"));
        // Device.answer on home returns the SDK's reply to the home page, which then shows the
        // message checked next.
        Device.answer(home);
        assertEquals("Transaction marked successfully", StandIn.awaitMessage());
        StandIn.confirm();
        // selectCall(0) and later onClearControl are called on the home page directly rather than
        // through a tile; each starts one SDK activity, checked by an extra.
        home.selectCall(0);
        // Only the start of the session key is fixed, so a prefix check is used.
        assertTrue(StandIn.awaitStarted(home, NPHomePage.class).getStringExtra("sesionkey").startsWith("NP101"));
        home.onClearControl();
        assertEquals("eko101", StandIn.awaitStarted(home, EkoPayActivity.class).getStringExtra("secret_key"));
    }

    @Test
    public void aepsWalletIsSettledToAnOwnBankAccount() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // Position 3 of the transfer row is the settlement tile.
        HomeTest.row(home.findViewById(R.id.rv_transfer), 3).performClick();
        AEPSSettlement settle = Robolectric.buildActivity(AEPSSettlement.class, StandIn.awaitStarted(home, AEPSSettlement.class)).setup().get();
        TextView balance = settle.findViewById(R.id.abbal);
        Spinner accounts = settle.findViewById(R.id.bankname);
        // Both the account list and the balance line must be loaded, since the first click below
        // must see the adapter already set.
        StandIn.await(() -> accounts.getAdapter() != null && balance.length() > 0);
        assertEquals("AEPS Balance : \u20b91200.00", balance.getText().toString());
        settle.findViewById(R.id.btn).performClick();
        // With no account picked yet, the screen asks for one before anything else is checked.
        assertEquals("Please select bank account", StandIn.awaitMessage());
        StandIn.confirm();
        accounts.setSelection(1);
        type(settle, R.id.et_amt, "5000");
        settle.findViewById(R.id.btn).performClick();
        // An amount above the AEPS balance is refused, and the balance is quoted in the message.
        assertEquals("Insufficient AEPS balance. Your AEPS balance is 1200.00", StandIn.awaitMessage());
        StandIn.confirm();
        type(settle, R.id.et_amt, "300");
        settle.findViewById(R.id.btn).performClick();
        // Worked case: 1200.00 less the 300.00 settled leaves 900.00, the figure the message, the
        // label and the server all show afterwards.
        assertEquals("Settlement ST9001 of Rs 300.00 to A/c 30098765432 is accepted. AEPS balance : 900.00", StandIn.awaitMessage());
        StandIn.confirm();
        // The balance label is refreshed after the message, so the test waits for its new value.
        StandIn.await(() -> balance.getText().toString().endsWith("900.00"));
        assertEquals(900.0, server.member("RT1001").getDouble("AEPSBAL"), 0.001);
    }

    @Test
    public void newMemberIsOnboardedWithOtpAndFingerThenReachesAeps() throws Exception {
        StandInServer server = StandIn.server();
        // For RT1004, the AEPS tile leads to FNPOnboardingActivity instead of FNPAeps.
        HomePage home = StandIn.home("RT1004", "retail@104");
        FNPOnboardingActivity onboard = tile(home, R.string.aeps, FNPOnboardingActivity.class);
        Spinner banks = onboard.findViewById(R.id.sp_banks);
        // The count must be above 1 because the first entry is a placeholder and there must be a
        // real bank after it.
        StandIn.await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        // the first bank after the placeholder, with its IFSC
        banks.setSelection(1);
        // Picking a bank fills et_ifsc with that bank's code; the form loop below then writes
        // another code over it.
        StandIn.await(() -> ((EditText) onboard.findViewById(R.id.et_ifsc)).getText().toString().equals("SBIN0000001"));
        // Each pair is a view id written as a string and the text to type; the loop parses the id
        // back with Integer.parseInt.
        String[][] form = {{"" + R.id.et_mer_login_pin, "4455"}, {"" + R.id.et_name, "Meena Joshi"}, {"" + R.id.et_mer_mob_no, "9876500006"},
                {"" + R.id.et_email, "meena@joshiseva.example"}, {"" + R.id.et_address, "22 Sadar Bazar"}, {"" + R.id.et_disc, "Jaipur"},
                {"" + R.id.et_city, "Jaipur"}, {"" + R.id.et_pin_code, "302002"}, {"" + R.id.et_company_pan_card, "ABCPJ1234K"},
                {"" + R.id.et_ac_no, "30045678912"}, {"" + R.id.et_ifsc, "SBIN0000656"}, {"" + R.id.et_device_ser_no, "8123456"}};
        for (String[] field : form) {
            type(onboard, Integer.parseInt(field[0]), field[1]);
        }
        onboard.findViewById(R.id.btn_submit).performClick();
        // Waits for both the SMS sent to the entered mobile number and the OTP dialog, since they
        // may arrive in either order.
        StandIn.await(() -> server.lastSms("9876500006") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp1) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // Every non-digit is stripped from the SMS, leaving the code; each of its first six digits
        // goes into its own box, and a code shorter than six digits makes substring throw.
        String code = server.lastSms("9876500006").replaceAll("\\D", "");
        int[] boxes = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};
        for (int i = 0; i < 6; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        otp.findViewById(R.id.btn_comsumbit).performClick();
        // After the OTP is submitted, the finger-capture dialog follows; it is recognised by its
        // capture button.
        StandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_capture_finger) != null);
        Dialog finger = ShadowDialog.getLatestDialog();
        ((Spinner) finger.findViewById(R.id.sp_device)).setSelection(1);
        ((EditText) finger.findViewById(R.id.et_aadhaar_inp_no)).setText("456789012345");
        // The same settling wait as in capture, so the device selection is handled before the
        // capture click.
        StandIn.await(() -> true);
        finger.findViewById(R.id.btn_capture_finger).performClick();
        // Two answers, INFO then CAPTURE, as in capture.
        Device.answer(onboard);
        Device.answer(onboard);
        StandIn.awaitDialog().findViewById(R.id.btDialogYes).performClick();
        // The activity finishing marks the onboarding as done; the toast and the server's TFAS
        // flag are checked after it.
        StandIn.await(onboard::isFinishing);
        assertEquals("Onboarding Completed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.member("RT1004").getString("TFAS"));
        // the home page hears the onboarding is done and opens AEPS
        shadowOf(home).receiveResult(startedForResult(home, FNPOnboardingActivity.class).intent, Activity.RESULT_OK, shadowOf(onboard).getResultIntent());
        StandIn.awaitStarted(home, FNPAeps.class);
    }

    @Test
    public void dailyAuthenticationLeadsToAeps() throws Exception {
        StandInServer server = StandIn.server();
        // For RT1005, the AEPS tile leads to FNPAeps2FA.
        HomePage home = StandIn.home("RT1005", "retail@105");
        FNPAeps2FA auth = tile(home, R.string.aeps, FNPAeps2FA.class);
        ((Spinner) auth.findViewById(R.id.ip_serviceOption)).setSelection(1);
        StandIn.await(() -> true);
        // One answer follows the device pick, before the form is filled; the second follows the
        // submit click.
        Device.answer(auth);
        type(auth, R.id.ipetuid, "345678907788");
        type(auth, R.id.ipetmobile, "9876500007");
        auth.findViewById(R.id.aepsaddmoneybtn).performClick();
        Device.answer(auth);
        assertEquals("Daily authentication successful", StandIn.awaitMessage());
        // As with onboarding, a successful authentication sets TFAS to 1 on the server.
        assertEquals("1", server.member("RT1005").getString("TFAS"));
        StandIn.confirm();
        StandIn.awaitStarted(auth, FNPAeps.class);
    }
}
