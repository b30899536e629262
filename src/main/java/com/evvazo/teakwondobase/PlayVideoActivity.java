/*
 * The WebView is the whole content view, and the vid extra is appended to the embed page path
 * exactly as it came in the Intent.
 */
package com.evvazo.teakwondobase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *播放传递过来的视频(vid)。The service's player SDK can't be had here, so its embeddable player
 * page plays the video in a WebView.
 */
public class PlayVideoActivity extends Activity{
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps redirects and links inside this WebView instead of handing
		// them to a browser app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl("https://player.youku.com/embed/" + getIntent().getStringExtra("vid"));
	}
}
