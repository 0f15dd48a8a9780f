/*
 * Lets a user ask for a wallet top-up in two ways: a request form sent to the server as a TPR
 * request, or a UPI payment opened from a link fetched for a chosen QR option. onCreate finds the
 * views, fills the payment, wallet and QR spinners and wires every listener. The payment-mode
 * choice decides whether a bank list is fetched and a receipt image can be attached. The image
 * goes from camera or gallery through cropping to handleImage, which leaves its name, type and
 * Base64 content in static fields that webServiceCalling sends. Submit validates the form, then
 * goes through wallet choice and the selectCall confirmation to webServiceCalling, whose OID reply
 * is kept in orderid for the later UpdateTopupRequest report. Getqrcode and GetqrcodeHDFC fill
 * strupi, minamt and maxamt, which the pay button reads, so a QR fetch has to succeed before any
 * payment link can open.
 */
package com.aldedex;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.aldedex.AsyncLib.AsynctaskPaymentMode;
import com.aldedex.Beans.listview_data;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.TopupBankGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.InterfaceLib.ListCallback;
import com.aldedex.Interfaces.clearControl;
import com.aldedex.adapter.SpinnerAdapter;
import com.aldedex.adapter.TopupBankAdapter;
import com.aldedex.adapter.UPIAppListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity and relies on what it inherits: the static selectedWallet, PaymentModeList,
 * the progress dialog and toast helpers, the SOAP envelope builder and walletSelection. selectCall
 * is the hook that leads from the validated form to the confirmation dialog. Submit calls it
 * directly when only one wallet applies.
 */
