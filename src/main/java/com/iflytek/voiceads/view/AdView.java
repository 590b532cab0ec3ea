/*
 * An abstract WebView that requests an HTML ad, shows it and closes it through a small state
 * machine of message ids run on the main looper. Callers queue ids (2 request, 3 result, 4 show, 5
 * failure, 6 close, 7 exit) through dispatchMessage. It records the matching AdStatus first and
 * then posts the message to handler, which routes each id to its step. requestAd runs the network
 * call on a worker thread; responseCallback stores the body in adHtml, and the send result comes
 * back as message 3. showAd loads adHtml only while the status is showing and then calls the
 * subclass's layoutAd. The ad unit id, size and flags live in the shared localStore and are copied
 * into the request JSON.
 */
package com.iflytek.voiceads.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.config.LocalStore;
import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.util.AdStatePrefs;
import com.iflytek.voiceads.util.DeviceInfo;
import com.iflytek.voiceads.util.NetworkUtil;
import com.iflytek.voiceads.request.AdRequester;
import com.iflytek.voiceads.request.IFLYBrowser;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告view基类，
 * 
 * 
 */
public abstract class AdView extends WebView {

	protected Context context;

	private Activity activity;

	public RelativeLayout adContainer;

	private IFLYAdListener adListener;

	private AdRequester adRequester;

	/**
	 * Filled by responseCallback on the request thread and read by showAd on the main thread;
	 * while empty, showAd lays out without loading any page.
	 */
	public String adHtml = "";

	/**
	 * Milliseconds scheduleClose waits before queuing the close message.
	 */
	public int showDelay = 3000;

	private static String userAgent = null;

	protected LocalStore localStore = new LocalStore();

	public AdType adType = AdType.AD_BANNER;

	/**
	 * Written from both the request thread and the main thread, so it is volatile and accessed
	 * only through the synchronized getStatus and setStatus.
	 */
	private volatile AdStatus status = AdStatus.init;

