// Stand-in for the NoHttp library (com.yolanda.nohttp): runs requests with HttpURLConnection on worker threads and
// calls the listener on the main thread.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.cache.CacheMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

	private static final int TIMEOUT = 15000;
	// Bodies of requests made with CacheMode.IF_NONE_CACHE_REQUEST, for the life of the process.
	private static final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor;

	public RequestQueue(int threadPoolSize) {
		executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "NoHttp");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String key = request.getRequestMethod() + " " + request.url() + "?" + request.getParamsText();
				boolean useCache = request.getCacheMode() == CacheMode.IF_NONE_CACHE_REQUEST;
				// Unlike NoHttp, which keeps its cache in a database, entries live in this
				// in-memory map keyed by method, URL and form text. A hit skips the network and
				// the cancel check that comes before parsing.
				byte[] body = useCache ? cache.get(key) : null;
				int[] code = { 0 };
				Exception error = null;
				if (body == null && !request.isCanceled()) {
					try {
						body = perform(request, code);
						if (useCache) {
							cache.put(key, body);
						}
					} catch (Exception e) {
						error = e;
					}
				}
				T result = body == null ? null : request.parseResponse(request.url(), body);
				deliver(what, request, listener, result, error, code[0]);
			}
		});
	}

	private <T> void deliver(final int what, final Request<T> request, final OnResponseListener<T> listener,
			final T result, final Exception error, final int responseCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (request.isCanceled()) {
					return;
				}
				if (error == null) {
					listener.onSucceed(what, new Response<T>() {
						@Override
						public T get() {
							return result;
						}
					});
				} else {
					listener.onFailed(what, request.url(), error, responseCode);
				}
				listener.onFinish(what);
			}
		});
	}

	private static byte[] perform(Request<?> request, int[] code) throws IOException {
		boolean post = request.getRequestMethod() == RequestMethod.POST;
		String params = request.getParamsText();
		String url = escape(request.url());
		if (!post && params.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + params;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(request.getRequestMethod().name());
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			code[0] = conn.getResponseCode();
			if (code[0] >= 400) {
				throw new IOException("HTTP " + code[0] + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	// Percent-encodes spaces and non-ASCII characters left raw in the URL, as Android's client does.
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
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
}
