package com.zenrolio.gasbill;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the bill page of the company chosen on the home screen (extras SNAME and ISSNGPL).
 */
public class BillActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(null);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("SNAME"));

        WebView webView=findViewById(R.id.web_view_bill);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the bill site's own links inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getBooleanExtra("ISSNGPL",true) ? Constants.sngplBillUrl : Constants.ssgcBillUrl);
    }
}