public class TopupRequest extends BaseActivity implements clearControl {

    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;
    EditText amount, remarks, RefNo;
    Spinner pOption, bOption, spinnerWallet, spiinnerQR;
    Button submit;
    TextView banktxt;
    static SpinnerAdapter adapter;
    static TopupBankAdapter dadapter;
    DatabaseHelper dbh;
    /**
     * Payment mode names in spinner row order. The pOption listener acts on row positions (0 and
     * 1, 7, and the others) rather than on names, so this order decides which modes ask for a bank
     * and a receipt.
     */
    ArrayList<String> paymentArray = new ArrayList<String>();
    /**
     * Banks from the last GetBankList reply, in the same order as bOption's rows, so submit can
     * index this list by the selected spinner position.
     */
    ArrayList<TopupBankGeSe> bankArray = new ArrayList<TopupBankGeSe>();
    /**
     * Account number and id of the bank picked at submit. Both are reset to "" and 0 on every
     * submit, so a mode without a bank sends BID 0 and an empty ACNO.
     */
    String bankSelectedAcNo = "";
    int bankSelectedId = 0, pid;
    RadioButton rd_parent, rd_admin;
    /**
     * Id of the chosen payment mode. Submit looks it up by the selected spinner text in
     * PaymentModeList, and the TPR request sends it as PAYMODE.
     */
    int pmodeId = 1;
    String pmode;
    //  ReceiptImage
    LinearLayout upload_layout;
    ImageView receipt_image;
    int FILE_SELECT_PDF = 0x0278, FILE_SELECT_IMAGE = 0x00EC;
    EditText et_amount, editsmspin;
    Intent pdfData;
    /**
     * Receipt file name, type and Base64 content. handleImage fills them, and every payment-mode
     * change and every successful request clears them. Because they are static, they belong to the
     * class rather than to a single activity instance.
     */
    static String selectedFN, selectedFT, selectedF;
    /**
     * Target of the TakePicture launch. The camera callback only reports success or failure, so
     * this field is how the callback finds the photo to crop.
     */
    private Uri cameraImageUri;
    Bitmap bitmap;
    boolean isBankneed;
    /**
     * Request code that upipayment passes to startActivityForResult. onActivityResult matches it
     * to report the UPI app's outcome to the server.
     */
    int UPIPYMENT = 0;
    Cursor c = null;
    /**
     * Recipient code sent as OT, and the label shown in the confirmation dialog. The defaults
     * match the rd_admin choice, and submit sets both again from the radio buttons.
     */
    String rdSelectedReq = "2", rsSlctText = "Company";
    LinearLayout radioGroup_layout;
    /**
     * Short code of the UPI app picked in upidilog, sent as App by UpdateTopupRequest. It stays
     * empty when the payment started from the QR link instead.
     */
    private String app = "";
    HashMap<String, String> detailWallet;
    HashMap<String, String> detailqr;
    String txtBal,qrname;
    String[] cameraPermission; String[] storagePermission;
    LinearLayout linly_upi, linly_topup, llupi,lltouprequest;
    BaseActivity baseActivity = new BaseActivity();
    /**
     * UPI payment link from the last successful QR fetch, with "$$" already turned into "&". It is
     * empty until then, and the pay button opens nothing while it is empty.
     */
    String strupi = "";
    File sharefile;
    LinearLayout layout_upi;
    /**
     * minamt and maxamt are the exclusive amount bounds from the last successful QR fetch and stay
     * 0 until one succeeds. amnt holds the parsed form amount for submit's checks.
     */
    int minamt = 0, maxamt = 0,amnt;
    /**
     * orderid is the OID from the last successful TPR reply. upipayment reuses it as the
     * transaction reference, and UpdateTopupRequest sends it as OID.
     */
    String orderid, UPIID;
    ArrayList<listview_data> upilistarray;
    UPIAppListAdapter UpiAdapter;
    /**
     * registerForActivityResult must run before the activity is started, and a field initialiser
     * meets that rule. A gallery pick goes on to cropping only when the picker returns RESULT_OK
     * with a URI. A cancel does nothing.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Uri selectedImageUri = result.getData().getData();
                            if (selectedImageUri != null) {
                                startCrop(selectedImageUri);
                            }
                        }
                    });

    /**
     * TakePicture writes the photo into cameraImageUri, which openCamera sets before launching. On
     * success that same URI is cropped, and on failure nothing happens.
     */
    private final ActivityResultLauncher<Uri> cameraLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(),
                    success -> {
                        if (success) {
                            startCrop(cameraImageUri);
                        }
                    });

    /**
     * Last step of both image paths. A successful crop passes its output URI to handleImage, and a
     * failed crop shows the error's message in a toast.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher =
            registerForActivityResult(new CropImageContract(),
                    result -> {
                        if (result.isSuccessful()) {
                            Uri croppedUri = result.getUriContent();
                            if (croppedUri != null) {
                                handleImage(croppedUri);
                            }
                        } else {
                            Toast.makeText(this, "Crop failed: " +
                                    result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

    /**
     * Without camera permission, this asks for it with request code 8 and returns without opening
     * the camera, so the user taps again once permission is granted. With permission, a new cache
     * file is exposed through FileProvider, whose authority (package name plus ".provider") must
     * match a provider declared in the manifest, or getUriForFile throws.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 8);
            return;
        }

        File photoFile = createImageFile();
        cameraImageUri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider", photoFile);

        // The URI has to be stored in cameraImageUri before the launch, because cameraLauncher's
        // callback reads it to start cropping.
        cameraLauncher.launch(cameraImageUri);
    }

    /**
     * ACTION_PICK on the external images collection lets the user choose one picture. The result
     * goes through galleryLauncher to cropping.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(galleryIntent);
    }

    /**
     * Opens the crop screen with guidelines on and default options otherwise. The result comes
     * back through cropImageLauncher.
     */
    private void startCrop(Uri sourceUri) {
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        CropImageContractOptions cropOptions =
                new CropImageContractOptions(sourceUri, options);
        cropImageLauncher.launch(cropOptions);
    }

    /**
     * Decodes the cropped image, shrinks it to fit 600x600, shows it, and stores its name, type
     * and Base64 content for the TPR request. If the decoder returns null, resizeBitmap passes the
     * null on and the compress call throws. The catch then shows the error toast.
     */
    private void handleImage(Uri imageUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            bitmap = resizeBitmap(bitmap, 600, 600); // ratio preserved

            if (inputStream != null) {
                inputStream.close();
            }

            receipt_image.setImageBitmap(bitmap);
            String imageName="";
            // The format is chosen from the URI text. A URI containing ".png" is kept as PNG, and
            // any other is re-encoded as JPEG. For example, a crop written to a .jpg file gets
            // type jpg.
            if (imageUri.toString().contains(".png")) {
               imageName = getFileNameFromUri(this,imageUri);
                selectedFN = imageName;
                selectedFT = "png";
                selectedF = bitmapToBase64PNG(bitmap);
            } else {
                imageName=getFileNameFromUri(this,imageUri);
                selectedFN = imageName;
                selectedFT = "jpg";
                selectedF = bitmapToBase64(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * PNG is lossless, so Android does not use the quality hint for it and the output size depends
     * only on the pixels. Base64.DEFAULT wraps the text into lines of 76 characters.
     */
    private String bitmapToBase64PNG(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 40; // Adjust quality as needed
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
        String imageBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        return imageBase64;
    }

    /**
     * JPEG at quality 40 gives up detail for a shorter Base64 string, which travels inside the XML
     * body as FI.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 40; // Adjust quality as needed
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        String imageBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        return imageBase64;
    }

    /**
     * Only builds a path in the app's cache directory. The file itself is written when the camera
     * app saves into it. The name is IMG_ followed by the current milliseconds and .jpg, so
     * successive shots get distinct names.
     */
    private File createImageFile() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File storageDir = getCacheDir();
        return new File(storageDir, imageFileName);
    }

    /**
     * Prefers the provider's display name for content URIs, then falls back to the URI's last path
     * segment. For example, a file URI ending in /cache/IMG_5.jpg yields IMG_5.jpg. The result can
     * be null when neither source gives a name.
     */
    public String getFileNameFromUri(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                // moveToFirst is false for an empty cursor, so a provider that returns no row
                // leaves result null and the fallback below runs.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        result = cursor.getString(nameIndex);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
            if (result != null && result.contains("/")) {
                int lastSlashIndex = result.lastIndexOf('/');
                result = result.substring(lastSlashIndex + 1);
            }
        }

        return result;
    }

    /**
     * Builds the screen once. It finds the views, fills the three spinners, loads payment modes
     * from the local table or the server, and wires every listener. The form starts on the request
     * section with the UPI section hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);

        // Keeps the crash handler that is already installed when it is of this type, so reopening
        // the screen does not replace it with a new one each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }
        String backevent = getResources().getString(R.string.topuprequest);
        ImageView back = findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Wallet 1 is the starting value for both the QR fetch (WT) and the topup request. The
        // wallet spinner and the wallet chooser can change it later.
        selectedWallet = 1;
        dbh = new DatabaseHelper(TopupRequest.this);
        paymentArray = new ArrayList<String>();
        this.bankArray = new ArrayList<TopupBankGeSe>();
        spinnerWallet = findViewById(R.id.walletOption);
        spiinnerQR = findViewById(R.id.spiinnerqr);
        linly_upi = findViewById(R.id.linly_upi);
        linly_topup = findViewById(R.id.linly_topup);
        llupi = findViewById(R.id.llupi);
        lltouprequest = findViewById(R.id.lltouprequest);
        pOption = findViewById(R.id.paymentOption);
        bOption = findViewById(R.id.bankOption);
        amount = findViewById(R.id.amount);
        remarks = findViewById(R.id.remarks);
        submit = findViewById(R.id.buttonSubmit);
        banktxt = findViewById(R.id.txtbankOption);
        rd_parent = findViewById(R.id.rd_parent);
        rd_admin = findViewById(R.id.rd_admin);
        upload_layout = findViewById(R.id.upload_layout);
        editsmspin = findViewById(R.id.et_smspin);
        radioGroup_layout = findViewById(R.id.radioGroup);
        receipt_image = findViewById(R.id.receipt_image);
        et_amount = findViewById(R.id.et_amount);
        layout_upi = findViewById(R.id.layout_upi);
        Button btn_upipayment = findViewById(R.id.btnupipayment);
        // Storage permissions are requested with code 1 only when some are missing. The screen
        // goes on building either way.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permission)) {
            ActivityCompat.requestPermissions(this, permission, 1);
        }
        RefNo = findViewById(R.id.RefNo);
        c = dbh.getRecordList(DatabaseHelper.sqtable_PaymentMode);
        // The pin field is shown only when an SMS pin is required, and submit checks the pin only
        // in that case.
        if (ResponseString.getRequiredSmsPin()) {
            editsmspin.setVisibility(View.VISIBLE);
        } else {
            editsmspin.setVisibility(View.GONE);
        }
        // Pay-by-link flow. A QR option and a wallet must be chosen, the amount must be non-empty
        // and inside the fetched bounds, and then the link opens in any app that handles it.
        btn_upipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Row 0 of the QR and wallet spinners is a prompt, so position 0 counts as nothing
                // chosen.
                if (spiinnerQR.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, "Select QR", R.drawable.error);
                    spiinnerQR.requestFocus();
                } else if (spinnerWallet.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, "Select Wallet", R.drawable.error);
                    spinnerWallet.requestFocus();
                } else if (et_amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else {
                    String amt=et_amount.getText().toString();
                    // Both bounds are exclusive. With MINAMT 100 and MAXAMT 5000, the values 100
                    // and 5000 are rejected and 101 to 4999 pass. minamt and maxamt stay 0 until a
                    // QR fetch succeeds, and no integer lies strictly between 0 and 0, so every
                    // amount is refused until then. Text that is not an int is rejected too.
                    int entered = minamt;
                    try {
                        entered = Integer.parseInt(amt);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (!(entered > minamt && entered < maxamt)) {
                        BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsentervalidamnt) + " " + String.valueOf(minamt) + " and " + String.valueOf(maxamt), R.drawable.error);
                    } else {
                        if (!strupi.equals("")) {
                            // The fetched link carries an empty am parameter, and the entered
                            // amount is written right after every "&am=". For example,
                            // "...&am=&cu=INR" with 250 becomes "...&am=250&cu=INR".
                            String url = strupi.replace("&am=", "&am=" + amt);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            Intent chooser = Intent.createChooser(intent, "Pay with...");
                            // The chooser is started for a result only so that request code 123
                            // can clear the amount field when the user returns.
                            startActivityForResult(chooser, 123);
                        }
                    }
                }
            }
        });
        // Shows the UPI section and hides the request form. The topup tab's listener below
        // switches back.
        linly_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llupi.setVisibility(View.VISIBLE);
                layout_upi.setVisibility(View.VISIBLE);
                lltouprequest.setVisibility(View.GONE);
            }
        });
        // Wallet names and ids come from parallel resource arrays. walletID needs at least as many
        // entries as walletOption, or the loop throws ArrayIndexOutOfBoundsException.
        String[] wallet = getResources().getStringArray(R.array.walletOption);
        String[] walletId = getResources().getStringArray(R.array.walletID);
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(wallet));
        detailWallet = new HashMap<>();
        for (int i = 0; i < wallet.length; i++) {
            detailWallet.put(wallet[i], walletId[i]);
        }
        SpinnerAdapter ey = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw_itemselect, R.id.desc, arrayList);
        spinnerWallet.setAdapter(ey);
        //First spinner Selection QR
        String[] qr = getResources().getStringArray(R.array.qroption);
        String[] qrid = getResources().getStringArray(R.array.qrID);
        ArrayList<String> qArray = new ArrayList<>(Arrays.asList(qr));
        detailqr = new HashMap<>();
        for (int j = 0; j < qr.length; j++) {
            detailqr.put(qr[j], qrid[j]);
        }
        SpinnerAdapter a = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw_itemselect, R.id.desc, qArray);
        spiinnerQR.setAdapter(a);

        // The request form is the visible section at start. The pay inputs stay hidden until a QR
        // option is chosen.
        llupi.setVisibility(View.GONE);
        layout_upi.setVisibility(View.GONE);
        lltouprequest.setVisibility(View.VISIBLE);
        linly_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llupi.setVisibility(View.GONE);
                layout_upi.setVisibility(View.GONE);
                lltouprequest.setVisibility(View.VISIBLE);
            }
        });
        //Payment mode spinner
        if (c != null && c.getCount() > 0) {
            // Each row's PaymentMode text becomes a spinner entry and maps to its ID, which submit
            // looks up by the selected text. A name that occurs twice shows twice in the spinner
            // but keeps only the later ID in the map.
            PaymentModeList = new HashMap<>();
            c.moveToFirst();
            do {
                pid = c.getInt(c.getColumnIndex("ID"));
                pmode = c.getString(c.getColumnIndex("PaymentMode"));
                paymentArray.add(pmode);
                PaymentModeList.put(pmode, pid);

            } while (c.moveToNext());
        } else {
            // With no cached rows, the modes are fetched from the server, and the callback in
            // paymentmodeWebServiceCall replaces the adapter set below.
            paymentmodeWebServiceCall();
        }
        if (c != null) {
            c.close();
        }
        // paymentArray can still be empty here while the modes are being fetched. In that case the
        // spinner starts empty until the callback fills it.
        adapter = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentArray);
        pOption.setAdapter(adapter);
        banktxt.setVisibility(View.GONE);
        bOption.setVisibility(View.GONE);
        // Every matching row is selected in turn, so the last row named "UPI Transfer" ends up
        // selected.
        for (int i = 0; i < paymentArray.size(); i++) {
            if (paymentArray.get(i).equals("UPI Transfer")) {
                pOption.setSelection(i);
            }
        }
        RefNo.setText(ResponseString.getMobno());
        receipt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePicDialog();
            }
        });
        // Branches on row position, not on name. Row 7 and rows 0 and 1 hide the bank and receipt
        // inputs and empty the bank list. Every other row from 2 on shows them and fetches banks:
        // type 3 when Company is the recipient, type 2 otherwise. Every branch clears the stored
        // receipt, so an image picked under one mode is not sent with another.
        pOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int pos,
                                       long arg3) {
                if (pos == 7) {
                    isBankneed = false;
                    banktxt.setVisibility(View.GONE);
                    bOption.setVisibility(View.GONE);
                    upload_layout.setVisibility(View.GONE);
                    selectedFN = "";
                    selectedF = "";
                    selectedFT = "";
                    bankArray.clear();
                } else if (pos > 1) {
                    isBankneed = true;
                    banktxt.setVisibility(View.VISIBLE);
                    bOption.setVisibility(View.VISIBLE);
                    upload_layout.setVisibility(View.VISIBLE);
                    // The recipient radio checked at this moment decides the bank list type. A
                    // later change of recipient resets the payment spinner through rd_parent's
                    // listener.
                    if (rd_admin.isChecked()) {
                        getBankList(3);
                    } else {
                        getBankList(2);
                    }
                    selectedFN = "";
                    selectedF = "";
                    selectedFT = "";
                } else {
                    isBankneed = false;
                    banktxt.setVisibility(View.GONE);
                    bOption.setVisibility(View.GONE);
                    upload_layout.setVisibility(View.GONE);
                    selectedFN = "";
                    selectedF = "";
                    selectedFT = "";
                    bankArray.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Rows 1 and 2 each fetch their own QR link and show the pay inputs, and any other row
        // hides them. The fetch reply arrives later, so the button can be visible before strupi
        // and the bounds are filled.
        spiinnerQR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int pos,
                                       long arg3) {
                if (pos == 1 || pos == 2) {
                    if (pos == 1) {
                        qrname = "ICICI";
                        Getqrcode();
                    }
                    if (pos == 2) {
                        qrname = "HDFC";
                        GetqrcodeHDFC();
                    }
                    btn_upipayment.setVisibility(View.VISIBLE);
                    et_amount.setVisibility(View.VISIBLE);
                    layout_upi.setVisibility(View.VISIBLE);
                } else {
                    btn_upipayment.setVisibility(View.GONE);
                    et_amount.setVisibility(View.GONE);
                    layout_upi.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Sets qrname to text that matches neither literal name, so the wallet listener
                // does not refetch any link.
                qrname = "Select QR";
                btn_upipayment.setVisibility(View.GONE);
                et_amount.setVisibility(View.GONE);
                layout_upi.setVisibility(View.GONE);
            }
        });


        // The QR request carries WT, so a wallet change refetches the link for the current QR
        // option. This happens only when the QR spinner's shown text equals one of the two literal
        // names. Rows 1 and 2 set wallet 1 and wallet 2. Row 0 resets to wallet 1 and hides the
        // pay inputs.
        spinnerWallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3) {
                qrname = spiinnerQR.getSelectedItem().toString();
                if (pos == 1 || pos == 2) {
                    if (pos == 1) {
                        selectedWallet = 1;
                    } else {
                        selectedWallet = 2;
                    }
                    if (qrname.equals("ICICI")){
                        Getqrcode();
                        btn_upipayment.setVisibility(View.VISIBLE);
                        et_amount.setVisibility(View.VISIBLE);
                        layout_upi.setVisibility(View.VISIBLE);
                    } else if (qrname.equals("HDFC")) {
                        GetqrcodeHDFC();
                        btn_upipayment.setVisibility(View.VISIBLE);
                        et_amount.setVisibility(View.VISIBLE);
                        layout_upi.setVisibility(View.VISIBLE);
                    }else{
                        et_amount.setVisibility(View.VISIBLE);
                        layout_upi.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectedWallet = 1;
                    btn_upipayment.setVisibility(View.GONE);
                    et_amount.setVisibility(View.GONE);
                    layout_upi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedWallet = 1;
                btn_upipayment.setVisibility(View.GONE);
                et_amount.setVisibility(View.GONE);
                layout_upi.setVisibility(View.GONE);
            }
        });

        // Setting the payment adapter again returns pOption to its first row, so a payment mode
        // has to be picked again. That pick loads the bank list for the newly chosen recipient
        // type.
        rd_parent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pOption.setAdapter(adapter);
            }
        });
        // Checks run in this order: a payment mode past the prompt row, a non-empty amount, a
        // positive amount, a recipient, the SMS pin when required, and a bank when the bank list
        // is shown. Only after all of them pass does it record the bank, recipient and mode id and
        // move on to wallet choice and confirmation.
        submit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // amnt is parsed only when the field has text, and text that does not parse reads
                // as 0. On an empty field it keeps its last value, but the empty check below runs
                // before amnt is used.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amnt = Integer.parseInt(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amnt = 0;
                    }
                }
                // Position 0 is the prompt row. The <= 0 test also catches -1, the position a
                // spinner reports when it holds no items.
                if (pOption.getSelectedItemPosition() <= 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod), R.drawable.error);
                    pOption.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (amnt <= 0) {
                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                } else if (!rd_admin.isChecked() && !rd_parent.isChecked()) {
                    BasePage.toastValidationMessage(TopupRequest.this, "Please Select Request Person", R.drawable.error);
                } else {
                    if (ResponseString.getRequiredSmsPin()) {
                        String spin = editsmspin.getText().toString();
                        // A wrong pin stops submit here, before any bank, recipient or mode fields
                        // are changed.
                        if (!checkSMSPin(TopupRequest.this, spin)) {
                            BasePage.toastValidationMessage(TopupRequest.this, ErrorSMSPin, R.drawable.error);
                            editsmspin.requestFocus();
                            return;
                        }
                    }
                    bankSelectedId = 0;
                    bankSelectedAcNo = "";
                    // Only modes that showed the bank spinner require a bank. Other modes keep BID
                    // 0 and an empty account number.
                    if (bOption.getVisibility() == View.VISIBLE) {
                        if (bOption.getSelectedItemPosition() <= 0) {
                            BasePage.toastValidationMessage(TopupRequest.this, "Please Select Bank", R.drawable.error);
                            bOption.requestFocus();
                            return;
                        } else {
                            // The adapter is built from bankArray, so the spinner position indexes
                            // it directly. Position 0 is refused above, so the first bank in the
                            // server's list serves as the prompt row.
                            TopupBankGeSe bpod = bankArray.get(bOption.getSelectedItemPosition());
                            bankSelectedId = Integer.parseInt(bpod.getBankId());
                            bankSelectedAcNo = bpod.getBankcode();
                        }
                    }
                    // Parent maps to code 1 labelled Distributor, and anything else to code 2
                    // labelled Company. These are the values sent as OT and shown in the
                    // confirmation.
                    if (rd_parent.isChecked()) {
                        rdSelectedReq = "1";
                        rsSlctText = "Distributor";
                    } else {
                        rdSelectedReq = "2";
                        rsSlctText = "Company";
                    }
                    String pmodeId1 = pOption.getSelectedItem().toString();
                    // The selected text must be a key of PaymentModeList, which onCreate fills
                    // from the local rows.
                    pmodeId = PaymentModeList.get(pmodeId1);
                    try {
                        // When DMR is 2, the user first picks one of two wallets in
                        // walletSelection. Otherwise wallet 1 is used and the confirmation opens
                        // at once.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] wallet = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupRequest.this, wallet);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Offers Camera at index 0 and Gallery at index 1. Both paths end in cropping and then
     * handleImage.
     */
    private void showImagePicDialog() {
        String[] options = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Fetches the banks for the given type and rebuilds bOption from them. STMSG arrives as an
     * array for several banks, as an object for one bank, or as plain text when there is none. An
     * STCODE other than "0" shows STMSG as an error and leaves the spinner as it was.
     */
    private void getBankList(final int topup) {
        try {
            showProgressDialog(TopupRequest.this);
            String requestdata = sRequestClass.getbanklist("GBL", topup);
            final String xmlFile = soapRequestdata(requestdata, "GetBankList");
            StringRequest strReq = new StringRequest(Request.Method.POST, "https://www.walletapp.example/mrechargewsa/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("TopupRequest", response.toString());
                    try {
                        // The reply is SOAP text with one JSON object inside, so the JSON is cut
                        // from the first "{" to the last "}". A reply with no braces throws here
                        // and falls into a catch that shows the apology toast.
                        JSONObject jsonObject, jresponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + jresponse);
                        // Every reply carries its status and message under MRRESP. STCODE "0"
                        // means success, and the code is also kept in ResponseString.
                        jsonObject = jresponse.getJSONObject("MRRESP");
                        ResponseString.setStcode(jsonObject.getString("STCODE"));
                        if (ResponseString.getStcode().equals("0")) {
                            bankArray.clear();
                            // bankArray becomes a new list and the adapter is built over it, so
                            // submit indexes the same list the spinner shows.
                            bankArray = new ArrayList<TopupBankGeSe>();
                            Object stmsg = jsonObject.get("STMSG");
                            if (stmsg instanceof JSONArray) {
                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    TopupBankGeSe bo = new TopupBankGeSe();
                                    bo.setBankId(json.getString("BANKID"));
                                    bo.setBankName(json.getString("BANKNAME"));
                                    bo.setBankcode(json.getString("ACNO"));
                                    if (json.has("UPIID"))
                                        bo.setUpiid(json.getString("UPIID"));

                                    bankArray.add(bo);
                                }
                            } else if (stmsg instanceof JSONObject) {
                                JSONObject json = jsonObject.getJSONObject("STMSG");
                                TopupBankGeSe bo = new TopupBankGeSe();
                                bo.setBankId(json.getString("BANKID"));
                                bo.setBankName(json.getString("BANKNAME"));
                                bo.setBankcode(json.getString("ACNO"));
                                if (json.has("UPIID"))
                                    bo.setUpiid(json.getString("UPIID"));

                                bankArray.add(bo);
                            } else {
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            }
                            if (bankArray != null) {
                                dadapter = new TopupBankAdapter(TopupRequest.this, R.layout.listview_raw, bankArray);
                                bOption.setAdapter(dadapter);
                                // With more than one bank, the second row is preselected, since
                                // row 0 cannot be submitted. With a single bank nothing is
                                // preselected.
                                if (bankArray.size() > 1)
                                    bOption.setSelection(1);
                            }
                            closeProgressDialog();
                        } else {
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));
                            closeProgressDialog();
                            toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                    } catch (Exception e) {
                        closeProgressDialog();
                        e.printStackTrace();
                        BasePage.toastValidationMessage(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("TopupRequest", "Error: " + error.getMessage());
                    closeProgressDialog();
                    toastValidationMessage(TopupRequest.this, ErrorChecking(TopupRequest.this, "TopupRequest", error), R.drawable.error);
                }
            }) {

                // The SOAP envelope is sent as the raw body. String.getBytes uses the default
                // charset, which is UTF-8 on Android.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return xmlFile.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Uses a timeout of connectTimeout milliseconds with one retry. Volley grows the
            // retry's timeout by the backoff multiplier of 1, which doubles it.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1));
            // This drops any other bank-list request still queued or in flight under the same tag,
            // so an older reply can't replace this list.
            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
            AppController.getInstance().addToRequestQueue(strReq, "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the topup request (TPR) with everything gathered at submit: mode id, amount, bank id
     * and account, remarks, wallet, recipient code and the optional receipt. STCODE 0 stores OID
     * in orderid and shows STMSG. Pressing OK then returns the form to its starting state. Without
     * a connection, only a toast appears and no dialog opens.
     */
    private void webServiceCalling(final Context context, final int walletType) throws Exception {
        final String wType = walletType + "";
        if ((RefNo.getText().length() > 0)) {
            RefNo.getText().toString();
        }
        final String xmlFile;
        if (BasePage.isInternetConnected(context)) {
            BasePage.showProgressDialog(context);
            // User-entered text and the receipt fields pass through xmlText, so characters such as
            // "<" or "&" cannot break the MRREQ markup.
            String requestdata = "<MRREQ><REQTYPE>TPR</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<PAYMODE>" + pmodeId + "</PAYMODE>"
                    + "<AMOUNT>" + xmlText(amount.getText().toString().trim()) + "</AMOUNT>"
                    + "<BID>" + bankSelectedId + "</BID>"
                    + "<REM>" + xmlText(remarks.getText().toString().trim()) + "</REM>"
                    + "<WT>" + wType + "</WT>"
                    + "<OT>" + rdSelectedReq + "</OT>"
                    + "<ACNO>" + xmlText(bankSelectedAcNo) + "</ACNO>"
                    + "<FN>" + xmlText(selectedFN) + "</FN>"
                    + "<FI>" + xmlText(selectedF) + "</FI>"
                    + "<FT>" + xmlText(selectedFT) + "</FT>"
                    + "</MRREQ>";
            try {
                xmlFile = soapRequestdata(requestdata, "TopupRequest");
                AndroidNetworking.post("https://www.walletapp.example/mrechargewsa/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(xmlFile.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("TopupRequest")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                JSONObject ob = null;
                                try {
                                    // If no JSON can be cut out or parsed, ob stays null and
                                    // nothing more happens. The progress dialog is already closed
                                    // by then.
                                    ob = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (ob != null) {
                                    try {
                                        JSONObject jro = ob.getJSONObject("MRRESP");
                                        // getInt accepts STCODE as a number or as a numeric
                                        // string. It throws when STCODE is missing, and the catch
                                        // below then only closes the progress dialog.
                                        if (jro.getInt("STCODE") == 0) {
                                            orderid = jro.getString("OID");
                                            AlertDialog.Builder aBuilder = new AlertDialog.Builder(TopupRequest.this);
                                            aBuilder.setTitle(R.string.app_name);
                                            aBuilder.setMessage(jro.getString("STMSG"));
                                            aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Resetting leaves Company as recipient, wallet 1,
                                                    // empty amount and remarks, no receipt and the
                                                    // gallery placeholder icon, and fills RefNo with the
                                                    // mobile number again.
                                                    pOption.setAdapter(adapter);
                                                    amount.setText("");
                                                    remarks.setText("");
                                                    rd_admin.setChecked(true);
                                                    banktxt.setVisibility(View.VISIBLE);
                                                    bOption.setVisibility(View.GONE);
                                                    BaseActivity.selectedWallet = 1;
                                                    amount.requestFocus();
                                                    isBankneed = false;
                                                    selectedFN = "";
                                                    RefNo.setText(ResponseString.getMobno());
                                                    selectedF = "";
                                                    selectedFT = "";
                                                    upload_layout.setVisibility(View.GONE);
                                                    receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                    dialog.dismiss();
                                                }
                                            });
                                            aBuilder.show();
                                        } else {
                                            toastValidationMessage(TopupRequest.this, jro.getString("STMSG"), R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network failure shows a generic error and closes the progress
                                // dialog. orderid keeps its previous value.
                                BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                BasePage.closeProgressDialog();
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and brings HomePage forward with CLEAR_TOP, which finishes the
        // activities above an existing HomePage instead of adding another. It also passes
        // backpage=home as an extra.
        finish();
        Intent homeIntent = new Intent(TopupRequest.this, HomePage.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("backpage", "home");
        startActivity(homeIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Loads payment modes from the server when the local table had none. The callback replaces
     * paymentArray and pOption's adapter, then selects the last "UPI Transfer" row the same way
     * onCreate does.
     */
    void paymentmodeWebServiceCall() {

        try {
            AsynctaskPaymentMode task = new AsynctaskPaymentMode(this, new ListCallback() {

                @Override
                public void run(ArrayList<String> ary) {
                    paymentArray = ary;
                    adapter = new SpinnerAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentArray);
                    pOption.setAdapter(adapter);
                    for (int i = 0; i < paymentArray.size(); i++) {
                        if (paymentArray.get(i).equals("UPI Transfer")) {
                            pOption.setSelection(i);
                        }
                    }
                }
            }, "ID", "NAME", true);
            task.onPreExecute("GetPaymentMode");
        } catch (Exception e) {

            e.printStackTrace();
            // When the task cannot be set up, the error is printed and the crash handler is
            // installed again.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupRequest.this));
        }

    }

    @Override
    public void onClearControl() {

    }

    /**
     * Builds the confirmation for the chosen wallet. The balance text holds both wallets, split by
     * "|". For "1500.00|320.50", wallet 2 shows 320.50 and wallet 1 shows 1500.00. Without a "|",
     * wallet 2's indexOf gives -1, so the whole text is shown.
     */
    @Override
    public void selectCall(int walletType) {
        try {
            String balancepos = ResponseString.getBal();
            if (BaseActivity.selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
                balancepos = balancepos.substring(balancepos.indexOf("|") + 1);
            } else {
                txtBal = "Regular";
                if (balancepos.contains("|")) {
                    balancepos = balancepos.substring(0, balancepos.indexOf("|"));
                }
            }
            String msg = "Are you sure you want to send topup request? \nTopup Amount : " + amount.getText().toString() +
                    "\nWallet Type : " + txtBal + "\nRequest To : " + rsSlctText + "\nCurrent Bal : " + balancepos;
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(TopupRequest.this);
            aBuilder.setIcon(R.drawable.confirmation);
            aBuilder.setTitle(R.string.app_name);
            aBuilder.setMessage(msg);
            aBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    try {
                        // Reads BaseActivity.selectedWallet as it stood when this dialog opened.
                        // The dialog cannot be cancelled, so only Confirm leads to the request and
                        // only Cancel closes it without one.
                        webServiceCalling(TopupRequest.this, BaseActivity.selectedWallet);
                    } catch (Exception erd) {
                        erd.printStackTrace();
                    }
                }
            });
            aBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            aBuilder.setCancelable(false);
            aBuilder.show();

        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Closes any progress dialog when the screen is paused, so a dialog left by a pending request
     * does not stay up over another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.closeProgressDialog();
    }

    /**
     * Returns null for a null input. When the bitmap already fits, it returns that very same
     * bitmap, so callers cannot count on getting a new copy.
     */
    public Bitmap resizeBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        if (originalBitmap == null) {
            return null;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float aspectRatio = (float) originalWidth / originalHeight;

        int width, height;

        // Images already within the bounds keep their size. Otherwise the image's ratio is
        // compared with the bounds' ratio, so the side that limits is fixed to its bound. For
        // example, a 1200x800 image has aspectRatio 1.5 and becomes 600x400, and a 600x900 image
        // becomes 400x600.
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            return originalBitmap;
        }
        // Comparing ratios rather than sides finds the side that overflows more. For 600x600
        // bounds, the limiting ratio is 1.0.
        if (aspectRatio > (float) maxWidth / maxHeight) {
            // Landscape orientation
            width = maxWidth;
            // The cast truncates. For example, a 1000x333 image has ratio 3.003 and becomes 600 by
            // 199.
            height = (int) (maxWidth / aspectRatio);
        } else {
            // Portrait orientation
            width = (int) (maxHeight * aspectRatio);
            height = maxHeight;
        }

        // filter true smooths the shrink with bilinear filtering instead of picking nearest
        // pixels.
        return Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }

    /**
     * Code UPIPYMENT (0) comes from upipayment, and every outcome is reported through
     * UpdateTopupRequest, with the result code as ST and a text as REM. The text is the app's
     * response extra when present; otherwise it is "Empty Data" on success, "unknown" on a failure
     * that returned data, or "Cancel Transaction" when no data came back. For example, backing out
     * gives RESULT_CANCELED (0), so ST is 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPIPYMENT) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    String status = data.getStringExtra("response");
                    UpdateTopupRequest(resultCode, status);
                } else {
                    UpdateTopupRequest(resultCode, "Empty Data");
                }
            } else {
                if (data != null) {
                    String status;
                    if (data.hasExtra("response")) {
                        status = data.getStringExtra("response");
                    } else {
                        status = "unknown";
                    }
                    UpdateTopupRequest(resultCode, status);
                } else {
                    UpdateTopupRequest(resultCode, "Cancel Transaction");
                }
            }
        } else if (requestCode == 123) {
            et_amount.setText("");
        }
    }

    /**
     * Strips the extension from the provider's file name and stores name and type both in
     * ResponseString and in the static fields. For example, "bill.jpg" gives bill and jpg, and
     * "scan.jpeg" gives scan and jpeg, because "jpeg" does not contain "jpg". The three checks run
     * in turn, so a later match replaces an earlier one.
     */
    public void getImageFilename(Context context, Uri uri) {
        String fileName = getFileName(uri, this);
        if (fileName.contains("jpg")) {
            String contentUriPath = getFileName(uri, this).substring(0, fileName.length() - 4);
            String path = fileName.substring(0, contentUriPath.length());
            ResponseString.setFN(path);
            ResponseString.setFT("jpg");
            selectedFN = path;
            selectedFT = "jpg";
        }
        if (fileName.contains("png")) {
            String contentUriPath = getFileName(uri, this).substring(0, fileName.length() - 4);
            String path = fileName.substring(0, contentUriPath.length());
            ResponseString.setFN(path);
            ResponseString.setFT("png");
            selectedFN = path;
            selectedFT = "png";
        }
        if (fileName.contains("jpeg")) {
            String contentUriPath = getFileName(uri, this).substring(0, fileName.length() - 5);
            String path = fileName.substring(0, contentUriPath.length());
            ResponseString.setFN(path);
            ResponseString.setFT("jpeg");
            selectedFN = path;
            selectedFT = "jpeg";
        }
    }

    /**
     * Shows a slide-in list of two UPI apps. Tapping one starts upipayment for that app and then
     * closes the list.
     */
    private void upidilog() {
        final Dialog dialog_upidilog = new Dialog(TopupRequest.this, R.style.DialogSlideAnim);
        upilistarray = new ArrayList<listview_data>();
        dialog_upidilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_upidilog.setContentView(R.layout.product_fragment_layout);
        dialog_upidilog.setCancelable(true);
        ListView product_listview = (ListView) dialog_upidilog.findViewById(R.id.product_listview);
        product_listview.setDividerHeight(1);
        // Each entry stores its display name and, in SERVICEID, the drawable id of its icon.
        listview_data bpod = new listview_data(0, "");
        bpod.setName("Paytm");
        bpod.setSERVICEID(R.drawable.paytm);
        upilistarray.add(bpod);
        bpod = new listview_data(0, "");
        bpod.setName("Google Pay");
        bpod.setSERVICEID(R.drawable.googlepay);
        upilistarray.add(bpod);
        UpiAdapter = new UPIAppListAdapter(TopupRequest.this, R.layout.listview_item_row, upilistarray);
        product_listview.setAdapter(UpiAdapter);
        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's name picks the app code saved in app and the package the link
                // is sent to. The first entry passes orderid as the transaction reference. The
                // second passes null for it, so upipayment builds the form without tr.
                switch (UpiAdapter.getItem(i).getName()) {
                    case "Paytm":
                        app = "PT";
                        upipayment(UPIID, ResponseString.getParentFirm(), null, orderid, remarks.getText().toString(), amount.getText().toString(), "net.one97.paytm");
                        break;
                    case "Phone Pe":
                        upipayment(UPIID, ResponseString.getParentFirm(), null, orderid, remarks.getText().toString(), amount.getText().toString(), "com.phonepe.app");
                        break;
                    case "Bhim":
                        upipayment(UPIID, ResponseString.getParentFirm(), "0000", orderid, remarks.getText().toString(), amount.getText().toString(), "in.org.npci.upiapp");
                        break;
                    case "Google Pay":
                        app = "GP";
                        upipayment(UPIID, ResponseString.getParentFirm(), null, null, remarks.getText().toString(), amount.getText().toString(), "com.google.android.apps.nbu.paisa.user");
                        break;
                }
                dialog_upidilog.dismiss();
            }
        });
        product_listview.setTextFilterEnabled(true);
        dialog_upidilog.show();
    }

    private void upipayment(String upiID, String name, String merchID, String orderID, String desc, String amnt, String gpayPackage) {
        Uri uri;
        if (orderID != null)
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", upiID)
                    .appendQueryParameter("pn", name)
                    .appendQueryParameter("tr", orderID)
                    .appendQueryParameter("tn", desc)
                    .appendQueryParameter("am", amnt)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("cu", "INR")
                    .build();
        else
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", upiID)
                    .appendQueryParameter("pn", name)
                    .appendQueryParameter("tn", desc)
                    .appendQueryParameter("am", amnt)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("url", "https://www.walletapp.example")
                    .appendQueryParameter("cu", "INR")
                    .build();
        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        // setPackage sends the link only to the chosen app. When that app is not installed,
        // resolveActivity returns null and a toast appears instead. The result returns under
        // request code 0, which is UPIPYMENT.
        upiPayIntent.setPackage(gpayPackage);
        if (null != upiPayIntent.resolveActivity(getPackageManager())) {
            startActivityForResult(upiPayIntent, 0);
        } else {
            Toast.makeText(this, "No Upi App Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports a UPI app's outcome for the order in orderid, as a UTR request with ST, REM and App.
     * STCODE 0 shows STMSG and resets the form when OK is pressed. Other codes show STMSG as an
     * error. A network error only closes the progress dialog and shows no message.
     */
    private void UpdateTopupRequest(int status, String response) {
        try {
            // The connection is checked before the progress dialog opens, so an offline attempt
            // leaves no dialog to close.
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            showProgressDialog(this);
            String requestdata = "<MRREQ><REQTYPE>UTR</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                    + "<OID>" + xmlText(orderid) + "</OID>"
                    + "<ST>" + status + "</ST>"
                    + "<REM>" + xmlText(response) + "</REM>"
                    + "<App>" + xmlText(app) + "</App>"
                    + "</MRREQ>";
            String xmlFile = soapRequestdata(requestdata, "UpdateTopupRequest");
            AndroidNetworking.post("https://www.walletapp.example/mrechargewsa/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlFile.getBytes())
                    .setTag("UpdateTopupRequest")
                    .setPriority(Priority.HIGH)
                    .build()

                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty reply gets the generic error toast. A reply with no braces
                            // throws in the substring below and ends in the catch, which closes
                            // the dialog.
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject js = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject = js.getJSONObject("MRRESP");
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        AlertDialog.Builder aBuilder = new AlertDialog.Builder(TopupRequest.this);
                                        aBuilder.setTitle(R.string.app_name);
                                        aBuilder.setMessage(jsonObject.getString("STMSG"));
                                        aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                amount.setText("");
                                                remarks.setText("");
                                                banktxt.setVisibility(View.VISIBLE);
                                                bOption.setVisibility(View.GONE);
                                                BaseActivity.selectedWallet = 1;
                                                amount.requestFocus();
                                                isBankneed = false;
                                                selectedFN = "";
                                                selectedF = "";
                                                selectedFT = "";
                                                RefNo.setText(ResponseString.getMobno());
                                                rd_admin.setChecked(true);
                                                pOption.setAdapter(adapter);
                                                upload_layout.setVisibility(View.GONE);
                                                receipt_image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                arg0.dismiss();
                                            }
                                        });
                                        aBuilder.show();
                                    } else {
                                        BasePage.toastValidationMessage(TopupRequest.this, jsonObject.getString("STMSG"), R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    closeProgressDialog();
                                }
                            } else {
                                closeProgressDialog();
                                BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches the pay link and amount bounds for QR option 1 and the current wallet, with a GQC
     * request. STCODE 0 fills strupi, minamt and maxamt. Any other code leaves the last values in
     * place and shows STMSG. GetqrcodeHDFC fills the same three fields, so whichever reply arrives
     * last decides what the pay button uses.
     */
    private void Getqrcode() {
        try {
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            showProgressDialog(this);
            String requestdata = "<MRREQ><REQTYPE>GQC</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<WT>" + selectedWallet + "</WT>"
                    + "</MRREQ>";
            String xmlFile = soapRequestdata(requestdata, "GetQRCode");
            AndroidNetworking.post("https://www.walletapp.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlFile.getBytes())
                    .setTag("GetQRCode")
                    .setPriority(Priority.HIGH)
                    .build()

                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                closeProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject mrrespObject = jsonObject.getJSONObject("MRRESP");
                                    int stcode = mrrespObject.getInt("STCODE");
                                    closeProgressDialog();
                                    if (stcode == 0) {
                                        JSONObject stmsgObject = mrrespObject.getJSONObject("STMSG");
                                        strupi = stmsgObject.getString("UPI");
                                        // MINAMT and MAXAMT become the exclusive bounds for the
                                        // pay button. getInt throws when either is missing, which
                                        // leaves strupi already updated but the bounds unchanged.
                                        minamt = stmsgObject.getInt("MINAMT");
                                        maxamt = stmsgObject.getInt("MAXAMT");
                                        Intent intent = new Intent();
                                        if (!strupi.equals("")) {
                                            // Each "$$" is turned into "&". For example,
                                            // "pa=x$$am=$$cu=INR" becomes "pa=x&am=&cu=INR", ready
                                            // for the pay button to insert the amount after
                                            // "&am=".
                                            strupi = strupi.replace("$$", "&");
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(TopupRequest.this, mrrespObject.getString("STMSG"), R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();
                                }
                            } else {
                                closeProgressDialog();
                                BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as Getqrcode for QR option 2, with its own request type and SOAP method. It writes
     * into the same strupi, minamt and maxamt fields.
     */
    private void GetqrcodeHDFC() {
        try {
            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            showProgressDialog(this);
            String requestdata = "<MRREQ><REQTYPE>GHQC</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<WT>" + selectedWallet + "</WT>"
                    + "</MRREQ>";
            String xmlFile = soapRequestdata(requestdata, "GetHDFCQRCode");
            AndroidNetworking.post("https://www.walletapp.example/mrechargewsa/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlFile.getBytes())
                    .setTag("GetHDFCQRCode")
                    .setPriority(Priority.HIGH)
                    .build()

                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                closeProgressDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject mrrespObject = jsonObject.getJSONObject("MRRESP");
                                    int stcode = mrrespObject.getInt("STCODE");
                                    closeProgressDialog();
                                    if (stcode == 0) {
                                        JSONObject stmsgObject = mrrespObject.getJSONObject("STMSG");
                                        strupi = stmsgObject.getString("UPI");
                                        minamt = stmsgObject.getInt("MINAMT");
                                        maxamt = stmsgObject.getInt("MAXAMT");
                                        Intent intent = new Intent();
                                        if (!strupi.equals("")) {
                                            strupi = strupi.replace("$$", "&");
                                        }
                                    } else {
                                        BasePage.toastValidationMessage(TopupRequest.this, mrrespObject.getString("STMSG"), R.drawable.error);
                                    }
                                    closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();
                                }
                            } else {
                                closeProgressDialog();
                                BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Escapes &, <, > and quotes so user text stays inside its MRREQ element. For example, "A&B
     * <1>" becomes "A&amp;B &lt;1&gt;". A null value is sent as the text "null".
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Reverses bitmapToBase64 by decoding the text to bytes and then to a bitmap. decodeByteArray
     * returns null when the bytes are not an image it can decode, and Base64.decode throws
     * IllegalArgumentException on malformed text.
     */
    private Bitmap convertBase64ToBitmap(String base64Image) {
        byte[] decodedBytes = Base64.decode(base64Image.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
}
