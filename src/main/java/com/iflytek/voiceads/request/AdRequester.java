/*
 * Posts one JSON request body to AdConfig.REQUEST_URL and hands the response bytes to a listener.
 * Callers must call request first, which stores the listener, the body and the URL. send then runs
 * the blocking POST on the calling thread and returns the HTTP status, or 71003 on any exception.
 * Progress callbacks fire while the body is read, and onResponse fires once after the whole body
 * has been read, only for a 200 reply.
 */
package com.iflytek.voiceads.request;

import android.content.Context;
import android.text.TextUtils;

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
 * 
 * 广告请求类，用于广告服务器交互
 * 
 */
public class AdRequester {
	private ResponseListener listener = null;
	private URL url;
	private ArrayList<byte[]> uploadData = new ArrayList<byte[]>();

	/**
	 * 构造方法，传入上下文
	 * 
	 * @param context
	 *            请求上下文
	 */
	public AdRequester(Context context) {
	}

	/**
	 * 发送请求数据，返回响应码；发生异常时返回71003。
	 * 
	 */
	public int send() {
		// Without an earlier request call, url is null and uploadData is empty, so opening the
		// connection throws and send returns 71003.
		int responseCode = -1;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(20 * 1000);
			urlConnection.setReadTimeout(20 * 1000);
			urlConnection.setRequestProperty("Charset", "utf-8");
			urlConnection.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = urlConnection.getOutputStream();
			outputStream.write(uploadData.get(0));
			outputStream.flush();

			outputStream.close();
			responseCode = urlConnection.getResponseCode();
			// Non-200 replies return their code without reading the body, so the listener is not
			// called.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				urlConnection.disconnect();
				return responseCode;
			}
			InputStream inputStream = urlConnection.getInputStream();
			notifyResponse(this.readStream(inputStream));
			inputStream.close();
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return 71003;
		}

		return responseCode;
	}

	/**
	 * 设置广告请求的回调和请求参数
	 * 
	 * @param responseListener
	 *            请求返回广告素材回调接口
	 * @param adRequestData
	 *            请求参数
	 */
	public void request(ResponseListener responseListener, byte[] adRequestData) {
		if (responseListener == null) {
			AdLog.logError("Ad_Android_SDK", "invalid listener");
			return;
		}
		if (adRequestData == null || TextUtils.isEmpty(adRequestData.toString())) {
			AdLog.logError("Ad_Android_SDK", "invalid upload data");
			return;
		}
		listener = responseListener;
		uploadData.clear();
		addUploadData(adRequestData);
		// A malformed URL is only printed, which leaves url at its earlier value; before the first
		// successful call that value is null.
		try {
			url = new URL(AdConfig.REQUEST_URL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向发送数据队列中添加数据
	 * 
	 */
	private void addUploadData(byte[] data) {
		if (data != null)
			uploadData.add(data);
	}

	/**
	 * 请求返回结果处理
	 * 
	 */
	private void notifyResponse(byte[] response) {
		if (listener == null) {
			return;
		}
		listener.onResponse(response);
	}

	private byte[] readStream(InputStream inStream) throws IOException {
		BufferedInputStream reader = new BufferedInputStream(inStream);
		final int BUFFER_SIZE = 1024;
		ByteArrayBuffer buffer = new ByteArrayBuffer(BUFFER_SIZE);
		int bytesRead;
		byte[] readBuffer = new byte[BUFFER_SIZE];
		// onProgress receives all bytes read so far, not just the new chunk: if each read fills
		// the buffer, a 2500-byte reply gives calls with 1024, 2048 and 2500 bytes.
		while ((bytesRead = reader.read(readBuffer, 0, BUFFER_SIZE)) != -1) {
			buffer.append(readBuffer, 0, bytesRead);
			if (listener != null) {
				listener.onProgress(buffer.toByteArray());
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * 
	 * 请求返回回调接口
	 * 
	 */
	public interface ResponseListener {
		public void onResponse(byte[] response);

		public void onProgress(byte[] response);
	}
}
