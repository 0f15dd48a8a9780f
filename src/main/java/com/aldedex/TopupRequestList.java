/*
 * Shows the groups from AsynctaskTopupRequestList.groupArray in an expandable list, all expanded
 * and not collapsible. A static reference to the current adapter lets refereshActivity redraw the
 * list from outside this class, and onDestroy clears that reference only for the screen that set
 * it. As a DialogClickListener, the screen reports the outcome of an edit dialog using the status
 * held in ResponseString.
 */
package com.aldedex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.aldedex.AsyncLib.AsynctaskTopupRequestList;
import com.aldedex.BeansLib.ResponseString;
import com.aldedex.InterfaceLib.DialogClickListener;
import com.aldedex.adapter.TRLExpandListAdapter;

public class TopupRequestList extends BaseActivity implements DialogClickListener{


    /**
     * Static so refereshActivity can reach it without an instance. It holds the adapter of the
     * latest onCreate. It is null until onCreate has run once and again once that screen is destroyed.
     */
    private static TRLExpandListAdapter ExpAdapter;
    /**
     * The adapter this instance created; onDestroy compares it with ExpAdapter to tell whether the
     * static reference still belongs to this instance.
     */
    private TRLExpandListAdapter ownAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);

        getResources().getString(R.string.topuprequestlist);

        ImageView back=(ImageView) findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ExpandableListView ExpandList = (ExpandableListView) findViewById(R.id.exp_list);
        // Built from the task's static groupArray as it stands when the screen opens, and stored
        // in both the static and the instance field.
        ExpAdapter = new TRLExpandListAdapter(TopupRequestList.this,AsynctaskTopupRequestList.groupArray);
        ownAdapter = ExpAdapter;
        ExpandList.setAdapter(ExpAdapter);

        int groupcount = ExpAdapter.getGroupCount();
        // Every group is expanded when the screen opens.
        for (int i = 0; i < groupcount; i++)
            ExpandList.expandGroup(i);
              ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                     @Override
                public boolean onGroupClick(ExpandableListView parent, android.view.View v,
                                 int groupPosition, long id) {
                        // Consuming group clicks keeps the groups expanded.
                        return true;
                }
           });
        ExpandList.setGroupIndicator(null);


    }

    @Override
    protected void onDestroy() {
        // A newer TopupRequestList may already have replaced ExpAdapter before this one is
        // destroyed; clearing it only when it is still this instance's keeps the newer screen
        // refreshable.
        if (ExpAdapter == ownAdapter) {
            ExpAdapter = null;
        }
        ownAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        finish();
        Intent intent = new Intent(TopupRequestList.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    public static void refereshActivity() {
        // Does nothing while no screen has an adapter registered.
        if (ExpAdapter != null) {
            ExpAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFinishEditDialog() {
        // Reads the status that ResponseString holds when this callback runs. "0" shows the reply
        // message in an alert, and any other code shows it as an error toast.
        String stcode = ResponseString.getStcode();
        if (stcode.equals("0")) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TopupRequestList.this);

            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(ResponseString.getStmsg());
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // OK dismisses the alert and calls onReferesh on a new TRLExpandListAdapter
                    // made with the no-argument constructor, not on ExpAdapter.
                    TRLExpandListAdapter call=new TRLExpandListAdapter();
                    call.onReferesh();
                }
            });
            alertDialogBuilder.show();
        }


        else {
            final String stmsg = ResponseString.getStmsg();
            toastValidationMessage(TopupRequestList.this,stmsg,R.drawable.error);
        }

    }
}
