// Stand-in for the Tapits/FingPay CMS SDK screen (com.tapits.ubercms_bc_sdk.LoginScreen): a plain
// screen that shows what the app sent and answers as the SDK does once the collection is marked:
// RESULT_OK with TRANS_STATUS true. Its Back answers RESULT_CANCELED, the app's failure path.
package com.tapits.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        StringBuilder text = new StringBuilder("FingPay CMS SDK (stand-in)\nThe collection is marked as this screen opens.\n\nReceived:\n");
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
        setResult(RESULT_OK, new Intent().putExtra("TRANS_STATUS", true));
        Button back = new Button(this);
        back.setText("Back to app");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(back);
        setContentView(layout);
    }
}
