/*
 * Receives the page-load events of an ad's WebView: start, finish, links clicked after loading,
 * and load errors with their code and description.
 */
package com.iflytek.voiceads.callback;

import android.webkit.WebView;

/**
 * 广告页面加载的回调，由AdWebViewClient调用
 */
public interface WebPageListener {

	public void onPageStarted();

	public void onPageFinished();

	/**
	 * 页面加载完成后，点击的链接
	 */
	public void onUrlClick(WebView view, String url);

	public void onReceivedError(int errorCode, String description);
}
