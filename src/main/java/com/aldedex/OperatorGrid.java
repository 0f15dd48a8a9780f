/*
 * Shows the operators of one service type as a two-column grid of tiles. The "TAG" extra selects a
 * service type and a short prefix. Both go to OperatorList, which builds the list, and then, with
 * oprType, to OprGridViewAdapter for the tiles. An empty list shows the "none" text, and back
 * returns to HomePage.
 */
package com.aldedex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BeansLib.OperatorListGeSe;
import com.aldedex.adapter.OprGridViewAdapter;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity {
    TextView non;
    private RecyclerView recyclerView;
    RelativeLayout relMain;
    private OprGridViewAdapter mAdapter;
    private ArrayList<OperatorListGeSe> OprList;
    private File extBaseDir;
    private String ServiceType = "", prefix = "";
    LinearLayout cust;
    String oprType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);

        ImageView mBackImg = (ImageView) findViewById(R.id.back);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        non = (TextView) findViewById(R.id.none);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns. The layout manager and animator are set here, before the adapter is
        // attached at the end of onCreate.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        cust = (LinearLayout) findViewById(R.id.cust);

        // "TAG" must be present, or the next line throws. "prepaid" is matched literally and
        // postpaid against a string resource. Any other value, including an unknown one, is
        // treated as DTH (unless it comes with a "src" service type).
        oprType = getIntent().getStringExtra("TAG");
        if (oprType.equalsIgnoreCase("prepaid")) {
            ServiceType = getResources().getString(R.string.prepaidserviceid);
            prefix = "pr";
        } else if (oprType.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
            ServiceType = getResources().getString(R.string.postpaidserviceid);
            prefix = "po";
        } else if (getIntent().hasExtra("src")) {
            // An offline-service menu code (AdapterUtilityMenu: "ele", "gas", ...) with its service
            // type in "src": the code is the prefix, whose tiles open OSerDynamicDetail.
            ServiceType = getIntent().getStringExtra("src");
            prefix = oprType;
        } else {
            ServiceType = getResources().getString(R.string.dthserviceid);
            prefix = "d";
        }

        // Storage access is requested with request code 1 if it is not already held. The call does
        // not wait, so the operator list below is loaded at once whether or not access is granted.
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        OprList = new ArrayList<>();
        // OperatorList replaces the empty list created on the line above, and the "OperatorGrid"
        // argument names the calling screen.
        OprList = OperatorList(OperatorGrid.this, ServiceType, prefix,"OperatorGrid");
        // An empty list still gets an adapter, so the grid is simply empty under the visible
        // "none" text.
        if (OprList.size() == 0) {
            non.setVisibility(View.VISIBLE);
        }
        // Besides the list, the adapter receives prefix and oprType, so the tiles carry the same
        // selection that built the list: "pr", "po", "d", or an offline-service code.
        mAdapter = new OprGridViewAdapter(this, R.layout.gridview_operator_row, OprList,prefix,oprType);
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
    }
    @Override
    public void onBackPressed() {
        // Unlike the other screens, finish() is called after starting HomePage. The CLEAR_TOP flag
        // and the "home" backpage extra match them.
        Intent i = new Intent(OperatorGrid.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

}
