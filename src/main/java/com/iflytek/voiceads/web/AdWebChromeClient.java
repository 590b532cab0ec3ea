/*
 * Forwards WebView load progress and JavaScript prompts to a WebViewListener, and keeps the latest
 * progress value for getProgress.
 */
package com.iflytek.voiceads.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.voiceads.callback.WebViewListener;

public class AdWebChromeClient extends WebChromeClient {

	private WebViewListener listener;
    private int progress;
    
	public AdWebChromeClient(WebViewListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) { 
		super.onProgressChanged(view, newProgress);
		// The value is stored before the listener is called, so getProgress already returns it
		// during the callback.
		setProgress(newProgress);
		listener.onProgressChanged(newProgress);
	}
	
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		listener.onJsPrompt(url, message, defaultValue, result);
		// Returning true tells the WebView that the prompt is handled here, so it shows no dialog
		// of its own. The listener then has to confirm or cancel the result.
		return true;
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	    return super.onConsoleMessage(consoleMessage);
	 }

	private void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
	
}
