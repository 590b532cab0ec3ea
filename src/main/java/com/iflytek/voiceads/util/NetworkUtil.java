/*
 * Names the active network and reports whether one is usable. getNetworkTypeName turns a
 * NetworkInfo into "wifi", a carrier prefix name or the lowercased extra info, which
 * DeviceInfo.getNetworkType then maps to a request code. isNetworkAvailable requires two manifest
 * permissions through DeviceInfo.hasPermission before it asks ConnectivityManager.
 */
package com.iflytek.voiceads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkUtil {

    public static String getNetworkTypeName(NetworkInfo info) {
        String typeName = "";

        if (info == null) {
            return typeName;
        }

        try {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                typeName = "wifi";
            } else {
                // A null extra info makes toLowerCase throw, and the empty catch then returns the
                // empty name.
                String extra = info.getExtraInfo().toLowerCase();
                if (TextUtils.isEmpty(extra)) {
                    return typeName;                    
                } else if (extra.startsWith("3gwap") || extra.startsWith("uniwap")) {
                    typeName = "uniwap";
                } else if (extra.startsWith("cmwap")) {
                    typeName = "cmwap";
                } else if (extra.startsWith("ctwap")) {
                    typeName = "ctwap";
                } else if (extra.startsWith("ctnet")) {
                    typeName = "ctnet";
                } else {
                    typeName = extra;
                }
            }
        } catch (Exception e) {
        }

        return typeName;
    }

    public static boolean isNetworkAvailable(Context context) {

    	// If either permission is missing, this logs one message and reports no network without
    	// querying the connectivity service.
    	if(!DeviceInfo.hasPermission(context, "android.permission.INTERNET") || !DeviceInfo.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
    		String errorLog = "INTERNET and ACCESS_NETWORK_STATE permission must be enabled in AndroidManifest.xml";
    		AdLog.logError("Ad_Android_SDK", errorLog);
    		return false;
   	
    	}
		
    	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
        
        if (networkinfo != null && networkinfo.isAvailable()) {
            return true;
        }
        
        return false;
    }    
}
