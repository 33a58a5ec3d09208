/*
 * Shows a single web page in a WebView under a title bar. The back arrow finishes the activity.
 * The layout's share button is hidden here.
 */
package com.miratia.poe.ui.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miratia.poe.R;

/**
 * 网页：extra _url 为地址，_title 为标题
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web_view);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("_title"));
        findViewById(R.id.web_share).setVisibility(View.GONE);
        findViewById(R.id.backimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.problem_webview);
        // JavaScript is turned on. Setting a plain WebViewClient makes links load inside this
        // WebView instead of being handed to another browser app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("_url"));
    }
}
