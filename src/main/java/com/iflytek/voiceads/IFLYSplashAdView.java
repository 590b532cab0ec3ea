/*
 * Declares a relative layout whose sole constructor is private, so only this class can create one.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * <T>开屏广告View</T>
 *
 */
public class IFLYSplashAdView extends RelativeLayout{
	
	/**
	 * This field is always null.
	 */
	private static IFLYSplashAdView instance = null;

	private IFLYSplashAdView(Context context) {
		super(context);
	}
}
