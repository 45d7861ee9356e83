/*
 * Sets everything up once in onCreate: the toolbar title comes from the model, then the WebView is
 * configured for UTF-8 text and JavaScript before the link loads.
 */
package com.dormevik.astro.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.model.WebModel;

/**
 * Shows the "data" extra's WebModel: its title in the toolbar, its link in a WebView.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        WebModel webModel = (WebModel) getIntent().getSerializableExtra("data");
        kToolbar.setTitle(webModel.getTitle());

        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        // The settings are applied before loadUrl, so the first page already uses them.
        webView.loadUrl(webModel.getLink());
    }
}
