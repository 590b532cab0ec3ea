/*
 * Banner ad that loads and shows through the base state machine and is laid out at the full width
 * of the shorter screen side. loadAd sets the listener and queues the request message; show queues
 * the show message.
 */
package com.iflytek.voiceads.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.util.DeviceInfo;

public class BannerAdView extends AdView {

	/**
	 * 构造函数
	 * 
	 * @param adContainer
	 *            广告容器
	 * @param adUnitId
	 *            广告位id
	 */
	public BannerAdView(Context context, RelativeLayout adContainer, String adUnitId) {
		super(context, adContainer, adUnitId, AdType.AD_BANNER);

	}

	public synchronized void loadAd(IFLYAdListener adListener) {
		setAdListener(adListener);
		sendMessage(2);
	}

	public synchronized void show() {
		// 发送显示广告消息
		sendErrorMessage(4, 70200);
	}

	@Override
	public void setBootFlag() {
		// 设置是否启动状态
		localStore.putString("m_isboot", "0");
	}

	@Override
	public boolean isSizeSupported(IFLYAdSize adSize) {
		if (adSize.equals(IFLYAdSize.BANNER)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void layoutAd() {
		// Height keeps the ad's aspect: on a 1080x1920 screen with a 640x100 ad size, the width is
		// 1080 and the height is 1080*100/640 = 168 after integer division.
		int maxBannerWidth = DeviceInfo.getScreenWidth(context) > DeviceInfo
				.getScreenHeight(context) ? DeviceInfo.getScreenHeight(context)
				: DeviceInfo.getScreenWidth(context);
		int bannerWidth = maxBannerWidth;
		int bannerHeight = maxBannerWidth * this.getAdHeight()
				/ this.getAdWidth();
		adContainer.setGravity(Gravity.CENTER);
		this.addToContainer(bannerWidth, bannerHeight);
	}

}
