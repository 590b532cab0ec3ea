/*
 * Drives AdWebViewClient and AdWebChromeClient by calling their WebView callbacks directly on a
 * Robolectric WebView, recording each listener callback as a string in calls. The tests pin down
 * three behaviours: a URL change before the first finish is followed in place, getLoaded turns
 * true only on the landed page, and setClicked routes a tapped link to the listener. They also
 * check what the chrome client forwards.
 */
package com.iflytek.voiceads.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.iflytek.voiceads.callback.WebPageListener;
import com.iflytek.voiceads.callback.WebViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final WebView view = new WebView(RuntimeEnvironment.getApplication());

	/**
	 * One object implements both listener interfaces, so the callbacks from both clients land in
	 * the same ordered list.
	 */
	private class Listener implements WebPageListener, WebViewListener {
		public void onPageStarted() { calls.add("started"); }
		public void onPageFinished() { calls.add("finished"); }
		public void onUrlClick(WebView v, String url) { calls.add("click " + url); }
		public void onReceivedError(int code, String description) { calls.add("error " + code + " " + description); }
		public void onProgressChanged(int progress) { calls.add("progress " + progress); }
		public void onJsPrompt(String url, String message, String value, JsPromptResult result) { calls.add("prompt " + message); }
	}

	@Test
	public void aRedirectIsFollowedAndOnlyTheLandedPageFinishes() {
		AdWebViewClient client = new AdWebViewClient(new Listener());
		client.onPageStarted(view, "http://ad/a", null);
		// A URL change before the first page has finished is treated as a redirect: the client
		// loads it into the same view itself and returns true, with no click callback.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://ad/b"));
		assertEquals("http://ad/b", shadowOf(view).getLastLoadedUrl());
		// The finish of the page that redirected is neither reported nor counted; only the finish
		// of b, where the redirect landed, reports finished and sets getLoaded.
		client.onPageFinished(view, "http://ad/a");
		assertFalse(client.getLoaded());
		client.onPageStarted(view, "http://ad/b", null);
		client.onPageFinished(view, "http://ad/b");
		assertTrue(client.getLoaded());
		assertEquals(Arrays.asList("started", "started", "finished"), calls);
	}

	@Test
	public void aLinkTappedAfterAClickGoesToTheListener() {
		AdWebViewClient client = new AdWebViewClient(new Listener());
		client.onPageStarted(view, "http://ad/a", null);
		client.onPageFinished(view, "http://ad/a");
		client.setClicked(true);
		// With clicked set on a loaded page, the link goes to onUrlClick instead of being loaded
		// into the view.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://landing"));
		// without a click the link is loaded in place, and the page counts as not loaded
		assertTrue(client.shouldOverrideUrlLoading(view, "http://ad/c"));
		assertEquals("http://ad/c", shadowOf(view).getLastLoadedUrl());
		assertFalse(client.getLoaded());
		// Only the code and description reach the listener; the failing URL is not passed on.
		client.onReceivedError(view, -2, "host lookup", "http://ad/c");
		assertEquals(Arrays.asList("started", "finished", "click http://landing", "error -2 host lookup"), calls);
	}

	@Test
	public void theChromeClientReportsProgressAndPrompts() {
		AdWebChromeClient client = new AdWebChromeClient(new Listener());
		client.onProgressChanged(view, 60);
		// getProgress keeps the last value handed to onProgressChanged.
		assertEquals(60, client.getProgress());
		// The prompt is forwarded with its message and the handler returns true, so WebView treats
		// it as handled; the null JsPromptResult is never dereferenced on this path.
		assertTrue(client.onJsPrompt(view, "http://ad/a", "name?", "", null));
		assertEquals(Arrays.asList("progress 60", "prompt name?"), calls);
	}
}
