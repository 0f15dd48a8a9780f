/*
 * Shows the members whose balance the local database reports as low, in a vertical RecyclerView
 * list. onCreate installs the crash handler, wires the back arrow to onBackPressed, then calls
 * GetLowBalnceList. That method reads every cursor row into a MemebrListGeSe bean and closes the
 * cursor and helper before returning. The adapter gets the rows, a row layout and the "lowebal"
 * mode string. Going back opens HomePage with CLEAR_TOP and a backpage extra of "home" instead of
 * running the default back handling.
 */
package com.aldedex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.MemebrListGeSe;
import com.aldedex.CrashingReport.ExceptionHandler;
import com.aldedex.HelperLib.DatabaseHelper;
import com.aldedex.adapter.AdapterMemberList;

import java.util.ArrayList;

public class LowBalanceMemList extends BaseActivity {
    RecyclerView memberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_balance_mem_list);

        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so creating this screen again leaves an existing one in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        String lblLowBalMemlist=getResources().getString(R.string.txt_lowbalmemlist);



        ImageView back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ArrayList<MemebrListGeSe> listarray=new ArrayList<>();

        memberList = (RecyclerView) findViewById(R.id.listTrnReport);

        // If loading the rows or setting up the list throws, the stack trace is printed and the
        // RecyclerView keeps no adapter, so the screen shows no rows instead of crashing.
        try {
            final ArrayList<MemebrListGeSe> mSchedule = GetLowBalnceList(this);
            AdapterMemberList mAdapter = new AdapterMemberList(this, mSchedule,R.layout.memberlist_custom_row,"lowebal");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            memberList.setLayoutManager(mLayoutManager);
            memberList.setItemAnimator(new DefaultItemAnimator());
            memberList.setAdapter(mAdapter);
            memberList.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the low-balance rows of the child-user table and copies eight text columns per row
     * into a bean, keeping cursor order. A null cursor is only logged, and an empty cursor gives
     * an empty list, so the caller always gets a non-null list when no read fails. A helper is
     * opened per call and closed in the finally block, so callers do not manage it.
     */
    public ArrayList<MemebrListGeSe> GetLowBalnceList(Context context){
        ArrayList<MemebrListGeSe> MemberInGroup=new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(context);
         Cursor arrMemberlist = db.getLowBalanceMemberList(DatabaseHelper.sqtable_ChildUserInfo);
        try {

        if(arrMemberlist!=null){
            // moveToFirst returns false on an empty result, which skips the do-while, so the loop
            // body never reads from a position before the first row.
            if (arrMemberlist.moveToFirst()) {
                do {
                    // Column names must match the names in the query's result exactly, and
                    // balances and commission are kept as raw strings with no numeric parsing.
                    String MemebrName = arrMemberlist.getString(arrMemberlist.getColumnIndex("MemberName"));
                    String MemberCode = arrMemberlist.getString(arrMemberlist.getColumnIndex("MemberCode"));
                    String MemberId = arrMemberlist.getString(arrMemberlist.getColumnIndex("MemberId"));
                    String FirmName = arrMemberlist.getString(arrMemberlist.getColumnIndex("FirmName"));
                    String MobileNo = arrMemberlist.getString(arrMemberlist.getColumnIndex("MobileNumber"));
                    String Commision = arrMemberlist.getString(arrMemberlist.getColumnIndex("Commision"));
                    String Bal = arrMemberlist.getString(arrMemberlist.getColumnIndex("Balance"));
                    String DMRBal = arrMemberlist.getString(arrMemberlist.getColumnIndex("DMRBal"));

                    MemebrListGeSe Member = new MemebrListGeSe();
                    Member.setMemebrName(MemebrName);
                    Member.setMemberCode(MemberCode);
                    Member.setMemberId(MemberId);
                    Member.setFirmName(FirmName);
                    Member.setMobileNo(MobileNo);
                    Member.setCommision(Commision);
                    Member.setBalance(Bal);
                    Member.setDMRBal(DMRBal);

                    MemberInGroup.add(Member);
                } while (arrMemberlist.moveToNext());
            }
        }
        else{
            Log.d("Cursor null","Cursor null");
        }
        } finally {
            // The finally block runs on normal return and on an exception, so the cursor and
            // database are closed even if a column read throws.
            if (arrMemberlist != null) {
                arrMemberlist.close();
            }
            db.close();
        }
        return MemberInGroup;
    }

    @Override
    public void onBackPressed(){
        Intent intent=new Intent(this, HomePage.class);
        // CLEAR_TOP removes the activities above an existing HomePage in the task, which takes
        // this screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        // Slides the new screen in from the left; it must follow startActivity to apply to that
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
