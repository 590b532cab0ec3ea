/*
 * Shows iFlytek interstitial ads once both the ad has arrived and a display has been requested, in
 * whichever order those happen. load registers the class under "93_instl", and handle creates the
 * interstitial and starts loading it with mAdListener. If the ad arrives first, isReceived stays
 * set until showInstl shows it. If the inherited isShow flag is already set when the ad arrives,
 * onAdReceive shows it at once. Both paths clear their flags before calling show, which calls
 * showAd and then reports the display.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;

public class XunFeiAdapter extends AdViewAdapter {

	private IFLYInterstitialAd interstitialAd;
	private String key;
	private Activity activity;
	/**
	 * True from ad arrival until it is shown, and read by showInstl.
	 */
	private boolean isReceived = false;

	private static int networkType() {
		return 93;
	}

	/**
	 * Unlike the other registrations, a missing SDK class here is skipped without printing
	 * anything.
	 */
	public static void load(AdViewAdRegistry adViewAdRegistry) {
		try {
			Class<?> adapterClass = Class.forName("com.iflytek.voiceads.IFLYAdListener");
			if (adapterClass != null) {

				adViewAdRegistry.registerClass("" + XunFeiAdapter.networkType() + "_instl", XunFeiAdapter.class);
			}
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	public void initAdapter(final Context context, final AdViewManager adViewManager, final Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		key = ration.suffixKey;
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}

	@Override
	public void handle() {
		// ration.key2 goes to the factory and ration.key becomes the "appid" parameter.
		interstitialAd = IFLYInterstitialAd.createInterstitialAd(activity, ration.key2);
		interstitialAd.setParameter("appid", ration.key);
		interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);
		interstitialAd.loadAd(mAdListener);
	
	}

	/**
	 * 广告监听器
	 */
	IFLYAdListener mAdListener = new IFLYAdListener() {
		/**
		 * 展示广告的回调接口
		 */
		@Override
		public void onAdReceive() {
			try {
				AdViewUtil.logInfo("onADReceive()");
				// Received is reported first; if isShow is not set, isReceived stays true so a
				// later showInstl can show the ad.
				isReceived = true;
				onAdRecieved(activity, key, ration);
				if (isShow) {
					// Both flags are cleared before show, so this arrival leads to only one
					// display.
					isReceived = false;
					isShow = false;
					show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * 失败回调接口
		 */
		@Override
		public void onAdFailed(AdError error) {
			try {

				AdViewUtil.logInfo(" XunFei failure, ErrorCode=" + error);
				XunFeiAdapter.this.onAdFailed(activity, key, ration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * 广告被点击的回调接口
		 */
		@Override
		public void onAdClick() {
			try {
				AdViewUtil.logInfo("onADClicked");
				XunFeiAdapter.this.onAdClick(activity, key, ration);
				// 广告已点击，销毁广告
				interstitialAd.destroy();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		/**
		 * 广告被关闭的回调接口
		 */
		@Override
		public void onAdClose() {
			AdViewUtil.logInfo("onADClosed");
			try {
				// The close is reported to the base adapter for this placement key.
				onAdClosed(activity, key, ration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * 曝光回调接口
		 */
		@Override
		public void onAdExposure() {
			AdViewUtil.logInfo("onAdExposure");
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

	@Override
	public void showInstl(Context mContext) {
		try {
			// Before the ad arrives this skips show, but super.showInstl still runs in both cases.
			if (isReceived) {
				isReceived = false;
				show();
			}
			super.showInstl(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {
			// onAdDisplyed is reported only if showAd returns without throwing, for example when
			// handle has created interstitialAd.
			interstitialAd.showAd();
			super.onAdDisplyed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
