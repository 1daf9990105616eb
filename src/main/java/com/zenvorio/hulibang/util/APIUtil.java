/*
 * Builds request URLs for the server and hands each one to a HttpClientUtil, which queues a GET
 * StringRequest and returns it; the caller's listener gets the response body as a string. The
 * constants are URL prefixes shared by the app.
 */
package com.zenvorio.hulibang.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class APIUtil {
	public static final String HILIBANG_API_DOMAIN = "http://203.0.113.10/hulibang/index.php/Home/";
	public static final String HILIBANG_IMAGEPATH_API_DOMAIN = "http://203.0.113.10/hulibang/index.php/Home/";
	public static final String HILIBANG_USERPICPATH_API_DOMAIN = "http://203.0.113.10/hulibang/Upload/User/";
	public static final String HILIBANG_USERVIDEOPATH_API_DOMAIN = "http://203.0.113.10/hulibang/index.php/Home/";
	
	public static StringRequest getZhaopingListByUserId(HttpClientUtil httpClientUtil,int user_id,Response.Listener<String> resultListener) {
		// The user id is appended as the last path segment, so user_id 42 gives the API prefix
		// followed by "Book/listWorksForClient/clientId/42".
		final String url = HILIBANG_API_DOMAIN + "Book/listWorksForClient/clientId/" + user_id;
		return httpClientUtil.getJSONGet(url, resultListener);		
	}
	/**
	 * The caller supplies the complete URL, which is used unchanged and logged at debug level
	 * before the request is queued.
	 */
	public static StringRequest getMemberCardList(HttpClientUtil httpClientUtil,String mURL,Response.Listener<String> resultListener) {
	      final String url = mURL; 
	      Log.d("APIUtil的url",url);
	      return httpClientUtil.getJSONGet(url, resultListener);
}
	/**
	 * Like getMemberCardList, this takes a complete URL from the caller and sends it as a GET.
	 */
	public static StringRequest getMemberCardReadyToPay(HttpClientUtil httpClientUtil,String mURL,Response.Listener<String> resultListener) {
	      final String url = mURL; 
	      Log.d("APIUtil的url",url);
	      return httpClientUtil.getJSONGet(url, resultListener);
	}
}
