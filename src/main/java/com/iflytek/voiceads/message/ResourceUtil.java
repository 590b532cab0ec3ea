package com.iflytek.voiceads.message;

import android.content.Context;

/**
 * 按名称查找app包内的资源
 */
public class ResourceUtil {

	/**
	 * Returns 0 when the app has no resource of that type and name.
	 */
	public static int getResourceId(Context context, String type, String name) {
		// Searches the host app's package, so the resource must be defined there.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
