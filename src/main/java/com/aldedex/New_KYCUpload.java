/*
 * Collects a member's KYC document numbers and images and sends them to the server in one SOAP
 * request. The six identity-document slots (PAN, Aadhaar front and back, driving licence, voter
 * ID, GST) are filled through DocumentScanner. Its callback writes the number field, the preview
 * and the stored base64 and extension strings. The shop and member photos take a different path:
 * camera-or-gallery picker, crop screen, then handleImage. handleImage resizes and encodes the
 * picture and stores it in the slot named by the static tempvalue tag. The submit button checks
 * the fields in a fixed order, then SubmitData posts every stored string and reads a JSON status
 * out of the reply.
 */
package com.aldedex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.aldedex.BeansLib.AutocompletetextviewGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.adapter.AutoCompleteAdapter2;
import com.aldedex.docReader.DocumentScanner;
import com.aldedex.permissionmadeeasy.helper.PermissionHelper;
import com.aldedex.permissionmadeeasy.intefaces.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Helpers called here without a receiver, such as hasPermissions, toastValidationMessage,
 * showProgressDialog, GetList, closeKeyboard, soapRequestdata and sRequestClass, are not declared
 * in this class, so they come from BaseActivity or its ancestors.
 */
public class New_KYCUpload extends BaseActivity implements PermissionListener {

    /**
     * Request codes that onRequestPermissionsResult compares against to decide whether to reopen
     * the camera or the gallery after the user answers a permission prompt.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;

    String[] cameraPermission;
    String[] storagePermission;
    private LinearLayout mLayout;
    private RadioButton rdbSelf;
    private EditText editAadhar, editPan, editDriving, editElection, editGST;
    private ImageView imgPancard, imgAadhar, imgAadharback, imgDriving, imgElection, imgGST, imgRetailer, imgShop;

    /**
     * Member picker, shown only for the membertype checked in onCreate; a pick from it replaces
     * selectedMcode.
     */
    private AutoCompleteTextView memberView;
    private AutoCompleteAdapter2 memberAdapter;
    /**
     * Stays null unless the member picker is set up in onCreate, and also when GetList returns
     * null; in that case no picker listeners are attached.
     */
    private ArrayList<AutocompletetextviewGeSe> memberArray = null;
    /**
     * Member code sent with the upload. It starts as the logged-in member's own code, is replaced
     * by an item picked from the list, and is emptied when the self option is unchecked.
     */
    private String selectedMcode = "";

    /**
     * Base64 image data for each slot. An empty string means no image has been chosen yet; submit
     * refuses to continue while the shop, member or PAN string is empty.
     */
    private String panBase64Str  = "", aadharBase64Str = "", drivingBase64Str = "",
            electionBase64Str = "", gstBase64Str = "", aadharbackBase64Str = "",
            memberBase64Str = "", shopBase64Str = "";

    /**
     * Extension sent beside each base64 string: "png" or "jpg" from handleImage, or whatever ext
     * type the scanner reports for scanned documents.
     */
    private String panExt   = "", aadharExt = "",
            drivingExt = "", electionExt = "", gstExt = "",
            aadharbackExt = "", shopExt = "", memberExt = "";

