package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.voiceads.request.IFLYBrowser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLinksTest {

	@Test
	public void linksInAnAdDialOpenTheSystemOrTheBrowserScreen() throws Exception {
		Activity activity = startActivity();
		Events events = new Events();
		IFLYBannerAd banner = showBanner(activity, "links-1", events);
		WebView ad = (WebView) banner.getChildAt(0);
		WebViewClient client = shadowOf(ad).getWebViewClient();
		ShadowActivity started = shadowOf(activity);

		// true means the client handled the link itself, so the WebView does not load it.
		assertTrue(client.shouldOverrideUrlLoading(ad, "tel:10086"));
		Intent dial = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		String apk = AdServer.base() + "/download/1000/game.apk";
		// The .apk link returns false, so the WebView is not stopped, yet the client still starts
		// ACTION_VIEW for it.
		assertFalse(client.shouldOverrideUrlLoading(ad, apk));
		Intent view = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(ad, "download:game"));
		assertTrue(client.shouldOverrideUrlLoading(ad, "market://details?id=game"));
		// The two links above start no activity and add no event.
		assertNull(started.getNextStartedActivity());
		assertEquals(Arrays.asList("receive", "exposure"), events.names);

		String landing = AdServer.base() + "/landing/links-1";
		// Only the landing link adds "click".
		assertTrue(client.shouldOverrideUrlLoading(ad, landing));
		assertEquals(Arrays.asList("receive", "exposure", "click"), events.names);
		Intent browse = started.getNextStartedActivity();
		assertEquals(IFLYBrowser.class.getName(), browse.getComponent().getClassName());

		IFLYBrowser browser = Robolectric.buildActivity(IFLYBrowser.class, browse).setup().get();
		WebView page = browser.findViewById(101);
		assertEquals(landing, shadowOf(page).getLastLoadedUrl());
		assertTrue(page.isShown());
		WebViewClient browserClient = shadowOf(page).getWebViewClient();
		assertTrue(browserClient.shouldOverrideUrlLoading(page, AdServer.base() + "/next"));
		assertEquals(AdServer.base() + "/next", shadowOf(page).getLastLoadedUrl());
		// After an ordinary link the browser screen keeps running; after the .apk link it is
		// finishing.
		assertFalse(browser.isFinishing());
		assertTrue(browserClient.shouldOverrideUrlLoading(page, apk));
		assertEquals(apk, shadowOf(browser).getNextStartedActivity().getDataString());
		assertTrue(browser.isFinishing());
	}
}
