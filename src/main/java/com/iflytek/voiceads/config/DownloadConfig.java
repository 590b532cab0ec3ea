/*
 * Holds one public static string key, which any code can reassign.
 */
package com.iflytek.voiceads.config;

public class DownloadConfig {

	public static String downloadUrlKey = "url_ad_download";
}
