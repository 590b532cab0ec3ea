/*
 * Holds the title, subtitle, icon and image text of one native ad, read from one object of the
 * server's "ads" array. The constructor is package-private, so instances are created only within
 * this package, for example by IFLYNativeAd.
 */
package com.iflytek.voiceads;

import org.json.JSONObject;

/**
 * <T>一条原生广告的数据</T>
 *
 */
public class NativeADDataRef {

	private String title;

	private String subTitle;

	private String icon;

	private String image;

	/**
	 * A field the server leaves out is an empty string.
	 */
	NativeADDataRef(JSONObject ad) {
		title = ad.optString("title");
		subTitle = ad.optString("sub_title");
		icon = ad.optString("icon");
		image = ad.optString("image");
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}
}
