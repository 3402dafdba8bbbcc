/*
 * Loads the URL passed under IntentKeyDefine.AD_URL into a WebView.
 */
package com.syrotor.android.chs.life;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.IntentKeyDefine;

/**
 * 广告页：打开广告的链接
 */
public class AdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		WebView webView = (WebView) findViewById(R.id.web_ad);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(IntentKeyDefine.AD_URL));
	}
}
