/*
 * Sends an ad click request and turns its JSON reply into a click that is passed to ClickHandler.
 * The caller sets the three tracking URL arrays and the ad data, then calls sendClick. The shared
 * response callback reads those fields when the reply arrives. From the reply it takes a
 * destination link and a click id, rebuilds each tracking array with the id appended to its first
 * URL, and passes the bundle with the ad data as a JSON string.
 */
package com.iflytek.voiceads.click;

import android.app.Activity;
import android.content.Context;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.iflytek.voiceads.data.AdData;
import com.iflytek.voiceads.http.HttpRequest;
import com.iflytek.voiceads.network.AdLog;

public class ClickTracker
{
  private Context context = null;
  private AdData adData = null;
  private JSONArray downloadStartUrls;
  private JSONArray downloadSuccessUrls;
  private JSONArray installSuccessUrls;
  /**
   * Every sendClick call uses this one callback, so it reads whatever arrays and ad data are set
   * when the reply arrives. Each failure path logs or prints and returns, so no click is handled.
   */
  HttpRequest.ResponseCallback responseCallback = new HttpRequest.ResponseCallback()
  {
          @Override
          public void onSuccess(byte[] content)
          {
          try
          {
            if (content == null) {
                AdLog.debug("Ad_Android_SDK", "invalid ad content!");
                return;
            }
            String result = EncodingUtils.getString(content, "utf-8");
            AdLog.log(context, "GDT 2th requested, response: " + result, 2);
            
            JSONObject json = new JSONObject(result);
            // A reply without "ret" reads as 0 and goes on; only an explicit nonzero code stops
            // here.
            int ret = json.optInt("ret");
            if (ret != 0) {
                return;
            }
            
            String dstlink = json.optJSONObject("data").optString("dstlink");
            String clickid = json.optJSONObject("data").optString("clickid");

            // If any of the three arrays has fewer than two entries, the whole click is dropped
            // and the remaining arrays are not built. Example: start URLs ["u1?c=", "u2"] with
            // click id "77" become ["u1?c=77", "u2"].
            JSONArray downloadStartUrls_cookie = new JSONArray();
            if (!appendClickIdUrls(downloadStartUrls, downloadStartUrls_cookie, clickid)) {
                AdLog.warn("Ad_Android_SDK", "download start url error: " + downloadStartUrls);
                return;
            }
            JSONArray downloadSuccessUrls_cookie = new JSONArray();
            if (!appendClickIdUrls(downloadSuccessUrls, downloadSuccessUrls_cookie, clickid)) {
                AdLog.warn("Ad_Android_SDK", "download success url error: " + downloadSuccessUrls);
                return;
            }
            JSONArray installSuccessUrls_cookie = new JSONArray();
            if (!appendClickIdUrls(installSuccessUrls, installSuccessUrls_cookie, clickid)) {
                AdLog.warn("Ad_Android_SDK", "install success url error: " + installSuccessUrls);
                return;
            }
            
            JSONObject content_json = new JSONObject();
            content_json.put("url", dstlink);
            content_json.put("url_download_start", downloadStartUrls_cookie);
            content_json.put("url_download_success", downloadSuccessUrls_cookie);
            content_json.put("url_install_success", installSuccessUrls_cookie);
            
            ClickHandler ch = ClickHandler.getInstance(context);
            ch.setAdData(adData);
            // The context given to the constructor must be an Activity, or this cast throws and
            // the catch below absorbs it.
            ch.handleClick((Activity)context, content_json.toString());

          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
      }
    
    @Override
    public void onData(byte[] content) {
    }

    @Override
    public void onError(Exception e, int responseCode) {
        e.printStackTrace();
        AdLog.error("Ad_Android_SDK", "Request click response failed!");
        AdLog.error("Ad_Android_SDK", "Response code: " + responseCode);
    }
  };

  public ClickTracker(Context context) {
    this.context = context;
  }

  public void setDownloadStartUrls(JSONArray _downloadStartUrls)
  {
    this.downloadStartUrls = _downloadStartUrls;
  }

  public void setDownloadSuccessUrls(JSONArray _downloadSuccessUrls) {
    this.downloadSuccessUrls = _downloadSuccessUrls;
  }

  public void setInstallSuccessUrls(JSONArray _installSuccessUrls) {
    this.installSuccessUrls = _installSuccessUrls;
  }

  public void setAdData(AdData _adData)
  {
    this.adData = _adData;
  }

  public void sendClick(String clickUrl)
  {
    HttpRequest httpRequest = new HttpRequest();
    httpRequest.setRequestType(0);
    httpRequest.setRequest(clickUrl, null, null);
    // The reply comes back later through responseCallback, so this method returns before the click
    // is handled.
    httpRequest.start(this.responseCallback);
  }
  
  // Copies the first two entries, appending the click id to the first; needs at least two entries.
  private boolean appendClickIdUrls(JSONArray oldUrls, JSONArray newUrls, String cookie) {
      try {
          // An array that was never set is null, so this call throws NullPointerException, which
          // only the catch in onSuccess handles.
          if (oldUrls.length() >= 2) {
                  newUrls.put(oldUrls.get(0) + cookie);
                  newUrls.put(oldUrls.get(1));
                  return true;
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
      return false;
}
}
