/*
 * Decodes each response body to a String for callers that parse the JSON themselves; the
 * one-argument constructor defaults to GET.
 */
package com.zenvorio.hulibang.nohttp;

import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;

/**
 * Request whose result is the JSON body text (UTF-8).
 */
public class FastJsonRequest extends Request<String> {

	public FastJsonRequest(String url) {
		this(url, RequestMethod.GET);
	}

	public FastJsonRequest(String url, RequestMethod method) {
		super(url, method);
	}

	@Override
	public String parseResponse(String url, byte[] body) {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this fallback to the platform charset is not expected to
			// run.
			return new String(body);
		}
	}
}
