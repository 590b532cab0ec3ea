/*
 * Turns iFlytek native ad results into the manager's NativeAdInfo objects. load registers the
 * class under "75_native" when the SDK's native listener class exists. initAdapter looks up the
 * placement's Activity by suffix key, and handle creates the SDK ad object with the adapter itself
 * as listener and starts a load. onADLoaded converts the returned items and hands them to
 * onAdReturned, and onAdFailed reports a failure for the same key.
 */
package com.galribex.natives.adapters;

import android.app.Activity;
import android.content.Context;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.AdViewUtil;
import com.galribex.util.obj.Ration;

import java.util.ArrayList;
import java.util.List;

public class XunFeiAdapter extends AdViewAdapter implements IFLYNativeListener {

	private Activity activity;
	private String key;
	private IFLYNativeAd nativeAd;
	private NativeADDataRef adItem;

	private static int networkType() {
		return 75;
	}

	/**
	 * 广告LOAD
	 * 
	 * @param adViewAdRegistry
	 */
	public static void load(AdViewAdRegistry adViewAdRegistry) {
		try {
			Class<?> adapterClass = Class.forName("com.iflytek.voiceads.IFLYNativeListener");
			if (adapterClass != null) {
				adViewAdRegistry.registerClass("" + XunFeiAdapter.networkType() + "_native",
						XunFeiAdapter.class);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initAdapter(final Context context, final AdViewManager adViewManager, final Ration ration) {
		super.initAdapter(context, adViewManager, ration);
		key = ration.suffixKey;
		// The context comes from the manager's lookup by suffix key, not from the context
		// argument, and it is cast to Activity.
		activity = (Activity) AdViewManager.getAdRationContext(key);
	}

	@Override
	public void handle() {
		super.handle();
		
		// Passing this as listener routes the SDK results to onADLoaded and onAdFailed below.
		nativeAd = new IFLYNativeAd(activity, ration.key2, this); // 广告id和广告监听器
		nativeAd.setParameter("appid", ration.key);

		nativeAd.loadAd(1);
	}
	
	/**
	 * Each SDK item becomes one NativeAdInfo carrying the ration and the raw item as origin, with
	 * the subtitle used as description; an empty list gives an empty list, and an exception during
	 * the loop returns null instead of a partial list.
	 */
	private List<NativeAdInfo> toNativeInfoList(List<NativeADDataRef> lst){
		List<NativeAdInfo> nativeInfos = new ArrayList<NativeAdInfo>();
		try {
			for (int i = 0; i < lst.size(); i++) {
				// The field is overwritten on each pass, so afterwards it holds the last item in
				// the list.
				adItem = lst.get(i);
				NativeAdInfo nativeInfo = new NativeAdInfo();

				nativeInfo.setRation(ration);

				nativeInfo.setOrigin(adItem);
				nativeInfo.setTitle(adItem.getTitle());
				nativeInfo.setIconUrl(adItem.getIcon());
				nativeInfo.setImageUrl(adItem.getImage());
				nativeInfo.setDescription(adItem.getSubTitle());

				nativeInfos.add(nativeInfo);
			}
			
			return nativeInfos;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onADLoaded(List<NativeADDataRef> lst) {
		try {

			// The converted list, which may be null, goes straight to onAdReturned, and the log
			// line runs only if that call does not throw.
			super.onAdReturned(activity, key, ration, toNativeInfoList(lst));
			AdViewUtil.logInfo("onADLoaded");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onAdFailed(AdError error) {
		try {

			AdViewUtil.logInfo("xunfei failure, AdError="+error.getErrorDescription());
			super.onAdFailed(activity, key, ration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These interface methods are required by the listener but do nothing here.
	 */
	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

}
