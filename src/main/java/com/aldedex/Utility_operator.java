/*
 * Shows the utility menu labels from R.array.Utilitymenu in a two-column grid and passes the page
 * type from the launching intent to AdapterUtilityMenu. When that page type equals the
 * offlineservices string, the first two menu entries are removed and back leads to HomePage with
 * backpage "home". In every other case back sends "support" instead. Either way, back clears the
 * activities above HomePage and finishes this screen.
 */
package com.aldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.adapter.AdapterUtilityMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class Utility_operator extends BaseActivity {

    RecyclerView recyclerView;

    LinearLayout cust;


    private AdapterUtilityMenu mAdapter;
    String ServiceType="",pagetype,prefix="";
    ArrayList<String> menuOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        // Null when the intent has no "pagetype" extra; the checks below call equals on the
        // resource string, so null takes the non-offline path.
        pagetype = getIntent().getStringExtra("pagetype");


        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        cust=(LinearLayout)findViewById(R.id.cust);
        String[] categoryOption = Utility_operator.this.getResources().getStringArray(R.array.Utilitymenu);
        Utility_operator.this.getResources().getStringArray(R.array.UtilitymenuID);
        menuOption = new ArrayList<String>(Arrays.asList(categoryOption));

        mAdapter = new AdapterUtilityMenu(this, R.layout.gridview_operator_row, menuOption,pagetype);
        if (getResources().getString(R.string.offlineservices).equals(pagetype)) {
            // Removing index 0 twice drops the first two entries, because the list shifts after
            // each removal; the array needs at least two entries or this throws.
            menuOption.remove(0);
            menuOption.remove(0);
        }
        // Tells the adapter that the list changed after it was built.
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back target for the non-offline case; the offline branch replaces it with "home".
        String backpage="support";
        if (getResources().getString(R.string.offlineservices).equals(pagetype)) {
            backpage = "home";
            Intent intent = new Intent(Utility_operator.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", backpage);
            startActivity(intent);

            overridePendingTransition(
                    R.anim.pull_in_left,
                    R.anim.push_out_right
            );
            finish();
        }else {
            Intent intent = new Intent(Utility_operator.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", backpage);
            startActivity(intent);

            overridePendingTransition(
                    R.anim.pull_in_left,
                    R.anim.push_out_right
            );
            finish();
        }
    }
}
