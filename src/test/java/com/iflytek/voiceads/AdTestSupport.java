package com.iflytek.voiceads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import adserver.AdServer;

/** Helpers the tests share: the stand-in ad server, a host Activity, waiting on the main looper. */
public class AdTestSupport {

	/**
	 * Every test calls this, so the ad server runs before any Activity exists.
	 */
	public static Activity startActivity() throws Exception {
		AdServer.start();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Loads a banner for unit into the Activity's content and shows it once it has arrived. */
	public static IFLYBannerAd showBanner(Activity activity, String unit, Events events) throws Exception {
		IFLYBannerAd banner = IFLYBannerAd.createBannerAd(activity, unit);
		// The banner is put in the content view, so that isShown can become true.
		activity.setContentView(banner);
		banner.setParameter("appid", "app-1");
		banner.setAdSize(IFLYAdSize.BANNER);
		banner.loadAd(events);
		waitFor(events.has("receive"));
		banner.showAd();
		idle();
		return banner;
	}

	/** Runs the main looper until done answers true; fails after about 10 s of real time. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 2000 tries with at least 5 ms of sleep each come to about 10 s.
		for (int tries = 0; !done.call(); tries++) {
			if (tries > 2000) {
				throw new AssertionError("timed out");
			}
			// Runs posted callbacks on each try while background work proceeds between sleeps.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records the callbacks of an ad, by name. */
	public static class Events implements IFLYAdListener {
		public final List<String> names = new ArrayList<String>();
		public AdError error;

		public Callable<Boolean> has(final String name) {
			return new Callable<Boolean>() {
				public Boolean call() {
					return names.contains(name);
				}
			};
		}

		public void onAdReceive() { names.add("receive"); }
		/**
		 * error holds only the most recent failure.
		 */
		public void onAdFailed(AdError e) { names.add("failed"); error = e; }
		public void onAdClick() { names.add("click"); }
		public void onAdClose() { names.add("close"); }
		public void onAdExposure() { names.add("exposure"); }
		public void onCancel() { names.add("cancel"); }
		public void onConfirm() { names.add("confirm"); }
	}
}
