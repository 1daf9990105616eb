/*
 * Sets up, when the process starts, one location client that asks for address details, plus a
 * listener that stores each located city through BaiduUtil. It also builds a shared Volley request
 * queue and image loader, but only on first use. onCreate registers the listener but does not
 * start the client. getInstance returns the object saved in onCreate, so it is null before the
 * system calls onCreate.
 */
package com.zenvorio.hulibang;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.volley.VolleyMemoryCache;

/**
 * Application class: holds the one location client and the shared Volley queue.
 */
public class LocationApplication extends Application {

	private static LocationApplication instance;

	public LocationClient mLocationClient;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without a city code are dropped, so the stored city keeps its previous
				// value.
				if (location != null && location.getCityCode() != null) {
					// 保存定位到的城市，供BaiduUtil.getNewCityObject读取
					new BaiduUtil().setLocatedCity(location.getCityCode(), location.getCity(), getApplicationContext());
				}
			}
		});
	}

	public static LocationApplication getInstance() {
		return instance;
	}

	/**
	 * synchronized so two threads calling at once cannot build two queues; the queue is made from
	 * the application context, so it is not tied to any activity.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Goes through getRequestQueue, so the loader shares the one queue; VolleyMemoryCache is
	 * handed in as its bitmap cache.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(), new VolleyMemoryCache());
		}
		return mImageLoader;
	}
}
