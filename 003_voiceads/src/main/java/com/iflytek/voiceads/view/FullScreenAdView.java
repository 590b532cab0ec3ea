package com.iflytek.voiceads.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.util.DeviceInfo;

/**
 * 全屏广告
 * 
 */
public class FullScreenAdView extends AdView {

	/**
	 * 构造函数
	 * 
	 * @param adview
	 *            广告容器
	 * @param appid
	 *            广告位id
	 */
	public FullScreenAdView(Context context, RelativeLayout adview, String appid) {
		// Full-screen ad; its key handling consumes all keys.
		super(context, adview, appid, AdType.AD_FULLSCREEN);
	}

	public synchronized void loadAd(IFLYAdListener adListener) {
		setAdListener(adListener);
		sendMessage(2);
	}

	public synchronized void show() {

		// 发送显示广告消息
		sendErrorMessage(4, 70200);
	}

	/**
	 * Delay in ms before auto close, read when the page starts loading.
	 */
	public void setShowDelay(int delayTime){
		showDelay = delayTime;
	}
	
	@Override
	public void setBootFlag() {
		localStore.putString("m_isboot", "0");
	}

	@Override
	public boolean isSizeSupported(IFLYAdSize adSize) {
		if (adSize.equals(IFLYAdSize.FULLSCREEN)) {
			return true;
		} else {
			return false;
		}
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

	@Override
	public void onPageStart() {
		scheduleClose();
	}
}
