/*
 * Wraps the app-wide Volley request queue and image loader, which the constructor takes from
 * LocationApplication, to send GET and form POST requests and to load images into views. Every
 * request this class queues itself carries this instance's private tag, so cancelAll stops only
 * those requests. Each overload without an error listener passes one that logs the error to the
 * full version. The image methods record each view they touch in a list with no duplicates.
 * LocationApplication.getInstance() must return a ready application before any instance is
 * created.
 */
package com.zenvorio.hulibang.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenvorio.hulibang.LocationApplication;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.volley.VolleyMemoryCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpClientUtil {

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;
	private DiskBasedCache diskBasedCache;
	private VolleyMemoryCache mCache;
	/**
	 * Size limits passed to the image loader by loadImage and loadNetworkImageView; readBitmap
	 * uses its own 200x150.
	 */
	private int maxWidth = 200;
	private int maxHeight = 200;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader = null;
	private static LocationApplication mLocationApplication;
	/**
	 * Every view handed to readBitmap, loadImage or loadNetworkImageView, each at most once, kept
	 * for as long as this instance lives.
	 */
	private List<ImageView> mLsImgView = new ArrayList<ImageView>();

	/**
	 * A new object for each instance, so the tags of two instances never match and cancelAll on
	 * one leaves the other's requests alone.
	 */
	private Object m_reqTag = new Object();

	private HttpClientUtil() {
		requestQueue = LocationApplication.getInstance().getRequestQueue();
		imageLoader = LocationApplication.getInstance().getImageLoader();	
	}
	

	/**
	 * Each call builds a separate instance with its own tag and view list, while all of them share
	 * the application's queue and loader.
	 */
	public static HttpClientUtil getNewInstance() {
		return new HttpClientUtil();
	}

	/**
	 * Covers the JSON, GET, POST and readBitmap requests; loadImage and loadNetworkImageView never
	 * set this tag themselves.
	 */
	public void cancelAll() {
		requestQueue.cancelAll(m_reqTag);
	}

	/**
	 * 获取已加载过图片的ImageView列表
	 */
	public List<ImageView> getImageViewList() {
		return mLsImgView;
	}

	/**
	 * Get json data
	 * 
	 * @param JSONDataUrl
	 * @param responseListener
	 */
	public JsonObjectRequest getJSON(String JSONDataUrl,
			Response.Listener<JSONObject> responseListener) {
		return getJSON(JSONDataUrl, responseListener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getJSON", error.getMessage(), error);
					}
				});
	}

	/**
	 * Get json data
	 * 
	 * @param JSONDataUrl
	 * @param responseListener
	 * @param errorListener
	 */
	public JsonObjectRequest getJSON(String JSONDataUrl,
			Response.Listener<JSONObject> responseListener,
			Response.ErrorListener errorListener) {
		// A GET with a null body; the response is parsed into a JSONObject before responseListener
		// runs.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null, responseListener,
				errorListener);

		// The tag is set before the request is queued, so cancelAll can reach it at once; the
		// returned request can also be cancelled by itself.
		jsonObjectRequest.setTag(m_reqTag);
		requestQueue.add(jsonObjectRequest);
		return jsonObjectRequest;
	}

	public StringRequest getJSONGet(String JSONDataUrl,
			Response.Listener<String> responseListener) {
		return getJSONGet(JSONDataUrl, responseListener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getJSON", error.getMessage(), error);
					}
				});
	}

	public StringRequest getJSONGet(String JSONDataUrl,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener) {
		StringRequest getRequest = new StringRequest(Request.Method.GET,
				JSONDataUrl, responseListener, errorListener);

		getRequest.setTag(m_reqTag);
		requestQueue.add(getRequest);
		return getRequest;
	}

	public StringRequest getJsonPost(String url,
			final Map<String, String> mapParams,
			Response.Listener<String> resultListener) {
		return getJsonPost(url, mapParams, resultListener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getJsonPost", error.getMessage(), error);
					}
				});
	}

	public StringRequest getJsonPost(String url,
			final Map<String, String> mapParams,
			Response.Listener<String> resultListener,
			Response.ErrorListener errorListener) {
		// getParams is overridden to return the caller's map as given, not copied; Volley
		// form-encodes these pairs as the POST body.
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				resultListener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return mapParams;
			}
		};

		postRequest.setTag(m_reqTag);
		requestQueue.add(postRequest);
		return postRequest;
	}

	/**
	 * 获取网络获取图片
	 * 
	 * @param imgUrl
	 * @param imageView
	 * @param defaultDrwId
	 */
	public void readBitmap(String imgUrl, final ImageView imageView,final int defaultDrwId) {
		// The bitmap is decoded to at most 200x150 in ARGB_8888; the view is left unchanged until
		// the response arrives, and any error shows defaultDrwId.
		ImageRequest imgRequest = new ImageRequest(imgUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, 200, 150, Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						imageView.setImageResource(defaultDrwId);
					}
				});
		imgRequest.setTag(m_reqTag);
		// The contains check keeps each view in the list only once, however many images it loads.
		if (!mLsImgView.contains(imageView)) {
			mLsImgView.add(imageView);
		}
		requestQueue.add(imgRequest);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 * @param mImageView
	 */
	public ImageLoader.ImageContainer loadImage(String imageUrl, ImageView mImageView) {
		// Uses ic_launcher as both the placeholder and the error image.
		return loadImage(imageUrl, mImageView, R.drawable.ic_launcher);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 * @param mImageView
	 * @param defaultDrwId
	 */
	public ImageLoader.ImageContainer loadImage(String imageUrl, ImageView mImageView,
			int defaultDrwId) {
		// The placeholder is set first, so the view never keeps an older image while the new one
		// loads or when the URL is empty.
		mImageView.setImageResource(defaultDrwId);
		if (!mLsImgView.contains(mImageView)) {
			mLsImgView.add(mImageView);
		}
		// When StringUtil.empty reports the URL empty, nothing is loaded and null is returned, so
		// callers must allow for a null container.
		if (StringUtil.empty(imageUrl)) {
			Log.e(this.getClass().getSimpleName(), "imageUrl is null");
			return null;
		} else {
			// The same drawable serves as the loading placeholder and the error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView,
					defaultDrwId, defaultDrwId);
			// The image is requested at most maxWidth by maxHeight, 200 by 200.
			return imageLoader.get(imageUrl, listener, maxWidth, maxHeight);
		}
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 * @param mNetworkImageView
	 */
	public void loadNetworkImageView(String imageUrl,
			NetworkImageView mNetworkImageView) {
		loadNetworkImageView(imageUrl, mNetworkImageView,
				R.drawable.ic_launcher);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 * @param mNetworkImageView
	 * @param defaultDrwId
	 */
	public void loadNetworkImageView(String imageUrl,
			NetworkImageView mNetworkImageView, int defaultDrwId) {
		if (!mLsImgView.contains(mNetworkImageView)) {
			mLsImgView.add(mNetworkImageView);
		}
		// Set before the URL check, so the placeholder applies even when no load starts.
		mNetworkImageView.setDefaultImageResId(defaultDrwId);
		if (StringUtil.empty(imageUrl)) {
			Log.e(this.getClass().getSimpleName(), "imageUrl is null");
		} else {
			// Stores the URL as the view's tag, replacing any tag set on it before.
			mNetworkImageView.setTag(imageUrl);
			mNetworkImageView.setErrorImageResId(defaultDrwId);
			mNetworkImageView.setMaxHeight(maxHeight);
			mNetworkImageView.setMaxWidth(maxWidth);
			// NetworkImageView starts the load through the shared loader and shows the error image
			// if it fails.
			mNetworkImageView.setImageUrl(imageUrl, imageLoader);
		}
	}

}
