/*
 * Robolectric test that loads an interstitial, waits for its receive callback, shows it, and
 * checks the page text and close flow through the activity's content view. It then repeats with a
 * second ad built by the constructor in a fresh activity. startActivity, waitFor, idle and Events
 * come from the statically imported AdTestSupport.
 */
package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

	@Test
	public void showsAnInterstitialThatItsCloseButtonCloses() throws Exception {
		Activity activity = startActivity();
		IFLYInterstitialAd ad = IFLYInterstitialAd.createInterstitialAd(activity, "instl-1");
		ad.setParameter("appid", "app-1");
		ad.setAdSize(IFLYAdSize.INTERSTITIAL);
		Events events = new Events();
		ad.loadAd(events);
		waitFor(events.has("receive"));
		ad.showAd();
		idle();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The shown ad is expected to be the last child added to the content frame, with the
		// WebView at index 0 and the close ImageView at index 1.
		ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		WebView web = (WebView) container.getChildAt(0);
		// The text matches the HTML the loopback AdServer builds as "Ad <l> <m_adw>x<m_adh>", so
		// the request must carry unit instl-1 and a 600 by 500 size.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad instl-1 600x500"));
		assertTrue(web.isShown());
		((ImageView) container.getChildAt(1)).performClick();
		idle();
		// The order is fixed: exposure comes after show, close only after the click, and no other
		// callback may appear.
		assertEquals(Arrays.asList("receive", "exposure", "close"), events.names);
		assertEquals(0, container.getChildCount());

		// a second one, built in another activity before destroy, shows its own ad there
		IFLYInterstitialAd next = new IFLYInterstitialAd(startActivity(), "instl-2");
		next.setParameter("appid", "app-1");
		next.setAdSize(IFLYAdSize.INTERSTITIAL);
		Events more = new Events();
		next.loadAd(more);
		waitFor(more.has("receive"));
		next.showAd();
		idle();
		// The ad object is itself used as a view group, and its first child must be visible after
		// showAd.
		assertTrue(next.getChildAt(0).isShown());
		next.destroy();
	}
}
