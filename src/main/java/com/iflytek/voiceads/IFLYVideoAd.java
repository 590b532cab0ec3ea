/*
 * Wraps a video ad in a layout and keeps at most one instance in a static field. loadAd attaches
 * the VideoAdView and starts a request through VideoAdLoader; the loader's callback stores the
 * returned data and reports state 0 (or error code 1) through the UI handler to the caller's
 * listener. showAd needs that stored data, so it only works after the load callback, and it sets
 * up the view on the ad activity's UI thread. Each load and each show starts a ten-second timer
 * that calls the internal close callback if playback has not started. destroy reports state 3,
 * releases the view and clears the singleton so the next create builds a new ad.
 */
package com.iflytek.voiceads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.videoad.VideoAdLoader;
import com.iflytek.voiceads.videoad.VideoAdNativeData;
import com.iflytek.voiceads.videoad.VideoAdUiHandler;
import com.iflytek.voiceads.videoad.VideoAdView;
import com.iflytek.voiceads.view.AdLayout;

public class IFLYVideoAd extends AdLayout {

  private String TAG = "IFLYVideoAd";
  /**
   * Returned by createVideoAd on later calls without applying their arguments; destroy resets it
   * to null.
   */
  private static IFLYVideoAd mInstance = null;

  private IFLYVideoAdListener mOutListener;
  private VideoAdNativeData mVideoAdNativeData;
  private VideoAdUiHandler mUiHander;
  private VideoAdLoader mVideoAd;
  private VideoAdView mVideoAdView;

  /**
   * On failure the caller gets error code 1 and the ad is closed through the internal listener; on
   * success the data is kept for showAd. A null result is dropped silently, so a later showAd only
   * warns.
   */
  private VideoAdLoader.NativeListener mNativeListener = new VideoAdLoader.NativeListener() {

    @Override
    public void onAdFailed(AdError error) {
      AdLog.debug("Ad_Android_SDK", "onAdFailed");
      mUiHander.notifyError(1, error);
      if (mInternalListener != null) {
        mInternalListener.onAdClose();
      }
    }

    @Override
    public void onAdLoaded(VideoAdNativeData nativeData) {
      AdLog.debug("Ad_Android_SDK", "onADLoaded");
      if (nativeData == null) {
        return;
      }
      mVideoAdNativeData = nativeData;
      mUiHander.notifyState(0);
    }
  };

  /**
   * Only the first call's context, ad unit, listener and gzip flag take effect until destroy
   * clears mInstance.
   */
  public static IFLYVideoAd createVideoAd(Context context, String adUnitId,
      IFLYVideoAdListener listener, boolean ifgzip) {

    if (mInstance == null) {
      mInstance = new IFLYVideoAd(context, adUnitId, listener, ifgzip);
    }

    return mInstance;
  }

  private IFLYVideoAd(Context context) {
    super(context);
  }

  /**
   * The UI handler forwards state and error codes to the caller's listener, while the view gets
   * the internal listener so it can close the ad itself.
   */
  private IFLYVideoAd(Context context, String adUnitId,
      IFLYVideoAdListener listener, boolean ifgzip) {
    super(context);

    this.setBackgroundColor(Color.BLACK);
    this.mOutListener = listener;

    mUiHander = new VideoAdUiHandler();
    mUiHander.setListener(mOutListener);

    mVideoAd = new VideoAdLoader(context, adUnitId, mNativeListener);
    mVideoAdView = new VideoAdView(context, mInternalListener, mUiHander,
        ifgzip);
  }

  /**
   * 设置关闭按钮的图标
   *
   * @param resId 资源ID
   */
  public void addCloseIconId(int resId) {
    if (mVideoAdView != null) {
    	mVideoAdView.setCloseIconId(resId);
    }
  }

  /**
   * 设置全屏按钮的图标
   *
   * @param fullscreenResId 全屏图标ID
   * @param shrinkResId 原尺寸图表ID
   */
  public void addFullScreenIconId(int fullscreenResId, int shrinkResId) {
    if (mVideoAdView != null) {
    	mVideoAdView.setFullScreenIconIds(fullscreenResId, shrinkResId);
    }
  }

  /**
   * 自定义进度显示
   *
   * @param view 实现了进度显示接口的View
   */
  public void addProgressBar(View view) {
    if (mVideoAdView != null) {
    	mVideoAdView.setProgressBar(view);
    }
  }

  /**
   * 控制关闭按钮的显示或隐藏
   *
   * @param enabled false 隐藏，true显示
   */
  public void setCloseIconEnabled(boolean enabled) {
    if (mVideoAdView != null) {
    	mVideoAdView.setCloseIconEnabled(enabled);
    }
  }

