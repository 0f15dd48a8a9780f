/*
 * Robolectric tests of the member's own screens: editing the profile, changing the password and
 * the SMS PIN, the company's bank accounts, the settings list, a top-up receipt, the theme choice
 * and sharing a PDF. The static helpers switch the home page's bottom tabs, tap list rows by
 * label, and fill or read text fields. A test logs in through StandIn.home, follows the screen a
 * tap starts via StandIn.awaitStarted and builds it with Robolectric. It answers each message
 * dialog with StandIn.awaitMessage and StandIn.confirm, then checks the server's member record,
 * the session values in ResponseString and the views.
 */
package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.AsyncLib.ImageDownload;
import com.aldedex.BeansLib.ResponseString;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Shows the tab of the home page and waits for the view it holds. */
    static void tab(HomePage home, int item, int view) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        // Selecting the item only swaps the tab's content in, so the caller passes a view only
        // that tab holds and waits for it before touching the tab.
        StandIn.await(() -> home.findViewById(view) != null);
    }

    /** Taps the row of the list labelled label. */
    static void tap(Activity activity, int listId, String label) {
        // The list's adapter must already be set. Every row whose label equals label is clicked,
        // and a label that matches no row clicks nothing.
        RecyclerView rows = activity.findViewById(listId);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (HomeTest.label(HomeTest.row(rows, i)).equals(label)) {
                HomeTest.row(rows, i).performClick();
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void memberEditsItsEmailAndCityAndSeesThemInTheProfileTab() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // btnchangepin belongs to the profile tab, so waiting for it shows the tab is in place
        // before its edit button is tapped.
        tab(home, R.id.nav_profile, R.id.btnchangepin);
        home.findViewById(R.id.nav_header_edit_profile).performClick();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, StandIn.awaitStarted(home, EditProfile.class)).setup().get();
        assertEquals("ravi@sharmamobile.example", text(edit, R.id.email));
        // An address with no @ part is refused with a message, and the screen stays open so the
        // field can be typed again.
        type(edit, R.id.email, "ravi.sharma");
        edit.findViewById(R.id.btn_editpro).performClick();
        assertEquals("Please enter a valid email address.", StandIn.awaitMessage());
        StandIn.confirm();
        type(edit, R.id.email, "ravi@sharma.example");
        type(edit, R.id.city, "Ajmer");
        edit.findViewById(R.id.btn_editpro).performClick();
        assertEquals("Your profile is updated successfully", StandIn.awaitMessage());
        StandIn.confirm();
        // After the success message is confirmed the screen closes itself, and the new city is
        // already in the member's record on the server.
        assertTrue(edit.isFinishing());
        assertEquals("Ajmer", server.member("RT1001").getString("CITY"));
        // Leaving the profile tab and coming back makes it show again, and it then shows the new
        // city and email rather than the ones it showed first.
        tab(home, R.id.nav_home, R.id.rv_recharge);
        tab(home, R.id.nav_profile, R.id.btnchangepin);
        assertEquals("Ajmer", text(home, R.id.txt_city));
        assertEquals("ravi@sharma.example", text(home, R.id.txt_email));
    }

    @Test
    public void memberChangesItsPasswordAndLogsInWithTheNewOneOnly() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tab(home, R.id.nav_profile, R.id.btnchangepass);
        home.findViewById(R.id.btnchangepass).performClick();
        ChangePwd change = Robolectric.buildActivity(ChangePwd.class, StandIn.awaitStarted(home, ChangePwd.class)).setup().get();
        type(change, R.id.oldpwd, "retail@999");
        type(change, R.id.newpwd, "ravi@2027");
        type(change, R.id.password, "ravi@2028");
        change.findViewById(R.id.btn_pwd).performClick();
        // The new and confirm fields are compared before the old password is checked. The old one
        // typed here is also wrong, yet the mismatch is the message shown.
        assertEquals("New password and confirm password do not match", StandIn.awaitMessage());
        StandIn.confirm();
        type(change, R.id.password, "ravi@2027");
        change.findViewById(R.id.btn_pwd).performClick();
        assertEquals("Old password is not correct", StandIn.awaitMessage());
        StandIn.confirm();
        type(change, R.id.oldpwd, "retail@101");
        change.findViewById(R.id.btn_pwd).performClick();
        assertTrue(StandIn.awaitMessage().startsWith("Your password is changed successfully"));
        StandIn.confirm();
        // the session goes on with the new password; the old one no longer logs in
        home.findViewById(R.id.img_wallet).performClick();
        // The wallet tap still answers with the balance after the change, so the session goes on
        // without a new login. After that, the old password is refused and the new one logs in.
        assertEquals("Your Current Balance is 2500.00", StandIn.awaitMessage());
        StandIn.confirm();
        StandIn.login("RT1001", "retail@101");
        assertEquals("Invalid user id or password", StandIn.awaitMessage());
        StandIn.confirm();
        StandIn.home("RT1001", "ravi@2027");
    }

    @Test
    public void memberChangesItsSmsPinWhichLaterPacketsCarry() throws Exception {
        StandInServer server = StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tab(home, R.id.nav_profile, R.id.btnchangepin);
        home.findViewById(R.id.btnchangepin).performClick();
        ChangeSmspin change = Robolectric.buildActivity(ChangeSmspin.class, StandIn.awaitStarted(home, ChangeSmspin.class)).setup().get();
        type(change, R.id.oldsmspin, "1001");
        type(change, R.id.newsmspin, "47");
        change.findViewById(R.id.btn_smspin).performClick();
        // The length rule is checked before the confirm field, which is still empty when 47 is
        // refused.
        assertEquals("SMS PIN must be 4 digits.", StandIn.awaitMessage());
        StandIn.confirm();
        type(change, R.id.newsmspin, "4711");
        type(change, R.id.smspin, "4711");
        change.findViewById(R.id.btn_smspin).performClick();
        assertEquals("Your SMS PIN is changed successfully", StandIn.awaitMessage());
        StandIn.confirm();
        // The new PIN is stored both in the server's record and in the session's ResponseString,
        // from which later packets take it.
        assertEquals("4711", server.member("RT1001").getString("SMSPWD"));
        assertEquals("4711", ResponseString.getSmspwd());
    }

    @Test
    public void companyBankDetailsListTheCompanysAccounts() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        tab(home, R.id.nav_support, R.id.complaint_recycler_view);
        // The support tab's row is found by its label, not by its position.
        tap(home, R.id.complaint_recycler_view, "Company Bank Details");
        BankDetailsActivity banks = Robolectric.buildActivity(BankDetailsActivity.class, StandIn.awaitStarted(home, BankDetailsActivity.class)).setup().get();
        RecyclerView rows = banks.findViewById(R.id.bankList_lv);
        StandIn.await(() -> rows.getAdapter() != null);
        // The server lists two company accounts. The first one's bank name and account number are
        // read from the screen's selfbankArray field.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("State Bank of India 30012345678", banks.selfbankArray.get(0).getBankName() + " " + banks.selfbankArray.get(0).getAccountNo());
    }

    @Test
    public void settingsAndMyProfileOpenTheirScreens() throws Exception {
        StandIn.server();
        StandIn.home("RT1001", "retail@101");
        // These screens are built directly instead of through taps, and they read the session the
        // login set up.
        settingList settings = Robolectric.buildActivity(settingList.class).setup().get();
        tap(settings, R.id.settinglist, "Change SMS PIN");
        StandIn.awaitStarted(settings, ChangeSmspin.class);
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        assertEquals("ravi@sharmamobile.example", text(profile, R.id.pro_email));
        assertEquals("Ravi Sharma", text(profile, R.id.pro_name));
        profile.findViewById(R.id.btn_myprofile).performClick();
        StandIn.awaitStarted(profile, EditProfile.class);
    }

    @Test
    public void receiptOfATopupRequestIsShownAndSavedWhenShared() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        // onPreExecute is called directly with GetTopupRequestReceipt and the receipt number
        // TR5001. The file callback does nothing, because the test checks only the receipt dialog
        // and its share.
        new ImageDownload(home, file -> { }, "TR5001").onPreExecute("GetTopupRequestReceipt");
        Dialog receipt = StandIn.awaitDialog();
        receipt.findViewById(R.id.iv_share).performClick();
        Intent shared = StandIn.awaitAction(home, Intent.ACTION_SEND);
        // The share is bound to one app's package and carries the image as a content URI, and the
        // image stays in the public DCIM folder under Aldedex/recipe.png.
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals("content", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldedex/recipe.png").exists());
    }

    @Test
    public void chosenThemeIsKeptAndAppliedAtTheNextLogin() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        CustomDialogActivity themes = new CustomDialogActivity();
        themes.show(home.getFragmentManager(), "theme");
        StandIn.await(() -> themes.getView() != null);
        // Position 2 is the third entry of the dialog's theme list, and its toast names the theme
        // chosen.
        org.robolectric.Shadows.shadowOf((ListView) themes.getView().findViewById(R.id.dialoglist)).performItemClick(2);
        assertEquals("Theme Blue", ShadowToast.getTextOfLatestToast());
        // Resetting the static field means the check after the next login can pass only if the
        // choice was kept elsewhere and applied again.
        Constants.themeDetail = "Default Theme";
        StandIn.awaitStarted(StandIn.login("RT1001", "retail@101"), HomePage.class);
        assertEquals("Theme Blue", Constants.themeDetail);
    }

    @Test
    public void pdfScreenSharesThroughAChooser() throws Exception {
        // No server or login is needed here, since the screen gets the PDF's URI as its intent
        // data.
        android.net.Uri receipt = android.net.Uri.parse("content://com.aldedex.provider/dcim/receipt.pdf");
        MyPDFActivity pdf = Robolectric.buildActivity(MyPDFActivity.class, new Intent().setData(receipt)).setup().get();
        pdf.findViewById(R.id.share_image).performClick();
        // The share goes through a chooser, whose wrapped intent carries the PDF type and the same
        // URI as its stream.
        Intent chooser = StandIn.awaitAction(pdf, Intent.ACTION_CHOOSER);
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(receipt, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
