/*
 * Shows the UPI report rows held in DMRUPIReportInput.scanArray as a vertical list, titled by the
 * title extra. The list is read once in onCreate and handed to DMRUPIReportAdapter together with
 * the UPI report row layout.
 */
package com.aldedex.commonUpi;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldedex.BasePage;
import com.aldedex.R;

/**
 * UPI payout report list, opened by DMRUPIReportInput when rows came back.
 */
public class DMRUPIReport extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new DMRUPIReportAdapter(DMRUPIReportInput.scanArray, R.layout.dmrupi_upi_report_item));
    }
}
