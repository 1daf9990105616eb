/*
 * Keeps two cities in one private preferences file: the chosen city under cityCode/cityName and
 * the located city under newCityCode/newCityName. Each reader builds a CityObject from the stored
 * pair. The located-city reader falls back to the location client's last fix when no code has been
 * saved yet. Writes use commit, so they are finished on disk before the call returns.
 */
package com.zenvorio.hulibang.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.zenvorio.hulibang.LocationApplication;
import com.zenvorio.hulibang.pojo.CityObject;

/**
 * Keeps the city the user chose and the city of the last location fix in SharedPreferences.
 */
public class BaiduUtil {

	private static final String PREFS = "citydata";

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// 定位到的城市
	public CityObject getNewCityObject(Activity activity) {
		SharedPreferences sp = prefs(activity);
		String code = sp.getString("newCityCode", "");
		String name = sp.getString("newCityName", "");
		// The fallback runs only when no code is saved and the application is a
		// LocationApplication; otherwise empty code and name are returned.
		if (code.equals("") && activity.getApplication() instanceof LocationApplication) {
			LocationApplication app = (LocationApplication) activity.getApplication();
			BDLocation location = app.mLocationClient == null ? null : app.mLocationClient.getLastKnownLocation();
			if (location != null && location.getCityCode() != null) {
				code = location.getCityCode();
				name = location.getCity();
			}
		}
		return new CityObject(name, code);
	}

	public void setLocatedCity(String code, String name, Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString("newCityCode", code);
		editor.putString("newCityName", name == null ? "" : name);
		editor.commit();
	}

	// 用户选择的城市
	public CityObject getCityObject(Activity activity) {
		return new CityObject(getCityName(activity), getCityCode(activity));
	}

	public void setCityCode(String code, String name, Activity activity) {
		SharedPreferences.Editor editor = prefs(activity).edit();
		editor.putString("cityCode", code);
		editor.putString("cityName", name);
		editor.commit();
	}

	/**
	 * Updates only the code and leaves the stored cityName as it was, so the two may then describe
	 * different cities.
	 */
	public void setCityCode(String code, Activity activity) {
		SharedPreferences.Editor editor = prefs(activity).edit();
		editor.putString("cityCode", code);
		editor.commit();
	}

	public String getCityCode(Activity activity) {
		return prefs(activity).getString("cityCode", "");
	}

	public String getCityName(Activity activity) {
		return prefs(activity).getString("cityName", "");
	}
}
