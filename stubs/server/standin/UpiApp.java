// Stand-in for a UPI payment app (Google Pay, PhonePe, Paytm, BHIM) answering a upi://pay intent: it
// "pays" the amount (am) to the payee (pa) of the URI and answers RESULT_OK with the "response" extra
// a UPI app gives back (txnId, responseCode, Status, txnRef, ApprovalRefNo: the bank's UTR); a URI without
// payee or amount fails. A payment reaches the stand-in server as the bank's credit to the payee.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UpiApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri pay = getIntent().getData();
        String payee = pay.getQueryParameter("pa");
        String amount = pay.getQueryParameter("am");
        boolean paid = payee != null && !payee.isEmpty() && amount != null && !amount.isEmpty();
        String txnId = "UPI" + Math.abs((payee + amount + System.nanoTime()).hashCode());
        String reference = pay.getQueryParameter("tr") == null ? "" : pay.getQueryParameter("tr");
        String utr = String.valueOf(100000000000L + (long) (Math.random() * 900000000000L));
        if (paid) {
            try {
                StandInServer.start().upiPaid(payee, Double.parseDouble(amount), utr);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("response", "txnId=" + txnId + "&responseCode=" + (paid ? "00" : "ZD")
                + "&Status=" + (paid ? "SUCCESS" : "FAILURE") + "&txnRef=" + reference + "&ApprovalRefNo=" + (paid ? utr : "")));
        finish();
    }
}
