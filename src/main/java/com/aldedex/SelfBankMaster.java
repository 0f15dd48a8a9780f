/*
 * Lets a logged-in member register a bank account of their own. It loads the selectable banks from
 * a SOAP service into an autocomplete field, collects branch, account and IFSC details, and
 * attaches a passbook image, a cancelled-cheque image, or both. Images go from camera or gallery
 * to the cropper and then to handleImage, which scales, compresses and Base64-encodes them into
 * fields that the submit handler later puts into an XML payload. The bank selection and the
 * encoded images are activity state shared by the pickers, the validation chain and the success
 * handler, which resets them all. Both network calls wrap an XML request in a SOAP envelope and
 * pull a JSON object out of the returned text.
 */
package com.aldedex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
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
import com.crashlytics.android.Crashlytics;
import com.aldedex.Beans.SelfBankGese;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.SelfBankAdapter_Aeps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBankMaster extends BaseActivity {
    TextView txtselfbanklist, btnSelfBank;
    ImageView backarrow;
    AutoCompleteTextView spinnerBankmaster;
    EditText BranchName;
    EditText CustMobno;
    EditText AccountNo;
    EditText AccountName;
    EditText IFSCCode;
    Button BtnSubmit;
    EditText AccType;
    ImageView ivBankPass,ivCancelledCheque;
    /**
     * Static, so one adapter is shared by every instance of this activity. It stays null until
     * getBankList gets a successful response, and the item-click listener reads the chosen bank
     * from it.
     */
    static SelfBankAdapter_Aeps dadapter;
    ArrayList<SelfBankGese> bankArray;
    /**
     * An empty BankName and a zero BankId both mean no bank is chosen. The submit handler checks
     * both, and a successful submit sets them back to "" and 0L.
     */
    String BankName = "";
    Long BankId;

    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;
    String[] cameraPermission ;
    String[] storagePermission;
    String imgType;
    String[] mStringArray ;

    /**
     * Extension and Base64 data for the passbook image. Empty strings mean no passbook has been
     * picked. Only handleImage fills them, and a successful submit clears them.
     */
    String passBookExt = "";
    String passbookBase64 = "";

    /**
     * Extension for the cancelled-cheque image, with checkBase64 below holding its data. The
     * empty-string convention and lifecycle are the same as for the passbook pair.
     */
    String chequeExt = "";

    String checkBase64 = "";
    /**
     * Resolves a display file name for a URI. For content URIs it asks the content resolver for
     * the DISPLAY_NAME column. If that gives nothing (another scheme, an empty cursor, or a
     * missing column), it falls back to the URI's last path segment, and it returns null when
     * neither source has a name.
     */
    public String getFileNameFromUri(Context context, Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            // try-with-resources closes the cursor on every path, including the one where the
            // column index is negative.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) {
                        result = cursor.getString(idx);
                    }
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
            // Keeping only the text after the final slash turns, for example, a segment
            // "primary:Pictures/a.jpg" into "a.jpg".
            if (result != null && result.contains("/")) {
                result = result.substring(result.lastIndexOf('/') + 1);
            }
        }

        return result;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbankmaster);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening this screen does not replace one instance with another
        // each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        backarrow = findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtselfbanklist = findViewById(R.id.selfbanklist);
        spinnerBankmaster = findViewById(R.id.bankList);
        BranchName = findViewById(R.id.branchName);
        btnSelfBank = findViewById(R.id.btn_view_banks);
        CustMobno = findViewById(R.id.cumobile);
        AccountNo = findViewById(R.id.AccountNo);
        AccountName = findViewById(R.id.AccountName);
        IFSCCode = findViewById(R.id.ifscCode);
        AccType = findViewById(R.id.accType);
        BtnSubmit = findViewById(R.id.btnSubmit);

        ivBankPass = findViewById(R.id.imgbankpass);
        ivCancelledCheque = findViewById(R.id.imgcancelled);
        // The bank list request starts here. Its response arrives asynchronously and attaches the
        // adapter to spinnerBankmaster later, so the dropdown is empty until then.
        getBankList();

        // When the stored mobile number equals this fixed value, the saved-banks button is hidden;
        // any other number shows it.
        if (ResponseString.getMobno().equals("9000000001")){
            btnSelfBank.setVisibility(View.GONE);
        }
        else
        {
            btnSelfBank.setVisibility(View.VISIBLE);
        }



        spinnerBankmaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered, list, so the bank is
                // read from the adapter and not from bankArray. Writing the bank name back
                // replaces whatever partial text the user typed.
                if (dadapter.getCount() > 0) {
                    SelfBankGese bank = dadapter.getItem(position);
                    BankName = bank.getBankName();
                    BankId = bank.getBankId();
                    spinnerBankmaster.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSelfBank.setOnClickListener((view) -> {
            Intent intent = new Intent(SelfBankMaster.this, SelfBankList.class);
            startActivity(intent);
        });

        ivBankPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show() on the dialog does not block, so imgType is assigned right away, well
                // before a camera or gallery result reaches handleImage, which uses it to pick the
                // proof slot.
                permissiondata();
                showImagePicDialog();
                imgType = "pass";
            }
        });

        ivCancelledCheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                imgType ="cheque";

            }
        });

        // The checks run top to bottom and stop at the first failure, focusing the offending
        // field. The progress dialog and request only happen once every check passes.
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BankName.equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    spinnerBankmaster.requestFocus();
                    return;

                }
                else if (BankId == 0) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    spinnerBankmaster.requestFocus();
                    return;
                }
                else if (BranchName.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter Branch Name", R.drawable.error);
                    BranchName.requestFocus();
                    return;
                }
                else if (AccountNo.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter Account Number", R.drawable.error);
                    AccountNo.requestFocus();
                    return;
                }
                else if (AccountName.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter Account Holder Name", R.drawable.error);
                    AccountName.requestFocus();
                    return;
                }
                else if (IFSCCode.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter IFSC Code", R.drawable.error);
                    IFSCCode.requestFocus();
                    return;
                }
                else if (IFSCCode.getText().toString().trim().length() < 11) {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Enter IFSC Code", R.drawable.error);
                    IFSCCode.requestFocus();
                    return;
                }
                else if (checkBase64.isEmpty() && passbookBase64.isEmpty())
                {
                    BasePage.toastValidationMessage(SelfBankMaster.this, "Please Upload Bank Proofs", R.drawable.error);
                    return;
                }
                
                BasePage.showProgressDialog(SelfBankMaster.this);
                // Free-text fields are HTML-encoded so characters such as & or < cannot break the
                // XML. Extensions and Base64 data go in raw, because Base64 output holds only
                // letters, digits, +, /, = and line breaks. BSE/BSI carry one primary proof: the
                // passbook when present, otherwise the cheque. For example, with only a JPEG
                // cheque picked, BPE and BPI are empty, BSE is "jpg" and BSI is the cheque data.
                String reqPayload = "<MRREQ>" +
                        "<REQTYPE>AMSB</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno()+ "</MOBILENO>" +
                        "<SMSPWD>" +ResponseString.getSmspwd() + "</SMSPWD>" +
                        "<BKID>" + BankId + "</BKID>" +
                        "<BRNM>" + TextUtils.htmlEncode(BranchName.getText().toString())+ "</BRNM>" +
                        "<ACNO>" + TextUtils.htmlEncode(AccountNo.getText().toString())+ "</ACNO>" +
                        "<IFSC>" + TextUtils.htmlEncode(IFSCCode.getText().toString())+ "</IFSC>" +
                        "<ACTP>" + TextUtils.htmlEncode(AccType.getText().toString())+ "</ACTP>" +
                        "<ACNM>" + TextUtils.htmlEncode(AccountName.getText().toString()) + "</ACNM>" +
                        "<CCE>" + chequeExt + "</CCE>" +
                        "<CCI>" + checkBase64 + "</CCI>" +
                        "<BPE>" + passBookExt + "</BPE>" +
                        "<BPI>" + passbookBase64 + "</BPI>" +
                        "<BSE>" + (passBookExt.isEmpty() ? chequeExt : passBookExt) + "</BSE>" +
                        "<BSI>" + (passbookBase64.isEmpty() ? checkBase64 : passbookBase64) + "</BSI>" +
                        "</MRREQ>";


                // soapRequestdata, from the superclass, wraps the XML payload in a SOAP envelope
                // for the named service method. The bytes are posted with the soap+xml content
                // type.
                String soapRequest = soapRequestdata(reqPayload, "AddMemberSelfBank");
                AndroidNetworking.post("https://www.payments.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("AddMemberSelfBank")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The JSON sits inside the SOAP text, so the slice from
                                        // the first '{' to the last '}' extracts it. If there is
                                        // no brace, substring throws and the catch below shows the
                                        // generic error toast.
                                        String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jsonObject1 = new JSONObject(json);
                                        JSONObject jsonObject = jsonObject1.getJSONObject("MRRESP");

                                        int stCode = jsonObject.getInt("STCODE");
                                        String stmsg = jsonObject.getString("STMSG");

                                        // STCODE 0 is success. Any other code shows STMSG as an
                                        // error and keeps the form as entered so the user can
                                        // correct it.
                                        if (stCode == 0) {
                                            jsonObject.get("STMSG");
                                            BasePage.toastValidationMessage(SelfBankMaster.this, stmsg, R.drawable.success);
                                            spinnerBankmaster.setText("");
                                            BranchName.setText("");
                                            AccountNo.setText("");
                                            AccountName.setText("");
                                            IFSCCode.setText("");
                                            CustMobno.setText("");
                                            ivBankPass.setImageDrawable(getDrawable(R.drawable.imagenotavailable));
                                            ivCancelledCheque.setImageDrawable(getDrawable(R.drawable.imagenotavailable));
                                            checkBase64 = "";
                                            chequeExt = "";
                                            passbookBase64 = "";
                                            passBookExt = "";
                                            AccType.setText("");
                                            BankName = "";
                                            // Resetting BankName and BankId, together with the
                                            // cleared images, means the next submit fails
                                            // validation until a bank and a proof are chosen
                                            // again.
                                            BankId = 0L;

                                        } else {
                                            BasePage.toastValidationMessage(SelfBankMaster.this, stmsg, R.drawable.error);
                                        }
                                        BasePage.closeProgressDialog();


                                    } catch (Exception e) {
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // error code and body come from the server
                                    Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                                }
                                // Both failure paths, with or without an HTTP error code, close
                                // the progress dialog and show the same generic message.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });

            }
        });
    }
    /**
     * Requests, with request code 1, the permissions that hasPermissions reports as missing. From
     * API 33 only CAMERA is asked for; below that, the storage permissions are requested as well.
     */
    public void permissiondata() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        } else {
            // Android 12 and below
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }

        if (!hasPermissions(SelfBankMaster.this, permissions)) {
            ActivityCompat.requestPermissions(
                    SelfBankMaster.this,
                    permissions,
                    1
            );
        }
    }

    /**
     * The launchers are created as field initializers because registerForActivityResult must be
     * called before the activity is started. Gallery and camera results go to startCrop, and the
     * crop result goes to handleImage.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only an OK result that carries a URI moves on to cropping. Cancelling the picker
                // does nothing.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri imageUri = result.getData().getData();
                    if (imageUri != null) {
                        startCrop(imageUri);
                    }
                }
            }
    );

    /**
     * openCamera sets this before launching and cameraLauncher reads it back. TakePicture returns
     * only a boolean, so this field is how the callback knows which file the camera wrote.
     */
    private Uri cameraImageUri;

    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            success -> {
                if (success) {
                    startCrop(cameraImageUri);
                }
            }
    );

    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher =
            registerForActivityResult(new CropImageContract(), result -> {
                if (result.isSuccessful()) {
                    Uri croppedUri = result.getUriContent();
                    if (croppedUri != null) {
                        handleImage(croppedUri);
                    }
                } else {
                    // A failed or cancelled crop shows the cropper's error message and leaves any
                    // earlier proof image and data unchanged.
                    Toast.makeText(this, "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    /**
     * Without the CAMERA grant it asks with request code 8 and returns. Nothing re-launches the
     * camera afterwards, so the user has to pick Camera again once it is granted.
     */
    private void openCamera() {

        // Check permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    8);
            return;
        }

        File imageFile = createImageFile();

        // FileProvider turns the cache file into a content URI the camera app can write to. The
        // authority must match a provider the app declares, or getUriForFile throws.
        cameraImageUri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider",
                imageFile
        );

        cameraLauncher.launch(cameraImageUri);
    }

    private void openGallery() {

        // ACTION_PICK on the external images collection lets the user choose one image and returns
        // its content URI.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        galleryLauncher.launch(intent);
    }
    /**
     * Opens the cropper with guidelines shown. The cropped image comes back through
     * cropImageLauncher as a content URI.
     */
    private void startCrop(Uri imageUri) {

        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;

        CropImageContractOptions cropOptions = new CropImageContractOptions(imageUri, options);

        cropImageLauncher.launch(cropOptions);
    }

    /**
     * Decodes the cropped image, scales it, shows it as the preview and stores its encoded bytes
     * in the slot that imgType names. If imgType matches neither "pass" nor "cheque", the image is
     * decoded and then dropped. Any exception, such as an unreadable URI, shows a toast and keeps
     * the previous data.
     */
    private void handleImage(Uri imageUri) {

        try {

            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap original = BitmapFactory.decodeStream(inputStream);

            Bitmap scaled = resizeBitmap(original, 600, 600);

            // The stream is closed only after decodeStream has read it fully into the bitmap.
            if (inputStream != null) inputStream.close();

            // set preview and encoded image for the selected proof type
            if ("pass".equals(imgType)) {
                ivBankPass.setImageBitmap(scaled);
                // The format is chosen from the URI text. A URI containing ".png" is encoded as
                // PNG and tagged "png"; anything else is JPEG tagged "jpg".
                if (imageUri.toString().contains(".png")) {
                    passBookExt = "png";
                    passbookBase64 = bitmapToBase64PNG(scaled);
                } else {

                    passBookExt = "jpg";
                    passbookBase64 = bitmapToBase64(scaled);
                }
            }else if("cheque".equals(imgType)){
                ivCancelledCheque.setImageBitmap(scaled);
                    // Same format rule as for the passbook, but writing the cheque preview,
                    // extension and data.
                    if (imageUri.toString().contains(".png")) {
                        chequeExt = "png";
                        checkBase64 = bitmapToBase64PNG(scaled);
                    } else {
                        chequeExt = "jpg";
                        checkBase64 = bitmapToBase64(scaled);
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales while keeping the aspect ratio, and returns null for a null bitmap. With the 600x600
     * bounds used here, maxWidth/maxHeight is 1, which is not above 1, so the else branch fixes
     * the width at 600 and derives the height. So 1200x800 (ratio 1.5) becomes 600x400, and
     * 800x1200 becomes 600x900; tall images can exceed 600 in height, and small ones are enlarged
     * (300x300 becomes 600x600).
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {

        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float bitmapRatio = (float) width / (float) height;

        // For bounds wider than tall, the height is fixed instead: with 800x400 bounds and a 1.5
        // ratio, the result is 600x400.
        if ((float) maxWidth / maxHeight > 1) {
            width = (int) (maxHeight * bitmapRatio);
            height = maxHeight;
        } else {
            width = maxWidth;
            height = (int) (maxWidth / bitmapRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    /**
     * Compresses into memory and Base64-encodes with DEFAULT flags, which wrap the output with
     * newline characters.
     */
    private String bitmapToBase64PNG(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * JPEG quality 40 trades image detail for a smaller request body, because the data is sent
     * inline in the XML.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The name comes from the current time in milliseconds. The file is not created here; the
     * camera app writes to it through the FileProvider URI.
     */
    private File createImageFile() {

        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";

        File storageDir = getCacheDir(); // no storage permission needed

        return new File(storageDir, fileName);
    }


    /**
     * The item index decides the source: 0 opens the camera and 1 the gallery. Dismissing the
     * dialog launches neither, so imgType stays set but no image arrives.
     */
    private void showImagePicDialog() {

        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");

        builder.setItems(options, (dialog, which) -> {

            if (which == 0) {
                openCamera();
            }
            else if (which == 1) {
                openGallery();
            }

        });

        builder.create().show();
    }
    /**
     * Fetches the bank list with request type GBL through the Volley queue, tagged "GetBankList".
     * A successful response rebuilds bankArray and sets a new adapter on the bank field. Failures
     * close the progress dialog, report the error to Crashlytics and show a toast.
     */
    private void getBankList() {

        try {
            String reqPayload = "<MRREQ>" +
                    "<REQTYPE>GBL</REQTYPE>" +
                    "<MOBILENO>" + ResponseString.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>" +
                    "<TYPE>12</TYPE>" +
                    "</MRREQ>";

            String soapRequest = soapRequestdata(reqPayload, "GetBankList");

            StringRequest sr = new StringRequest(Request.Method.POST, "https://www.payments.example/mrechargewsa/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("GetBankList", response);
                    // Cancels any other queued requests with the same tag, so an earlier duplicate
                    // still pending cannot repopulate the list after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("GetBankList");

                    try {

                        // Same extraction as in the submit handler: the JSON object is cut out of
                        // the SOAP text between the first '{' and the last '}'.
                        String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject1 = new JSONObject(json);
                        Log.d("jsonObject", jsonObject1 + "");

                        JSONObject jsonObject = jsonObject1.getJSONObject("MRRESP");
                        // STCODE is kept as a string in the shared ResponseString holder and
                        // compared with "0".
                        ResponseString.setStcode(jsonObject.getString("STCODE"));

                        if (ResponseString.getStcode().equals("0")) {

                            // A fresh list is built for each successful response, so banks from an
                            // earlier load are not kept.
                            bankArray = new ArrayList<SelfBankGese>();
                            Object stmsgObj = jsonObject.get("STMSG");

                            // STMSG changes shape with the result: an array for several banks, a
                            // single object for one bank, or another value, which is stored as the
                            // message. In that last case the list stays empty.
                            if (stmsgObj instanceof JSONArray) {
                                JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jObj = jsonArray.getJSONObject(i);

                                    SelfBankGese bank = new SelfBankGese();
                                    bank.setBankId(jObj.getLong("BANKID"));
                                    bank.setBankName(jObj.getString("BANKNAME"));

                                    bankArray.add(bank);
                                    BasePage.closeProgressDialog();

                                }


                            } else if (stmsgObj instanceof JSONObject) {

                                JSONObject jObj = jsonObject.getJSONObject("STMSG");

                                SelfBankGese bank = new SelfBankGese();
                                bank.setBankId(jObj.getLong("BANKID"));
                                bank.setBankName(jObj.getString("BANKNAME"));

                                bankArray.add(bank);
                                BasePage.closeProgressDialog();
                            } else {

                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                BasePage.closeProgressDialog();
                            }
                            BasePage.closeProgressDialog();
                            // bankArray was just assigned, so it is non-null here and the adapter
                            // is set even for an empty list, which clears any earlier choices from
                            // the dropdown.
                            if (bankArray != null) {
                                dadapter = new SelfBankAdapter_Aeps(
                                        SelfBankMaster.this,
                                        R.layout.listview_raw,
                                        bankArray
                                );
                                spinnerBankmaster.setAdapter(dadapter);
                                BasePage.closeProgressDialog();
                            }
                        } else {
                            // A non-zero STCODE stores STMSG in ResponseString and shows it as an
                            // error toast.
                            ResponseString.setStmsg(jsonObject.getString("STMSG"));

                            BasePage.toastValidationMessage(SelfBankMaster.this, ResponseString.getStmsg(), R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                        BasePage.closeProgressDialog();

                    } catch (JSONException e) {
                        BasePage.closeProgressDialog();

                        e.printStackTrace();
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.closeProgressDialog();

                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("GetBankList", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.closeProgressDialog();

                    // ErrorChecking, from the superclass, turns the Volley error into the message
                    // shown to the user.
                    BasePage.toastValidationMessage(SelfBankMaster.this, ErrorChecking(SelfBankMaster.this, "GetBankList", error), R.drawable.error);
                }
            }) {

                // getBody and getBodyContentType are overridden so Volley posts the raw SOAP bytes
                // with the soap+xml type instead of form parameters.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapRequest.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // connectTimeout, from the superclass, is the initial timeout. The retry count and
            // backoff multiplier are Volley's defaults.
            sr.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queuing with the "GetBankList" tag is what lets the cancelAll call in the response
            // handler find related requests.
            AppController.getInstance().addToRequestQueue(sr, "GetBankList");

        } catch (Exception e) {

            e.printStackTrace();
            // Exceptions while building the request are only logged and reported. No toast is
            // shown, and the bank field stays without an adapter.
            Crashlytics.logException(e);
        }
    }


}
