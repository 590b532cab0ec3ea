package com.iflytek.voiceads;

import android.widget.RelativeLayout;

/**
 * <T>开屏广告View</T>
 *
 */
public class IFLYSplashAdView extends RelativeLayout{
	
	/**
	 * This class holds only this field, which is always null.
	 */
	private static IFLYSplashAdView instance = null;
}
