package com.prirovo.newsomatic.homeapp34;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given in the "url" extra (the teacher registration page) in a WebView.
 */
public class TeacherRegisterationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_registeration);
		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open in this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
