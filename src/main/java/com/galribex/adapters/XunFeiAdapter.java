/*
 * Connects the iFlytek banner SDK to the ad manager for one placement. load registers the class
 * only when the SDK's listener class can be found, and initAdapter stores the placement key and
 * context that handle relies on. handle builds the banner, starts loading it with mAdListener and
 * attaches the banner to the manager's view right away. The listener passes SDK events to the base
 * adapter's report methods, and clean destroys the banner.
 */
package com.galribex.adapters;

import android.content.Context;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.galribex.AdViewAdRegistry;
import com.galribex.manager.AdViewManager;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;

public class XunFeiAdapter extends AdViewAdapter {

	private IFLYBannerAd bannerView;
	private String key;
	private Context activity;
	private boolean isFirstClick = false;

	private static int networkType() {
		return 84;
	}

	/**
	 * 广告LOAD
	 * 
	 * @param adViewAdRegistry
	 */
	public static void load(AdViewAdRegistry adViewAdRegistry) {
		try {
			// When the SDK is not on the classpath, Class.forName throws, the trace is printed and
			// no registration happens.
			Class<?> adapterClass = Class.forName("com.iflytek.voiceads.IFLYAdListener");
			if (adapterClass != null) {
				// With networkType returning 84, the registry key is the string "84_banner".
				adViewAdRegistry.registerClass("" + XunFeiAdapter.networkType() + "_banner", XunFeiAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}	

	/**
	 * 初始化
	 * @param mContext
	 * @param adViewManager
	 * @param ration
	 */
	@Override
	public void initAdapter(Context mContext, AdViewManager adViewManager, Ration ration) {
		super.initAdapter(mContext, adViewManager, ration);
		// The suffix key names this placement in every report and in the manager's view lookup.
		key = ration.suffixKey;
		activity = mContext;
	}

	@Override
	public void handle() {
		
		AdViewUtil.logInfo("Into XunFei");
		AdViewManager adViewManager = (AdViewManager) adViewManagerReference.get();
		// Nothing is created if the reference no longer yields a manager or initAdapter stored no
		// context.
		if (adViewManager == null) {
			return;
		}
		
		if(activity == null){
			return;
		}
		

		// ration.key2 goes to the SDK factory and ration.key is set as the "appid" parameter, and
		// both are set before loadAd starts the request.
		bannerView = IFLYBannerAd.createBannerAd(activity, ration.key2);
		bannerView.setParameter("appid", ration.key);
		bannerView.setAdSize(IFLYAdSize.BANNER);
		bannerView.loadAd(mAdListener);
		// The banner view is added at once, before any ad arrives; content appears when
		// onAdReceive calls showAd.
		adViewManager.addSubView(adViewManager.getView(adViewManager, key), bannerView, key);
	}

	IFLYAdListener mAdListener = new IFLYAdListener(){

		@Override
		public void onAdReceive() {

			// showAd runs on every receive, but the ready, received and displayed reports are sent
			// only until the first click.
			bannerView.showAd();
			try {
				if (!isFirstClick) {
					AdViewUtil.logInfo("onAdReceiv");
					onAdReady(activity, key, ration);
					onAdRecieved(activity, key, ration);
					onAdDisplyed(activity, key, ration);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onAdFailed(AdError error) {
			try {
				AdViewUtil.logInfo("AdViewListener.onAdFailed, reason="+error);
				XunFeiAdapter.this.onAdFailed(activity, key, ration);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onAdClick() {
			try {
				
				XunFeiAdapter.this.onAdClick(activity, key, ration);
				// The flag is set after the click report, so the first click is reported and later
				// receives display without any reports.
				isFirstClick = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onAdClose() {
			
			AdViewUtil.logInfo("onAdClose");
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onConfirm() {
			
		}

		@Override
		public void onAdExposure() {
			
		}
	};
	
	/**
	 * destroy runs only if handle created a banner, and exceptions are printed rather than thrown.
	 */
	public void clean() {
		try {

			AdViewUtil.logInfo("clean");
			if(null != bannerView){
				bannerView.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
