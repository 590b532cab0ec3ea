/*
 * Holds a mutable width and height pair, plus four shared preset sizes for the ad types.
 */
package com.iflytek.voiceads;

/**
 * 广告大小
 * 
 */

public class IFLYAdSize {		

	private int width = 0;

	private int height = 0;
	
	public IFLYAdSize(int width,int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}

	/**
	 * The presets are shared static objects, so calling a setter on BANNER, for example, changes
	 * it for every later user.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "";
	}
	
	/**
	 * 横幅广告类型大小
	 */
    public static final IFLYAdSize BANNER = new IFLYAdSize(320, 50);
	
	/**
	 * 插屏广告类型大小
	 */
	public static final IFLYAdSize INTERSTITIAL = new IFLYAdSize(600, 500);
	
	/**
	 * 全屏大小
	 */
	public static final IFLYAdSize FULLSCREEN = new IFLYAdSize(0, 0); 
	
	/**
	 * 开屏大小
	 */
	public static final IFLYAdSize SPLASH= new IFLYAdSize(0, 0); 
}
