/*
 * Gathers device, app, network, screen, locale and location details into one JSON object for an ad
 * request, and reads the app key from manifest meta-data. buildJson first runs the permission
 * check, which only logs, then calls one static getter per key. Many getters return fixed strings
 * or empty values. The user agent is shared static state that setUserAgent must fill before
 * buildJson, or the m_ua key stays empty. Permission lookups go through hasPermission, which
 * NetworkUtil also uses.
 */
package com.iflytek.voiceads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.voiceads.Version;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Shared by every caller and empty until setUserAgent runs; getUserAgent returns it unchanged.
     */
    private static String userAgent = "";

	/**
	 * checkRequiredPermissions checks these in this order and stops at the first one missing, so a
	 * single call logs at most one name. ACCESS_COARSE_LOCATION is not listed, although
	 * getLastKnownLocation consults it.
	 */
	private static String[] requiredPermissions = {
			"android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.ACCESS_FINE_LOCATION"};

       
    public static JSONObject buildJson(Context context) {
        
    	// The boolean result is ignored: missing permissions are logged, but the object is still
    	// built, and getters that need them fall back to empty values or throw.
    	checkRequiredPermissions(context);
    	
        JSONObject json = null;
        try {
            // If a getter throws, the catch below returns the object with only the keys put before
            // it; json stays null only if this constructor fails. A null value, such as a missing
            // MAC address, removes its key rather than storing it.
            json = new JSONObject();
            
            json.put("v", getProtocolVersion());
            json.put("r", getRequestType());
            json.put("m_os", getOsName());         // 操作系统名称
            json.put("m_osv", getOsVersion());     // 操作系统版本
            
            // 手机设备标识信息            
            json.put("m0", getReservedField0(context));
            json.put("m1", getAndroidId(context)); // androidid
            json.put("m2", getReservedField2(context));
            json.put("m3", getDeviceId(context)); // imei
            json.put("m4", getReservedField4(context));
            json.put("m5", getReservedField5(context));
            json.put("m6", getMacAddress(context)); // mac address
            json.put("m7", getReservedField7(context));
            json.put("m8", getReservedField8(context));
            
            json.put("m_duid", getDeviceUuid());   // 设备唯一标识            
            
            json.put("m_app", getAppName(context));             // app名称
            json.put("m_app_pn", getAppPackageName(context));   // app包名            
            json.put("m_mkt", getMarketId(context));            // 应用市场标识
            json.put("m_mkt_app", getMarketAppId(context));     // app id
            json.put("m_mkt_cat", getMarketCategory(context));  // app category
            json.put("m_mkt_tag", getMarketTag(context));       // app tag
            
            json.put("m_opr", getNetworkOperator(context)); // 运营商名称            
            json.put("m_net", getNetworkType(context));     // 联网方式
            json.put("m_ua", getUserAgent(context));        // useragent
            json.put("m_ts", getTimestamp());               // 请求发起的时间
            
            // Width and height go out as decimal strings of pixels, e.g. 1080 becomes "1080",
            // while density is already a string.
            json.put("m_dvw", String.valueOf(getScreenWidth(context)));     // 屏幕宽度
            json.put("m_dvh", String.valueOf(getScreenHeight(context)));    // 屏幕高度
            json.put("m_density", getScreenDensity(context));   // 屏幕密度
            
            json.put("m_mfr", getManufacturer(context)); // 手机厂商
            json.put("m_mdl", getModel());               // 手机型号
            json.put("m_sdk", getSdkVersion());          // sdk版本号
            json.put("m_lan", getLanguage(context));     // 语言名称
            json.put("m_js", getJsVersion());            // jssdk版本
            json.put("m_pos", getLocation(context));     // 位置信息
            json.put("m_ssi", getWifiSsid(context));     // wifi ssid
            json.put("bt", getBluetoothState(context));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static String getAppKey(Context context) {
    	String appKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if ((appInfo != null) && (appInfo.metaData != null)) {
            	// When the meta-data key is absent, get returns null and toString throws, so the
            	// catch below returns an empty key and the not-found log is skipped. A numeric
            	// value is accepted in its string form.
            	String tempKey = appInfo.metaData.get("IFLYTEK_APPKEY_AD").toString();
                
                if(!TextUtils.isEmpty(tempKey)) {
                	appKey = tempKey.trim();
                	// Quotes are removed anywhere in the value after trimming, e.g. " 'ab'c' "
                	// becomes abc.
                	if (appKey.contains("'")) {
	                	appKey = appKey.replace("'", "");
                	}                	
                }
            }
            
            // Also reached when the value is only spaces or quotes, e.g. "''" trims and strips to
            // empty.
            if(TextUtils.isEmpty(appKey))  {
            	String errorLog = "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.";
            	AdLog.logError("Ad_Android_SDK", errorLog);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appKey;
    }
        
    /**
     * Fixed strings, not read from any configuration; they fill the keys v and r.
     */
    public static String getProtocolVersion(){
        return "0";
    }
    
    public static String getRequestType(){
        return "1";
    }
   
    public static String getOsName(){	    	
    	return "Android";
    }

    public static String getOsVersion(){    	
    	return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Like the other reserved fields and the market getters, this returns empty, so those keys are
     * always sent with empty values.
     */
    public static String getReservedField0(Context context){
        return "";
    }
    
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    public static String getReservedField2(Context context){
        return "";
    }
    
    /**
     * Empty when the phone permission is missing or the OS refuses the device id.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Only SecurityException is caught; any other failure, such as a null telephony service,
        // propagates to buildJson's catch and ends the object early.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getReservedField4(Context context){
        return "";
    }

    public static String getReservedField5(Context context){
        return "";
    }
    
    public static String getMacAddress(Context context) {      
        // May be null when the Wi-Fi service or its connection info is missing, which drops m6
        // from the request JSON.
        return readWifiMacAddress(context);
    }

    public static String getReservedField7(Context context){
        return "";
    }

    public static String getReservedField8(Context context){
        return "";
    }
    
    public static String getDeviceUuid(){
    	return "";
    }
    
    public static String getAppName(Context context) {
        String appName = "";

        try {
            // On NameNotFoundException the name stays empty and the stack trace is printed.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            appName = appInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    public static String getAppPackageName(Context context) {
        String appPackageName = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            appPackageName = appInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appPackageName;
    }
    
    public static String getMarketId(Context context){
        return "";
    }

    public static String getMarketAppId(Context context){
        return "";
    }

    public static String getMarketCategory(Context context){
        return "";
    }

    public static String getMarketTag(Context context){
        return "";
    }

    public static String getNetworkOperator(Context context) {
        String operator = "";

        // Every exception is swallowed, so a missing telephony service and an empty operator name
        // both give an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String o = tm.getNetworkOperatorName();

            if (!TextUtils.isEmpty(o)) {
                operator = o;
            }
        } catch (Exception e) {
        }

        return operator;
    }

    public static String getNetworkType(Context context) {
        String netType = "";

        // A null context skips the lookup and ends as "0"; a null active network does the same.
        if(context!=null){
	        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connect.getActiveNetworkInfo();
	
	        if (info != null) {
	            netType = NetworkUtil.getNetworkTypeName(info);
	        }
        }

        // Matched by substring in this order, so "wifi" gives "2", a name containing "2g" gives
        // "4", and any other name, such as the "cmwap" NetworkUtil may return, gives "0".
        if (netType.contains("wifi")) {
            return "2";
        } else if (netType.contains("2g")) {
            return "4";
        } else if (netType.contains("3g")) {
            return "5";
        } else if (netType.contains("4g")) {
            return "6";
        } else {
            return "0";
        }
    }

    public static void setUserAgent(String agent){
       userAgent=agent;
    }
    
    /**
     * The context is unused; the result is the last value given to setUserAgent.
     */
    public static String getUserAgent(Context context) {
        return userAgent;
    }

    public static String getTimestamp(){ 
        // Integer division keeps whole seconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() /1000);
    }
    
    public static int getScreenWidth(Context context) {
        // Read in pixels from the resources' current display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return dm.heightPixels;
    }

    public static String getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // E.g. a densityDpi of 480 is sent as "480".
        return String.valueOf(dm.densityDpi);
    }
    
    public static String getManufacturer(Context context){
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel(){
        return android.os.Build.MODEL;
    }

    public static String getSdkVersion(){
        return Version.getVersion();
    }

    public static String getLanguage(Context context) {
        String language = "";

        Locale locale = context.getResources().getConfiguration().locale;
        // Language and country are joined by a hyphen, e.g. zh_CN gives "zh-CN"; a locale with no
        // country gives a trailing hyphen, such as "en-".
        if (locale != null) {
            language = locale.getLanguage() + "-" + locale.getCountry();
        }

        return language;
    }

    public static String getJsVersion(){
        return "1";
    }
    
    public static String getLocation(Context context){
        String strPos = "";

        try {
            Location loc = getLastKnownLocation(context);
             
            if (null != loc) {              
                // Keeps up to eight fraction digits and drops trailing zeros, e.g. 31.50000000
                // gives "31.5"; the format uses the default locale's symbols.
                DecimalFormat df = new DecimalFormat("#.########"); 
                String latitude = df.format(loc.getLatitude());
                String longitude = df.format(loc.getLongitude());
                
                StringBuilder sb = new StringBuilder();
                // Longitude comes first, e.g. latitude 31.5 and longitude 117.25 give
                // "117.25,31.5".
                sb.append(longitude).append(",").append(latitude);
                strPos = sb.toString();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strPos;
    }
    
    public static String getWifiSsid(Context context) {
        String wifiSsid = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();

            if (info != null) {
                // Returns the SSID as the connection info holds it, which Android may wrap in
                // double quotes.
                wifiSsid = info.getSSID();
            }
        }

        return wifiSsid;
    }

    public static String getBluetoothState(Context context){
        return "0";
    }
       
    /**
     * Unlike the other getters, this returns null, not empty, when Wi-Fi or its connection info is
     * unavailable.
     */
    private static String readWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();

            if (info != null) {
                return info.getMacAddress();
            }
        }

        return null;
    }

    /**
     * Tries the GPS last-known fix when fine location is granted, and otherwise logs; then tries
     * the network provider only when coarse location is granted. Returns null when neither yields
     * a fix or anything throws.
     */
    public static Location getLastKnownLocation(Context context) {     
        try {
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                Location gpsLoc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (gpsLoc != null) {
                    return gpsLoc;
                }
            } else {
            	String errorLog = "ACCESS_FINE_LOCATION permission must be enabled in AndroidManifest.xml";
            	AdLog.logError("Ad_Android_SDK", errorLog);
            }

            // Also reached when GPS was permitted but had no cached fix.
            if (hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                Location netLoc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (netLoc != null) {
                    return netLoc;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean checkRequiredPermissions(Context context) {
    	// Returns false at the first missing entry, e.g. with INTERNET granted but
    	// ACCESS_NETWORK_STATE missing, only the latter is logged.
    	for(int i=0; i<requiredPermissions.length; i++){
    		String permission = requiredPermissions[i];
    		if (!hasPermission(context, permission)) {
    			AdLog.logError("Ad_Android_SDK", permission + " must be enabled in AndroidManifest.xml");
    			return false;
    		}
    	}
    	return true;
    }    
    
    public static boolean hasPermission(Context context, String permission) {
        // Asks about the app's own package; any result other than PERMISSION_GRANTED counts as
        // missing.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
    
}
