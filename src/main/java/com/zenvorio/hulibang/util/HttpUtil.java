/*
 * Performs blocking GET and form POST requests with HttpURLConnection and returns the body decoded
 * as UTF-8. requestUrl sends no body. postUrl URL-encodes each name and value, joins the pairs
 * with & and posts them. Both go through send, which escapes the URL first and, after logging,
 * turns an HTTP status of 400 or more or any exception into an empty string. Callers therefore
 * cannot tell a failure from an empty body.
 */
package com.zenvorio.hulibang.util;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Blocking HTTP calls for worker threads; the body text, or "" on failure.
 */
public class HttpUtil {

	/**
	 * Applied to both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	public static String requestUrl(String url) {
		return send(url, null);
	}

	public static String postUrl(String url, List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// urlCode turns a null value into an empty string, so a pair (a, null) is sent as
				// a=.
				body.append(StringUtil.urlCode(pair.getName())).append('=').append(StringUtil.urlCode(pair.getValue()));
			}
		}
		return send(url, body.toString());
	}

	// Percent-encodes spaces and non-ASCII characters left raw in the URL, as Android's client does.
	private static String escape(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII apart from the listed characters is copied, and any other character
			// is sent as its UTF-8 bytes: a space becomes %20 and é becomes %C3%A9. A % sign is
			// copied as it is, so an already-encoded URL is not encoded twice.
			if (c > ' ' && c < 0x7f && "\"<>{}|\\^`".indexOf(c) < 0) {
				sb.append(c);
			} else {
				for (byte b : String.valueOf(c).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	private static String send(String url, String postBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() >= 400) {
				Log.w("HttpUtil", url + " -> HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.w("HttpUtil", url + " failed", e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