  /**
   * 控制倒计时的显示或隐藏
   *
   * @param enabled true:显示， false：隐藏
   */
  public void setTimetipsEnabled(boolean enabled) {
    if (mVideoAdView != null) {
    	mVideoAdView.setTimetipsEnabled(enabled);
    }
  }

  /**
   * 控制详情提示框的显示或隐藏
   *
   * @param enabled true:显示， false：隐藏
   */
  public void setDetailedInfoTipsEnabled(boolean enabled) {
    if (mVideoAdView != null) {
    	mVideoAdView.setDetailedInfoTipsEnabled(enabled);
    }
  }

  /**
   * 控制全屏图标的显示或隐藏
   *
   * @param enabled true:显示， false：隐藏
   */
  public void setFullScreenIconEnabled(boolean enabled) {
    if (mVideoAdView != null) {
    	mVideoAdView.setFullScreenIconEnabled(enabled);
    }
  }

  /**
   * 控制进度条的显示或隐藏
   *
   * @param enabled true:显示， false：隐藏
   */
  public void setProgressbarEnabled(boolean enabled) {
    if (mVideoAdView != null) {
    	mVideoAdView.setProgressbarEnabled(enabled);
    }
  }

  /**
   * 设置请求广告参数
   * @param key 参数标识
   * @param value 参数取值
   */
  public void setParameter(String key, String value) {
    if (null != mVideoAd) {
    	mVideoAd.setParameter(key, value);
    }
  }

  public void loadAd() {
    AdLog.debug("Ad_Android_SDK", "loadAd");
    // Adds the view once; a second loadAd keeps it in place.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    if (mVideoAdView.getParent() == null) {
      this.addView(mVideoAdView, params);
    }
    // The timer starts before the request, so loading and the start of playback must finish within
    // ten seconds or the ad is closed.
    setTimeout(10000);

    mVideoAd.loadAd();
  }

  public void closeAd() {
    mInternalListener.onAdClose();
  }

  /**
   * 显示视频广告
   */
  public void showAd() {
    // Calling this before onAdLoaded has stored data, or after destroy cleared it, only logs a
    // warning.
    if (mVideoAdNativeData == null) {
      AdLog.warn("Ad_Android_SDK","Ad data is empty");
      return;
    }
    showAd(mVideoAdNativeData);
  }

  private void showAd(final VideoAdNativeData nativeData) {
    AdLog.debug("Ad_Android_SDK" ,"showAd");
    setTimeout(10000);

    // Without an activity nothing is shown, yet the timer started above still closes the ad after
    // ten seconds.
    if (mAdActivity != null && mVideoAdView != null) {
      mAdActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mVideoAdView.setAdData(nativeData);
          mVideoAdView.setMedia(nativeData.media);
          mVideoAdView.show();
        }
      });
    }
  }

  // Closes the ad if the view has not started within the given time
  private void setTimeout(final int timeout) {
    // Each call starts its own thread and none is ever cancelled, so the timer from loadAd still
    // fires after showAd starts a second one; the start check runs on this background thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(timeout);
          if (mVideoAdView != null && mInternalListener != null) {
            if (!mVideoAdView.isStarted()) {
            	mInternalListener.onAdClose();
            }
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * 应用进入后台调用此方法
   */
  public void onPause() {
    if (mVideoAdView != null) {
    	mVideoAdView.pause();
    }
  }

  /**
   * 应用从后台返回时调用此方法，继续播放视频
   */
  public void onResume() {
    if (mVideoAdView != null) {
    	mVideoAdView.resume();
    }
  }

  /**
   * Removal from the window is treated as closing the ad, before the layout's own detach handling.
   */
  @Override
  protected void onDetachedFromWindow() {
    this.mInternalListener.onAdClose();
    super.onDetachedFromWindow();
  }

  @Override
  public synchronized void destroy() {
    AdLog.debug("Ad_Android_SDK", "destroy");
    // State 3 reaches the caller only while its listener is still set, and is sent before that
    // listener is cleared below.
    if (mOutListener != null) {
      this.mUiHander.notifyState(3);
    }

    super.destroy();
    if (mVideoAdView != null) {
    	mVideoAdView.release();
    	mVideoAdView = null;
    }

    mVideoAdNativeData = null;
    // Clearing the singleton makes the next createVideoAd build a fresh instance with new
    // arguments.
    mInstance = null;
    mOutListener = null;
    mVideoAd = null;
  }
}
