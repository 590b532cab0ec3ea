/*
 * Checks whether the device has a usable network and turns the active connection into a short type
 * string. isNetworkAvailable first requires both the internet and network-state permissions, then
 * asks the connectivity service for the active network. getNetworkType matches the mobile
 * access-point name against known prefixes and calls getNetworkSubtype to detect LTE when none of
 * them match.
 */
package com.iflytek.voiceads.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.util.DeviceInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {

		// Either missing permission fails the check before the connectivity service is queried,
		// and the failure is logged rather than thrown.
		if (!DeviceInfo.hasPermission(context, "android.permission.INTERNET")
				|| !DeviceInfo.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			AdLog.error("Ad_Android_SDK",
					"INTERNET and ACCESS_NETWORK_STATE permission must be enabled in AndroidManifest.xml");
			return false;
		}

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null active network and one reported as unavailable both give false.
		if (info != null && info.isAvailable()) {
			return true;
		}

		return false;

	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context, NetworkInfo info) {
		// The empty string is returned for null info and for any exception raised during
		// classification, because the catch below returns whatever netType holds.
		String netType = "";
		if (info == null)
			return netType;
		try {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else {
				// A null extra-info value throws here, and the catch then returns the empty
				// string.
				String extraInfo = info.getExtraInfo().toLowerCase();
				
				String subsType = getNetworkSubtype(info);
				// Prefixes are tested in order, so only a connection matching none of them can be
				// labelled 4g. For example, subtype text containing LTE gives 4g, and anything
				// else falls back to the raw lowercased extra info.
				if (TextUtils.isEmpty(extraInfo)) {
					netType = "";
				}else if (extraInfo.startsWith("3gwap")
						|| extraInfo.startsWith("uniwap")) {
					netType = "3gwap";
				} else if (extraInfo.startsWith("cmwap")) {
					netType = "cmwap";
				} else if (extraInfo.startsWith("ctwap")) {
                    netType = "ctwap";
                } else if (extraInfo.startsWith("ctnet")) {
                    netType = "ctnet";
                } else if (extraInfo.startsWith("cmnet")) {
                    netType = "cmnet";
                } else if(subsType.contains("LTE")){
                    netType = "4g";
                } else {
                    netType = extraInfo;
                }
			}
			return netType;
		} catch (Exception e) {
		}
		return netType;
	}

	public static String getNetworkSubtype(NetworkInfo info) {
		String netSubtype = "";
		if (info == null)
			return netSubtype;
		try {
			if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				// For mobile connections the result is the subtype name and number joined by a
				// semicolon. Wi-Fi gives the empty string.
				netSubtype += info.getSubtypeName();
				netSubtype += ";" + info.getSubtype();
			}
		} catch (Exception e) {
			return "";
		}
		return netSubtype;
	}
}
