/*
 * Loads and shows a banner with showBanner, then checks the HTML given to its WebView and that the
 * WebView is visible. It checks that the ad's JavaScript dialogs get answers without being shown,
 * and that clearAd closes and empties the banner. The callbacks must come in the order receive,
 * exposure, close.
 */
package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowJsPromptResult;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

	@Test
	public void loadsShowsAndClosesABanner() throws Exception {
		Activity activity = startActivity();
		Events events = new Events();
		IFLYBannerAd banner = showBanner(activity, "banner-1", events);

		WebView ad = (WebView) banner.getChildAt(0);
		assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Ad banner-1 320x50"));
		assertTrue(ad.isShown());
		// the page's script gets an answer to each dialog, which is not shown
		final List<Boolean> alerted = new ArrayList<Boolean>();
		WebChromeClient chrome = shadowOf(ad).getWebChromeClient();
		// Returning true means the chrome client handled the dialog itself. The alert is confirmed
		// with true, while the confirm and the prompt are cancelled.
		assertTrue(chrome.onJsAlert(ad, null, "hello", new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				alerted.add(result.getResult());
			}
		})));
		JsPromptResult confirm = ShadowJsPromptResult.newInstance();
		JsPromptResult prompt = ShadowJsPromptResult.newInstance();
		assertTrue(chrome.onJsConfirm(ad, null, "sure?", confirm));
		assertTrue(chrome.onJsPrompt(ad, null, "name?", "", prompt));
		assertEquals(Arrays.asList(true), alerted);
		assertTrue(shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
		// After clearAd and a looper run, the close callback has fired and the banner has no
		// children.
		banner.clearAd();
		idle();
		assertEquals(Arrays.asList("receive", "exposure", "close"), events.names);
		assertEquals(0, banner.getChildCount());
	}
}
