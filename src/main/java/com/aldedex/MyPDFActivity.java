/*
 * Shares the document whose URI arrives as the launching intent's data. Tapping the share icon
 * opens a system chooser for sending it as a PDF.
 */
package com.aldedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ShareCompat;

import com.aldedex.location.LocationPermissionActivity;

/**
 * Screen that shares the PDF at myUri, the intent's data, through a system chooser.
 */
public class MyPDFActivity extends LocationPermissionActivity {
    Uri myUri;
    String url;
    ImageView webview;
    ImageView share_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pdfactivity);
        webview = findViewById(R.id.webviewimage);
        share_image = findViewById(R.id.share_image);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The URI is read once here, and every later share tap sends this same value.
        myUri = intent.getData();

        share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser intent carries FLAG_GRANT_READ_URI_PERMISSION. This lets the
                // receiving app read a content URI it could not otherwise open.
                Intent shareIntent = ShareCompat.IntentBuilder.from(MyPDFActivity.this)
                        .setType("application/pdf")
                        .setStream(myUri)
                        .setChooserTitle("Choose bar")
                        .createChooserIntent()
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);

            }
        });

    }
}
