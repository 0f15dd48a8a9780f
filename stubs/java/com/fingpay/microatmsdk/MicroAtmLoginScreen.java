// Stand-in for the FingPay micro-ATM SDK screen (com.fingpay.microatmsdk.MicroAtmLoginScreen): a plain
// screen that shows what the app sent. There is no card reader, so no transaction is made: it
// returns RESULT_OK with TRANS_STATUS false, a message saying so, and the amount, type and
// transaction id it was given.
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

        Intent data = new Intent();
        data.putExtra("TRANS_STATUS", false);
        data.putExtra("STATUS_CODE", "STAND-IN");
        data.putExtra("MESSAGE", "FingPay micro-ATM SDK stand-in: no card was read, so transaction "
                + txnId + " (type " + type + ", amount " + amount + ") was not made");
        data.putExtra("TRANS_AMOUNT", amount);
        data.putExtra("TYPE", type);
        data.putExtra("TRANS_ID", txnId);
        return data;
    }
}
