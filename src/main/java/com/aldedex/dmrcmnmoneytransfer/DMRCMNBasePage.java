/*
 * Shared base activity for the money-transfer screens: it captures the device location, shares or
 * prints transaction receipts, shows result dialogs and posts SOAP requests to AppService.asmx.
 * Location capture starts in initLocation and, after the permission check or
 * onRequestPermissionsResult, runs through checkLastLocationAndUpdate and requestCurrentLocation.
 * Both steps write latitude, longitude and accuracy as strings through ResponseString's static
 * setters and keep lastKnownLocation as the baseline. Receipt printing renders HTML in an
 * off-screen WebView and starts the print job only once the page has loaded. appService cuts the
 * JSON out of the SOAP reply and passes MRRESP to its listener only when STCODE is 0.
 */
package com.aldedex.dmrcmnmoneytransfer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.aldedex.BasePage;
import com.aldedex.BeansLib.CommonSettingGeSe;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.R;
import com.aldedex.awesomedialoglibrary.AwesomeErrorDialog;
import com.aldedex.awesomedialoglibrary.AwesomeSuccessDialog;
import com.aldedex.awesomedialoglibrary.interfaces.Closure;
import com.aldedex.location.LocationPermissionActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Screens extend this class to inherit location capture, receipt sharing, printing and dialog
 * helpers; the static appService and sptp helpers work with any Context.
 */
public class DMRCMNBasePage extends LocationPermissionActivity {
    /**
     * Refers to the WebView whose receipt is still loading; onPageFinished sets it back to null.
     */
    private WebView mWebView;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Baseline fix that fresh fixes are measured against; it stays null until the first cached or
     * fresh fix arrives.
     */
    private Location lastKnownLocation;
    /**
     * Ties the permission dialog opened by initLocation to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Minimum movement before a fresh fix replaces the baseline. The test is strictly greater, so
     * a fix exactly 100 m away is ignored.
     */
    private static final float DISTANCE_THRESHOLD_METERS = 100; // Update if moved > 100m

