/*
 * Fetches a transaction receipt from the SOAP service and shows an image receipt in a dialog that
 * has a share button. The constructor stores the context, callback and transaction id.
 * onPreExecute records the method name, shows the progress dialog and calls doInBackground, which
 * builds the request body through sRequestClass and BasePage and queues a Volley POST. The
 * response handler pulls the JSON out of the reply, stores the status in ResponseString and, on
 * status "0", keeps the file name, type and base64 content in fields. onRequestPermissionsResult
 * later reads those fields to save the file and pass it to the callback.
 */
package com.aldedex.AsyncLib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.aldedex.AppController;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.Constants;
import com.aldedex.InterfaceLib.fileCallback;
import com.aldedex.R;
import com.aldedex.location.LocationPermissionActivity;
import com.aldedex.sRequestClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDownload extends LocationPermissionActivity {
    JSONObject jsonObject, object;
    /**
     * These fields are static, so every instance shares one methodName, Trnid, fileName and
     * fileType, and the most recent response's values are the ones the permission handler and
     * savePDF read.
     */
    public static String resStr, envelope, methodName, stcode, Trnid, fileName, fileType;

    public static String resString = "";
    final String TAG = "252";
    // Context
    private Context context;
    BasePage baseP;

    /**
     * Holds the FI base64 content from the last successful response; the preview dialog and both
     * permission branches decode it.
     */
    private String base64String;
    fileCallback replyBack;

    /**
     * The transaction id is written to the static Trnid, so a later instance replaces it for all
     * instances.
     */
    public ImageDownload(Context _cxt, fileCallback replyBack, String _trnid) {
        this.context = _cxt;
        this.replyBack = replyBack;
        this.Trnid = _trnid;
    }

    /**
     * Must run before doInBackground, because it sets the methodName the switch reads and the
     * baseP the error listener and save code use.
     */
    public void onPreExecute(String _methodname) {
        methodName = _methodname;
        baseP = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {

        // GTRR sends the stored transaction id and OFFTRNREC sends the fixed value "1"; any other
        // name picks no builder, so resStr keeps whatever value it held before.
        switch (methodName) {
            case "GetTopupRequestReceipt":
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;
            case "GetOfflineTransactionReceipt":
                resStr = sRequestClass.getReceipt("OFFTRNREC", "1");
                break;

        }
        // envelope is static and is read later by getBody when Volley sends the request.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        try {
            String url = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String _response) {
                            Log.d(TAG, _response);
                            // Cancels any other pending requests tagged TrnStatus_Req, the same
                            // tag this request is queued under.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");

                            resString = _response;

                            // A null or empty response skips all the handling below.
                            if (resString != null && !resString.isEmpty()) {

                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so the JSON can sit inside SOAP XML; e.g.
                                    // "<r>{"MRRESP":{}}</r>" gives "{"MRRESP":{}}". With no
                                    // braces, substring(-1, 0) throws and the generic catch shows
                                    // the error toast.
                                    String result = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);
                                    jsonObject = new JSONObject(result);


                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    object = jsonObject.getJSONObject("MRRESP");
                                    String statusCode = object.getString("STCODE");
                                    // The status code is stored before branching, so callers can
                                    // read it through ResponseString whichever branch runs.
                                    ResponseString.setStcode(statusCode);
                                    // On "0", STMSG is an object with FN (name), FT (type) and FI
                                    // (base64 content); otherwise STMSG is a plain message string
                                    // stored for display.
                                    if (statusCode.equals("0")) {

                                        JSONObject objectTrans = object.getJSONObject("STMSG");
                                        fileName = objectTrans.getString("FN");
                                        fileType = objectTrans.getString("FT");
                                        base64String = objectTrans.getString("FI");

                                        // Only .jpeg, .jpg and .png, matched case-insensitively,
                                        // open the preview; other types are only kept in the
                                        // fields.
                                        if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")) {

                                            View_image(base64String, fileType);

                                        }
                                    } else {

                                        ResponseString.setStmsg(object.getString("STMSG"));
                                    }

                                    BasePage.closeProgressDialog();
                                    // The callback receives finalFile as it stands now; only
                                    // onRequestPermissionsResult assigns it.
                                    replyBack.run(finalFile);
                                } catch (JSONException e) {
                                    // JSON errors are logged to Crashlytics, close the progress
                                    // dialog and show a generic error toast prefixed with TAG.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking turns the VolleyError into the message shown in the toast.
                    String Checkstmg = baseP.ErrorChecking(context, TAG, error);
                    BasePage.toastValidationMessage(context, Checkstmg, R.drawable.error);

                }
            }) {
                /**
                 * Passing some request envelope to url
                 */

                @Override
                public byte[] getBody() throws AuthFailureError {

                    String param = envelope;
                    // getBytes with no charset encodes the envelope in the platform default
                    // charset.
                    return param.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses Constants.connectTimeout as the initial timeout, with Volley's default retry
            // count and backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 1f
            // Adding the request to request queue
            AppController.getInstance().addToRequestQueue(strReq,
                    "TrnStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    // Save PDF File
    File finalFile = null;

    /**
     * Decodes the base64 text and writes it under a folder named after the app, inside DCIM on
     * external storage or else inside the data directory. For example, with app name "App" and
     * fileName "r.pdf", it writes DCIM/App/r.pdf and returns that File.
     */
    private File savePDF(String base64) throws Exception {

        long timestamp = System.currentTimeMillis();
        byte[] decodedString = null;
        // A null input leaves decodedString null, so the write below throws and the caller's catch
        // shows the error toast.
        if (base64 != null)
            decodedString = Base64.decode(base64, Base64.DEFAULT);

        // Save into the app-named folder on external storage or in the data directory
        File folder = null;
        if (baseP.checkExternalStorage()) {
            folder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            folder = Environment.getDataDirectory();
        }

        File subfolder = new File(folder.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());

        // Creates the app folder when it is missing, with a second mkdirs attempt if the first
        // returns false.
        if (subfolder.exists()) {
        } else {

            if (subfolder.mkdirs()) {
            } else {
                subfolder.mkdirs();
            }
        }
        File file = new File(folder.getAbsoluteFile()
                + "/" + CommonSettingGeSe.getAppName() + "/" + fileName);
        // fileName comes from the server, so names such as "../x.pdf" that resolve outside the app
        // folder are rejected with an IOException.
        if (!isInsideFolder(subfolder, file)) {
            throw new IOException("Invalid file name");
        }


        // An existing file of the same name is deleted before the bytes are written.
        if (file.exists()) {
            file.delete();
        }
        // Builds the same path as file, this time from subfolder, and opens the output stream
        // there.
        String f = subfolder.getAbsolutePath()
                + "/" + fileName;

        FileOutputStream fos = new FileOutputStream(f);
        fos.write(decodedString);
        fos.flush();
        fos.close();


        return file;

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a sibling from matching by prefix: with base /s/DCIM/App, /s/DCIM/App/r.pdf passes but
     * /s/DCIM/App2/r.pdf fails.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 saves an image through BasePage.saveToFileAndUri and code 2 saves a PDF
        // through savePDF; other codes do nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Saves with the name and type from the last successful response, then
                        // closes the progress dialog and passes the file to the callback.
                        finalFile = baseP.saveToFileAndUri(base64String, fileName, fileType);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();

                    }

                } else {
                    // On denial only a toast is shown and the callback is not run.
                    BasePage.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);
                }

                return;

            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Any failure in savePDF, including the folder check, lands in the catch
                        // below and shows the generic error toast.
                        finalFile = savePDF(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }
                return;
            }
        }
    }


    private WebView mWebView;

    /**
     * Builds a cancelable, untitled dialog from image_view_layout, wires the share icon, then
     * decodes the base64 text into a bitmap for the ImageView and shows it.
     */
    void View_image(String base64image, String fileExt) {
        final String bs6 = base64image;
        final String fileType = fileExt;

        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.image_view_layout);
        mDialog.setCancelable(true);
        ImageView imageView = (ImageView) mDialog.findViewById(R.id.imageview);
        ImageView iv_share = (ImageView) mDialog.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");

                    // The shared copy is written with the name "recipe" plus the extension, e.g.
                    // "recipe.png".
                    File body = baseP.saveToFileAndUri(bs6, "recipe" + fileType, fileType);

                    // The FileProvider authority is the app's package name followed by
                    // ".provider".
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", body);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Grants the receiving app read access to the content URI so it can open the
                    // shared image.
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Limits the intent to one fixed app package; if that app is missing,
                    // startActivity throws and the catch below only prints the stack trace.
                    whatsappIntent.setPackage("com.whatsapp");

                    context.startActivity(whatsappIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Bitmap bitmap = BasePage.decodeBase64(bs6);
        imageView.setImageBitmap(bitmap);
        mDialog.show();
    }

}
