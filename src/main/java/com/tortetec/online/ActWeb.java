/*
 * Shows the page named by the "url" extra in a WebView with JavaScript enabled, and sets the title
 * bar text from "title" when present.
 */
package com.tortetec.online;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordanix.shop.gyl.R;

/**
 * 网页：在 WebView 中打开 extra "url"，标题为 extra "title"（可无）。
 */
public class ActWeb extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.act_web;
	}

	@Override
	protected void initUI() {
		super.initUI();
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			mTitleBar.mSetTitle(title);
		}
		WebView webView = (WebView) findViewById(R.id.act_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
