/*
 * Shows the signed-in member's details by copying thirteen values from ResponseString's static
 * getters into thirteen TextViews. The values are read once in onCreate, so the screen shows
 * whatever ResponseString held when it was created. The edit button opens EditProfile on top of
 * this screen. Back finishes this screen and returns to settingList, and onPause closes any
 * progress dialog left open.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.aldedex.BeansLib.ResponseString;

public class MyProfile extends BaseActivity {
    TextView promid,promcode,profirm,proname,probdate,promobile,proemail,proaddress,procity,probal,procommision,prodpattern,proparent;
    String pro_mid,pro_mcode,pro_firm,pro_name,pro_bdate,pro_mobile,pro_email,pro_firmaddress,pro_city,pro_bal,pro_commision,pro_dpattern,pro_parent;
    FloatingActionButton fab;
    Button edit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        String mylbl = getResources().getString(R.string.mydetails);

        promid = (TextView) findViewById(R.id.pro_mid);
        promcode = (TextView) findViewById(R.id.pro_mcode);
        profirm = (TextView) findViewById(R.id.pro_firm);
        proname = (TextView) findViewById(R.id.pro_name);
        probdate = (TextView) findViewById(R.id.pro_bdate);
        promobile = (TextView) findViewById(R.id.pro_mobile);
        proemail = (TextView) findViewById(R.id.pro_email);
        proaddress = (TextView) findViewById(R.id.pro_address);
        procity = (TextView) findViewById(R.id.pro_city);
        probal = (TextView) findViewById(R.id.pro_bal);
        procommision = (TextView) findViewById(R.id.pro_commision);
        prodpattern = (TextView) findViewById(R.id.pro_dpattern);
        proparent = (TextView) findViewById(R.id.pro_parent);
        edit_btn = (Button) findViewById(R.id.btn_myprofile);


        // Each getter result is stored in a field before display. A null value shows as empty text
        // in its TextView. In the name line, though, concatenation turns a null first or last name
        // into the word "null", so two nulls display as "null null".
        pro_mid=ResponseString.getMemberId();
        pro_mcode=ResponseString.getMemberCode();
        pro_firm=ResponseString.getFirm();
        // First and last name are joined with a single space between them.
        pro_name=ResponseString.getFirstName()+" "+ResponseString.getLastName();
        pro_bdate=ResponseString.getBirthDate();
        pro_mobile=ResponseString.getMobno();
        pro_email=ResponseString.getFirmEmail();
        pro_firmaddress=ResponseString.getFirmAddress();
        pro_city=ResponseString.getFirmCity();
        pro_bal=ResponseString.getBal();
        pro_dpattern=ResponseString.getPattern();
        pro_commision=ResponseString.getCommision();
        pro_parent=ResponseString.getParentFirm();

        // The order of setText calls has no effect, because each view gets only its own value.
        promid.setText(pro_mid);
        promcode.setText(pro_mcode);
        profirm.setText(pro_firm);
        proname.setText(pro_name);
        promobile.setText(pro_mobile);
        proemail.setText(pro_email);
        probal.setText(pro_bal);
        procommision.setText(pro_commision);
        prodpattern.setText(pro_dpattern);
        probdate.setText(pro_bdate);
        proaddress.setText(pro_firmaddress);
        procity.setText(pro_city);
        proparent.setText(pro_parent);
        // EditProfile starts without finishing this screen, so returning shows the values read at
        // creation.
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MyProfile.this, EditProfile.class);
                startActivity(intent);
            }
        });

    }

    /**
     * finish runs before the new intent, so this screen is removed whether or not CLEAR_TOP finds
     * settingList already in the task.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i=new Intent(MyProfile.this,settingList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
