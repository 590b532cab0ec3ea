/*
 * Drives DownloadService synchronously through Robolectric against loopback HTTP servers, then
 * checks the saved file, the installer intent the service starts and its notification. One test
 * runs four downloads in sequence, and they share files on disk: a fresh download, a resume from a
 * partial file, a repeat on a complete file, and a partial file against a server that ignores
 * Range. Each step depends on the file the step before left behind, so the steps cannot be
 * reordered freely.
 */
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
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs handleIntent on the calling thread, so the download has finished when this returns, and
	 * gives back the next activity the app started, which the tests treat as the installer intent.
	 */
	private Intent download(String url) {
		Intent intent = new Intent(app, DownloadService.class).putExtra(DownloadConfig.downloadUrlKey, url);
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void downloadsResumesAndOffersTheInstaller() throws Exception {
		// AdServer serves 30000 bytes generated from the name game.apk, and fileBytes yields the
		// same bytes for comparison.
		String url = AdServer.start() + "/download/30000/game.apk";
		byte[] served = AdServer.fileBytes("game.apk", 30000);
		File file = new File(StorageUtil.getDownloadDir(app), "game.apk");

		Intent installer = download(url);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(file.getPath(), installer.getData().getPath());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is read, so the assertion relies on the service posting its success
		// notice under that id.
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals("download success!", shadowOf(done).getContentText());
		assertEquals("Voice Ads", shadowOf(done).getContentTitle());

		// a partial file is resumed with Range (206)
		FileOutputStream partial = new FileOutputStream(file);
		// The file now holds 12345 of 30000 bytes, so a resuming service sends bytes=12345- and
		// AdServer answers 206 with the remaining 17655 bytes.
		partial.write(Arrays.copyOf(served, 12345));
		partial.close();
		assertNotNull(download(url));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// a complete file gets 416 and stays as it is
		assertNotNull(download(url));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// a server that ignores Range sends the whole file again (200), which replaces the partial one
		final byte[] whole = AdServer.fileBytes("plain.apk", 20000);
		// Port 0 lets the OS pick a free port; this handler always answers 200 with the whole body
		// and never looks at the Range header.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, whole.length);
				exchange.getResponseBody().write(whole);
				exchange.close();
			}
		});
		plain.start();
		File plainFile = new File(StorageUtil.getDownloadDir(app), "plain.apk");
		FileOutputStream part = new FileOutputStream(plainFile);
		// 5000 of 20000 bytes are on disk; if the service appended the 200 body to them, the file
		// would end up at 25000 bytes and the assertion below would fail.
		part.write(Arrays.copyOf(whole, 5000));
		part.close();
		download("http://127.0.0.1:" + plain.getAddress().getPort() + "/plain.apk");
		plain.stop(0);
		assertArrayEquals(whole, Files.readAllBytes(plainFile.toPath()));
	}
}
