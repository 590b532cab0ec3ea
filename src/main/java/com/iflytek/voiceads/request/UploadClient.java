/*
 * Posts a byte payload to a configured upload endpoint and hands the server's reply to a listener.
 * upload must run before send: it stores the listener, empties the queue, adds the payload and
 * resolves the URL from AdConfig. send then POSTs the queued bytes as JSON with 10-second
 * timeouts. On HTTP 200 it reads the body in chunks, reporting each growing prefix through
 * onProgress and the whole body through onResponse. Any failure inside send surfaces as AdError
 * 71003.
 */
package com.iflytek.voiceads.request;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.config.AdConfig;
import com.iflytek.voiceads.util.AdLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * @说明 上报信息的客户端
 *
 */
public class UploadClient {

    /**
     * Chunks are written back to back as one request body; upload clears the list, so only the
     * latest payload is sent.
     */
    private ArrayList<byte[]> pendingData = new ArrayList<byte[]>();
    private URL url;
    private UploadListener listener = null;

    /**
     * Returns the HTTP status; any code other than 200 returns at once, with no body read and no
     * listener callback.
     */
    public int send() throws Exception {
        try {
            InputStream responseStream = null;
            OutputStream outputStream = null;
            int statusCode = -1;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "application/json");

            outputStream = conn.getOutputStream();
            for (byte[] data : pendingData) {
                outputStream.write(data);
            }
            outputStream.flush();
            outputStream.close();

            statusCode = conn.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return statusCode;
            }

            responseStream = conn.getInputStream();
            notifyResponse(readAll(responseStream));
            responseStream.close();
            conn.disconnect();

            return statusCode;
        } catch (Exception e) {
            // Every exception is rethrown as this one code, including a null url when upload was
            // never called.
            throw new AdError(71003);
        }
    }

    /**
     * 上报信息
     */
    public void upload(UploadListener listener, byte[] data) {
        // Rejected calls return before any field changes, so the previous listener and queue stay
        // in place.
        if (listener == null) {
            AdLog.warn("Ad_Android_SDK", "invalid listener");
            return;
        }
        // 参数验证
        if (data == null || TextUtils.isEmpty(data.toString())) {
            AdLog.warn("Ad_Android_SDK", "invalid upload data");
            return;
        }
        this.listener = listener;
        // 清理队列
        pendingData.clear();
        appendData(data);
        try {
            // On a malformed URL the field keeps its previous value, possibly null.
            url = new URL(AdConfig.UPLOAD_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    private void appendData(byte[] data) {
        if (data != null) {
            pendingData.add(data);
        }
    }

    private void notifyResponse(byte[] response) {
        if (listener == null) {
            return;
        }
        listener.onResponse(response);
    }

    public UploadClient(Context context) {
    }

    /**
     * onResponse gets the full body once; onProgress gets the body received so far, after each
     * read.
     */
    public interface UploadListener {
        void onResponse(byte[] response);

        void onProgress(byte[] response);
    }

    private byte[] readAll(InputStream in) throws IOException {
        // Create a BufferedInputStream to increase efficiency
        BufferedInputStream bufin = new BufferedInputStream(in);
        int buffSize = 1024;
        ByteArrayBuffer out = new ByteArrayBuffer(buffSize);

        // Transfer bytes from in to out
        byte[] b = new byte[buffSize];
        int len;
        // A 2500-byte body read as 1024, 1024 and 452 bytes gives onProgress copies of 1024, 2048
        // and 2500 bytes.
        while ((len = bufin.read(b, 0, buffSize)) != -1) {
            out.append(b, 0, len);
            if (listener != null) {
                listener.onProgress(out.toByteArray());
            }
        }
        return out.toByteArray();
    }
}
