/*
 * Sends a click request to a destination link, then turns the JSON reply into a tracking payload
 * for ClickHandler. Callers set the start, success and install URL arrays and the AdInfo before
 * the reply arrives, because responseListener reads those fields only when the response comes in.
 * Control runs from sendClickRequest through HttpRequest.send into responseListener.onResponse,
 * which calls buildTrackingUrls once per array and then ClickHandler.handleClick.
 */
package com.iflytek.voiceads.click;

import android.app.Activity;
import android.content.Context;

import com.iflytek.voiceads.entity.AdInfo;
import com.iflytek.voiceads.request.HttpRequest;
import com.iflytek.voiceads.util.Logger;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickReporter {

    /**
     * Used for logging and for ClickHandler; onResponse casts it to Activity, so it must be an
     * Activity for the click to reach ClickHandler.
     */
    private Context context;
    private JSONArray startUrls;
    private JSONArray successUrls;
    private JSONArray installUrls;
    private AdInfo adInfo;

    public ClickReporter(Context context) {
        this.context = context;
    }

    public void setStartUrls(JSONArray startUrls) {
        this.startUrls = startUrls;
    }

    public void setSuccessUrls(JSONArray successUrls) {
        this.successUrls = successUrls;
    }

    public void setInstallUrls(JSONArray installUrls) {
        this.installUrls = installUrls;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * The outcome is handled only by responseListener; this method reports nothing back to the
     * caller.
     */
    public void sendClickRequest(String dstLink) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setMethod(0);
        httpRequest.setRequest(dstLink, null, null);
        httpRequest.send(responseListener);
    }

    // Appends the click id to the first URL and copies the second one unchanged.
    private boolean buildTrackingUrls(JSONArray originals, JSONArray trackingUrls, String parse) {
        boolean result = false;
        try {
            if (originals.length() >= 2) {
                trackingUrls.put(originals.get(0) + parse);
                trackingUrls.put(originals.get(1));
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    HttpRequest.Listener responseListener = new HttpRequest.Listener() {

        @Override
        public void onResponse(byte[] data) {
            try {
                if (data == null) {
                    Logger.debug("Ad_Android_SDK", "invalid ad content!");
                    return;
                }
                String content = EncodingUtils.getString(data, "utf-8");
                Logger.log(context, "GDT 2th requested, response: " + content, 2);
                JSONObject jsonContent = new JSONObject(content);
                // optInt returns 0 when "ret" is absent, so a reply without it goes on as a
                // success.
                int ret = jsonContent.optInt("ret");
                if (ret != 0) {
                    return;
                }
                // If "data" is absent, optJSONObject yields null and this line throws; the outer
                // catch prints it and no click is handled.
                String dstLink = jsonContent.optJSONObject("data").optString("dstlink");
                String parse = jsonContent.optJSONObject("data").optString("clickid");

                // All three arrays must each build; the first one with fewer than two entries logs
                // a warning and returns before anything reaches ClickHandler.
                JSONArray urlDownloadStart = new JSONArray();
                boolean isStartBuilt = buildTrackingUrls(startUrls, urlDownloadStart, parse);
                if (!isStartBuilt) {
                    Logger.warn("Ad_Android_SDK", "download start url error: " + startUrls);
                    return;
                }

                JSONArray urlDownloadSuccess = new JSONArray();
                boolean isSuccessBuilt = buildTrackingUrls(successUrls, urlDownloadSuccess, parse);
                if (!isSuccessBuilt) {
                    Logger.warn("Ad_Android_SDK", "download success url error: " + successUrls);
                    return;
                }

                JSONArray urlInstallSuccess = new JSONArray();
                boolean isInstallBuilt = buildTrackingUrls(installUrls, urlInstallSuccess, parse);
                if (!isInstallBuilt) {
                    Logger.warn("Ad_Android_SDK", "install success url error: " + installUrls);
                    return;
                }

                // The keys here are the fields ClickHandler receives as a JSON string.
                JSONObject data2h5beta = new JSONObject();
                data2h5beta.put("url", dstLink);
                data2h5beta.put("url_download_start", urlDownloadStart);
                data2h5beta.put("url_download_success", urlDownloadSuccess);
                data2h5beta.put("url_install_success", urlInstallSuccess);
                ClickHandler clickHandler = ClickHandler.getInstance(context);
                clickHandler.setAdInfo(adInfo);
                // A context that is not an Activity throws ClassCastException here, which the
                // catch below only prints.
                clickHandler.handleClick((Activity) context, data2h5beta.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPartialResponse(byte[] data) {
        }

        @Override
        public void onError(Exception e, int statusCode) {
            // The failure is only logged, with its status code; no retry is made.
            e.printStackTrace();
            Logger.error("Ad_Android_SDK", "Request click response failed!");
            Logger.error("Ad_Android_SDK", "Response code: " + statusCode);
        }

    };
}
