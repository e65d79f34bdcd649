/*
 * Loads the "templUrl" extra into a WebView and registers the screen with SuperApplication so that
 * exit() closes it with the others.
 */
package com.media.superinvitation;

import android.os.Bundle;
import android.webkit.WebView;

import com.media.base.SuperApplication;

/**
 * Shows the page at the "templUrl" extra.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		SuperApplication.getInstance().addActivity(this);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("templUrl"));
	}
}
