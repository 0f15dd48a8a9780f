/*
 * Lists members in a RecyclerView and narrows the list as the user types a member search. On start
 * the full list comes from GetList. Once the search text has three or more characters, fetchmlist
 * queries the child user table through DatabaseHelper and the matches replace the adapter.
 * Clearing the text restores the full list. The back arrow and the back key both leave for
 * HomePage.
 */
package com.aldedex.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldedex.BaseActivity;
import com.aldedex.BeansLib.MemberListRptGeSe;
import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.HomePage;
import com.aldedex.R;

import java.util.ArrayList;

public class TopupTransferFirst extends BaseActivity {

    /**
     * The list currently bound to the RecyclerView; the initial load and every search overwrite
     * it.
     */
    ArrayList<MemebrListGeSe> mlistArray;
    ArrayList<MemberListRptGeSe> mlistArraynew;
    EditText membercode;
    RecyclerView memeberList;
    /**
     * Created on the first search and reused for later ones.
     */
    DatabaseHelper dh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_transfer_first);

        // Sets the crash handler only when the default handler is not already of this type, so
        // each new launch does not replace it with a fresh instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.aldedex.CrashingReport.ExceptionHandler(TopupTransferFirst.this));

        }


        getResources().getString(R.string.topuptransfer);

        ImageView back_img = (ImageView) findViewById(R.id.back_img);

        back_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mlistArray = new ArrayList<MemebrListGeSe>();
        membercode = (EditText) findViewById(R.id.membercode);
        memeberList = findViewById(R.id.listMemberlist);
        // If loading the initial list fails, the error goes to Crashlytics and the RecyclerView is
        // left without an adapter, so nothing is shown.
        try {
            mlistArray = GetList(TopupTransferFirst.this);

            // Each adapter is built with the "topuptransfer" tag and the memberlist_custom_row
            // layout; the same setup is repeated below for search results and for a cleared
            // search.
            AdapterMemberList productAdapter = new AdapterMemberList(this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");

            // set the adapter to the recycler view.

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            memeberList.setLayoutManager(mLayoutManager);
            memeberList.setItemAnimator(new DefaultItemAnimator());
            memeberList.setAdapter(productAdapter);


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        membercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                String text = cs.toString();
                Log.d("text", "" + text);
                int textlength = text.length();
                if (membercode != null) {
                    // Searches start at three characters; with one or two nothing changes, so the
                    // last list stays shown.
                    if (textlength >= 3) {
                        mlistArray = fetchmlist(text, DatabaseHelper.sqtable_ChildUserInfo);
                        // When a search finds nothing, the adapter is not replaced, so the
                        // previous results stay visible even though mlistArray is already empty.
                        if (mlistArray.size() > 0) {
                            AdapterMemberList productAdapter = new AdapterMemberList(TopupTransferFirst.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);
                            memeberList.setLayoutManager(mLayoutManager);
                            memeberList.setItemAnimator(new DefaultItemAnimator());
                            memeberList.setAdapter(productAdapter);

                        }


                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field, for example after deleting the last character, reloads the full
                // list rather than the last search results.
                if (membercode.getText().toString().equals("")) {
                    try {
                        mlistArray = GetList(TopupTransferFirst.this);
                        AdapterMemberList productAdapter = new AdapterMemberList(TopupTransferFirst.this, mlistArray, R.layout.memberlist_custom_row, "topuptransfer");
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupTransferFirst.this);
                        memeberList.setLayoutManager(mLayoutManager);
                        memeberList.setItemAnimator(new DefaultItemAnimator());
                        memeberList.setAdapter(productAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            }
        });


    }


    /**
     * Reads every row of the cursor from dh.getmemberList into member models, copying name, code,
     * firm, mobile, commission, balance and DMR balance. A null or empty cursor yields an empty
     * list. On an exception the user sees a toast and gets the rows read so far. The cursor is
     * closed in every case.
     */
    protected ArrayList<MemebrListGeSe> fetchmlist(String memberdata, String tabname) {
        if (dh == null) {
            dh = new DatabaseHelper(TopupTransferFirst.this);
        }
        ArrayList<MemebrListGeSe> result = null;
        Cursor MemberListDatacursor = null;
        try {

            result = new ArrayList<MemebrListGeSe>();
            MemberListDatacursor = dh.getmemberList(tabname, memberdata); // get MemberList Data
            if (MemberListDatacursor != null && MemberListDatacursor.getCount() > 0) {
                MemberListDatacursor.moveToFirst();
                do {
                    // getColumnIndex returns -1 for a column the query lacks, which makes
                    // getString throw and ends the loop through the catch.
                    String membername = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("MemberName"));
                    String memberCode = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("MemberCode"));
                    String memberId = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("MemberId"));
                    String firmName = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("FirmName"));
                    String mobileno = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("MobileNumber"));
                    String commision = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("Commision"));
                    String balance = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("Balance"));
                    String dmrbalance = MemberListDatacursor.getString(MemberListDatacursor.getColumnIndex("DMRBal"));

                    MemebrListGeSe model = new MemebrListGeSe();
                    model.setMemebrName(membername);
                    model.setMemberCode(memberCode);
                    model.setFirmName(firmName);
                    model.setMobileNo(mobileno);
                    model.setCommision(commision);
                    model.setBalance(balance);
                    model.setDMRBal(dmrbalance);
                    result.add(model);
                } while (MemberListDatacursor.moveToNext());
            }
            return result;
        } catch (Exception e) {
            Toast.makeText(TopupTransferFirst.this, "Bus_City_search - 3" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return result;
        } finally {
            if (MemberListDatacursor != null) {
                MemberListDatacursor.close();
            }
        }


    }

    @Override
    public void onBackPressed() {

        // The activity finishes before HomePage starts; FLAG_ACTIVITY_CLEAR_TOP brings back an
        // existing HomePage and clears activities above it, and the intent carries "backpage" set
        // to "home".
        finish();
        Intent i = new Intent(TopupTransferFirst.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }


}
