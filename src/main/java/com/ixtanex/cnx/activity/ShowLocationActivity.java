package com.ixtanex.cnx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtanex.cnx.BaseActivity;

/**
 * Hands the "address" extra to the device's map app, then closes.
 */
public class ShowLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("address");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
        finish();
    }
}
