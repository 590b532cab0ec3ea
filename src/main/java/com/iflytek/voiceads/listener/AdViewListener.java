/*
 * The one callback an ad layout gets when its ad closes; AdLayout uses it to empty and hide
 * itself.
 */
package com.iflytek.voiceads.listener;

/**
 * 广告布局内部的回调
 */
public interface AdViewListener {

	public void onAdClose();
}