    /**
     * Entry point for location capture. It must run before the other location methods because it
     * creates fusedLocationClient, which they dereference. If permission is already granted it
     * goes straight to the cached fix; otherwise the system dialog is shown and the flow resumes
     * in onRequestPermissionsResult.
     */
    void initLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            checkLastLocationAndUpdate();
        }
    }

    /**
     * Reads the provider's cached fix asynchronously. Only a success listener is attached, so a
     * failed task publishes nothing and requests no fresh fix. After any successful read, whether
     * or not it returned a location, one fresh fix is requested.
     */
    private void checkLastLocationAndUpdate() {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        // Use saved location immediately
                        lastKnownLocation = location;
                        // Each value becomes a string by concatenation with an empty string; for
                        // example, latitude 28.6139 is stored as "28.6139".
                        ResponseString.setLattitude(location.getLatitude() + "");
                        ResponseString.setLongitud(location.getLongitude() + "");
                        ResponseString.setAccuracy(location.getAccuracy() + "");
                        Log.d("LocationCheck", "Last known location: " + location.getLatitude() + ", " + location.getLongitude());

                        // Start live updates to check if it's different
                        requestCurrentLocation();
                    } else {
                        // No last known location, request fresh one
                        Log.d("LocationCheck", "No last known location. Requesting update.");
                        requestCurrentLocation();
                    }
                });
    }

    /**
     * Asks for a single high-accuracy fix. setNumUpdates(1) ends the request after one delivery,
     * so the 5 s and 2 s intervals only shape when that one fix arrives.
     */
    private void requestCurrentLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000); // 5 sec
        locationRequest.setFastestInterval(2000); // 2 sec
        locationRequest.setNumUpdates(1); // Only one update needed

        // The callback field is replaced on every call. Updates are delivered on the main looper
        // passed below, and the getLastLocation listener also runs on the main thread, so these
        // fields are touched only from the main thread.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location newLocation = locationResult.getLastLocation();

                if (newLocation != null) {
                    if (lastKnownLocation != null) {
                        // distanceTo returns metres between the two fixes. For example, a fix 150
                        // m from the baseline passes the check and replaces it, while a fix 40 m
                        // away leaves the values from the cached fix in place.
                        float distance = lastKnownLocation.distanceTo(newLocation);

                        if (distance > DISTANCE_THRESHOLD_METERS) {
                            // Update result
                            lastKnownLocation = newLocation;
                            ResponseString.setLattitude(lastKnownLocation.getLatitude() + "");
                            ResponseString.setLongitud(lastKnownLocation.getLongitude() + "");
                            ResponseString.setAccuracy(lastKnownLocation.getAccuracy() + "");
                        }
                    } else {
                        // No previous location, just save this one
                        lastKnownLocation = newLocation;
                        ResponseString.setLattitude(lastKnownLocation.getLatitude() + "");
                        ResponseString.setLongitud(lastKnownLocation.getLongitude() + "");
                        ResponseString.setAccuracy(lastKnownLocation.getAccuracy() + "");
                    }
                }
            }
        };

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, getMainLooper());
    }



    /**
     * Builds a fixed-width plain-text receipt and opens the system share chooser with it. Values
     * are appended exactly as given, so a null argument appears as the text "null". The
     * transaction date is reused for the generated-on line, and the firm name from ResponseString
     * sits below the divider.
     */
    public void shareMoneyTransferReceiptText(Context context, String receiptType, String bankRefNo, String transactionID, String senderName, String senderMobile, String recipientName, String bankName, String accountNo, String sentAmount, String transactionDate, String transactionStatus, String transferMode) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("********* ").append(receiptType).append(" RECEIPT *********\n\n");
        messageBuilder.append("Transaction ID   : ").append(transactionID).append("\n");
        messageBuilder.append("Bank Ref No      : ").append(bankRefNo).append("\n");
        messageBuilder.append("Sender Name      : ").append(senderName).append("\n");
        messageBuilder.append("Sender Mobile    : ").append(senderMobile).append("\n");
        messageBuilder.append("Recipient Name   : ").append(recipientName).append("\n");
        messageBuilder.append("Bank Name        : ").append(bankName).append("\n");
        messageBuilder.append("Account No       : ").append(accountNo).append("\n");
        messageBuilder.append("Transaction Date : ").append(transactionDate).append("\n");
        messageBuilder.append("Amount           : ₹").append(sentAmount).append("\n");
        messageBuilder.append("Status           : ").append(transactionStatus).append("\n");
        messageBuilder.append("Transfer Mode    : ").append(transferMode).append("\n");
        messageBuilder.append("------------------------------------------\n");
        messageBuilder.append(ResponseString.getFirm()).append("\n");
        messageBuilder.append("Generated on     : ").append(transactionDate).append("\n");
        messageBuilder.append("******************************************");

        // ACTION_SEND with text/plain offers the receipt to any app that accepts plain text. The
        // subject and the chooser title both carry the receipt type; for example, receiptType
        // "DMT" gives the subject "DMT Receipt".
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, receiptType + " Receipt");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBuilder.toString());

        // Starts the chooser on the passed context, not on this activity.
        context.startActivity(Intent.createChooser(sendIntent, "Share " + receiptType + " Receipt via"));
    }

    // Handle permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled here; other codes are left to the superclass
        // call. An empty grantResults array, as when the request is interrupted, is treated as a
        // denial, so the denied toast is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLastLocationAndUpdate();
            } else {
                Toast.makeText(this, "Location permission denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a non-cancelable error dialog titled with the app name. The button closure is empty,
     * so tapping OK runs no extra code.
     */
    public void showErrorDialog(Context context, String message) {
        new AwesomeErrorDialog(context).setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message).setDialogIconAndColor(R.drawable.error, 0).setCancelable(false).setButtonText(context.getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.statusBarColor).setButtonText(context.getString(R.string.dialog_ok_button)).setErrorButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                }).show();
    }

    /**
     * Same dialog as the two-argument overload, but it runs errorClosure when the button is
     * tapped, so the caller can continue its flow after the user acknowledges.
     */
    public void showErrorDialog(Context context, String message, Closure errorClosure) {
        new AwesomeErrorDialog(context).setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message).setDialogIconAndColor(R.drawable.error, 0).setCancelable(false).setButtonText(context.getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.statusBarColor).setButtonText(context.getString(R.string.dialog_ok_button)).setErrorButtonClick(errorClosure).show();
    }

    /**
     * Success counterpart: non-cancelable, with a white icon tint and white button text on the
     * success background colour, and an empty positive-button closure.
     */
    public void showSuccessDialog(Context context, String message) {
        new AwesomeSuccessDialog(context).setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message).setDialogIconAndColor(R.drawable.ic_success, R.color.white).setCancelable(false).setPositiveButtonText(context.getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                    }
                }).show();
    }


    /**
     * Renders the receipt as HTML into a new off-screen WebView and prints it after loading
     * completes. The method returns before printing starts; the print dialog comes from
     * onPageFinished, which also closes BasePage's progress dialog. RNN fills the Bank Ref No row,
     * cardName the Beneficiary Name row, cardNo the Account row and transactionMethod the
     * Transaction Mode row.
     */
    public void doWebViewPrint(final Context context, String RNN, String transactionID, String senderName, String senderMobile, String cardName, String bankName, String cardNo, String amount, String transactionDate, String txStatus, String transactionMethod) {
        // Create a WebView object specifically for printing

        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps any navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The print adapter is created only after onPageFinished, so it captures the fully
                // loaded page.
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();

                mWebView = null;
            }
        });

        // The footer timestamp uses the current time in the Asia/Calcutta zone, whatever the
        // device zone is. Fields are joined with colons and are not zero-padded, so 09:07:03
        // appears as 9:7:3 after the day, month and year.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Calendar.MONTH is zero-based, with January as 0, so one is added for display.
        month = month + 1;
        int hour24hrs = cal.get(Calendar.HOUR_OF_DAY);
        String dateInFooter = ResponseString.getFirm() + "<br/> at " + String.valueOf(date) + ":" + String.valueOf(month) + ":" + String.valueOf(year) + ":" + String.valueOf(hour24hrs) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);

        // Values are concatenated straight into table cells in this order: Trn ID, sender name,
        // sender mobile, beneficiary, account, amount, date, bank ref, status and mode. The footer
        // cell carries the firm name and the timestamp built above.
        String htmlFile = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" + "        @page {\n" + "            size: auto; /* auto is the initial value */\n" + "            margin: 0mm; /* this affects the margin in the printer settings */\n" + "        }\n" + "\n" + "        html {\n" + "            background-color: #FFFFFF;\n" + "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" + "        }\n" + "    </style>\n" + "    <style type=\"text/css\">\n" + "        .auto-style2 {\n" + "            text-align: justify;\n" + "        }\n" + "\n" + "        .auto-style4 {\n" + "            text-align: right;\n" + "            height: 2px;\n" + "            margin-top: 0px;\n" + "        }\n" + "\n" + "        tr {\n" + "            border-bottom: 1px solid black;\n" + "            border-collapse: collapse;\n" + "        }\n" + "\n" + "        \u200b.newStyle1 {\n" + "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" + "        }\n" + "\n" + "        .newStyle2 {\n" + "            border-collapse: collapse;\n" + "        }\n" + "    </style>\n" + "</head>\n" + "<body onload=\"gotoHtml()\">\n" + "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" + "        <tr style=\"border: none;\">\n" + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" + "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" " + "style=\"width:80px; height:80px;\" />\n" + "            </td>\n" + "        </tr>\n" + "        <tr style=\"border: none;\">\n" + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" + "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" + "                <div style=\"height: 15px; width:100%;\">\n" + "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" + "                        <b><font color=\"blue\"><i>" + "PAYMENT RECEIPT" + "</i> </font></b>\n" + "                    </h4>\n" + "                </div>\n" + "            </td>\n" + "        </tr>\n" + "        <tr>\n" + "            <td>\n" + "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" + "                   <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + transactionID + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + senderMobile + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + cardName + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + cardNo + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + transactionDate + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + RNN + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + txStatus + "</td>\n" + "                    </tr>\n" + "                   <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + transactionMethod + "</td>\n" + "                    </tr>\n" + "                </table>\n" + "            </td>\n" + "        </tr>\n" + "        <tr>\n" + "            <td style=\"text-align: center\" id=\"txtFooter\">\n" + "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + dateInFooter + "</span> </font>\n" + "            </td>\n" + "        </tr>\n" + "    </table>\n" + "</body>\n" + "</html>";
        String baseURL = null;
        String mimeType = "text/HTML";
        String encoding = "UTF-8";
        webView.loadDataWithBaseURL(baseURL, htmlFile, mimeType, encoding, null);

        // Assigned after the load call; onPageFinished later resets it to null.
        mWebView = webView;
    }

    /**
     * Creates a PrintJob to print content using the PrintManager.
     */
    private void createWebPrintJob(Context context, WebView webView) {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        // Create a print job with name and adapter instance
        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
    }


    /**
     * Handed the MRRESP of an AppService.asmx call that answered STCODE 0.
     */
    public interface AppServiceListener {
        /**
         * Declared to throw Exception so implementations can parse MRRESP freely. Anything they
         * throw is caught in appService, logged to Crashlytics and shown as the common error
         * toast.
         */
        void onSuccess(JSONObject resp) throws Exception;
    }

    /**
     * Posts the packet as method to AppService.asmx. Any STCODE but 0 shows its STMSG as a message.
     */
    public static void appService(final Context context, String packet, String method, final AppServiceListener listener) {
        // Without connectivity the call ends here with a toast: the listener is never invoked and
        // no progress dialog is shown.
        if (!BasePage.isInternetConnected(context)) {
            BasePage.toastValidationMessage(context, context.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The dialog is shown before the request and closed first in both onResponse and onError,
        // so it is dismissed whatever the outcome.
        BasePage.showProgressDialog(context);
        // The body is the SOAP envelope that BasePage.soapRequestdata builds from packet and
        // method, sent as bytes; method also serves as the request tag.
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "AppService.asmx").setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(packet, method).getBytes()).setTag(method)
                .setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // The reply is SOAP text that wraps JSON, so the JSON is cut from the
                            // first '{' through the last '}'. If either brace is missing,
                            // substring gets an out-of-range index and throws, which lands in the
                            // catch below as the common error.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // Only STCODE 0 reaches the listener; any other code shows the
                            // server's STMSG. A missing STCODE, STMSG or MRRESP key throws into
                            // the catch.
                            if (resp.getInt("STCODE") == 0) {
                                listener.onSuccess(resp);
                            } else {
                                BasePage.toastValidationMessage(context, resp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            BasePage.toastValidationMessage(context, context.getString(R.string.common_error), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(context, context.getString(R.string.common_error), R.drawable.error);
                    }
                });
    }

    /**
     * The packet with the service type of the screen (5 DMT3, 40 payout, 41 UPI payout).
     */
    public static String sptp(String packet, String sptp) {
        // Inserts the SPTP element just before the closing MRREQ tag and replaces every
        // occurrence. A packet without </MRREQ> is returned unchanged. For example,
        // "<MRREQ><A>1</A></MRREQ>" with "40" becomes "<MRREQ><A>1</A><SPTP>40</SPTP></MRREQ>".
        return packet.replace("</MRREQ>", "<SPTP>" + sptp + "</SPTP></MRREQ>");
    }
}
