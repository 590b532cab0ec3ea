/*
 * Shows the URL from the extra_url intent extra in a full-screen WebView with a progress indicator
 * in the window. All navigation stays inside that WebView except links ending in .apk, which go to
 * the system as a VIEW intent before the activity closes. Cookie syncing starts when the view is
 * built, and onPause and onResume stop and restart it. finish finds the WebView again by its id
 * 101 and tears it down before closing.
 */
package com.iflytek.voiceads.request;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.iflytek.voiceads.util.AdLog;

import java.util.List;

public class IFLYBrowser extends Activity {

	LinearLayout layout;

	@SuppressWarnings("deprecation")
	public boolean hasRunningTasks() 
	{
		boolean flag=false;
		ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);  
		// getRunningTasks(1) returns at most one task, so the flag is true whenever any task is
		// reported; onCreate calls this only for the log line.
		List<RunningTaskInfo> runningTaskInfo=activityManager.getRunningTasks(1);  
		if(runningTaskInfo.size()>0){
			AdLog.debugError("Ad_Android_SDK", "top Activity = "+runningTaskInfo.get(0).topActivity.getClassName());
			flag=true;
		}
		return flag;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hasRunningTasks();
		// Window features must be requested before setContentView, which runs at the end of
		// onCreate.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		Intent intent = getIntent();

		layout = new LinearLayout(IFLYBrowser.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView webView = new WebView(IFLYBrowser.this);
		webView.getSettings().setDomStorageEnabled(true);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		layout.addView(webView, lp);
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = ((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		wm.getDefaultDisplay().getMetrics(outMetrics);
		CookieSyncManager.createInstance(IFLYBrowser.this);
		CookieSyncManager.getInstance().startSync();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(intent.getStringExtra("extra_url"));
		// finish looks the WebView up by this id, so the two values must stay equal.
		webView.setId(101);
		AdLog.debugLog("Ad_Android_SDK",
				"Browser url:" + intent.getStringExtra("extra_url"));
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				AdLog.logError("Ad_Android_SDK", "can't load the ad!");
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// APK links are handed to the system instead of loaded in place
					if (url.endsWith(".apk")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						IFLYBrowser.this.finish();
					} else {
						view.loadUrl(url);
					}
				} catch (Exception e) {
					// A failed launch, for example when no app handles the APK link, also closes
					// the browser.
					IFLYBrowser.this.finish();
					AdLog.debugWarn("Ad_Android_SDK","This phone's browser can't support the ad!");
				}
				// Always true, so the WebView never loads a link by itself; every URL that is not
				// an APK link is loaded through view.loadUrl in the same view.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

	        public void onPageFinished(WebView view, String url) {
	               super.onPageFinished(view, url);
	        }

		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				Activity activity = (Activity) view.getContext();
				activity.setTitle("Loading...");
				// WebChromeClient reports 0 to 100, while the activity progress bar runs 0 to
				// 10000, hence the factor of 100; at 100 the title changes from Loading... to the
				// page URL.
				activity.setProgress(progress * 100);

				if (progress == 100)
					activity.setTitle(view.getUrl());
			}
		});
		setContentView(layout);
	}

	@Override
	public void finish() {
		try{
			WebView webview = (WebView) this.findViewById(101);
			webview.clearCache(false);
			webview.clearHistory();
			webview.removeAllViews();
			layout.removeView(webview);
			webview.destroy();
		}
		catch(Exception e){}
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startSync in onCreate and onResume, so syncing runs only while the activity
		// is in the resumed state.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();

	}
}
