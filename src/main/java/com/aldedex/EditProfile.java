/*
 * Fills the form with the member's stored details, lets the user edit them and pick a birth date
 * and state, and sends the changes through AsyncTaskCommon as UpdateProfile. States come from the
 * local StateInfo table, and a spinner position indexes stateArray directly because the adapter is
 * built on that same list. Only a "0" status copies the new values into ResponseString, and the
 * screen then closes after the success toast.
 */
package com.aldedex;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldedex.AdapterLib.SPStateAdapter;
import com.aldedex.AsyncLib.AsyncTaskCommon;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.BeansLib.StateData;
import com.aldedex.HelperLib.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Profile editing, opened from the profile header and MyProfile: the member's details from
 * ResponseString, sent with UpdateProfile and kept in ResponseString once the server has them.
 */
public class EditProfile extends BaseActivity {

    EditText firstName, lastName, email, address, city, pincode;
    TextView birthDate;
    Spinner spinnerState;
    ArrayList<StateData> stateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        firstName = (EditText) findViewById(R.id.editpro_fname);
        lastName = (EditText) findViewById(R.id.editpro_lname);
        email = (EditText) findViewById(R.id.email);
        address = (EditText) findViewById(R.id.editpro_address1);
        city = (EditText) findViewById(R.id.city);
        pincode = (EditText) findViewById(R.id.pincode);
        birthDate = (TextView) findViewById(R.id.selectDate);
        spinnerState = (Spinner) findViewById(R.id.sState);

        firstName.setText(ResponseString.getFirstName());
        lastName.setText(ResponseString.getLastName());
        email.setText(ResponseString.getFirmEmail());
        address.setText(ResponseString.getFirmAddress());
        city.setText(ResponseString.getFirmCity());
        pincode.setText(ResponseString.getPincode());
        birthDate.setText(ResponseString.getBirthDate());
        stateArray = new BasePage().GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        spinnerState.setAdapter(new SPStateAdapter(this, R.layout.listview_raw, stateArray));
        // Every state is checked and the last match wins; with no match the spinner stays on its
        // first row.
        for (int i = 0; i < stateArray.size(); i++) {
            if (stateArray.get(i).getStateID() == ResponseString.getStateID()) {
                spinnerState.setSelection(i);
            }
        }
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored date is read as day/month/year, e.g. "05/11/" and a year give day 5
                // and month index 10; an empty or malformed text leaves the calendar at today.
                String[] dmy = birthDate.getText().toString().split("/");
                Calendar cal = Calendar.getInstance();
                try {
                    cal.set(Integer.parseInt(dmy[2].trim()), Integer.parseInt(dmy[1].trim()) - 1, Integer.parseInt(dmy[0].trim()));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // no usable stored date: start the picker at today
                }
                // The pick is written back zero-padded as dd/MM/yyyy, e.g. day 5 and month index
                // 10 become "05/11/" plus the year, with English digits whatever the device
                // locale, so the split above can read it on the next tap.
                new DatePickerDialog(EditProfile.this, (picker, year, month, day) ->
                        birthDate.setText(String.format(Locale.ENGLISH, "%02d/%02d/%d", day, month + 1, year)),
                        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.btn_editpro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first name and the email format are checked; the other fields are sent
                // trimmed, as typed.
                if (firstName.getText().toString().trim().isEmpty()) {
                    toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    return;
                }
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                    return;
                }
                // With no states loaded the stored state id is sent unchanged, otherwise the
                // selected row's id; being final, the same id is stored by the callback below.
                final int stateId = stateArray.isEmpty() ? ResponseString.getStateID() : stateArray.get(spinnerState.getSelectedItemPosition()).getStateID();
                String packet = sRequestClass.getProfileUpdate(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
                        email.getText().toString().trim(), address.getText().toString().trim(), city.getText().toString().trim(), stateId,
                        pincode.getText().toString().trim(), birthDate.getText().toString());
                new AsyncTaskCommon(EditProfile.this, result -> {
                    // The callback goes by the status code in ResponseString: anything but "0"
                    // shows result as the error and leaves the stored profile unchanged.
                    if (!ResponseString.getStcode().equals("0")) {
                        toastValidationMessage(EditProfile.this, result, R.drawable.error);
                        return;
                    }
                    // The stored profile is updated from the form fields, so other screens reading
                    // ResponseString see the new details without another request.
                    ResponseString.setFirstName(firstName.getText().toString().trim());
                    ResponseString.setLastName(lastName.getText().toString().trim());
                    ResponseString.setFirmEmail(email.getText().toString().trim());
                    ResponseString.setFirmAddress(address.getText().toString().trim());
                    ResponseString.setFirmCity(city.getText().toString().trim());
                    ResponseString.setStateID(stateId);
                    ResponseString.setPincode(pincode.getText().toString().trim());
                    ResponseString.setBirthDate(birthDate.getText().toString());
                    // The screen closes from the toast's callback, after the success message.
                    toastValidationMessage(EditProfile.this, result, R.drawable.success, () -> finish());
                }, packet, "").onPreExecute("UpdateProfile");
            }
        });
    }
}
