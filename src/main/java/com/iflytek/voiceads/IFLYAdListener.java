package com.iflytek.voiceads;

/**
 * <T>广告回调，涵盖广告的曝光，点击，收到广告等广告流程信息</T>
 * 
 */
public interface IFLYAdListener {
	
	/**
	 * 当收到广告时被调用
	 */
	public void onAdReceive();
	
	/**
	 * 当广告请求失败时被调用，回调中返回具体的错误
	 */
	public void onAdFailed(AdError error);
	
	/**
	 * 当广告被点击时被调用
	 */
	public void onAdClick();
	
	/**
	 * 当广告关闭时被调用
	 */
	public void onAdClose();

	/**
	 * 当广告布局到屏幕上（曝光）时被调用
	 */
	public void onAdExposure();

	/**
	 * 当用户取消确认时被调用
	 */
	public void onCancel();

	/**
	 * 当用户确认时被调用
	 */
	public void onConfirm();
}
