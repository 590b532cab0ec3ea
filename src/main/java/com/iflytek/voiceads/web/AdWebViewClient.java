/*
 * Separates navigations the user clicked from redirects using three flags: loaded, redirected and
 * clicked. onPageStarted resets all of them, onPageFinished sets loaded only when no redirect has
 * been seen, and shouldOverrideUrlLoading uses the flags to decide who handles a new url. Page
 * starts, finishes and errors are forwarded to a WebPageListener, with SSL errors reported as code
 * -1.
 */
package com.iflytek.voiceads.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.voiceads.callback.WebPageListener;
import com.iflytek.voiceads.util.AdLog;

public class AdWebViewClient extends WebViewClient {

	/**
	 * loaded becomes true only when a page finishes with no redirect seen since it started.
	 * redirected marks a navigation before that point, and clicked is set from outside through
	 * setClicked.
	 */
	protected boolean loaded = false;
	protected boolean redirected = false;
	protected boolean clicked = false;

	private WebPageListener listener;

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public boolean getLoaded() {
		return loaded;
	}

	public AdWebViewClient(WebPageListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// 页面已加载完成且已标记点击，交给监听器处理
		if (clicked && loaded) {
			setClicked(false);
			listener.onUrlClick(view, url);
			return true;
		}

		// 页面未加载完成时发生的跳转视为重定向
		if (!loaded) {
			redirected = true;
		}

		// Any navigation that gets this far clears loaded, so the next onPageFinished decides
		// again.
		loaded = false;

		// Without a click, the url is loaded into the same view explicitly and the default
		// handling is suppressed.
		if (!clicked) {
			view.loadUrl(url);
			AdLog.debug("Ad_Android_SDK", "shouldOverrideUrlLoading click=false");
			return true;
		}

		// 页面未加载完成时已标记点击，由WebView继续加载
		return false;

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		setClicked(false);
		loaded = false;
		redirected = false;
		listener.onPageStarted();
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// A finish seen while redirected is set only clears the flag and does not notify the
		// listener. The listener is told only about a finish with no redirect since the last
		// start.
		if (!redirected) {
			loaded = true;
		}

		if (loaded && !redirected) {
			listener.onPageFinished();

		} else {
			redirected = false;
		}

		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		listener.onReceivedError(errorCode, description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The base implementation cancels the SSL load, and the listener then receives -1 along
		// with the error text.
		super.onReceivedSslError(view, handler, error);
		listener.onReceivedError(-1, error.toString());
	}

}
