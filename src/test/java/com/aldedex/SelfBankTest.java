package com.aldedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.CameraApp;
import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SelfBankTest {

    /** Taps the picture view, takes a picture with the camera and crops it as it comes. */
    static void picture(Activity screen, int view) {
        // The permission is granted on the shadow application before the tap, so the screen does
        // not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(view).performClick();
        // The source chooser may be an AndroidX or a framework AlertDialog, so the next statement
        // casts to whichever it is and clicks item 0 of its list.
        Dialog pick = StandIn.awaitDialog();
        (pick instanceof AlertDialog ? ((AlertDialog) pick).getListView() : ((android.app.AlertDialog) pick).getListView()).performItemClick(null, 0, 0);
        Device.answer(screen);
        // The crop request is read only after the camera reply. getNextStartedActivityForResult
        // removes it from the queue and keeps its intent for the reply.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop menu item is clicked only once the crop view has loaded the image, that is,
        // once its whole-image rect is non-null.
        StandIn.await(() -> ((CropImageView) cropper.findViewById(com.canhub.cropper.R.id.cropImageView)).getWholeImageRect() != null);
        shadowOf(cropper).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop);
        // Once the cropper is finishing, its result code and intent are set; receiveResult passes
        // them back to the screen with the original crop intent.
        StandIn.await(cropper::isFinishing);
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Picks the bank, fills the account form but the account number, and takes the cheque picture. */
    static void fill(SelfBankMaster add) {
        AutoCompleteTextView banks = add.findViewById(R.id.bankList);
        // The bank list's adapter is set only after the banks are loaded.
        StandIn.await(() -> banks.getAdapter() != null);
        banks.setText("HDFC");
        // Typing the name narrows the suggestions to one before position 0 is picked.
        StandIn.await(() -> banks.getAdapter().getCount() == 1);
        banks.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ProfileTest.type(add, R.id.branchName, "Vaishali Nagar, Jaipur");
        ProfileTest.type(add, R.id.AccountName, "Ravi Sharma");
        ProfileTest.type(add, R.id.ifscCode, "HDFC0001234");
        ProfileTest.type(add, R.id.accType, "Savings");
        // The cancelled-cheque picture goes through the camera and the cropper.
        picture(add, R.id.imgcancelled);
        // checkBase64 becomes non-empty once the cropped picture has reached the form.
        StandIn.await(() -> !add.checkBase64.isEmpty());
    }

    @Test
    public void memberAddsItsOwnAccountWithAChequePictureAndFindsItInTheList() throws Exception {
        StandIn.server();
        HomePage home = StandIn.home("RT1001", "retail@101");
        ProfileTest.tab(home, R.id.nav_support, R.id.complaint_recycler_view);
        ProfileTest.tap(home, R.id.complaint_recycler_view, "Add Self Bank");
        SelfBankMaster add = Robolectric.buildActivity(SelfBankMaster.class, StandIn.awaitStarted(home, SelfBankMaster.class)).setup().get();
        fill(add);
        add.findViewById(R.id.btnSubmit).performClick();
        // With every field except the account number set, the submit names the missing field.
        assertEquals("Please Enter Account Number", StandIn.awaitMessage());
        StandIn.confirm();
        // The first add succeeds.
        ProfileTest.type(add, R.id.AccountNo, "50100123456789");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Bank account 50100123456789 is added successfully", StandIn.awaitMessage());
        StandIn.confirm();
        // the next account needs its bank picked again
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Bank", StandIn.awaitMessage());
        StandIn.confirm();
        // the same account once more is refused
        fill(add);
        // fill has picked the bank again, and the account number is the one already stored, so the
        // server refuses it.
        ProfileTest.type(add, R.id.AccountNo, "50100123456789");
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Account 50100123456789 is already added", StandIn.awaitMessage());
        StandIn.confirm();

        add.findViewById(R.id.btn_view_banks).performClick();
        SelfBankList list = Robolectric.buildActivity(SelfBankList.class, StandIn.awaitStarted(add, SelfBankList.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.bankList_lv);
        StandIn.await(() -> rows.getAdapter() != null);
        // after the seeded SBI account the AEPS settlement uses
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the account just added, and its fields joined by spaces match what fill typed.
        assertEquals("HDFC Bank 50100123456789 Ravi Sharma HDFC0001234 Savings", list.selfbankArray.get(1).getBankName() + " "
                + list.selfbankArray.get(1).getAccountNo() + " " + list.selfbankArray.get(1).getAccoutHoldName() + " "
                + list.selfbankArray.get(1).getIFSCCode() + " " + list.selfbankArray.get(1).getAccountType());
    }

    /** Taps the KYC form's submit button and reads its message. */
    static String submit(New_KYCUpload kyc) {
        // Each submit shows one message dialog, which is read and closed so the next submit's
        // dialog is the latest.
        kyc.findViewById(R.id.submitBtn).performClick();
        String message = StandIn.awaitMessage();
        StandIn.confirm();
        return message;
    }

    @Test
    public void memberUploadsKycWithThePanNumberTheDocumentReaderRead() throws Exception {
        StandIn.server();
        StandIn.home("RT1001", "retail@101");
        // The KYC screen is built directly after login rather than reached from a tab.
        New_KYCUpload kyc = Robolectric.buildActivity(New_KYCUpload.class).setup().get();
        assertEquals("Enter Pan Number", submit(kyc));
        CameraApp.document = new String[] {"INCOME TAX DEPARTMENT", "RAVI SHARMA", "Permanent Account Number", "ABCDE1234F"};
        try {
            picture(kyc, R.id.proof_pancard_image);
        } finally {
            CameraApp.document = null;
        }
        TextView pan = kyc.findViewById(R.id.proof_pancard_no);
        // The PAN field is filled only after the picture has been read, so the wait holds until it
        // has text.
        StandIn.await(() -> pan.getText().length() > 0);
        assertEquals("ABCDE1234F", pan.getText().toString());
        // Each submit names the next missing item in turn: PAN, then one identity document, then
        // the shop image, then the member image.
        assertEquals("Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", submit(kyc));
        ProfileTest.type(kyc, R.id.proof_aadhaarcard_no, "123456789012");
        assertEquals("Please Select Shop Image", submit(kyc));
        picture(kyc, R.id.proof_shop_img);
        assertEquals("Please Select Member Image", submit(kyc));
        picture(kyc, R.id.proof_user_img);
        assertEquals("KYC documents of RT1001 are uploaded successfully and are pending for approval", submit(kyc));
    }
}
