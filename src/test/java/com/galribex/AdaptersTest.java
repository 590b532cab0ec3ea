/*
 * Tests each of the four adapters the way a mediation host drives them, using Host and the local
 * ad server. Each test compares the manager's event list, in order. The tests cover the banner
 * with a later refresh, the interstitial with showInstl before or after loading, the spread ad's
 * close timing, click and failure cases, and native ads. Waiting is done by polling the main
 * looper, and tapLink stands in for a user tapping a link in the ad.
 */
package com.galribex;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.voiceads.IFLYFullScreenAd;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.iflytek.voiceads.util.AdStatePrefs;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * Passes the landing URL to the ad's WebViewClient as a tap would, then runs the main looper
	 * so callbacks posted by the client reach the manager.
	 */
	private static void tapLink(WebView web) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AdServer.base() + "/landing");
		idle();
	}

	/**
	 * Moves the looper clock on by ms and runs the tasks that fall due in that time, with no real
	 * waiting.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void bannerIsShownInTheHostsViewAndAfterAClickRefreshesReportNothing() throws Exception {
		Activity activity = startActivity();
		Host host = new Host(activity, "84_banner", "app-1", "banner-unit");
		host.adapter.handle();
		waitFor(host.has("displayed"));
		idle();
		// The banner is the host view's first child, and its WebView is the banner's first child.
		ViewGroup banner = (ViewGroup) host.view.getChildAt(0);
		WebView web = (WebView) banner.getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad banner-unit 320x50"));
		assertTrue(web.isShown());
		tapLink(web);
		assertEquals(Arrays.asList("ready", "received", "displayed", "click"), host.manager.events);

		// Moves the last-success time of banner-unit back by 20 s so a second handle may request
		// again. The refreshed banner becomes the host view's second child, and the unchanged
		// event list shows the refresh reports nothing.
		AdStatePrefs.saveLong(activity, "banner-unit_ts", System.currentTimeMillis() - 20000);
		host.adapter.handle();
		final ViewGroup refreshed = (ViewGroup) host.view.getChildAt(1);
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return refreshed.getChildCount() > 0;
			}
		});
		assertEquals(Arrays.asList("ready", "received", "displayed", "click"), host.manager.events);
		host.adapter.clean();
		idle();
		assertEquals(0, refreshed.getChildCount());

		// An empty ad unit id makes the request fail, which the manager records as "failed".
		Host failing = new Host(activity, "84_banner", "app-1", "");
		failing.adapter.handle();
		waitFor(failing.has("failed"));
	}

	@Test
	public void interstitialIsShownOnceWhetherShowInstlComesBeforeOrAfterIt() throws Exception {
		Activity activity = startActivity();
		Host after = new Host(activity, "93_instl", "app-1", "instl-after");
		after.adapter.handle();
		waitFor(after.has("received"));
		idle();
		// Receiving alone does not display the interstitial; "displayed" only comes with
		// showInstl.
		assertEquals(Arrays.asList("received"), after.manager.events);
		after.adapter.showInstl(activity);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The interstitial is added as the last child of the activity's content view, and its
		// WebView is that child's first child.
		WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		assertTrue(web.isShown());
		// A second showInstl adds no event.
		after.adapter.showInstl(activity);
		idle();
		assertEquals(Arrays.asList("received", "displayed"), after.manager.events);
		// a click is reported and destroys the ad, which closes it
		tapLink(web);
		assertEquals(Arrays.asList("received", "displayed", "click", "closed"), after.manager.events);

		Host before = new Host(activity, "93_instl", "app-1", "instl-before");
		// When showInstl comes before handle, the ad is displayed as soon as it arrives, and a
		// later showInstl adds nothing.
		before.adapter.showInstl(activity);
		before.adapter.handle();
		waitFor(before.has("displayed"));
		before.adapter.showInstl(activity);
		idle();
		assertEquals(Arrays.asList("received", "displayed"), before.manager.events);
		IFLYInterstitialAd.createInterstitialAd(activity, "instl-before").destroy();
	}

	@Test
	public void spreadReportsItsDisplayAndItsCloseAfterFiveSeconds() throws Exception {
		Activity activity = startActivity();
		Host host = new Host(activity, "20_spread", "app-1", "spread-unit");
		host.adapter.handle();
		// The spread ad is displayed only after its WebView reports a page load, which Robolectric
		// does not do unprompted; the WebView is reached through the static
		// IFLYFullScreenAd.fullScreenAdView.
		shadowOf(IFLYFullScreenAd.fullScreenAdView).performSuccessfulPageLoadClientCallbacks();
		waitFor(host.has("displayed"));
		assertEquals(Arrays.asList("received", "displayed"), host.manager.events);
		// 5000 ms of looper time is enough for the close to be reported.
		idleFor(5000);
		assertEquals(Arrays.asList("received", "displayed", "closed"), host.manager.events);

		// a click keeps the later close from being reported
		Host clicked = new Host(activity, "20_spread", "app-1", "spread-click");
		clicked.adapter.handle();
		shadowOf(IFLYFullScreenAd.fullScreenAdView).performSuccessfulPageLoadClientCallbacks();
		waitFor(clicked.has("displayed"));
		tapLink(IFLYFullScreenAd.fullScreenAdView);
		idleFor(5000);
		assertEquals(Arrays.asList("received", "displayed", "click"), clicked.manager.events);

		// a failure (no app id: the server refuses the request) reports failed and closed
		Host failing = new Host(activity, "20_spread", "", "spread-fail");
		failing.adapter.handle();
		waitFor(failing.has("closed"));
		assertEquals(Arrays.asList("failed", "closed"), failing.manager.events);

		// With no activity, Host makes no view. The assertion without waitFor shows that "failed"
		// is recorded during handle itself.
		Host noActivity = new Host(null, "20_spread", "app-1", "spread-none");
		noActivity.adapter.handle();
		assertEquals(Arrays.asList("failed"), noActivity.manager.events);
	}

	@Test
	public void nativeAdsAreReturnedAsNativeAdInfo() throws Exception {
		Activity activity = startActivity();
		Host host = new Host(activity, "75_native", "app-1", "native-unit");
		host.adapter.handle();
		// A native success is recorded as "returned", and the ads are in manager.nativeAds with
		// titles set by the server.
		waitFor(host.has("returned"));
		assertEquals(1, host.manager.nativeAds.size());
		assertEquals("Native ad 1 of native-unit", host.manager.nativeAds.get(0).getTitle());

		Host failing = new Host(activity, "75_native", "app-1", "");
		failing.adapter.handle();
		waitFor(failing.has("failed"));
		assertEquals(Arrays.asList("failed"), failing.manager.events);
	}
}
