/*
 * Bridges a third-party interstitial SDK to the caller's five-method listener. After the public
 * activity and ids are set, showGdtIntersitiaAd creates the ad, maps its callbacks onto the
 * listener and loads it; on receipt it reports readyToShow and at once shows the popup. destory
 * closes that popup if an ad was created.
 */
package com.iflytek.voiceads.adapter.gdtadapter;

import android.app.Activity;

import com.iflytek.voiceads.util.AdLog;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

public class GdtInterstitialAdapter {

    /**
     * Replaced on each show call, so destory only closes the latest ad.
     */
    private InterstitialAd iad;
    public Activity mactivity;
    public String adid;
    public String appid;
    private GDTIntersitiaLinstener mListener;

    public GdtInterstitialAdapter(GDTIntersitiaLinstener mListener) {
        this.mListener = mListener;
    }

    public void destory() {
        if (iad != null) {
            iad.closePopupWindow();
        }
    }

    public void showGdtIntersitiaAd() {
        iad = new InterstitialAd(mactivity, appid, adid);
        iad.setAdListener(new InterstitialAdListener() {

            public void onFail(int arg0) {

                AdLog.debug("gdt InterstitialAd", arg0 + "");
                mListener.error();
            }

            // Only the coded onFail reports an error; this overload is empty.
            public void onFail() {

            }

            public void onExposure() {
                mListener.show();
            }

            public void onClicked() {
                mListener.click();

            }

            public void onBack() {
                mListener.close();

            }

            public void onAdReceive() {
                mListener.readyToShow();
                iad.showAsPopupWindown();
            }
        });
        iad.loadAd();
    }

    public interface GDTIntersitiaLinstener {

        public void show();

        public void click();

        public void readyToShow();

        public void error();

        public void close();

    }

}
