/*
 * Requests native ads from the ad server and reports the outcome through an IFLYNativeListener.
 * The constructor stores the ad unit id under "l" in a LocalStore, and setParameter adds other
 * entries such as "appid". loadAd checks the network and the unit id on the caller's thread, then
 * starts a thread that builds the request JSON, sends it and turns each entry of the reply's "ads"
 * array into a NativeADDataRef. Every result, success or failure, is posted through a main-looper
 * Handler, so the listener is only called on the main thread.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.voiceads.config.LocalStore;
import com.iflytek.voiceads.request.AdRequester;
import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.util.DeviceInfo;
import com.iflytek.voiceads.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <T>原生广告</T>
 *
 */
public class IFLYNativeAd {

	private Context context;

	private IFLYNativeListener listener;

	private LocalStore localStore = new LocalStore();

	/**
	 * Every listener call is posted here, so it runs on the main thread whether the request thread
	 * or the caller triggered it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 构造器
	 * 
	 * @param context
	 *            app的上下文
	 * @param adUnitId
	 *            申请的广告位ID
	 * @param listener
	 *            广告回调接口
	 */
	public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
		this.context = context;
		this.listener = listener;
		localStore.putString("l", adUnitId);
	}

	/**
	 * <T>广告参数设置</T>
	 */
	public void setParameter(String key, String value) {
		localStore.putString(key, value);
	}

	/**
	 * <T>请求count条广告，结果在主线程回调</T>
	 */
	public void loadAd(final int count) {
		// Even these early failures are posted, so the listener hears about them later on the main
		// thread and not during loadAd.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			AdLog.logError("Ad_Android_SDK", "network error!");
			notifyFailed(71003);
			return;
		}
		final String adUnitId = localStore.getString("l");
		if (TextUtils.isEmpty(adUnitId)) {
			AdLog.logError("Ad_Android_SDK", "ad unit id is invalid!");
			notifyFailed(70400);
			return;
		}
		new Thread() {
			public void run() {
				try {
					JSONObject input = DeviceInfo.buildJson(context);
					input.put("l", adUnitId);
					String appId = localStore.getString("appid");
					// An "appid" parameter that was set and is non-empty wins; otherwise the app
					// key comes from DeviceInfo.
					input.put("m_appid", TextUtils.isEmpty(appId) ? DeviceInfo.getAppKey(context) : appId);
					input.put("count", count);
					final List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
					final StringBuilder body = new StringBuilder();
					AdRequester requester = new AdRequester(context);
					requester.request(new AdRequester.ResponseListener() {
						@Override
						public void onResponse(byte[] response) {
							body.append(EncodingUtils.getString(response, "utf-8"));
						}

						@Override
						public void onProgress(byte[] response) {
						}
					}, input.toString().getBytes());
					int result = requester.send();
					// Any status other than 200 goes to the listener unchanged as the error code;
					// for example, 204 becomes AdError(204).
					if (result != 200) {
						notifyFailed(result);
						return;
					}
					// A parse error is only logged. Ads parsed before the error are kept, and if
					// none were parsed the empty list leads to 70204 below.
					try {
						JSONArray array = new JSONObject(body.toString()).getJSONArray("ads");
						for (int i = 0; i < array.length(); i++) {
							ads.add(new NativeADDataRef(array.getJSONObject(i)));
						}
					} catch (Exception e) {
						AdLog.logError("Ad_Android_SDK", "invalid native ad content");
					}
					// A 200 reply with no usable ads is reported as failure 70204, never as
					// onADLoaded with an empty list.
					if (ads.isEmpty()) {
						notifyFailed(70204);
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							listener.onADLoaded(ads);
						}
					});
				} catch (Exception e) {
					notifyFailed(71001);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void notifyFailed(final int errorCode) {
		handler.post(new Runnable() {
			public void run() {
				listener.onAdFailed(new AdError(errorCode));
			}
		});
	}
}
