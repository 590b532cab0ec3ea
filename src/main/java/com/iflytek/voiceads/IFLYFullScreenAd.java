package com.iflytek.voiceads;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.view.AdLayout;
import com.iflytek.voiceads.view.FullScreenAdView;

public class IFLYFullScreenAd extends AdLayout {
    /**
     * Static, so every instance shares one view; creating a second ad replaces the first one's
     * view, and the accessors below act on whichever was created last.
     */
    public static FullScreenAdView fullScreenAdView;
    private static IFLYFullScreenAd fullScreenAd = null;

    /**
     * 创建IFLYFullScreenAd对象
     *
     * @param context 上下文环境
     * @param adUnitId 应用Id
     * @return IFLYFullScreenAd对象
     */
    public synchronized static IFLYFullScreenAd createFullScreenAd(
            Context context, String adUnitId) {
        return createFullScreenAd(context, adUnitId, 1.0f);
    }

    /**
     * 创建IFLYFullScreenAd对象
     *
     * @param context 上下文环境
     * @param adUnitId 应用Id
     * @param ratio 插屏弹出后活动拉伸率,取值范围0.0~1.0之间,超出范围时按1.0处理
     * @return IFLYFullScreenAd对象
     */
    public synchronized static IFLYFullScreenAd createFullScreenAd(
            Context context, String adUnitId, float ratio) {
        // An empty unit id or a null context yields null rather than an object, so callers must
        // null-check the result.
        if (TextUtils.isEmpty(adUnitId) || context == null) {
            AdLog.error("Ad_Android_SDK", "Ad constructor parameters error!");
            return null;
        }
        if (!checkManifest(context)) {
            return null;
        }
        // Out-of-range ratios fall back to 1.0, e.g. 1.5 or -0.2 both become 1.0; 0.0 and 1.0
        // themselves are kept.
        if (ratio < 0.0f || ratio > 1.0f) {
            ratio = 1.0f;
        }
        // Each call makes a new object and overwrites the static reference; it is not reused like
        // the video ad's instance.
        fullScreenAd = new IFLYFullScreenAd(context, adUnitId, ratio);
        return fullScreenAd;
    }

    /**
     * 私有构造函数
     */
    private IFLYFullScreenAd(Context context, String adUnitId, float ratio) {
        super(context);
        fullScreenAdView = new FullScreenAdView(context, this, adUnitId, ratio);
    }

    /**
     * 设置插屏广告尺寸
     * @param adSize 广告类型
     */
    public void setAdSize(IFLYAdSize adSize) {
        if (null != fullScreenAdView) {
            fullScreenAdView.setAdSize(adSize);
        }
    }

    /**
     * 设置请求广告参数
     * @param key 参数标识
     * @param value 参数取值
     */
    public void setParameter(String key, String value) {
        if (null != fullScreenAdView) {
            fullScreenAdView.putValue(key, value);
        }
    }

    /**
     * 加载广告显示
     */
    public synchronized void loadAd(IFLYAdListener adListener) {
        if (null != fullScreenAdView) {
            fullScreenAdView.loadAd(adListener);
        }
    }

    /**
     * 显示一条广告
     */
    public synchronized void showAd() {
        if (null != fullScreenAdView) {
            fullScreenAdView.show();
        }
    }

    /**
     * 销毁一条广告
     */
    @Override
    protected synchronized void destroy() {
        try {
            if (null != fullScreenAdView) {
                super.destroy();
                fullScreenAdView.destroyAd();
                // The view's destroy and clearing of the static field are posted to the view's
                // queue, so right after this method returns fullScreenAdView may still be
                // non-null; the task leaves alone a view that a newer ad has put there since.
                final FullScreenAdView view = fullScreenAdView;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.destroy();
                        if (fullScreenAdView == view) {
                            fullScreenAdView = null;
                        }
                    }
                });
                fullScreenAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View从窗口移除时的回调方法
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            // Detaching from the window counts as a close, so the close callback fires even when
            // the ad was not closed explicitly.
            this.mInternalListener.onAdClose();
            super.onDetachedFromWindow();
        } catch (Exception e) {
            AdLog.exception("Ad_Android_SDK", "Error in FullscreenAd's onDetachedFromWindow: " + e.toString());
        }
    }


    /**
     * 关闭广告页
     */
    public void destroyAd() {
        // Only closes the view; the static fields stay set until destroy runs.
        if (fullScreenAdView != null) {
            fullScreenAdView.requestClose();
        }
    }
}
