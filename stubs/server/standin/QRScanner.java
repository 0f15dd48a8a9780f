// Stand-in for a barcode scanner app (ZXing's SCAN intent): "scans" the shop's UPI QR code in front
// of the camera and returns its text as SCAN_RESULT, as the scanner does for a QR_CODE.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRScanner extends Activity {

    /** The text of the QR code the camera sees: a shop's UPI payment QR. */
    public static String inView = "upi://pay?pa=kumarstores@okbank&pn=Kumar%20Stores&cu=INR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", inView).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        finish();
    }
}
