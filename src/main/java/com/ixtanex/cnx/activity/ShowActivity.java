/*
 * Loads one URL from the intent into a WebView, with a back control that closes the screen.
 */
package com.ixtanex.cnx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtanex.cnx.BaseActivity;
import com.ixtanex.cnx.R;

/**
 * Shows the page of the "url" extra, such as an order's inspection report.
 */
public class ShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webview_my);
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.rl_back_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
