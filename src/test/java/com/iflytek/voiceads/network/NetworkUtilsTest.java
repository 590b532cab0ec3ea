/*
 * Checks how NetworkUtils names a connection from a NetworkInfo and when it reports the network as
 * available. Each naming case builds a connected NetworkInfo in which only the type, subtype name
 * and extra info vary. Availability is checked by rewriting the permissions the package requests.
 */
package com.iflytek.voiceads.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The subtype number is always LTE, so any difference in the result comes from the type, the
	 * subtype name and the extra string.
	 */
	private String type(int type, String subtype, String extra) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		info.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, subtype);
		shadowOf(info).setExtraInfo(extra);
		return NetworkUtils.getNetworkType(app, info);
	}

	@Test
	public void namesTheNetworkType() {
		assertEquals("wifi", type(ConnectivityManager.TYPE_WIFI, "", null));
		// UNIWAP on a UMTS subtype yields 3gwap, so the result is not simply the lowercased extra.
		assertEquals("3gwap", type(ConnectivityManager.TYPE_MOBILE, "UMTS", "UNIWAP"));
		assertEquals("cmwap", type(ConnectivityManager.TYPE_MOBILE, "EDGE", "cmwap"));
		assertEquals("ctnet", type(ConnectivityManager.TYPE_MOBILE, "CDMA", "ctnet"));
		// A known extra such as cmnet is returned as it is even on LTE, while the plain extra
		// internet on LTE becomes 4g; any reordering of the checks must keep both results.
		assertEquals("cmnet", type(ConnectivityManager.TYPE_MOBILE, "LTE", "cmnet"));
		assertEquals("4g", type(ConnectivityManager.TYPE_MOBILE, "LTE", "internet"));
		assertEquals("internet", type(ConnectivityManager.TYPE_MOBILE, "HSPA", "Internet"));
		// A mobile connection with no extra info, or no NetworkInfo at all, yields the empty
		// string rather than null.
		assertEquals("", type(ConnectivityManager.TYPE_MOBILE, "LTE", null));
		assertEquals("", NetworkUtils.getNetworkType(app, null));
	}

	@Test
	public void bothNetworkPermissionsAreNeeded() {
		// Robolectric's default package info passes the check; after requestedPermissions is
		// overwritten, INTERNET alone and an empty list both fail, so a second permission is also
		// required.
		assertTrue(NetworkUtils.isNetworkAvailable(app));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.requestedPermissions = new String[] {"android.permission.INTERNET"};
		assertFalse(NetworkUtils.isNetworkAvailable(app));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.requestedPermissions = new String[0];
		assertFalse(NetworkUtils.isNetworkAvailable(app));
	}
}