    /**
     * Names the slot that the next crop result is written to; handleImage compares it against
     * fixed tags such as "shop" and "user". Being static it outlives one activity instance, and it
     * is also saved in the state bundle for the case where the process is recreated.
     */
    private static String tempvalue = "";
    private Button submitBtn;
    DocumentScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_kyc_upload);
        // Restored so that a camera or crop result arriving after the activity was recreated still
        // has the output URI and still lands in the same slot; without the URI the camera callback
        // would pass null to startCrop.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
            tempvalue = savedInstanceState.getString("tempvalue", tempvalue);
        }

        ImageView backImageView;
        backImageView = findViewById(R.id.back);




        // The on-screen back arrow goes through the same navigation as the system back key.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String[] permissions;

        // From API 33 only CAMERA is asked for, because the legacy storage permissions no longer
        // apply on those releases; older releases also ask for read and write storage.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }
        else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }

        // Asked once at start-up so the camera is normally already allowed when a slot is tapped;
        // the same request is repeated in permissiondata.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        cameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        editPan = findViewById(R.id.proof_pancard_no);
        editAadhar = findViewById(R.id.proof_aadhaarcard_no);
        editDriving = findViewById(R.id.proof_driving_no);
        editElection = findViewById(R.id.proof_election_no);
        editGST = findViewById(R.id.proof_gst_no);

        imgAadharback = findViewById(R.id.proof_aadhaarcardback_image);
        imgPancard = findViewById(R.id.proof_pancard_image);
        imgAadhar = findViewById(R.id.proof_aadhaarcard_image);
        imgDriving = findViewById(R.id.proof_driving_image);
        imgElection = findViewById(R.id.proof_election_image);
        imgGST = findViewById(R.id.proof_gst_image);
        imgShop = findViewById(R.id.proof_shop_img);
        imgRetailer = findViewById(R.id.proof_user_img);

        rdbSelf = findViewById(R.id.rdbSelf);
        memberView = findViewById(R.id.autoCompleteMember);
        mLayout = findViewById(R.id.memberLayou);
        submitBtn = findViewById(R.id.submitBtn);

        // Defaults to the logged-in member's own code, so users without the member picker always
        // upload for themselves.
        selectedMcode = ResponseString.getMemberCode();
        // Only users whose membertype is exactly one level above rtlevel can upload on behalf of
        // another member; everyone else has the picker hidden.
        if (Constants.membertype == Constants.rtlevel - 1) {
            mLayout.setVisibility(View.VISIBLE);

            // An empty filter string is passed, which requests the full member list for the
            // suggestions.
            memberArray = GetList(New_KYCUpload.this,"");


            if (memberArray != null) {
                memberAdapter = new AutoCompleteAdapter2(New_KYCUpload.this,
                        R.layout.autocompletetextview_layout,
                        memberArray);
                // Suggestions appear only after three characters have been typed.
                memberView.setThreshold(3);
                memberView.setAdapter(memberAdapter);

                // Checking self restores the logged-in member's code and hides the picker;
                // unchecking shows the picker for a choice.
                rdbSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            memberView.setVisibility(View.GONE);
                            selectedMcode = ResponseString.getMemberCode();
                        }
                        else {
                            memberView.setVisibility(View.VISIBLE);
                            // Cleared so that an upload under another member needs a pick from the
                            // list. Submit checks for an empty code.
                            selectedMcode = "";
                        }

                    }
                });

                memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Guards against a click arriving while the filtered adapter is empty.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                closeKeyboard(New_KYCUpload.this);

                                // The position refers to the adapter's current, filtered items, so
                                // the item is read from the adapter and not from memberArray.
                                AutocompletetextviewGeSe classNameVal = memberAdapter.getItem(position);
                                selectedMcode = classNameVal.getAmcode();

                            }
                            catch (Exception e) {
                                // On failure this installs ExceptionHandler as the process-wide
                                // handler for uncaught exceptions; selectedMcode keeps its
                                // previous value.
                                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(New_KYCUpload.this));
                            }
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        }
        else {
            mLayout.setVisibility(View.GONE);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The texts are not trimmed, so a field holding only spaces counts as filled
                    // in the checks below.
                    String Pancard = editPan.getText().toString();
                    String Aadhar = editAadhar.getText().toString();
                    String Election = editElection.getText().toString();
                    String GST = editGST.getText().toString();
                    String Driving = editDriving.getText().toString();

                    // Validation order: the PAN number, then at least one of the Aadhaar,
                    // election, GST or driving numbers, then the shop image, the member image and
                    // the PAN image, then a selected member. The Aadhaar back and the other
                    // document images are not required.
                    if (Pancard.isEmpty()) {
                        toastValidationMessage(New_KYCUpload.this,
                                "Enter Pan Number",
                                R.drawable.error
                        );
                        editPan.requestFocus();
                    }
                    else if(Aadhar.isEmpty() && Election.isEmpty() && GST.isEmpty() && Driving.isEmpty()){
                        toastValidationMessage(New_KYCUpload.this,
                                "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.",
                                R.drawable.error
                        );
                        editAadhar.requestFocus();
                    }

                    else if(shopBase64Str.isEmpty()){
                        toastValidationMessage(New_KYCUpload.this,
                                "Please Select Shop Image",
                                R.drawable.error
                        );
                        imgShop.requestFocus();
                    }
                    else if(memberBase64Str.isEmpty()){
                        toastValidationMessage(New_KYCUpload.this,
                                "Please Select Member Image",
                                R.drawable.error
                        );
                        imgRetailer.requestFocus();
                    }
                    else if (panBase64Str.equals("")) {
                        toastValidationMessage(New_KYCUpload.this,
                                "Please Select Pan Card Image",
                                R.drawable.error
                        );
                        imgPancard.requestFocus();
                    }
                    else if (selectedMcode.isEmpty()) {
                        toastValidationMessage(New_KYCUpload.this,
                                "Please Select Member",
                                R.drawable.error
                        );
                        memberView.requestFocus();
                    }

                    else {
                        // Reached only when every check has passed; the numbers are passed in and
                        // the images are read from the fields by SubmitData.
                        SubmitData( Pancard, Aadhar, Election, GST, Driving );
                    }
                }
                catch (Exception e) {
                    // A failure here is only printed; no message is shown to the user.
                    e.printStackTrace();
                }
            }
        });


        // The scanner reports each finished scan to setDataFromImage and each failed scan to
        // handleErrorResponse, together with the document type that was requested.
        scanner = new DocumentScanner(this, new DocumentScanner.DocumentScanListener() {
            @Override
            public void onDocumentDataExtracted(DocumentScanner.DocumentResult result) {
                setDataFromImage(result);
            }

            @Override
            public void onError(String errorMessage, DocumentScanner.DocumentType documentType) {
                handleErrorResponse(errorMessage,documentType);
            }
        });


        // Permissions are requested first and then the dialog is shown. The tag is set after show
        // returns, which still comes before the user's choice, because the dialog does not block.
        imgShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "shop";
            }
        });

        imgRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissiondata();
                showImagePicDialog();
                tempvalue = "user";
            }
        });

        // Document slots do not use the picker or the crop step; the scanner returns the image
        // data and the id number itself.
        imgPancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.PAN);
            }
        });
        imgAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.AADHAAR );
            }
        });
        imgAadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.AADHAAR_BACK );
            }
        });
        imgDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.DRIVING_LICENSE );
            }
        });
        imgElection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.VOTER_ID );
            }
        });
        imgGST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanner.scan(DocumentScanner.DocumentType.GST );
            }
        });



    }

    /**
     * Keeps the camera output URI and the slot tag across recreation; onCreate reads both back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
        outState.putString("tempvalue", tempvalue);
    }

    /**
     * Lets the user choose a source for the shop or member photo. Both routes end in startCrop and
     * then in handleImage.
     */
    private void showImagePicDialog() {

        String[] options = {"Camera", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Item index 0 is Camera and 1 is Gallery, matching the order of the options
                // array; dismissing the dialog runs neither.
                if (index == 0) {
                   openCamera();
                }
                else if (index == 1) {
                    pickFromGallery();
                }
            }
        });

        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After a grant for the camera request the camera is opened again, so the user does not
        // need to tap the slot a second time.
        if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0) {
                boolean camera_accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean write_storage_accepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (camera_accepted && write_storage_accepted) {
                    openCamera();
                }
                else {
                    Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        }

        // After a grant for the storage request the gallery is opened again.
        if (requestCode == STORAGE_REQUEST) {
            if (grantResults.length > 0) {
                boolean write_storage_accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (write_storage_accepted) {
                    pickFromGallery();
                }
                else {
                    Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Has no permission check of its own; it goes straight to the gallery picker.
     */
    private void pickFromGallery() {
        openGallery();
    }




    /**
     * Posts all numbers and images in one request, with the progress dialog shown while it runs,
     * and reports the server's STMSG text.
     */
    private void SubmitData(String Pan, String Aadhar, String Election, String GST , String Driving) {
        try {
            // When offline, only a message is shown; no dialog and no request.
            if (!isInternetConnected(New_KYCUpload.this)) {
                toastValidationMessage(New_KYCUpload.this,
                        New_KYCUpload.this.getResources().getString(R.string.checkinternet),
                        R.drawable.error
                );
            }
            else {
                showProgressDialog(New_KYCUpload.this);

                String soapRequest = "";
                // Arguments follow a fixed order. First the operation code and member code, then
                // for each document its number, base64 data and extension. The Aadhaar back image
                // and extension follow the Aadhaar front, and last come the shop and member
                // images, which have no numbers.
                soapRequest = sRequestClass.getnewKYCUpload("MKU", selectedMcode,
                        Pan, panBase64Str, panExt,
                        Aadhar,aadharBase64Str, aadharExt, aadharbackBase64Str, aadharbackExt,
                        Driving, drivingBase64Str, drivingExt,
                        Election, electionBase64Str, electionExt,
                        GST, gstBase64Str, gstExt,
                        shopBase64Str, shopExt,
                        memberBase64Str, memberExt);

                // Wraps the body in the SOAP envelope for the MemberKYCUpload operation before it
                // is posted.
                soapRequest = soapRequestdata(soapRequest, "MemberKYCUpload");
                // The envelope is sent as raw bytes with a SOAP 1.2 content type; getBytes uses
                // the platform charset, which is UTF-8 on Android.
                AndroidNetworking.post("https://www.paymentservice.example/mrechargewsa/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("MemberKYCUpload")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // The progress dialog is closed before anything else, so every
                                // path through the response handler leaves it dismissed.
                                BasePage.closeProgressDialog();

                                // An empty body shows no message at all.
                                if (!response.isEmpty()) {
                                    BasePage.closeProgressDialog();

                                    try {
                                        // Cuts out the JSON held inside the SOAP reply: from the
                                        // first '{' through the last '}'. For a reply with no
                                        // brace, indexOf gives -1 and the end index is 0, so
                                        // substring throws and the catch below shows the generic
                                        // error.
                                        String formated_response = response.substring(response.indexOf("{"),
                                                response.lastIndexOf("}")+1);

                                        JSONObject jObject = new JSONObject(formated_response);

                                        Log.d("KycUpload",""+jObject);
                                        // The status fields are nested under MRRESP; a missing key
                                        // throws and ends in the catch below.
                                        jObject = jObject.getJSONObject("MRRESP");

                                        // A status code of 0 means the upload was accepted; any
                                        // other code shows the server's message as an error, and
                                        // all entered data is kept.
                                        if (jObject.getInt("STCODE") == 0) {
                                            toastValidationMessage(New_KYCUpload.this,
                                                    jObject.getString("STMSG"),
                                                    R.drawable.success
                                            );
                                            // Only the six scanned-document previews and their
                                            // stored base64 strings are reset on success. The shop
                                            // and member previews and strings are left as they are.
                                            imgPancard.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadhar.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgAadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgDriving.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgElection.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            imgGST.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            // A chained assignment that empties all six document
                                            // image strings at once, so they no longer count as
                                            // chosen.
                                            panBase64Str = aadharBase64Str = aadharbackBase64Str = drivingBase64Str = electionBase64Str = gstBase64Str = "";

                                            // Clearing the entered numbers
                                            editPan.setText("");
                                            editAadhar.setText("");
                                            editDriving.setText("");
                                            editElection.setText("");
                                            editGST.setText("");

                                        }
                                        else {
                                            // The entered data stays in place so the user can
                                            // correct it and submit again.
                                            toastValidationMessage(New_KYCUpload.this,
                                                    jObject.getString("STMSG"),
                                                    R.drawable.error
                                            );
                                        }
                                    }
                                    catch (Exception e) {
                                        // Covers a reply without braces, invalid JSON and missing
                                        // MRRESP, STCODE or STMSG keys.
                                        e.printStackTrace();
                                        toastValidationMessage(New_KYCUpload.this,
                                                New_KYCUpload.this.getResources().getString(R.string.error_occured),
                                                R.drawable.error
                                        );
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // A network or HTTP failure closes the progress dialog and always
                                // ends with the same generic message; the details only go to the
                                // log.
                                BasePage.closeProgressDialog();
                                // handle error

                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just a error detail
                                    Log.d("KycUpload", "onError errorCode : " + error.getErrorCode());
                                    // Body and detail are logged next to the server's code to help
                                    // when debugging failed uploads.
                                    Log.d("KycUpload", "onError errorBody : " + error.getErrorBody());
                                    Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                                }
                                else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("KycUpload", "onError errorDetail : " + error.getErrorDetail());
                                }

                                // The user sees the same text whatever the cause, whether the
                                // server replied with an error code or the connection failed.
                                toastValidationMessage(New_KYCUpload.this,
                                        New_KYCUpload.this.getResources().getString(R.string.error_occured),
                                        R.drawable.error
                                );
                            }
                        });
            }
        }
        catch (Exception e) {
            // Any failure while building or starting the request is only printed. If it happens
            // after showProgressDialog, nothing in this method closes the dialog.
            try {
                e.printStackTrace();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage rather than the previous screen. CLEAR_TOP drops any activities
        // above an existing HomePage, and the extra tells it to show the profile page.
        Intent intent = new Intent(New_KYCUpload.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "profile");
        startActivity(intent);

        // The transition has to be set right after startActivity to apply to this switch; finish
        // removes this screen from the back stack.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Same permission list and request code as at start-up; the image-slot listeners call it
     * before each pick, so a permission revoked since then is asked for again.
     */
    public void permissiondata() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.CAMERA
            };
        }
        else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
        }

        if (!hasPermissions(New_KYCUpload.this, permissions)) {
            ActivityCompat.requestPermissions(New_KYCUpload.this, permissions, 1);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissionsList) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissionsList) {

    }

    PermissionHelper permissionHelper;

    int FILE_SELECT_IMAGE = 236;
    private int PERMISSIONS_REQUEST = 5000;
    String mStringArray[];
    /**
     * The camera writes its photo into this URI and returns only a success flag, so the URI has to
     * be kept here to find the photo afterwards.
     */
    private Uri cameraImageUri;



    /**
     * Launchers are registered as field initializers because the Activity Result API needs
     * registration before the activity is started. The gallery result carries the picked image's
     * URI in its data intent.
     */
    private final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri imageUri = result.getData().getData();
                    if (imageUri != null) {
                        startCrop(imageUri);
                    }
                }
            });

    /**
     * TakePicture returns true only when a photo was saved to the URI given to launch; a cancel
     * does nothing.
     */
    private final ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            success -> {
                if (success) {
                    startCrop(cameraImageUri);
                }
            });

    /**
     * On success the cropped image's content URI goes to handleImage, which decides the slot from
     * tempvalue; on failure the crop error's message is shown.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher =
            registerForActivityResult(new CropImageContract(), result -> {
                if (result.isSuccessful()) {
                    Uri croppedUri = result.getUriContent();
                    if (croppedUri != null) {
                        handleImage(croppedUri);
                    }
                }
                else {
                    Toast.makeText(this, "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


    /**
     * Without the camera permission it only asks for it, with request code 8, and returns, so the
     * user has to tap the slot again once it has been granted.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8);
            return;
        }

        // The file is only named here; the camera app writes the data into it through the content
        // URI.
        File imageFile = createImageFile();
        // The authority has to match a FileProvider declared in the manifest whose paths cover the
        // cache directory; otherwise getUriForFile throws.
        cameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        cameraLauncher.launch(cameraImageUri);
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection restricts the choice to images in the
        // device's media store.
        Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(takePictureIntent);
    }

    /**
     * Crop options keep their defaults except that guidelines are always drawn.
     */
    private void startCrop(Uri sourceUri) {
        CropImageOptions cropOptions = new CropImageOptions();
        cropOptions.guidelines = CropImageView.Guidelines.ON;

        CropImageContractOptions options = new CropImageContractOptions(
                sourceUri,
                cropOptions
        );
        cropImageLauncher.launch(options);
    }

    /**
     * Decodes the cropped image and fits it to a 600 pixel width. It then stores the preview,
     * base64 data and extension in the slot named by tempvalue; an unknown tag stores nothing.
     */
    private void handleImage(Uri imageUri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            // An image that cannot be decoded gives null here and later fails when it is encoded,
            // which ends in the catch below with the error toast.
            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);

            Bitmap scaledBitmap = resizeBitmap(originalBitmap,600,600);
            if (inputStream != null) inputStream.close();

            if ("pancard".equals(tempvalue)) {
                imgPancard.setImageBitmap(scaledBitmap);

                // The format is chosen from the URI text: one containing ".png" is encoded as PNG,
                // anything else as JPEG. For example, ".../cropped_12.png" gives ext "png", and a
                // URI with no extension gives "jpg".
                if(imageUri.toString().contains(".png")){
                    panExt = "png";
                    panBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    panExt = "jpg";
                    panBase64Str = bitmapToBase64(scaledBitmap);
                }
            } else if ("aadhar".equals(tempvalue)) {
                imgAadhar.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    aadharExt = "png";
                    aadharBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    aadharExt = "jpg";
                    aadharBase64Str = bitmapToBase64(scaledBitmap);
                }            } else if ("aadharback".equals(tempvalue)) {
                imgAadharback.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    aadharbackExt = "png";
                    aadharbackBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    aadharbackExt = "jpg";
                    aadharbackBase64Str = bitmapToBase64(scaledBitmap);
                }            }else if ("gst".equals(tempvalue)) {
                imgGST.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    gstExt = "png";
                    gstBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    gstExt = "jpg";
                    gstBase64Str = bitmapToBase64(scaledBitmap);
                }            }else if ("election".equals(tempvalue)) {
                imgElection.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    electionExt = "png";
                    electionBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    electionExt = "jpg";
                    electionBase64Str = bitmapToBase64(scaledBitmap);
                }            }else if ("driving".equals(tempvalue)) {
                imgDriving.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    drivingExt = "png";
                    drivingBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    drivingExt = "jpg";
                    drivingBase64Str = bitmapToBase64(scaledBitmap);
                }            }else if ("shop".equals(tempvalue)) {
                imgShop.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    shopExt = "png";
                    shopBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    shopExt = "jpg";
                    shopBase64Str = bitmapToBase64(scaledBitmap);
                }            }else if ("user".equals(tempvalue)) {
                imgRetailer.setImageBitmap(scaledBitmap);
                if(imageUri.toString().contains(".png")){
                    memberExt = "png";
                    memberBase64Str = bitmapToBase64PNG(scaledBitmap);
                }else{
                    memberExt = "jpg";
                    memberBase64Str = bitmapToBase64(scaledBitmap);
                }
            }

        } catch (Exception e) {
            // Any failure shows a short message, and the slot's previous base64 string is kept.
            e.printStackTrace();
            Toast.makeText(this, "Error loading image", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Scales to a fixed width or height while keeping the aspect ratio, choosing which side is
     * fixed from the shape of the limit box. With 600 by 600 the box ratio is 1.0, not above it,
     * so the width is set to 600. A 1200x800 photo (ratio 1.5) becomes 600x400, an 800x1200 one
     * becomes 600x900, and a 300x300 one is enlarged to 600x600.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float bitmapRatio = (float) width / (float) height;

        if ((float) maxWidth / (float) maxHeight > 1.0f) {
            width = (int) ((float) maxHeight * bitmapRatio);
            height = maxHeight;
        } else {
            width = maxWidth;
            height = (int) ((float) maxWidth / bitmapRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * PNG is lossless, so the quality value 40 has no effect. Base64.DEFAULT breaks the encoded
     * text into lines.
     */
    private String bitmapToBase64PNG(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * JPEG at quality 40 keeps the request small at the cost of image detail; the encoded text is
     * broken into lines as in the PNG version.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * The millisecond timestamp gives each capture its own file name in the app's cache directory,
     * for example IMG_1700000000000.jpg.
     */
    private File createImageFile() {
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File storageDir = getCacheDir();
        return new File(storageDir, fileName);
    }

    public String getFileNameFromUri(Context context, Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (displayNameIndex >= 0) {
                        result = cursor.getString(displayNameIndex);
                    }
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
            if (result != null && result.contains("/")) {
                result = result.substring(result.lastIndexOf('/') + 1);
            }
        }

        return result;
    }


    /**
     * Copies one scan result into the matching slot: the number field, the preview, the extension
     * and the base64 data. Each document type has its own branch.
     */
    public void setDataFromImage(DocumentScanner.DocumentResult result) {

        if (result.getDocumentType() == DocumentScanner.DocumentType.AADHAAR ) {
            // Concatenating with "" turns the id into text; a null id shows as the word null. The
            // field is made visible so the user can check or correct the read value.
            editAadhar.setText(  result.getIdNumber() + "");
            imgAadhar.setImageBitmap(result.getBitmap());
            editAadhar.setVisibility(View.VISIBLE);
            aadharExt = result.getExtType();
            aadharBase64Str = result.getBase64();
        }
        else if (result.getDocumentType() == DocumentScanner.DocumentType.AADHAAR_BACK ) {
            // The Aadhaar back has no number field, so only the image and its data are stored.
            imgAadharback.setImageBitmap(result.getBitmap());

            aadharbackExt = result.getExtType();
            aadharbackBase64Str = result.getBase64();
        }

        else if (result.getDocumentType() == DocumentScanner.DocumentType.PAN ) {
            editPan.setText(  result.getIdNumber() + "");
            imgPancard.setImageBitmap(result.getBitmap());
            editPan.setVisibility(View.VISIBLE);
            panExt = result.getExtType();
            panBase64Str = result.getBase64();

        }
        else if (result.getDocumentType() == DocumentScanner.DocumentType.DRIVING_LICENSE ) {
            editDriving.setText(  result.getIdNumber() + "");
            imgDriving.setImageBitmap(result.getBitmap());
            editDriving.setVisibility(View.VISIBLE);
            drivingExt = result.getExtType();
            drivingBase64Str = result.getBase64();

        }
        else if (result.getDocumentType() == DocumentScanner.DocumentType.VOTER_ID ) {
            editElection.setText(  result.getIdNumber() + "");
            imgElection.setImageBitmap(result.getBitmap());
            editElection.setVisibility(View.VISIBLE);
            electionExt = result.getExtType();
            electionBase64Str = result.getBase64();

        }
        else if (result.getDocumentType() == DocumentScanner.DocumentType.GST ) {
            editGST.setText(  result.getIdNumber() + "");
            imgGST.setImageBitmap(result.getBitmap());
            editGST.setVisibility(View.VISIBLE);
            gstExt = result.getExtType();
            gstBase64Str = result.getBase64();
        }

    }
    /**
     * Shows the scanner's error message. Once the user presses OK, the number field for that
     * document is revealed so it can be typed in by hand. For the Aadhaar back nothing is
     * revealed, as it has no field.
     */
    public void handleErrorResponse(String errorMessage, DocumentScanner.DocumentType documentType ) {
        toastValidationMessage(this, errorMessage, R.drawable.error ,new BasePage.OnOkClickListener() {
            @Override
            public void onClick() {

                if (documentType == DocumentScanner.DocumentType.AADHAAR) {
                    editAadhar.setVisibility(View.VISIBLE);
                } else if (documentType == DocumentScanner.DocumentType.PAN) {
                    editPan.setVisibility(View.VISIBLE);
                } else if (documentType == DocumentScanner.DocumentType.DRIVING_LICENSE) {
                    editDriving.setVisibility(View.VISIBLE);
                } else if (documentType == DocumentScanner.DocumentType.VOTER_ID) {
                    editElection.setVisibility(View.VISIBLE);
                } else if (documentType == DocumentScanner.DocumentType.GST) {
                    editGST.setVisibility(View.VISIBLE);
                }

            }
        });

    }



}
