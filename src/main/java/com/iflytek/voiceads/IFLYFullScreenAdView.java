package com.iflytek.voiceads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.view.FullScreenAdView;

/**
 * <T>全屏广告View</T>
 *
 */
public class IFLYFullScreenAdView extends RelativeLayout{

	/**
	 * Both fields are static, so every IFLYFullScreenAdView object shares the delegate of the
	 * latest construction until destroy clears them.
	 */
	private static FullScreenAdView fullScreenAdView;
	
	private static IFLYFullScreenAdView instance = null;	
		
	private IFLYFullScreenAdView(Context context) {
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
	public IFLYFullScreenAdView(Context context,String adUnitID){
		super(context);					
		// Each construction creates the delegate, bound to its own context, this and adUnitID.
		synchronized(IFLYFullScreenAdView.class) { 
	           if (null == instance) {
	        	   instance = new IFLYFullScreenAdView(context);
	           }
	           // The delegate is bound to this outer view, not to the private instance.
	           fullScreenAdView=new FullScreenAdView(context,this,adUnitID);
	    }	
	
	}
	
	/**
	 * <T>广告尺寸设置</T>	
	 */
	public void setAdSize(IFLYAdSize adSize){
		fullScreenAdView.setAdSize(adSize);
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
		fullScreenAdView.putValue(key, value);
	}
	
	/**
	 * <T>广告显示时间设置</T>
	 * 
	 * @param displayTime
	 *            广告显示时长
	 */
	public void setDisplayTime(int displayTime){
		// The value is passed to setShowDelay as given. The time unit is defined there.
		fullScreenAdView.setShowDelay(displayTime);
	}
				
	/**
	 * <T>启动广告请求</T>
	 * 
	 * @param listener
	 *            广告回调接口
	 */
	synchronized public void loadAd(IFLYAdListener listener){
		fullScreenAdView.loadAd(listener);
	}
	
	/**
	 * <T>显示载入的广告</T>
	 */
	synchronized public void showAd(){
		fullScreenAdView.show();		
	}
	
	/**
	 * <T>手动清理广告</T>
	 */
	synchronized public void clearAd(){
		fullScreenAdView.requestClose();
	}
	
	/**
	 * <T>释放广告持有的资源，建议在app生命周期结束时调用</T>
	 */
	synchronized public void destroy(){
	    // Clearing both statics lets the next construction create a fresh delegate. If destroyAd
	    // throws, both stay set.
	    try {
		    fullScreenAdView.destroyAd();
		    fullScreenAdView = null;
		    instance = null;
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	}
}
