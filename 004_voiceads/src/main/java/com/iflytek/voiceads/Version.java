package com.iflytek.voiceads;

/**
 * 版本号类
 */
public class Version {

	/**
	 * 获取广告Android平台SDK版本号。
	 *
	 * @return 返回SDK版本号
	 */
	public static String getVersion() {
		// Fixed string; the "_IFLY" suffix is part of the returned value.
		return "2.8_IFLY";
	}
}
