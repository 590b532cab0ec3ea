/*
 * Splash ad that fills the whole screen, centred in its container and attached to the Activity.
 * Once the page starts loading, it closes after showDelay, which is 3000 ms unless changed.
 */
package com.iflytek.voiceads.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.util.DeviceInfo;

/**
 * 开屏广告
 * 
 */
public class SplashAdView extends AdView {

	public SplashAdView(Context context, RelativeLayout adContainer, String adUnitId) {
		super(context, adContainer, adUnitId, AdType.AD_SPLASH);
	}

	@Override
	public void setBootFlag() {
		localStore.putString("m_isboot", "0");
	}

	@Override
	public boolean isSizeSupported(IFLYAdSize adSize) {
		if (adSize.equals(IFLYAdSize.SPLASH)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onPageStart() {
		// scheduleClose does nothing while the container is not yet shown on screen.
		scheduleClose();
	}

	@Override
	public void layoutAd() {
		adContainer.setGravity(Gravity.CENTER);
		// 添加广告到视图
		this.addToContainer(DeviceInfo.getScreenWidth(context),
				DeviceInfo.getScreenHeight(context));
		// 显示广告
		this.attachToActivity();
	}

}
