package com.iflytek.voiceads.config;

/**
 * 广告服务器地址
 */
public class AdConfig {

	/**
	 * The base of every address below; the system property voiceads.server replaces the default,
	 * e.g. to point runs and tests at a server on this machine.
	 */
	public static String SERVER_URL = System.getProperty("voiceads.server", "http://ad-server.example");

	/**
	 * 广告请求地址
	 */
	public static String REQUEST_URL = SERVER_URL + "/ad/request";

	/**
	 * 信息上报地址
	 */
	public static String UPLOAD_URL = SERVER_URL + "/ad/upload";
}