	/**
	 * Decodes the whole response body as UTF-8 into adHtml. A null body leaves the previous adHtml
	 * in place, and progress chunks are ignored.
	 */
	AdRequester.ResponseListener responseCallback = new AdRequester.ResponseListener() {

		@Override
		public void onResponse(byte[] data) {
			try {
				if (data != null) {
					adHtml = EncodingUtils.getString(data, "utf-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProgress(byte[] buffer) {

		}
	};

	/**
	 * In dispatchMessage only max behaves differently, by going to the front of the queue; normal
	 * and min both take the delayed send.
	 */
	protected enum SendPriority {
		max, normal, min
	}

	/**
	 * 广告状态
	 * 
	 * 
	 */
	protected enum AdStatus {
		/**
		 * Set by dispatchMessage from the message id when the message is queued. showAd moves it
		 * to end after one show attempt, and exit blocks all later dispatches.
		 */
		init, requesting, requested, showing, end, exit
	}

	/**
	 * 广告类型 广告类型字符串为 AD_BANNER banner广告 AD_INTERSTITIAL 插屏广告 AD_FULLSCREEN 全屏广告
	 * */
	public enum AdType {
		AD_BANNER, AD_INTERSTITIAL, AD_FULLSCREEN, AD_SPLASH
	}

	protected abstract boolean isSizeSupported(IFLYAdSize adSize);

	protected void onPageStart() {

	}

	/**
	 * Sizes the view and adds it to its container for the ad type; called by showAd after the HTML
	 * is loaded, and by relayout.
	 */
	protected abstract void layoutAd();

	protected AdView(Context context, RelativeLayout adContainer,
			String adUnitId, AdType adType) {
		super(context);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException;
		// attachToActivity adds the container to that Activity's content view.
		activity = (Activity) context;
		this.adContainer = adContainer;
		this.adType = adType;
		// adType is assigned first because setAdId builds the cache key from it; setAdId then
		// calls the subclass's setBootFlag.
		initWebView();
		setAdId(adUnitId);

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initWebView() {
		this.setScrollContainer(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		getSettings().setLoadWithOverviewMode(true);
		// Color 0 is fully transparent, so the container shows through until the page draws.
		this.setBackgroundColor(0);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(webViewClient);
		setWebChromeClient(webChromeClient);
		adRequester = new AdRequester(this.context);
	}

	/**
	 * The id is stored under key "l", which getAdId reads back. The cache key and the subclass's
	 * m_isboot flag are written after it.
	 */
	protected void setAdId(String adId) {
		DeviceInfo.setUserAgent(getSettings().getUserAgentString());
		localStore.putString("l", adId);
		saveAdCache();
		setBootFlag();
	}

	protected void saveAdCache() {
		// For a banner with id "abc" the stored value is "_cache_AD_BANNER_abc".
		StringBuilder builder = new StringBuilder();
		builder.append("_cache_");
		builder.append(adType).append("_");
		builder.append(getAdId());
		localStore.putString("ad_cache", builder.toString());
	}

	protected abstract void setBootFlag();

	/**
	 * * 设置广告尺寸 *
	 * 
	 * @param adSize
	 *            IFLYAdSize.BANNER, IFLYAdSize.INTERSTITIAL,
	 *            IFLYAdSize.FULLSCREEN, IFLYAdSize.SPLASH
	 */
	public void setAdSize(IFLYAdSize adSize) {
		if (!isSizeSupported(adSize)) {
			// An unsupported size ends the flow with message 5 and code 71002, and leaves any
			// earlier width and height in place.
			sendErrorMessage(5, 71002);
			AdLog.logError("Ad_Android_SDK", "incorrect ad size, please reset！");
			return;
		}
		// Read back by getAdWidth and getAdHeight for layout, and sent as strings in the request
		// JSON.
		localStore.putInt("m_adw", adSize.getWidth());
		localStore.putInt("m_adh", adSize.getHeight());
	}

	protected void setAdListener(IFLYAdListener listener) {
		this.adListener = listener;
	}

	protected int getAdWidth() {
		return localStore.getInt("m_adw");
	}

	protected int getAdHeight() {
		return localStore.getInt("m_adh");
	}

	public String getAdId() {
		return localStore.getString("l");
	}

	public String getBootFlag() {
		return localStore.getString("m_isboot");
	}

	public String getIntFlag() {
		return localStore.getString("m_int");
	}

	/**
	 * Writes straight into localStore, so callers can set keys read elsewhere, such as appid here
	 * or show_time_fullscreen in the full-screen view.
	 */
	public void putValue(String name, String value) {
		localStore.putString(name, value);
	}

	/**
	 * 拼装广告请求的json数据
	 * 
	 * @param postObj
	 */
	private JSONObject buildRequestJson(JSONObject postObj) {
		// Adds the ad fields to the device JSON from DeviceInfo.buildJson. A JSONException stops
		// at the failing key, and the partly filled object is still returned.
		try {
			postObj.put("l", getAdId());
			postObj.put("m_adw", String.valueOf(getAdWidth()));
			postObj.put("m_adh", String.valueOf(getAdHeight()));
			postObj.put("m_int", getIntFlag());
			postObj.put("m_isboot", getBootFlag());
			// An appid set through putValue takes precedence over the app key from DeviceInfo.
			if (!TextUtils.isEmpty(localStore.getString("appid"))) {
				postObj.put("m_appid", localStore.getString("appid"));
			} else {
				postObj.put("m_appid", DeviceInfo.getAppKey(context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postObj;
	}

	/**
	 * 初始化完成后向服务器获取广告。
	 */
	private synchronized void requestAd() {
		// Each early exit queues message 5, which sets status end and reports the code to the
		// listener through handleAdFailure.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			AdLog.logError("Ad_Android_SDK", "network error!");
			sendErrorMessage(5, 71003);
			return;
		}
		if (TextUtils.isEmpty(getAdId())) {
			AdLog.logError("Ad_Android_SDK", "ad unit id is invalid!");
			sendErrorMessage(5, 70400);
			return;
		}
		// When it refuses, checkRequestInterval queues its own failure message.
		if (!checkRequestInterval()) {
			return;
		}
		AdLog.logDebug("Ad_Android_SDK", "ad type: " + adType + "\n" + "ad id: "
				+ getAdId());
		// 监听发送结果
		new Thread() {
			// The request runs off the main thread. Its status code, 200 on success, returns as
			// message 3 under ErrorCode, and any exception becomes message 5 with 71001.
			public void run() {
				try {
					JSONObject input = buildRequestJson(DeviceInfo
							.buildJson(context));
					AdLog.debugLog("Ad_Android_SDK", "send:" + input.toString());
					adRequester.request(responseCallback, input.toString()
							.getBytes());
					// 开始请求
					int result = adRequester.send();
					sendErrorMessage(3, result);
				} catch (Exception e) {
					sendErrorMessage(5, 71001);
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void sendMessage(int msgId) {
		dispatchMessage(handler.obtainMessage(msgId), SendPriority.normal, 0);
	}

	/**
	 * The code travels in the message Bundle under ErrorCode, where handleAdResult reads it; the
	 * show messages reuse this with 70200.
	 */
	protected void sendErrorMessage(int msgId, int errorCode) {
		Message message = handler.obtainMessage(msgId);
		Bundle data = new Bundle();
		data.putInt("ErrorCode", errorCode);
		message.setData(data);
		dispatchMessage(message, SendPriority.normal, 0);
	}

	protected void dispatchMessage(Message message, SendPriority priority,
			int delay) {
		// Once the status is exit, nothing more is queued, close messages included.
		if (getStatus() == AdStatus.exit) {
			return;
		}
		// The status changes when a message is queued, not when it runs, so getStatus reflects the
		// latest queued step. Id 6 and unknown ids leave it unchanged.
		switch (message.what) {
		case 1:
			setStatus(AdStatus.init);
			break;

		case 2:
			setStatus(AdStatus.requesting);
			break;

		case 3:
			setStatus(AdStatus.requested);
			break;

		case 4:
			setStatus(AdStatus.showing);
			break;

		case 5:
			setStatus(AdStatus.end);
			break;

		case 7:
			setStatus(AdStatus.exit);
			break;
		default:
			break;
		}
		// max skips ahead of pending messages and ignores delay.
		if (SendPriority.max == priority) {
			handler.sendMessageAtFrontOfQueue(message);
		} else {
			handler.sendMessageDelayed(message, delay);
		}

	}

	/**
	 * Once exit is stored, dispatchMessage drops every later message.
	 */
	protected synchronized void setStatus(AdStatus state) {

		AdLog.debugLog("Ad_Android_SDK", "setStatus: curStatus=" + status
				+ ",setStatus=" + state);
		status = state;
	}

	protected synchronized AdStatus getStatus() {
		return status;
	}

	protected void doRequest() {
		requestAd();
	}

	/**
	 * Bound to the main looper, so every step, including doRequest and the listener callbacks,
	 * runs on the UI thread whichever thread queued it.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(Looper.getMainLooper()) {
		public synchronized void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				doRequest();
				break;

			case 3:
				handleAdResult(msg);
				break;

			case 4:
				doShow();
				break;

			case 5:
				handleAdFailure(msg);
				break;

			case 6:
				finishAd();
				break;

			case 7:
				handleClear();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 处理广告请求的结果
	 * 
	 * @param msg
	 */
	private void handleAdResult(android.os.Message msg) {
		// Without a listener the result is dropped, and the request time is not saved.
		if (null == adListener) {
			AdLog.logError("Ad_Android_SDK", "ad listener is not valid!");
			return;
		}
		int resultCode = msg.getData().getInt("ErrorCode");
		// 200 reports success and stores the time that checkRequestInterval reads. Any other code,
		// such as 71003 for no network, becomes an AdError passed to onAdFailed.
		if (resultCode == 200) {
			adListener.onAdReceive();
			saveRequestTime();
			AdLog.logDebug("Ad_Android_SDK", "ad request success!");
		} else {
			AdError error = new AdError(resultCode);
			adListener.onAdFailed(error);
			AdLog.logError("Ad_Android_SDK", "ad request failed!\n"
					+ "error code: " + error.getErrorCode() + ", "
					+ error.getErrorDescription());
		}
	}

	/**
	 * 显示广告
	 */
	protected void doShow() {
		showAd();
	}

	/**
	 * 处理失败的结果
	 */
	protected void handleAdFailure(android.os.Message msg) {
		// Failures share the result path; any code other than 200 reaches onAdFailed.
		handleAdResult(msg);
	}

	/**
	 * 退出时清除消息
	 */
	protected void handleClear() {
		clearMessages();
		finishAd();
	}

	/**
	 * 清除状态机的消息
	 */
	protected void clearMessages() {
		AdLog.debugLog("Ad_Android_SDK", "clear all message");
		// Ids 0 to 7 cover every id the handler uses.
		for (int i = 0; i < 8; i++) {
			handler.removeMessages(i);
		}
	}

	/**
	 * 开始显示广告
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private synchronized void showAd() {
		// show() queues message 4, which sets showing. If a later dispatch already changed the
		// status, such as a failure setting end, the show is skipped.
		if (getStatus() != AdStatus.showing) {
			return;
		}
		try {
			if (!TextUtils.isEmpty(adHtml)) {
				AdLog.debugLog("Ad_Android_SDK", adHtml + "");
				// A null base URL loads the HTML as a data page.
				loadDataWithBaseURL(null, adHtml, "text/html", "UTF-8", null);
			}
			layoutAd();
			// 广告已布局到屏幕上
			if (adListener != null) {
				adListener.onAdExposure();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// end is set even if layout throws, so another show needs a new message 4.
			setStatus(AdStatus.end);
		}

	}

	WebViewClient webViewClient = new WebViewClient() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			onPageStart();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				AdLog.debugLog("Ad_Android_SDK", "shouldOverrideUrlLoading:"
						+ url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					return true;
				}
				if (url.startsWith("download:")) {
					return true;
				} else if (url.endsWith(".apk") && URLUtil.isNetworkUrl(url)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					return false;
				} else {
					if (URLUtil.isNetworkUrl(url)) {
						openBrowser(url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

	};
	/**
	 * The WebView displays no JS alert, confirm or prompt dialog: each is answered at once as
	 * dismissed, so the page's script goes on.
	 */
	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
	};

	/*
	 * 主动添加广告到容器
	 */
	public void addToContainer(int width, int height) {
		// Replaces whatever the container held with this view at the given pixel size, then makes
		// the container visible.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		adContainer.removeAllViews();
		adContainer.addView(this, params);
		adContainer.setVisibility(VISIBLE);
	}

	/**
	 * 添加广告到目标activity
	 */
	public void attachToActivity() {
		// The container is added to the Activity only while it has no parent, so repeated layouts
		// do not add it twice.
		if (null == adContainer.getParent()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			activity.addContentView(adContainer, params);
		}
	}

	/**
	 * 广告退出事件
	 */
	public void requestClose() {
		// Handled by finishAd on the main thread; dropped once the status is exit.
		sendMessage(6);
	}

	/**
	 * 隐藏广告，并释放资源
	 */
	private void finishAd() {
		// Clears the page, then empties and hides the parent container, which also removes any
		// close button. The listener is told last, and exceptions are printed, not thrown.
		try {
			clearView();
			this.removeAllViews();
			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent != null) {
				parent.removeAllViews();
				parent.setVisibility(GONE);
			}
			adListener.onAdClose();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void relayout() {
		layoutAd();
	}

	/**
	 * Exit goes to the front of the queue and is stored, so the close message posted next is
	 * dropped; handleClear closes the ad itself.
	 */
	public void destroyAd() {
		dispatchMessage(handler.obtainMessage(7),
				SendPriority.max, 0);
		requestClose();
		this.destroy();
	}

	public void scheduleClose() {
		// Nothing is scheduled while the container is not on screen. Otherwise message 6 runs
		// finishAd after showDelay, 3000 ms by default.
		if (!adContainer.isShown()) {
			return;
		}
		dispatchMessage(handler.obtainMessage(6),
				SendPriority.normal, showDelay);
	}

	private boolean checkRequestInterval() {
		boolean result = true;
		// The last success time is kept per ad unit under the id plus "_ts", and -1 is treated as
		// no earlier request. A request within 20000 ms is refused with 71002: a success 15 s ago
		// fails, 25 s ago passes.
		long lastRequestTime = AdStatePrefs.loadLong(context, getAdId() + "_ts");
		if (lastRequestTime == -1) {
			AdLog.debugLog("Ad_Android_SDK", "first request ad:" + getAdId());
			return result;
		}
		AdLog.debugLog("Ad_Android_SDK", "isIntervalValid:"
				+ (System.currentTimeMillis() - lastRequestTime));
		if (System.currentTimeMillis() - lastRequestTime < 20000L) {
			result = false;
			AdLog.logError("Ad_Android_SDK",
					"ad request interval should longer than 20 seconds!");
			sendErrorMessage(5, 71002);
		}
		return result;
	}

	/**
	 * Called only on a 200 result, so failed requests do not start the 20-second wait.
	 */
	private void saveRequestTime() {
		AdStatePrefs.saveLong(context, getAdId() + "_ts",
				System.currentTimeMillis());
	}

	/**
	 * Reports a click before launching. The extras give IFLYBrowser the URL, screen height and ad
	 * type.
	 */
	public void openBrowser(String url) {
		if (adListener != null) {
			adListener.onAdClick();
		}
		try {
			Intent intent = new Intent(getContext(), IFLYBrowser.class);
			intent.putExtra("extra_url", url);
			intent.putExtra("screenHeight",
					DeviceInfo.getScreenHeight(context));
			intent.putExtra("adType", adType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AdLog.debugError("Ad_Android_SDK", "adview keyevent:" + event);
		// Full-screen ads consume every key, back included, so it does not reach the default
		// handling; other types return false.
		if (adType == AdType.AD_FULLSCREEN) {
			return true;
		}
		return false;
	}
}
