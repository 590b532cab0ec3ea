/*
 * Interstitial ad centred in its container at the ad's aspect ratio, sized from the shorter screen
 * side less padding on both sides. Layout adds a close button and attaches the container to the
 * Activity. Its boot flag is "1", where the banner, full-screen and splash views write "0".
 */
package com.iflytek.voiceads.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.message.ResourceUtil;
import com.iflytek.voiceads.util.DeviceInfo;

/**
 * 插屏广告
 * 
 */
public class InterstitialAdView extends AdView {

	/**
	 * Pixels removed from each side of the shorter screen side, for both the ad width and the
	 * close button position.
	 */
	private final static int padding = 20;

	/**
	 * 构造函数
	 * 
	 * @param adContainer
	 *            广告容器
	 * @param adUnitId
	 *            广告位id
	 */
	public InterstitialAdView(Context context, RelativeLayout adContainer,
			String adUnitId) {
		super(context, adContainer, adUnitId, AdType.AD_INTERSTITIAL);

	}

	public synchronized void loadAd(IFLYAdListener adListener) {
		setAdListener(adListener);
		sendMessage(2);
	}

	public synchronized void show() {

		// 发送显示广告消息
		sendErrorMessage(4, 70200);
	}

	@Override
	public void setBootFlag() {
		localStore.putString("m_isboot", "1");
	}

	@Override
	public boolean isSizeSupported(IFLYAdSize adSize) {
		if (adSize.equals(IFLYAdSize.INTERSTITIAL)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void layoutAd() {
		int maxBannerWidth = DeviceInfo.getScreenWidth(context) > DeviceInfo
				.getScreenHeight(context) ? DeviceInfo.getScreenHeight(context)
				: DeviceInfo.getScreenWidth(context);
		maxBannerWidth -= 2 * padding;
		int bannerWidth = maxBannerWidth;
		// A 1080-px side gives 1040 px width, and a 600x500 size then gives 1040*500/600 = 866 px
		// height.
		int bannerHeight = bannerWidth * this.getAdHeight() / this.getAdWidth();
		adContainer.setGravity(Gravity.CENTER);
		// 添加广告到视图
		this.addToContainer(bannerWidth, bannerHeight);
		this.addCloseButton();
		// 显示广告
		this.attachToActivity();
	}

	@SuppressWarnings("deprecation")
	public void addCloseButton() {
		// The button is placed by absolute X and Y. At density 3 its side is 75 px and the inset
		// 22 px, so on a 1040-px width X is 1040-75-22 = 943.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels>dm.heightPixels?dm.heightPixels:dm.widthPixels;
		screenWidth -= 2 * padding;
		int lenSide = (int) (25.0F * density);
		int adpadding = (int) (0.3 * lenSide);
		float btnX = screenWidth - lenSide - adpadding;
		float btnY = adpadding;
		ImageView close = new ImageView(context);
		close.setImageResource(ResourceUtil.getResourceId(context, "drawable", "close_button"));
		close.setX(btnX);
		close.setY(btnY);
		ViewGroup parentView = (ViewGroup) this.getParent();
		// getParent is the container only after addToContainer, which layoutAd runs before this.
		parentView.addView(close, lenSide, lenSide);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestClose();
			}

		});
	}
}
