/*
 * Checks the banner's request rules through IFLYBannerAd. An empty unit id fails with 70400,
 * described in the device's language. A second request for the same unit within 20 s fails with
 * 71002, and so does a size of another ad type. Missing network permissions give 71003, and a
 * missing phone permission still leaves the other request fields filled. Server status codes
 * become AdError codes and descriptions. The default Locale is changed in some tests and restored
 * after each one.
 */
package com.iflytek.voiceads;

import static com.iflytek.voiceads.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.iflytek.voiceads.util.AdStatePrefs;
import com.iflytek.voiceads.util.DeviceInfo;

import org.json.JSONObject;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequestRulesTest {

	/**
	 * Captured when the test instance is created, before any test changes it; JUnit creates a new
	 * instance for each test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Restoring the Locale keeps one test's language from leaking into the description checks
		// of later tests.
		Locale.setDefault(locale);
	}

	/**
	 * Leaves "appid" unset when appId is null, loads a BANNER-size ad, and waits for the first
	 * callback. It returns that callback's error, or null when the callback was a success.
	 */
	private static AdError load(IFLYBannerAd banner, String appId) throws Exception {
		if (appId != null) {
			banner.setParameter("appid", appId);
		}
		banner.setAdSize(IFLYAdSize.BANNER);
		Events events = new Events();
		banner.loadAd(events);
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !events.names.isEmpty();
			}
		});
		return events.error;
	}

	@Test
	public void anEmptyAdUnitIdFailsInTheDevicesLanguage() throws Exception {
		Activity activity = startActivity();
		Locale.setDefault(Locale.US);
		AdError error = load(IFLYBannerAd.createBannerAd(activity, ""), "app-1");
		assertEquals(70400, error.getErrorCode());
		assertEquals("invalid ad unit id", error.getErrorDescription());
		Locale.setDefault(Locale.CHINA);
		assertEquals("无效的广告位ID", load(IFLYBannerAd.createBannerAd(activity, ""), "app-1").getErrorDescription());
	}

	@Test
	public void aUnitMayBeRequestedAgainOnlyAfterTwentySeconds() throws Exception {
		Activity activity = startActivity();
		assertNull(load(IFLYBannerAd.createBannerAd(activity, "unit-a"), "app-1"));
		// The retry right after a success is refused, while unit-b succeeds, so the 20 s rule
		// applies to each unit id separately.
		AdError error = load(IFLYBannerAd.createBannerAd(activity, "unit-a"), "app-1");
		assertEquals(71002, error.getErrorCode());
		assertNull(load(IFLYBannerAd.createBannerAd(activity, "unit-b"), "app-1"));
		// the last success of unit-a is 20 s old
		AdStatePrefs.saveLong(activity, "unit-a_ts", System.currentTimeMillis() - 20000);
		assertNull(load(IFLYBannerAd.createBannerAd(activity, "unit-a"), "app-1"));
	}

	@Test
	public void aSizeOfAnotherAdTypeIsRefused() throws Exception {
		Activity activity = startActivity();
		IFLYBannerAd banner = IFLYBannerAd.createBannerAd(activity, "unit-c");
		// A size meant for another ad type is refused with the same code as a retry that comes too
		// soon.
		banner.setAdSize(IFLYAdSize.INTERSTITIAL);
		assertEquals(71002, load(banner, "app-1").getErrorCode());
	}

	@Test
	public void withoutTheNetworkPermissionsNothingIsSent() throws Exception {
		Activity activity = startActivity();
		// Only ACCESS_NETWORK_STATE is listed as requested, so the remaining network permission
		// check fails before anything is sent.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.requestedPermissions = new String[] {"android.permission.ACCESS_NETWORK_STATE"};
		Locale.setDefault(Locale.US);
		AdError error = load(IFLYBannerAd.createBannerAd(activity, "unit-d"), "app-1");
		assertEquals(71003, error.getErrorCode());
		assertEquals("network error", error.getErrorDescription());
	}

	@Test
	public void withoutThePhonePermissionTheRequestKeepsItsOtherFields() throws Exception {
		Activity activity = startActivity();
		// With the phone-state permission denied, m3 is an empty string, while the package name
		// and bt are still filled.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		JSONObject request = DeviceInfo.buildJson(activity);
		assertEquals("", request.getString("m3"));
		assertEquals(activity.getPackageName(), request.getString("m_app_pn"));
		assertEquals("0", request.getString("bt"));
	}

	@Test
	public void serverErrorCodesBecomeAdErrors() throws Exception {
		Activity activity = startActivity();
		Locale.setDefault(Locale.US);
		// no app id in the manifest nor as a parameter: the server refuses the request with 403
		AdError error = load(IFLYBannerAd.createBannerAd(activity, "unit-e"), null);
		assertEquals(70403, error.getErrorCode());
		assertEquals("invalid ad request", error.getErrorDescription());
		// These descriptions come straight from the code: 500 is "server error", 204 is "no fill",
		// 71004 is "permission error", 71001 is "unknown error", and 404 shares "network error"
		// with 71003.
		assertEquals("server error", new AdError(500).getErrorDescription());
		assertEquals("no fill", new AdError(204).getErrorDescription());
		assertEquals("permission error", new AdError(71004).getErrorDescription());
		assertEquals("unknown error", new AdError(71001).getErrorDescription());
		assertEquals("network error", new AdError(404).getErrorDescription());
	}
}
