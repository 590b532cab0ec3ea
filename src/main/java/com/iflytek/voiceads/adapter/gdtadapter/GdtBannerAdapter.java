/*
 * Bridges a third-party banner SDK to the caller's four-method listener. The caller fills in the
 * public activity, app id, ad id and container, then calls showBannerAD, which builds a banner
 * view, maps the SDK's received, exposure, click and coded no-ad callbacks onto readyToShow, show,
 * click and error, places the banner in the container and fetches it.
 */
package com.iflytek.voiceads.adapter.gdtadapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.util.AdLog;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

public class GdtBannerAdapter {

    public Activity mactivity;
    public String adid;
    public String appid;
    public RelativeLayout bannerContainer;
    private GDTBANNERLinstener mListener;

    public GdtBannerAdapter(GDTBANNERLinstener mListener) {
        this.mListener = mListener;
    }

    public void showBannerAD() {
        AdView banner = new AdView(mactivity,
                AdSize.BANNER, this.appid, this.adid);

        AdRequest adr = new AdRequest();
        // Refresh 0 and a hidden close button are the settings passed with fetchAd below.
        adr.setRefresh(0);
        adr.setShowCloseBtn(false);

        banner.setAdListener(new AdListener() {

            // The no-argument onNoAd and onBannerClosed do nothing, so only the coded onNoAd
            // reports an error.
            public void onNoAd() {
            }

            public void onBannerClosed() {
            }

            public void onAdReceiv() {
                mListener.readyToShow();
            }

            public void onAdExposure() {
                AdLog.info("GDT","onAdExposure");
                mListener.show();

            }

            public void onAdClicked() {
                mListener.click();
                AdLog.info("GDT","onAdClicked");

            }



            public void onNoAd(int i) {
                AdLog.info("GDT","onNoAd"+i);
                mListener.error();
            }
        });
        // Without a container the listener is set but nothing is fetched, so no callback ever
        // reaches the caller.
        if (bannerContainer == null) {
            return;
        }
        this.AddSubView(banner);
        banner.fetchAd(adr);
    }

    public void AddSubView(ViewGroup v) {
        if (bannerContainer == null) {
            return;
        }
        // Clearing first leaves only the new banner, centered at its own size.
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams mlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerContainer.addView(v, mlayoutParams);
    }

    public interface GDTBANNERLinstener {
        public void show();

        public void click();

        public void readyToShow();

        public void error();
    }

}
