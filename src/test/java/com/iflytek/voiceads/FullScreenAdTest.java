/*
 * Tests the full-screen ad's timing and layout. show sets a show time, waits for the ad and
 * reports a page load on the static fullScreenAdView before calling showAd. A ratio of 0.5 gives
 * half the screen height, and the close comes at exactly the show time. -1 means no automatic
 * close but a close button instead, 20000 is cut to 5000, and destroyAd closes the ad at once.
 * IFLYFullScreenAdView closes after setDisplayTime, and a second view in another activity shows
 * its own ad.
 */
package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

	/**
	 * The page load must be reported between receive and showAd, because Robolectric's WebView
	 * reports none by itself.
	 */
	private Events show(IFLYFullScreenAd ad, String showTime) throws Exception {
		ad.setParameter("appid", "app-1");
		ad.setAdSize(IFLYAdSize.FULLSCREEN);
		ad.setParameter("show_time_fullscreen", showTime);
		Events events = new Events();
		ad.loadAd(events);
		waitFor(events.has("receive"));
		shadowOf(IFLYFullScreenAd.fullScreenAdView).performSuccessfulPageLoadClientCallbacks();
		ad.showAd();
		idle();
		return events;
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void closesAfterItsShowTimeAtTheGivenRatio() throws Exception {
		Activity activity = startActivity();
		IFLYFullScreenAd ad = IFLYFullScreenAd.createFullScreenAd(activity, "full-1", 0.5f);
		Events events = show(ad, "5000");
		WebView web = IFLYFullScreenAd.fullScreenAdView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad full-1"));
		assertTrue(web.isShown());
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// The height is the screen height times the ratio; with 0.5 it is heightPixels / 2 in
		// integer division.
		assertEquals(screenHeight / 2, web.getLayoutParams().height);
		// With a positive show time there is no close button.
		assertNull(ad.findViewWithTag("close_widget"));
		// 4990 ms plus 10 ms shows the close falls exactly at 5000 ms and not before.
		idleFor(4990);
		assertEquals(Arrays.asList("receive", "exposure"), events.names);
		idleFor(10);
		assertEquals(Arrays.asList("receive", "exposure", "close"), events.names);

		ad.destroy();
		assertNull(ad.getParent());
	}

	@Test
	public void showTimeRulesAndTheCloseButton() throws Exception {
		Activity activity = startActivity();
		// -1: no auto close, a close button instead
		IFLYFullScreenAd ad = IFLYFullScreenAd.createFullScreenAd(activity, "full-2");
		Events events = show(ad, "-1");
		// A minute of looper time passes with no close.
		idleFor(60000);
		assertFalse(events.names.contains("close"));
		View close = ad.findViewWithTag("close_widget");
		assertTrue(close.isShown());
		close.performClick();
		idle();
		assertTrue(events.names.contains("close"));

		// out of 5000..10000: 5000
		ad = IFLYFullScreenAd.createFullScreenAd(activity, "full-3");
		events = show(ad, "20000");
		idleFor(5000);
		assertTrue(events.names.contains("close"));

		// destroyAd closes the ad at once
		ad = IFLYFullScreenAd.createFullScreenAd(activity, "full-4");
		events = show(ad, "10000");
		ad.destroyAd();
		idle();
		assertTrue(events.names.contains("close"));
	}

	@Test
	public void fullScreenAdViewClosesAfterItsDisplayTime() throws Exception {
		Activity activity = startActivity();
		IFLYFullScreenAdView ad = new IFLYFullScreenAdView(activity, "full-view");
		ad.setParameter("appid", "app-1");
		ad.setAdSize(IFLYAdSize.FULLSCREEN);
		ad.setDisplayTime(7000);
		Events events = new Events();
		ad.loadAd(events);
		waitFor(events.has("receive"));
		ad.showAd();
		idle();
		WebView web = (WebView) ad.getChildAt(0);
		assertTrue(web.isShown());
		// The 7000 ms display time ends exactly 7000 ms of looper time after this point.
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		idleFor(6990);
		assertEquals(Arrays.asList("receive", "exposure"), events.names);
		idleFor(10);
		assertEquals(Arrays.asList("receive", "exposure", "close"), events.names);

		// a second view, in another activity before destroy, shows its own ad
		IFLYFullScreenAdView next = new IFLYFullScreenAdView(startActivity(), "full-view-2");
		next.setParameter("appid", "app-1");
		next.setAdSize(IFLYAdSize.FULLSCREEN);
		Events more = new Events();
		next.loadAd(more);
		waitFor(more.has("receive"));
		next.showAd();
		idle();
		assertTrue(next.getChildAt(0).isShown());
		next.destroy();
	}
}
