/*
 * Runs an iFlytek full-screen splash ad inside the AdView adapter framework. load registers the
 * adapter as "20_spread" when the SDK is present, initAdapter resolves the Activity for the ration
 * key, and handle creates, configures and loads the ad. The listener shows it on receipt and
 * forwards SDK events to the base adapter callbacks, with isClosed limiting close reports.
 */
package com.galribex.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYFullScreenAd;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;

public class XunFeiSpreadAdapter extends AdViewAdapter{

	private static int networkType() {
		return 20;
	}
	
	public static void load(AdViewAdRegistry registry) {
		try {
			// Class.forName throws rather than returning null when the SDK is absent, so the empty
			// catch just leaves the adapter unregistered.
			if(Class.forName("com.iflytek.voiceads.IFLYAdListener") != null) {
				registry.registerClass(networkType() + "_spread", XunFeiSpreadAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		} 
	}

	
	private IFLYFullScreenAd fullScreenAd;
	
	/**
	 * Set by a click or the first close; once true, onAdClose reports nothing further.
	 */
	private boolean isClosed=false;
	
	private Activity activity;
	private String key;
	@Override
	public void initAdapter(Context context, AdViewManager mgr, Ration r) {
		super.initAdapter(context, mgr, r); 
		key = r.suffixKey;
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}
	
	@Override
	public void handle() {
		super.handle();
		
		// Without an Activity the SDK ad cannot be created, so failure is reported at once.
		if(null==activity) {
			super.onAdFailed(activity, key, ration);
			return;
		}
		// 第一步：获取开屏对象
		fullScreenAd = IFLYFullScreenAd.createFullScreenAd(activity, ration.key2);
		// 第二步：设置开屏广告相关属性
		fullScreenAd.setParameter("appid", ration.key);
		fullScreenAd.setAdSize(IFLYAdSize.FULLSCREEN);
		fullScreenAd.setParameter("show_time_fullscreen", "5000"); //设置倒计时时间
		// Loading is asynchronous; results arrive through mAdListener.
		fullScreenAd.loadAd(mAdListener);
	}
	
	
	IFLYAdListener mAdListener = new IFLYAdListener() {

		// 广告请求成功
		@Override
		public void onAdReceive() {
			fullScreenAd.showAd();
		}

		// 广告请求失败
		@Override
		public void onAdFailed(AdError error) {
			AdViewUtil.logInfo("onAdFailed, errorCode=" + error.getErrorDescription());
			XunFeiSpreadAdapter.this.onAdFailed(activity, key, ration);
			// Failure also reports a close unless a click or earlier close already set isClosed.
			onAdClose();
		}

		@Override
		public void onAdExposure() {
			AdViewUtil.logInfo("onAdExposure");
			// Both received and displayed are reported at exposure, not when the ad is received.
			XunFeiSpreadAdapter.this.onAdRecieved(activity, key, ration);
			XunFeiSpreadAdapter.this.onAdDisplyed(activity, key, ration);
		}

		@Override
		public void onAdClick() {
			try {
				AdViewUtil.logInfo("onAdClicked");
				XunFeiSpreadAdapter.this.onAdClick(activity, key, ration);
				isClosed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 广告关闭回调
		@Override
		public void onAdClose() {
			if(!isClosed){
				XunFeiSpreadAdapter.this.onAdClosed(activity, key, ration);
				AdViewUtil.logInfo("onAdClose");
				isClosed = true;
			}
		}

		@Override
		public void onCancel() {
			AdViewUtil.logInfo("onCancel");
		}

		@Override
		public void onConfirm() {
			AdViewUtil.logInfo("onConfirm");
		}
	};
}
