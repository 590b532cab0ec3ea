package com.iflytek.voiceads.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.iflytek.voiceads.config.DownloadConfig;
import com.iflytek.voiceads.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent download(String url) {
		Intent intent = new Intent(app, DownloadService.class).putExtra(DownloadConfig.downloadUrlKey, url);
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void downloadsResumesAndOffersTheInstaller() throws Exception {
		String url = AdServer.start() + "/download/30000/game.apk";
		byte[] served = AdServer.fileBytes("game.apk", 30000);
		File file = new File(StorageUtil.getDownloadDir(app), "game.apk");

		Intent installer = download(url);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(file.getPath(), installer.getData().getPath());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals("download success!", shadowOf(done).getContentText());
		assertEquals("Voice Ads", shadowOf(done).getContentTitle());

		// a partial file is resumed with Range (206)
		FileOutputStream partial = new FileOutputStream(file);
		partial.write(Arrays.copyOf(served, 12345));
		partial.close();
		assertNotNull(download(url));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// a complete file gets 416 and stays as it is
		assertNotNull(download(url));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
	}
}
