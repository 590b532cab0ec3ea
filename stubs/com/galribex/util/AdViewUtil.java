package com.galribex.util;

import android.util.Log;

/**
 * Stand-in for the mediation host's log helper (not the host itself).
 */
public class AdViewUtil {

	public static void logInfo(String msg) {
		Log.i("AdView", msg);
	}
}
