// Stand-in for the NovityPay recharge SDK home screen (com.novitypayrecharge.NPHomePage): a plain
// screen that shows what the app sent. The app reads no result from it, so it only closes.
package com.novitypayrecharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NPHomePage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        StringBuilder text = new StringBuilder("NovityPay recharge SDK (stand-in)\nNo recharge is made here.\n\nReceived:\n");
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
                // Finishing with no result set gives the caller RESULT_CANCELED and no data,
                // whatever was sent; no recharge service is offered here.
                finish();
            }
        });
        layout.addView(back);
        setContentView(layout);
    }
}
