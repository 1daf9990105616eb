// Stand-in for the NoHttp library (com.yolanda.nohttp): a request with form parameters; subclasses parse the body.
package com.yolanda.nohttp;

import com.yolanda.nohttp.cache.CacheMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {

	private final String url;
	private final RequestMethod method;
	private final List<String[]> params = new ArrayList<String[]>();
	private CacheMode cacheMode = CacheMode.DEFAULT;
	private volatile boolean canceled;

	public Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public String url() {
		return url;
	}

	public RequestMethod getRequestMethod() {
		return method;
	}

	public void add(String key, String value) {
		params.add(new String[] { key, value == null ? "" : value });
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, double value) {
		add(key, String.valueOf(value));
	}

	public void setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
	}

	public CacheMode getCacheMode() {
		return cacheMode;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** The parameters as application/x-www-form-urlencoded text (UTF-8). */
	public String getParamsText() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** Turns the response body into the result. */
	public abstract T parseResponse(String url, byte[] body);
}
