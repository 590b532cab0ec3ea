/*
 * Sends bytes through UploadClient to the loopback AdServer, whose /ad/upload echoes the body, and
 * checks that the listener receives the echo. It then points AdConfig.UPLOAD_URL at a port with
 * nothing listening and expects an AdError with code 71003.
 */
package com.iflytek.voiceads.request;

import static org.junit.Assert.*;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.config.AdConfig;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UploadClientTest {

	@Test
	public void uploadsAndHandsTheAnswerOnOrFailsWith71003() throws Exception {
		AdServer.start();
		final StringBuilder answer = new StringBuilder();
		UploadClient client = new UploadClient(RuntimeEnvironment.getApplication());
		UploadClient.UploadListener listener = new UploadClient.UploadListener() {
			public void onResponse(byte[] response) {
				answer.append(new String(response));
			}

			public void onProgress(byte[] response) {
			}
		};
		// upload only hands over the listener and body; send performs the request and returns the
		// HTTP status, and the listener has already run by the time send returns.
		client.upload(listener, "{\"event\":\"click\"}".getBytes());
		assertEquals(200, client.send());
		assertEquals("{\"event\":\"click\"}", answer.toString());

		String served = AdConfig.UPLOAD_URL;
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so the request cannot connect.
		ServerSocket socket = new ServerSocket(0);
		AdConfig.UPLOAD_URL = "http://localhost:" + socket.getLocalPort() + "/ad/upload";
		socket.close();
		try {
			client.upload(listener, "{}".getBytes());
			client.send();
			fail();
		} catch (AdError e) {
			assertEquals(71003, e.getErrorCode());
		} finally {
			// UPLOAD_URL is static, so it is restored even when an assertion fails, keeping later
			// uses in the same JVM pointed at the loopback server.
			AdConfig.UPLOAD_URL = served;
		}
	}
}
