// Stand-in for the FingPay micro-ATM SDK screen (com.fingpay.microatmsdk.MicroAtmLoginScreen): a plain
// screen that shows what the app sent and answers as the SDK does once the customer's card is read:
// RESULT_OK with TRANS_STATUS true, the amount and type it was given, a masked card number, an RRN
// and the card account's balance. Cancel answers as the SDK does when the customer backs out: RESULT_OK
// with TRANS_STATUS false and a message, the app's failure path.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MicroAtmLoginScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        StringBuilder text = new StringBuilder("FingPay micro-ATM SDK (stand-in)\nNo card reader: no transaction is made here.\n\nReceived:\n");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            text.append(key).append(": ")
                    .append(key.toLowerCase().matches(".*(key|secret|password).*") ? "(hidden)" : value)
                    .append('\n');
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView info = new TextView(this);
        info.setText(text);
        layout.addView(info);
        // the card is read as the screen opens
        setResult(RESULT_OK, result(extras));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("TRANS_STATUS", false).putExtra("STATUS_CODE", "CANCELLED")
                        .putExtra("MESSAGE", "Transaction cancelled by the customer").putExtra("TRANS_ID", extras.getString("TXN_ID")));
                finish();
            }
        });
        layout.addView(cancel);
        Button back = new Button(this);
        back.setText("Back to app");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, result(extras));
                finish();
            }
        });
        layout.addView(back);
        setContentView(layout);
    }

    private static Intent result(Bundle extras) {
        String amountText = extras.getString("AMOUNT", "").trim();
        double amount = 0;
        try {
            if (!amountText.isEmpty()) {
                amount = Double.parseDouble(amountText);
            }
        } catch (NumberFormatException e) {
            amount = 0;
        }
        int type = extras.getInt("TYPE");
        String txnId = extras.getString("TXN_ID");

        // the card's account: its balance less a withdrawal, numbers derived from the transaction id
        int seed = Math.abs(String.valueOf(txnId).hashCode());
        double balance = 8000 + seed % 5000;
        boolean withdrawal = type == 2;
        Intent data = new Intent();
        data.putExtra("TRANS_STATUS", true);
        data.putExtra("STATUS_CODE", "00");
        data.putExtra("MESSAGE", "Transaction successful");
        boolean deposit = type == 3;
        data.putExtra("TRANS_AMOUNT", withdrawal || deposit ? amount : 0);
        data.putExtra("BALANCE_AMOUNT", withdrawal ? balance - amount : deposit ? balance + amount : balance);
        data.putExtra("RRN", String.valueOf(300000000000L + seed));
        data.putExtra("TRANS_TYPE", withdrawal ? "Cash Withdrawal" : deposit ? "Cash Deposit" : "Balance Enquiry");
        data.putExtra("TYPE", type);
        data.putExtra("CARD_NAME", "XXXX XXXX XXXX " + String.format("%04d", seed % 10000));
        data.putExtra("BANK_NAME", "State Bank of India");
        data.putExtra("CARD_TYPE", "RuPay Debit");
        data.putExtra("TERMINAL_ID", "FPT" + extras.getString("SUPER_MERCHANTID", ""));
        data.putExtra("FP_TRANS_ID", "FPMA" + seed);
        data.putExtra("TRANS_ID", txnId);
        return data;
    }
}
