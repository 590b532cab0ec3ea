/*
 * Receives an ad page's load progress and its JavaScript prompts; the JsPromptResult is handed on
 * so the implementer answers the prompt.
 */
package com.iflytek.voiceads.callback;

import android.webkit.JsPromptResult;

/**
 * 广告页面进度与JS提示的回调，由AdWebChromeClient调用
 */
public interface WebViewListener {

	public void onProgressChanged(int progress);

	public void onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);
}
