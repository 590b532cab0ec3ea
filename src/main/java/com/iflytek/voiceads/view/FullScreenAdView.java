/*
 * Full-screen ad that fills the screen width and a share of its height. It starts its auto-close
 * timer when the page starts loading, and adds a close button only when auto close is turned off.
 * The show time comes from localStore key show_time_fullscreen, which can be set through putValue,
 * and the close button sends the same close message as the timer.
 */
package com.iflytek.voiceads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.message.ResourceUtil;
import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.util.DeviceInfo;

/**
 * 全屏广告
 * 
 */
public class FullScreenAdView extends AdView {

	/**
	 * Share of the screen height used for the ad; 1.0 with the three-argument constructor, and 0.8
	 * on a 1920-pixel-high screen gives 1536.
	 */
	private float ratio;

	/**
	 * 构造函数
	 * 
	 * @param adContainer
	 *            广告容器
	 * @param adUnitId
	 *            广告位id
	 */
	public FullScreenAdView(Context context, RelativeLayout adContainer, String adUnitId) {
		this(context, adContainer, adUnitId, 1.0f);
	}

	public FullScreenAdView(Context context, RelativeLayout adContainer,
			String adUnitId, float ratio) {
		super(context, adContainer, adUnitId, AdType.AD_FULLSCREEN);
		this.ratio = ratio;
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
	 * startTimer overwrites this whenever show_time_fullscreen holds anything other than -1.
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
		adContainer.setGravity(Gravity.TOP);
		// 添加广告到视图
		this.addToContainer(DeviceInfo.getScreenWidth(context),
				(int) (DeviceInfo.getScreenHeight(context) * ratio));
		// Runs after addToContainer so that getParent returns the container.
		this.addCloseButton();
		// 显示广告
		this.attachToActivity();
	}

	@Override
	public void onPageStart() {
		startTimer();
	}

	/**
	 * Without show_time_fullscreen the ad closes after showDelay. With it, -1 means no auto close,
	 * 5000..10000 ms is kept, and anything else, unparsable or 0 included, falls back to 5000.
	 */
	public void startTimer() {
		String showTime = localStore.getString("show_time_fullscreen");
		if (TextUtils.isEmpty(showTime)) {
			scheduleClose();
			return;
		}
		int time = 0;
		try {
			time = Integer.parseInt(showTime);
		} catch (NumberFormatException e) {
			AdLog.debug("Ad_Android_SDK",
					"Invalid setting of fullscreen show time!");
		}
		if (time == -1) {
			return;
		} else if (time >= 5000 && time <= 10000) {
		} else {
			time = 5000; // 默认五秒
		}
		showDelay = time;
		scheduleClose();
	}

	public void addCloseButton() {
		// the close button is only shown when the show time is set to -1
		if (!"-1".equals(localStore.getString("show_time_fullscreen"))) {
			return;
		}
		ViewGroup vGroup = (ViewGroup) getParent();
		// An existing child tagged close_widget stops a second button being added when layout runs
		// again.
		for (int i = 0; i < vGroup.getChildCount(); i++) {
			if ("close_widget".equals(vGroup
					.getChildAt(i).getTag())) {
				return;
			}
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Placed from the shorter screen side. At density 2 the button is 50 px with a 25 px
		// margin, and on a 1080-px side its left margin is 1080-50-25 = 1005.
		int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);

		// width and height for close button.
		final int closeWidth = (int) (25 * density);
		final int closeHeight = (int) (25 * density);
		// margin of the close button
		final int closeMargin = (int) (0.5 * closeWidth);

		final ImageView close = new ImageView(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				closeWidth, closeHeight);
		lp.topMargin = closeMargin;
		lp.leftMargin = screenWidth - closeWidth - closeMargin;

		close.setTag("close_widget");
		close.setImageResource(ResourceUtil.getResourceId(context, "drawable", "close_button"));

		vGroup.addView(close, lp);

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Goes through message 6, the same close path the timer uses.
				requestClose();
			}
		});
	}
}
