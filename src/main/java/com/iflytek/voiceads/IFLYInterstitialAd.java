package com.iflytek.voiceads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.view.InterstitialAdView;

/**
 * <T>插屏广告View</T>
 *
 */
public class IFLYInterstitialAd  extends RelativeLayout{

	/**
	 * Both fields are static, so all IFLYInterstitialAd objects share the delegate of the latest
	 * construction until destroy clears them.
	 */
	private static InterstitialAdView interstitialAdView;	
	
	/**
	 * This is what createInterstitialAd returns, and it stays set until destroy.
	 */
	private static IFLYInterstitialAd instance = null;
	
	/**
	 * The returned object has no delegate of its own. Every method acts on the static delegate,
	 * which is bound to the temporary object made by the public constructor.
	 */
	private IFLYInterstitialAd(Context context) {
        super(context);
    }
	
	/**
	 * 构造器
	 * 
	 * @param context
	 *            app的上下文
	 * @param adUnitID
	 *            申请的广告位ID
	 */
	public IFLYInterstitialAd(Context context,String adUnitID){
		super(context);						
		// This locks the IFLYFullScreenAdView class object, so interstitial and full screen
		// construction exclude each other.
		synchronized(IFLYFullScreenAdView.class) { 
	           if (null == instance) {
	        	   instance = new IFLYInterstitialAd(context);
	           }
	           // Each construction creates the delegate, bound to this outer view and adUnitID.
	           interstitialAdView=new InterstitialAdView(context,this,adUnitID);
	    }			
	}
	/**
	 * <T>创建一个插屏广告</T>
	 * 
	 * @param context
	 *            app的上下文
	 * @param adUnitID
	 *            申请的广告位ID
	 */
	public static synchronized IFLYInterstitialAd createInterstitialAd(Context context,String adUnitID){
		// The public constructor sets instance and creates the shared delegate; later calls reuse
		// both until destroy clears them.
		if(null == instance) {
			// The new object is discarded. Only its side effects on instance and the delegate
			// matter.
			new IFLYInterstitialAd(context,adUnitID);
		}
		// Once instance exists, context and adUnitID are ignored, so a second call with another
		// unit id returns the first ad.
		return instance;
	}
	
	/**
	 * <T>广告尺寸设置</T>	
	 */
	public void setAdSize(IFLYAdSize adSize){
		// Unlike loadAd, this has no null check and throws NullPointerException after destroy.
		interstitialAdView.setAdSize(adSize);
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
		interstitialAdView.putValue(key, value);
	}
				
	/**
	 * <T>启动广告请求</T>
	 * 
	 * @param listener
	 *            广告回调接口
	 */
	synchronized public void loadAd(IFLYAdListener listener){
		// The null check makes calls after destroy, or without a delegate, do nothing instead of
		// throwing.
		if(null != interstitialAdView) {
			interstitialAdView.loadAd(listener);
		}
	}
	
	/**
	 * <T>显示载入的广告</T>
	 */
	synchronized public void showAd(){
		if(null != interstitialAdView) {
			interstitialAdView.show();	
		}
			
	}
	
	/**
	 * <T>测试显示，重新布局广告</T>
	 */
	synchronized public void showTest(){
		if(null != interstitialAdView) {
			AdLog.debugLog("Ad_Android_SDK", "showTest");
			// Relayout output is logged only when debug logging is on.
			interstitialAdView.relayout();
		}
	}
	
	/**
	 * <T>手动清理广告</T>
	 */
	synchronized public void clearAd(){
		if(null != interstitialAdView) {
			interstitialAdView.requestClose();
		}
	}
	
	/**
	 * <T>释放广告持有的资源，建议在app生命周期结束时调用</T>
	 */
	synchronized public void destroy(){
	    // After destroy, the next createInterstitialAd builds a new instance and delegate.
	    try {
		    // If the delegate is null, the NullPointerException is caught and printed, and both
		    // statics keep their values.
		    interstitialAdView.destroyAd();
		    interstitialAdView = null;	    
		    instance = null;
		    
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}
}
