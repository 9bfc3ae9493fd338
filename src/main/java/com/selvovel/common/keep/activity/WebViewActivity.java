package com.selvovel.common.keep.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseHeadActivity;

/**
 * Shows the page at extra ExtraUrl under the title in extra ExtraTitle.
 */
public class WebViewActivity extends BaseHeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("ExtraTitle"));
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("ExtraUrl"));
    }
}
