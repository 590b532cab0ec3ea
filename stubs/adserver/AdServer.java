/*
 * Tests compare downloaded files against fileBytes, which produces the same bytes the /download
 * handler serves for a given name and size.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad server, on loopback (JDK com.sun.net.httpserver): not the real server.
 * /ad/request answers an HTML ad built from the request's l, m_adw and m_adh, or, when the request
 * asks for a count, that many native ads as JSON; 400 when l is empty, 403 when m_appid is.
 * /ad/upload answers the bytes it received. /download/SIZE/NAME serves SIZE bytes made from NAME
 * and honours "Range: bytes=N-" (206, or 416 past the end).
 */
public class AdServer {

	private static HttpServer server;

	/**
	 * Starts the server once per class loader and points voiceads.server at it; returns its base.
	 */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/ad/request", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					answerRequest(exchange);
				}
			});
			server.createContext("/ad/upload", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					send(exchange, 200, "application/octet-stream", readAll(exchange.getRequestBody()));
				}
			});
			server.createContext("/download/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					answerDownload(exchange);
				}
			});
			server.start();
			System.setProperty("voiceads.server", base());
		}
		return base();
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The bytes served for /download/SIZE/NAME. */
	public static byte[] fileBytes(String name, int size) {
		byte[] bytes = new byte[size];
		byte[] seed = name.getBytes();
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (seed[i % seed.length] + i / seed.length);
		}
		return bytes;
	}

	private static void answerRequest(HttpExchange exchange) throws IOException {
		JSONObject request;
		try {
			request = new JSONObject(new String(readAll(exchange.getRequestBody()), "utf-8"));
		} catch (Exception e) {
			send(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		String unit = request.optString("l");
		if (unit.isEmpty()) {
			send(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		if (request.optString("m_appid").isEmpty()) {
			send(exchange, 403, "text/plain", new byte[0]);
			return;
		}
		try {
			if (request.has("count")) {
				JSONArray ads = new JSONArray();
				for (int i = 1; i <= request.getInt("count"); i++) {
					ads.put(new JSONObject().put("title", "Native ad " + i + " of " + unit)
							.put("sub_title", "for app " + request.getString("m_appid"))
							.put("icon", base() + "/img/" + unit + "/icon" + i + ".png")
							.put("image", base() + "/img/" + unit + "/image" + i + ".png"));
				}
				send(exchange, 200, "application/json", new JSONObject().put("ads", ads).toString().getBytes("utf-8"));
				return;
			}
		} catch (Exception e) {
			send(exchange, 400, "text/plain", new byte[0]);
			return;
		}
		String w = request.optString("m_adw"), h = request.optString("m_adh");
		String html = "<html><body style=\"margin:0\"><a href=\"" + base() + "/landing/" + unit + "\">"
				+ "<div style=\"width:" + w + "px;height:" + h + "px\">Ad " + unit + " " + w + "x" + h
				+ "</div></a></body></html>";
		send(exchange, 200, "text/html; charset=utf-8", html.getBytes("utf-8"));
	}

	private static void answerDownload(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		byte[] file;
		try {
			file = fileBytes(parts[3], Integer.parseInt(parts[2]));
		} catch (Exception e) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null) {
			send(exchange, 200, "application/vnd.android.package-archive", file);
			return;
		}
		int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from >= file.length) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			send(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		byte[] rest = new byte[file.length - from];
		System.arraycopy(file, from, rest, 0, rest.length);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
		send(exchange, 206, "application/vnd.android.package-archive", rest);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
