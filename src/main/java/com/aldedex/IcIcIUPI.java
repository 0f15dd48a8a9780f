/*
 * Shows a payment QR code and account details fetched from two SOAP services, and lets the user
 * pay, save or share the code. onCreate wires the views, asks for storage permissions, then starts
 * Getqrcode and virtualdetails; each posts an XML request wrapped by soapRequestdata and parses
 * the JSON object cut out of the reply. Getqrcode fills the shared fields strupi, minamt, maxamt
 * and base64, which the pay, download and share buttons read later, so those buttons depend on its
 * reply having arrived. Payment goes out through a chooser started with request code 123, and
 * onActivityResult clears the amount when that request returns.
 */
package com.aldedex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.aldedex.BeansLib.ResponseString;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * strupi, base64, minamt and maxamt start empty or zero and are filled only by a successful GQC
 * reply; until then the pay check rejects every amount, because no int is both above 0 and below
 * 0.
 */
public class IcIcIUPI extends BaseActivity{
    TextView tv_bank,tv_ifsc,tv_virtualacc;
    EditText et_amount;
    private static final String TAG = "IcIcIUPI";
    ImageView backarrow,ivqrcode;
    /**
     * Payment link template from the UPI field, with each "$$" already turned into "&"; the pay
     * button splices the typed amount in after "&am=".
     */
    String strupi = "";
    /**
     * Base64 image text from the QRC field, read by the image view, the download button and the
     * share button.
     */
    String base64 = "";
    Bitmap bitmap;
    View contentView;
    File sharefile;
    int minamt = 0,maxamt = 0;
    /**
     * A separately constructed BaseActivity, used in this class only to call checkExternalStorage
     * from saveToFileAndUri.
     */
    BaseActivity baseActivity = new BaseActivity();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciupi);
        backarrow = findViewById(R.id.back_img);
        tv_bank = findViewById(R.id.tv_bank);
        tv_ifsc = findViewById(R.id.tv_ifsc);
        tv_virtualacc = findViewById(R.id.tv_virtualacc);
        et_amount = findViewById(R.id.et_amount);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btndownload = findViewById(R.id.btndownload);
        Button btnshare = findViewById(R.id.btnshare);
        Button btnupipayment = findViewById(R.id.btnupipayment);
        ivqrcode = findViewById(R.id.iv_qrcode);
        // onCreate does not wait for the permission answer; Getqrcode and virtualdetails run
        // straight after the request is made.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS,1 );
        }
        // Getqrcode and virtualdetails both run asynchronously, so their replies can arrive in
        // either order.
        Getqrcode();

        btnupipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upiPayIntent = new Intent();
                if (et_amount.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else {
                    String amount = et_amount.getText().toString();
                    // Both bounds are exclusive. With MINAMT 10 and MAXAMT 1000, 10 and 1000 are
                    // rejected and 11 to 999 are accepted. Text that is not an int is rejected too.
                    int amt = minamt;
                    try {
                        amt = Integer.parseInt(amount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (amt > minamt && amt < maxamt) {
                        if (!strupi.equals("")) {
                            String payUri = strupi.replace("&am=", "&am=" + amount);
                            upiPayIntent.setAction(Intent.ACTION_VIEW);
                            upiPayIntent.setData(Uri.parse(payUri));
                            Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                            // Request code 123 is the value onActivityResult matches to clear the
                            // amount field.
                            startActivityForResult(chooser, 123);
                        }
                    } else {
                        BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.plsentervalidamnt)+ String.valueOf(minamt) + " and " + String.valueOf(maxamt), R.drawable.error);
                    }
                }
            }
        });

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Download is gated on strupi rather than on base64, so it stays inactive
                    // until a GQC reply with a non-empty UPI field has arrived.
                    if (!strupi.equals("")) {
                        try {
                            convertBase64ToBitmap(base64);
                            // saveToFileAndUri decodes base64 again on its own and always writes
                            // QRCode.jpeg, replacing any earlier copy, so repeated downloads or
                            // shares reuse one file.
                            sharefile =  saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");
                            if (sharefile.exists() || sharefile != null) {
                                BasePage.toastValidationMessage(IcIcIUPI.this,"Download Completed Please Check IN Filemeanger", R.drawable.success);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Share is gated on base64 not being null rather than on strupi, and any
                    // exception from decoding, writing or building the URI is only printed.
                    if (base64 != null) {
                        convertBase64ToBitmap(base64);
                        sharefile =  saveToFileAndUri(base64,"QRCode.jpeg",".jpeg");
                        if (sharefile.exists() || sharefile != null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The content URI comes from the FileProvider registered under the
                            // package name plus ".provider", and FLAG_GRANT_READ_URI_PERMISSION
                            // lets the receiving app read it.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IcIcIUPI.this, getPackageName() + ".provider", sharefile));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The send intent is pinned to one package; resolveActivity returns
                            // null when that app is not installed, which leads to the "No App
                            // Found" message.
                            intent.setPackage("com.whatsapp");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                BasePage.toastValidationMessage(IcIcIUPI.this,"No  App Found", R.drawable.error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        virtualdetails();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the chooser from the pay button uses code 123; the amount field is cleared whatever
        // resultCode the payment app returns.
        if (requestCode == 123) {

            et_amount.setText("");
        }

    }

    /**
     * Posts an ICECGAL request to the DMRService endpoint with the progress dialog shown. On
     * STCODE 0 it displays the account details from the STMSG object; any other code shows STMSG
     * as an error. A network error or an empty reply only closes the dialog, with no message.
     */
    private void virtualdetails() {
        try {
            if (isInternetConnected(this)) {
                showProgressDialog(this);
                String smspwd = ResponseString.getSmspwd().trim();
                String mobno = ResponseString.getMobno().trim();
                String requestdata = "<MRREQ>"
                        + "<REQTYPE>ICECGAL</REQTYPE>"
                        + "<MOBILENO>" + mobno + "</MOBILENO>"
                        + "<SMSPWD>" + smspwd + "</SMSPWD>"
                        + "</MRREQ>";
                String requestData     = soapRequestdata(requestdata,"ICEC_GetAccountList");
                AndroidNetworking.post("https://www.paygate.example/mrechargewsa/DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag("ICEC_GetAccountList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        // The SOAP envelope is cut down to the text from the first
                                        // "{" to the last "}", so for a reply like
                                        // <x>{"MRRESP":{...}}</x> only the JSON remains. A reply
                                        // with no braces makes substring throw, and control lands
                                        // in the catch below.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(response);
                                        JSONObject resobj = obj.getJSONObject("MRRESP");
                                        int status = resobj.getInt("STCODE");
                                        if (status == 0) {
                                            JSONObject jobj = resobj.getJSONObject("STMSG");
                                            String ifscode = jobj.getString("BKNM");
                                            String accno = jobj.getString("ACNO");
                                            String amount = jobj.getString("IFSC");
                                            showdetaiiils(ifscode,accno,amount);
                                            closeProgressDialog();
                                        } else {
                                            toastValidationMessage(IcIcIUPI.this,resobj.getString("STMSG"),R.drawable.error);
                                            closeProgressDialog();
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);
                                    }
                                } else {
                                    closeProgressDialog();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                            }
                        });
            } else {
                toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes its first argument (BKNM) to tv_bank, its second (ACNO) to tv_virtualacc and its
     * third (IFSC) to tv_ifsc.
     */
    private void showdetaiiils(String ifscode, String accno,String amount) {
        tv_bank.setText(ifscode);
        tv_virtualacc.setText(accno);
        tv_ifsc.setText(amount);

    }

    /**
     * Posts a GQC request to the OtherService endpoint, with selectedWallet in WT. On STCODE 0 it
     * stores the payment link, the amount bounds and the base64 image in fields and draws the QR
     * code. A non-zero STCODE shows STMSG, a network error is turned into a message by
     * ErrorChecking, and an empty reply does nothing.
     */
    private  void Getqrcode(){
        try {
            if (isInternetConnected(this)) {
                String smspwd = ResponseString.getSmspwd().trim();
                String mobno = ResponseString.getMobno().trim();
                String requestdata = "<MRREQ>"
                        + "<REQTYPE>GQC</REQTYPE>"
                        + "<MOBILENO>" + mobno + "</MOBILENO>"
                        + "<SMSPWD>" + smspwd + "</SMSPWD>"
                        + "<WT>"+selectedWallet+"</WT>"
                        + "</MRREQ>";
                String requestData     = soapRequestdata(requestdata,"GetQRCode");
                AndroidNetworking.post("https://www.paygate.example/mrechargewsa/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag("GetQRCode")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(response);
                                        JSONObject resobj = obj.getJSONObject("MRRESP");
                                        int status = resobj.getInt("STCODE");
                                        closeProgressDialog();
                                        if (status == 0) {
                                            JSONObject jobj = resobj.getJSONObject("STMSG");
                                            strupi = jobj.getString("UPI");
                                            // getInt throws if MINAMT or MAXAMT is missing or not
                                            // numeric; strupi is then already set, but the bounds
                                            // keep their earlier values and base64 is unchanged,
                                            // and the catch shows the generic error.
                                            minamt = jobj.getInt("MINAMT");
                                            maxamt = jobj.getInt("MAXAMT");
                                            Intent upiPayIntent = new Intent();
                                            if (!strupi.equals("")) {
                                                // For example, "a$$am=" becomes "a&am=", which is
                                                // the shape the pay button's "&am=" splice needs.
                                                strupi = strupi.replace("$$", "&");
                                            }
                                            // kept for the download and share buttons
                                            base64 = jobj.getString("QRC");
                                            if (!base64.equals("")) {
                                                // BitmapFactory returns null when the bytes are not
                                                // a decodable image, which shows the placeholder
                                                // drawable; malformed base64 text makes
                                                // Base64.decode throw, and that goes to the catch.
                                                Bitmap bitmap = convertBase64ToBitmap(base64);
                                                if (bitmap != null) {
                                                    ivqrcode.setImageBitmap(bitmap);
                                                } else {
                                                    ivqrcode.setImageResource(R.drawable.imagenotavailable);
                                                }
                                            }
                                        } else {
                                            toastValidationMessage(IcIcIUPI.this,resobj.getString("STMSG"),R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        toastValidationMessage(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);

                                        closeProgressDialog();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                closeProgressDialog();
                                toastValidationMessage(IcIcIUPI.this, ErrorChecking(IcIcIUPI.this, "GetQRCode", error), R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(IcIcIUPI.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<reqName>  <reason> <tryAgain>" from checks in a fixed order: no connection, then a
     * TimeoutException detail, then HTTP 404, then a ServerError detail, and otherwise the error's
     * own message. For example, a 404 while online gives "GetQRCode  " followed by noserverError
     * and tryAgain, while a timeout is reported as a timeout whatever its code.
     */
    public static String ErrorChecking(Context context, String reqName, ANError error) {
        String errorMessage;
        if (!BasePage.isInternetConnected(context)) {
            errorMessage = reqName + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("TimeoutException")) {
            errorMessage = reqName + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            if (error.getErrorCode() == 404) {
                errorMessage = reqName + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
            } else if (error.getErrorDetail().contains("ServerError")) {
                errorMessage = reqName + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
            } else {
                errorMessage = reqName + "  " + error.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
            }
        }

        return errorMessage;
    }

    /**
     * Writes the base64 image to <root>/<app_name>QRCODE/<FileName>. The root is DCIM when
     * external storage is available and the app's internal files directory otherwise.
     */
    @Override
    public File saveToFileAndUri(String EncodeImg, String FileName, String ext) throws Exception {

        String root;
        Bitmap Image = decodeBase64(EncodeImg);
        if (baseActivity.checkExternalStorage()) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else {
            root = getFilesDir().getAbsolutePath();
        }
        File myDir = new File(root + "/" + getResources().getString(R.string.app_name) + "QRCODE");

        /* create folder name. if not created */
        if (!myDir.exists()) {
            // The second mkdirs result is not checked; a folder that still cannot be created
            // surfaces as an exception from FileOutputStream, which the caller catches.
            if (!myDir.mkdirs()) {
                myDir.mkdirs();
            }
        }

        File file = new File(root + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + FileName);
        // The old file is deleted before writing, so the new image fully replaces it.
        if (file.exists()) {
            file.delete();
        }

        String path = myDir.getAbsolutePath() + "/" + FileName;
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Only .jpeg, .jpg and .png get image data; with any other ext the file is still
            // created, flushed and closed, but stays empty. PNG is lossless, so the quality of 90
            // affects only JPEG.
            if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg")) {
                Image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (ext.equalsIgnoreCase(".png")) {
                Image.compress(Bitmap.CompressFormat.PNG, 90, out);

            }
            out.flush();
        } finally {
            // finally closes the stream even when compress throws, and the exception still reaches
            // the caller.
            out.close();
        }
        // The returned File names the same path that was written, and the share button passes it
        // to FileProvider.
        return file;
    }
    /**
     * Returns null when the decoded bytes are not an image, and throws IllegalArgumentException
     * when the text is not valid base64.
     */
    private Bitmap convertBase64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        return image;
    }
}
