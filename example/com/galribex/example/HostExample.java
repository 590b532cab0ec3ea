/*
 * Runs the four adapters (banner, interstitial, spread and native) against the local ad server
 * under Robolectric and prints each event their managers record. main runs the class as a JUnit
 * test and turns its outcome into the process exit status. run registers the adapters and starts
 * each one in turn. It then drives the main looper until the spread ad reports "closed", showing
 * the interstitial once it has been received. print works from three parallel lists and writes
 * each event exactly once.
 */
package com.galribex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.obj.Ration;
import com.iflytek.voiceads.IFLYFullScreenAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

/**
 * The start: does the mediation host's part for the four adapters against the stand-in ad server
 * (under Robolectric, which stands in for the device and its WebView) and prints each event the
 * host receives. Run: mvn -q test-compile exec:exec@example
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/**
	 * Running through JUnitCore lets the Robolectric runner set up the Android environment even
	 * when the class is started as a plain program; exit status 1 means at least one failure.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(HostExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * managers, keys and printed are parallel lists: index m names the same adapter in all three,
	 * and printed holds how many of that manager's events print has already written.
	 */
	private final List<AdViewManager> managers = new ArrayList<AdViewManager>();
	private final List<String> keys = new ArrayList<String>();
	private final List<Integer> printed = new ArrayList<Integer>();

	@Test
	public void run() throws Exception {
		System.out.println("stand-in ad server: " + AdServer.start());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(activity);
		activity.setContentView(screen);

		AdViewAdRegistry registry = new AdViewAdRegistry();
		com.galribex.adapters.XunFeiAdapter.load(registry);
		com.galribex.screen.interstitial.adapters.XunFeiAdapter.load(registry);
		com.galribex.screen.spreadscreen.adapters.XunFeiSpreadAdapter.load(registry);
		com.galribex.natives.adapters.XunFeiAdapter.load(registry);

		List<AdViewAdapter> adapters = new ArrayList<AdViewAdapter>();
		// The order of these keys fixes the indexes used below: 1 is the interstitial, 2 is the
		// spread ad and 3 is the native ad.
		for (String key : new String[] {"84_banner", "93_instl", "20_spread", "75_native"}) {
			Ration ration = new Ration();
			ration.key = "example-app";
			ration.key2 = "unit-" + key;
			ration.suffixKey = key;
			AdViewManager manager = new AdViewManager(key, activity, screen);
			// The adapter class is looked up by key in the registry, so the four load calls above
			// must run before this line.
			AdViewAdapter adapter = (AdViewAdapter) registry.getAdapterClass(key).newInstance();
			adapter.initAdapter(activity, manager, ration);
			managers.add(manager);
			keys.add(key);
			printed.add(0);
			adapters.add(adapter);
			System.out.println(key + ": handle");
			adapter.handle();
			if (key.equals("20_spread")) {
				// Robolectric's WebView reports the page load to the ad as a device's would
				shadowOf(IFLYFullScreenAd.fullScreenAdView).performSuccessfulPageLoadClientCallbacks();
			}
		}
		AdViewManager instl = managers.get(1), spread = managers.get(2);
		boolean shown = false;
		// Runs at most 3000 rounds of a 5 ms sleep plus a looper idle, which is at least about 15
		// s of real time. It stops early once the spread ad reports "closed". Each idle runs
		// callbacks that were posted to the main thread.
		for (int i = 0; i < 3000 && !spread.events.contains("closed"); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
			// showInstl is called once, and only after "received". print runs first so that the
			// events so far appear before the "showInstl" line.
			if (!shown && instl.events.contains("received")) {
				print();
				System.out.println("93_instl: showInstl");
				adapters.get(1).showInstl(activity);
				shown = true;
			}
			// After the spread ad is displayed, each round moves the looper clock on by 100 ms, so
			// a 5000 ms close arrives after about 50 rounds instead of 5 s of real waiting.
			if (spread.events.contains("displayed")) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			print();
		}
		// Runs after the loop, so it prints whatever native ads reached the manager by then; the
		// list may be empty.
		for (NativeAdInfo ad : managers.get(3).nativeAds) {
			System.out.println("75_native: ad \"" + ad.getTitle() + "\"");
		}
	}

	/**
	 * Writes only the events added since the last call. For example, with printed at 2 and 4
	 * events, it writes entries 2 and 3 and stores 4.
	 */
	private void print() {
		for (int m = 0; m < managers.size(); m++) {
			List<String> events = managers.get(m).events;
			for (int i = printed.get(m); i < events.size(); i++) {
				System.out.println(keys.get(m) + ": " + events.get(i));
			}
			printed.set(m, events.size());
		}
	}
}
