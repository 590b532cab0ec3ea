package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		banner.clearAd();
		idle();
		assertEquals(Arrays.asList("receive", "exposure", "close"), events.names);
		assertEquals(0, banner.getChildCount());
	}
}
