package com.iflytek.voiceads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.view.BannerAdView;

/**
 * <T>横幅广告View</T>
 *
 */
public class IFLYBannerAd extends RelativeLayout{

	/**
	 * Not static, so each banner object keeps its own delegate for its whole life.
	 */
	private BannerAdView adView;	
		
	/**
	 * 构造器
	 * 
	 * @param context
	 *            app的上下文
	 * @param adUnitID
	 *            申请的广告位ID
	 */
	public IFLYBannerAd(Context context,String adUnitID){
		super(context);					
		// BannerAdView receives this layout as its host. Each banner view owns its own delegate,
		// unlike the static full screen and interstitial views.
		adView=new BannerAdView(context,this,adUnitID);
	}
	
	/**
	 * <T>创建一个横幅广告</T>
	 * 
	 * @param context
	 *            app的上下文
	 * @param adUnitID
	 *            申请的广告位ID
	 */
	public static IFLYBannerAd createBannerAd(Context context,String adUnitID){
		// This always builds a new object and never returns null.
		return new IFLYBannerAd(context,adUnitID);
	}
		
	/**
	 * <T>广告尺寸设置</T>	
	 */
	public void setAdSize(IFLYAdSize adSize){
		adView.setAdSize(adSize);
	}
	
	/**
	 * <T>广告参数设置</T>
	 * 
	 * @param key
	 *            keyName
	 * @param value
	 *            keyValue
	 */
	public void setParameter(String key,String value){
		adView.putValue(key, value);
	}
				
	/**
	 * <T>启动广告请求</T>
	 * 
	 * @param listener
	 *            广告回调接口
	 */
	synchronized public void loadAd(IFLYAdListener listener){
		// Synchronized on this object, so load, show, clear and destroy of one banner never
		// overlap.
		adView.loadAd(listener);
	}
	
	/**
	 * <T>显示载入的广告</T>
	 */
	synchronized public void showAd(){
		// Showing loads the received ad into the web view, so loadAd should be called first.
		adView.show();		
	}
	
	/**
	 * <T>手动清理广告</T>
	 */
	synchronized public void clearAd(){
		// Only asks the delegate to close. The delegate stays usable, unlike after destroy.
		adView.requestClose();
	}
	
	/**
	 * <T>释放广告持有的资源，建议在app生命周期结束时调用</T>
	 */
	synchronized public void destroy(){
	    // adView is set to null only after destroyAd returns normally. Any other method called
	    // after destroy throws NullPointerException.
	    try {
	        adView.destroyAd();
	        adView = null;
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}
	
}
