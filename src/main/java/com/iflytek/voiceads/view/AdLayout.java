package com.iflytek.voiceads.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.listener.AdViewListener;
import com.iflytek.voiceads.util.DeviceInfo;

/**
 * 广告布局基类
 */
public class AdLayout extends RelativeLayout {

	/**
	 * Takes the layout's ad off the screen when the ad closes.
	 */
	protected AdViewListener mInternalListener = new AdViewListener() {
		@Override
		public void onAdClose() {
			// Children are cleared before hiding, so making the layout visible again later shows
			// it empty, not the old ad.
			removeAllViews();
			setVisibility(GONE);
		}
	};

	public AdLayout(Context context) {
		super(context);
	}

	/**
	 * Only the first missing permission is logged.
	 */
	protected static boolean checkManifest(Context context) {
		return DeviceInfo.checkRequiredPermissions(context);
	}

	/**
	 * 从父布局中移除广告
	 */
	protected void destroy() {
		ViewGroup parent = (ViewGroup) getParent();
		// A layout with no parent is left as is.
		if (parent != null) {
			parent.removeView(this);
		}
	}
}
