// Stand-in for the EKO AEPS SDK screen (in.co.eko.ekopay.EkoPayActivity): a plain screen that shows
// what the app sent. It makes no AEPS transaction, so it returns RESULT_CANCELED with a "result"
// text that says so.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        StringBuilder text = new StringBuilder("EKO AEPS SDK (stand-in)\nNo AEPS transaction is made here.\n\nReceived:\n");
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
                Intent data = new Intent();
                data.putExtra("result", result(extras));
                // This is always RESULT_CANCELED with status "cancelled" in the "result" JSON,
                // where the real SDK returns the outcome of the AEPS transaction it ran.
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });
        layout.addView(back);
        setContentView(layout);
    }

    private static String result(Bundle extras) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", "cancelled");
            result.put("message", "EKO AEPS SDK stand-in: no transaction was made");
            result.put("product", extras.getString("product"));
            result.put("user_code", extras.getString("user_code"));
            result.put("initiator_id", extras.getString("initiator_id"));
        } catch (JSONException e) {
            return "EKO AEPS SDK stand-in: no transaction was made";
        }
        return result.toString();
    }
}
