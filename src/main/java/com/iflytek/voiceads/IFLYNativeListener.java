package com.iflytek.voiceads;

import java.util.List;

/**
 * <T>原生广告回调</T>
 *
 */
public interface IFLYNativeListener {

	/**
	 * 当收到广告时被调用，回调中返回广告数据
	 */
	public void onADLoaded(List<NativeADDataRef> list);

	/**
	 * 当广告请求失败时被调用，回调中返回具体的错误
	 */
	public void onAdFailed(AdError error);

	/**
	 * 当用户确认时被调用
	 */
	public void onConfirm();

	/**
	 * 当用户取消确认时被调用
	 */
	public void onCancel();
}
