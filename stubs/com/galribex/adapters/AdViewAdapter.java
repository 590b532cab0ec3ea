package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stand-in for the mediation host's adapter base class (not the host itself): it keeps what the
 * host hands over and passes each event an adapter reports on to the AdViewManager.
 */
public abstract class AdViewAdapter {

	protected WeakReference<AdViewManager> adViewManagerReference;

	protected Ration ration;

	/** Set once the host asked to show the interstitial. */
	protected boolean isShow = false;

	public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
		this.adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
		this.ration = ration;
	}

	public void handle() {
		AdViewUtil.logInfo("handle " + ration.suffixKey);
	}

	public void showInstl(Context context) {
		isShow = true;
	}

	public void clean() {
		AdViewUtil.logInfo("clean " + ration.suffixKey);
	}

	private void report(String event, String key) {
		AdViewManager manager = adViewManagerReference.get();
		if (manager != null) {
			manager.onEvent(key, event);
		}
	}

	public void onAdReady(Context context, String key, Ration ration) {
		report("ready", key);
	}

	public void onAdRecieved(Context context, String key, Ration ration) {
		report("received", key);
	}

	public void onAdDisplyed(Context context, String key, Ration ration) {
		report("displayed", key);
	}

	public void onAdFailed(Context context, String key, Ration ration) {
		report("failed", key);
	}

	public void onAdClick(Context context, String key, Ration ration) {
		report("click", key);
	}

	public void onAdClosed(Context context, String key, Ration ration) {
		report("closed", key);
	}

	public void onAdReturned(Context context, String key, Ration ration, List<NativeAdInfo> ads) {
		AdViewManager manager = adViewManagerReference.get();
		if (manager != null) {
			manager.nativeAds = ads;
		}
		report("returned", key);
	}
}
