/*
 * Collects a complaint from the user and sends it through AsyncTaskCommon. The form has a spinner
 * of types loaded from the complaintType string array, a free-text description, and an SMS PIN
 * field that is shown only when ResponseString asks for a PIN. On submit the inputs are checked in
 * order: type chosen, description not empty, then PIN. The chosen label is turned into its index
 * string through the compType map and sent with a callback. The callback reads the outcome from
 * ResponseString's static status code and message: success opens a dialog that resets the form,
 * anything else shows an error toast.
 */
package com.aldedex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.InterfaceLib.callback;
import com.aldedex.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {
    String complaintData, mcompType;
    /**
     * Maps each complaint-type label to its position in the array, written as a string; the value
     * for the chosen label is what gets sent as the complaint type.
     */
    private HashMap<String, String> compType = new HashMap<>();
    ArrayList<String> compTypeArray = new ArrayList<String>();
    SpinnerAdapter spinnerAdapter;
    String smspin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintregister);
        getResources().getString(R.string.txt_complaint);
        ImageView back_image = (ImageView) findViewById(R.id.back_img);
        back_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onBackPressed();

            }
        });

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ComplaintRegister.this));

        compType.clear();
        final EditText tx1, pin;
        Button b1;

        final Spinner sp1 = (Spinner) findViewById(R.id.compspinner);
        tx1 = (EditText) findViewById(R.id.compdtls);
        pin = (EditText) findViewById(R.id.ePin);

        // The same ResponseString flag is read again at submit and on reset, so the field's
        // visibility and the PIN check stay in step.
        if (ResponseString.getRequiredSmsPin() == true) {
            pin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
        }

        final String[] colors = getResources().getStringArray(
                R.array.complaintType);

        // For example, labels X, Y and Z become X→"0", Y→"1" and Z→"2", and the list keeps array
        // order for the spinner; if a label repeats, the later index overwrites the earlier one in
        // the map.
        for (int i = 0; i < colors.length; i++) {
            compType.put(colors[i], String.valueOf(i));
            compTypeArray.add(colors[i]);
        }

        spinnerAdapter = new SpinnerAdapter(ComplaintRegister.this,
                R.layout.listview_raw, R.id.desc, compTypeArray);


        sp1.setAdapter(spinnerAdapter);

        sp1.setClickable(true);

        b1 = (Button) findViewById(R.id.button1);

        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // A selected entry reading "Select" in any letter case counts as no type chosen;
                // each failing check focuses its field and returns before anything is sent.
                if (sp1.getSelectedItem().toString()
                        .equalsIgnoreCase("Select")) {

                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources()
                                    .getString(R.string.plsslctcmplnttype),
                            R.drawable.error);
                    sp1.requestFocus(0);
                    return;
                } else if (tx1.getText().toString().length() == 0) {

                    BasePage.toastValidationMessage(ComplaintRegister.this, getResources()
                                    .getString(R.string.plsslctcmplnt),
                            R.drawable.error);
                    tx1.requestFocus();

                    return;
                }

                // The request is sent only when checkSMSPin accepts the typed PIN; otherwise the
                // shared ErrorSMSPin message is shown.
                if (ResponseString.getRequiredSmsPin() == true) {
                    String lPin = pin.getText().toString();
                    if (checkSMSPin(ComplaintRegister.this, lPin) == false) {
                        BasePage.toastValidationMessage(ComplaintRegister.this, BasePage.ErrorSMSPin,
                                R.drawable.error);
                        pin.requestFocus();
                        return;
                    }
                }

                complaintData = tx1.getText().toString();

                final String compType1 = sp1.getSelectedItem().toString();
                // The label comes from the same array that filled the map, so the lookup returns
                // that label's index string.
                mcompType = compType.get(compType1);

                try {

                    if (BasePage.isInternetConnected(ComplaintRegister.this)) {

                        // The outcome is taken from ResponseString's static status code and
                        // message rather than from str, and "0" means success.
                        callback o = new callback() {
                            public void run(String str) {

                                if (ResponseString.getStcode().equals("0")) {

                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ComplaintRegister.this);

                                    dialog.setTitle(R.string.app_name);
                                    dialog.setMessage(ResponseString.getStmsg());

                                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Setting the adapter again puts the spinner back on
                                            // its first entry, which clears the chosen type along
                                            // with the text and PIN.
                                            sp1.setAdapter(spinnerAdapter);

                                            tx1.setText("");
                                            if (ResponseString.getRequiredSmsPin() == true)
                                                pin.setText("");
                                            tx1.requestFocus();
                                        }
                                    });
                                    dialog.show();

                                } else

                                    BasePage.toastValidationMessage(ComplaintRegister.this, ResponseString.getStmsg(),
                                            R.drawable.error);
                            }

                        };

                        // Passes the type index and description to AsyncTaskCommon together with
                        // the callback, then calls onPreExecute with the request name
                        // "ComplaintRegister"; the result reaches this screen through o.
                        AsyncTaskCommon runner = new AsyncTaskCommon(ComplaintRegister.this, o, mcompType, complaintData);
                        runner.onPreExecute("ComplaintRegister");
                    } else {
                        // Without a connection nothing is sent and only a toast is shown.
                        BasePage.toastValidationMessage(ComplaintRegister.this, getResources()
                                        .getString(R.string.checkinternet),
                                R.drawable.error);
                    }
                } catch (Exception e) {
                    // Any exception while building or starting the request is reported only to
                    // Crashlytics, and the user sees no message.
                    Crashlytics.logException(e);
                }

            }

        });

    }


    /**
     * Finishes this screen and reopens HomePage with FLAG_ACTIVITY_CLEAR_TOP, so a HomePage
     * already in the task comes forward with the screens above it closed; "support" is passed
     * under the "backpage" extra.
     */
    public void onBackPressed() {


        finish();

        Intent backpage = new Intent(ComplaintRegister.this,
                HomePage.class);
        backpage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backpage.putExtra("backpage", "support");

        startActivity(backpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Closes any progress dialog when the screen leaves the foreground, so the dialog does not
     * stay open over a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
