/*
 * Downloads one APK per intent on the IntentService worker thread, resumes from any file already
 * saved under the same name, then posts a notification and opens the package installer on the
 * file. onHandleIntent runs the whole job and reports percentages through updateProgress. The
 * notification manager and builder fields are recreated for each intent and shared with
 * updateProgress, which relies on them being set first.
 */
package com.iflytek.voiceads.module;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.iflytek.voiceads.config.DownloadConfig;
import com.iflytek.voiceads.util.AdLog;
import com.iflytek.voiceads.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;

	public DownloadService() {
		super("DownloadService");
	
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this);
		// Foreground id 1 keeps this empty notification; the title, icon and progress set later
		// are posted on id 0 only.
		startForeground(1, notificationBuilder.build());
		AdLog.debugError("Ad_Android_SDK", "startForeground");
		String title = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		notificationBuilder.setContentTitle(title).setSmallIcon(icon);
		
		String urlStr = intent.getStringExtra(DownloadConfig.downloadUrlKey);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {

			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			File dirPath = StorageUtil.getDownloadDir(this);
			AdLog.debugLog("Ad_Android_SDK", "download dir:" + dirPath);
			String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
			File downloadFile = new File(dirPath, fileName);
			long downloaded = 0;
			if (downloadFile.isFile() && downloadFile.exists()) {
				downloaded = downloadFile.length();
			}
			// resume a partial download
			if (downloaded > 0) {
				urlConnection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(10 * 1000);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			urlConnection.connect();
			// 200: the range was ignored, and the whole file replaces the partial one
			if (urlConnection.getResponseCode() == 200) {
				downloaded = 0;
			}
			// 416: requested range not satisfiable, the file is already complete
			if (urlConnection.getResponseCode() == 416) {
				Log.d("Ad_Android_SDK", "file has been download");
			} else {
				// Content length counts only the bytes still to come, so the bytes on disk are
				// added: 3000 on disk plus a 7000-byte reply gives 10000, and after a first
				// 1024-byte read the percent is 4024*100/10000 = 40.
				long totalSize = urlConnection.getContentLength() + downloaded;
				long downloadedSize = downloaded;
				int downloadPercent = 0;
				inputStream = urlConnection.getInputStream();
				// Appends only when resuming; after a 200 reply downloaded is 0, so the old file
				// is truncated and rewritten from the start.
				fileOutputStream = new FileOutputStream(downloadFile, downloaded > 0);
				byte[] buff = new byte[10240];
				int readSize = -1;
				while ((readSize = inputStream.read(buff)) != -1) {
					downloadedSize += readSize;
					fileOutputStream.write(buff, 0, readSize);
					int currPercent = (int) (downloadedSize * 100 / totalSize);
					// Posts only when the whole percent changes, so there is at most one
					// notification per percent value instead of one per read.
					if (currPercent != downloadPercent) {
						updateProgress(currPercent);
					}
					downloadPercent = currPercent;
				}
			}
			// A 416 reply also reaches this point, so an already complete file goes straight to
			// the success notification and install prompt.
			notificationBuilder.setContentText("download success!").setProgress(0, 0, false);
			// Mode 644 gives all users read access to the file; waitFor blocks this worker thread
			// until chmod exits.
			Process process = new ProcessBuilder("chmod", "644", downloadFile.toString()).start();
			process.waitFor();
			process.destroy();
			
			Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
			installApkIntent.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
			installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					installApkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(contentIntent);
			Notification notification = notificationBuilder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
			startActivity(installApkIntent);
		} catch (Exception e) {
			// Any failure ends here with a failure notification on id 0, including a null URL
			// extra, which makes new URL throw.
			AdLog.debugException("Ad_Android_SDK", "download apk file error", e);
			notificationBuilder.setContentText("download failed!").setProgress(0, 0, false);
			notificationManager.notify(0, notificationBuilder.build());
		} finally {
			if (null != fileOutputStream) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void updateProgress(int currPercent) {
		// While downloading, the content intent is an empty intent; only the success path attaches
		// the install intent.
		notificationBuilder.setContentText("download progress:" + currPercent + "%").setProgress(100, currPercent, false);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(contentIntent);
		notificationManager.notify(0, notificationBuilder.build());

	}

}
