/*
 * Fetches URLs with HttpURLConnection. get() runs read() on a new thread for each request, then
 * posts either the body or the exception to the main looper, so handlers can touch views. read()
 * percent-encodes the URL, rejects statuses outside 200–299 and returns the whole body; callers
 * may also use it directly off the main thread.
 */
package com.media.superinvitation.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * GET requests on a background thread; the answer reaches the handler on the main thread.
 */
public class AsyncHttpClient {

	public void get(final String url, final AsyncHttpResponseHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is decoded as UTF-8, whatever charset the server declares.
					final String body = new String(read(url), StandardCharsets.UTF_8);
					main.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	/** The body of a GET; a status outside 2xx throws. */
	public static byte[] read(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	// 地址里的中文和空格按 UTF-8 百分号编码
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Bytes of multi-byte UTF-8 characters are negative as Java bytes. For example, a
			// space becomes %20 and é (C3 A9) becomes %C3%A9, while ASCII characters, including %
			// and &, pass through unchanged.
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
