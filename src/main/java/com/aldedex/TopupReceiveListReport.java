/*
 * Shows the rows of the most recent topup-receive reply as one flat list, reading
 * AsynctaskTopupReceiveList's static groupArray instead of sending a request itself. Back returns
 * to TopupReceiveList.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldedex.AsyncLib.AsynctaskTopupReceiveList;
import com.aldedex.BeansLib.TRDefaultGeSe;
import com.aldedex.BeansLib.TopupReceiveListGeSe;
import com.aldedex.adapter.AdapterTopupReceiveList;

import java.util.ArrayList;

public class TopupReceiveListReport extends BaseActivity {
    AdapterTopupReceiveList adapter;
    ListView lv;
    LinearLayout ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        getSupportActionBar();
        getResources().getString(R.string.topuprcv);


        ImageView back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll=(LinearLayout)findViewById(R.id.outstandinglayout);
        // This report shows no outstanding total, so that layout is hidden.
        ll.setVisibility(View.GONE);

        lv=(ListView)findViewById(R.id.listTopupReceiveReport);
        // the rows of the last GetTopupReceiveList reply, one per group of TopupReceiveList
        ArrayList<TopupReceiveListGeSe> rows = new ArrayList<>();
        // A null groupArray leaves the list empty; otherwise each group's items are appended in
        // group order.
        if (AsynctaskTopupReceiveList.groupArray != null) {
            for (TRDefaultGeSe group : AsynctaskTopupReceiveList.groupArray) {
                rows.addAll(group.getItemss());
            }
        }
        adapter = new AdapterTopupReceiveList(this, R.layout.card_item_topupreceivelist, rows);
        lv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed(){
        finish();
        // Back finishes and starts TopupReceiveList with CLEAR_TOP rather than taking the default
        // back step.
        Intent intent = new Intent(TopupReceiveListReport.this, TopupReceiveList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Calls closeProgressDialog whenever this screen pauses.
        closeProgressDialog();
    }
}
