package com.zenvorio.hulibang.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps JSON text to the pojo beans (fastjson).
 */
public class JsonUtil {

	/** Beans of a JSON array text; an empty list when the text is not an array. */
	public static <T> List<T> getObjectList(String jsonArray, Class<T> type) {
		try {
			// Never returns null: parse errors and a null result both give a new empty list.
			List<T> list = JSON.parseArray(jsonArray, type);
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	/** Bean of a JSON object text; null when the text is not an object. */
	public static <T> T json2Bean(String jsonObject, Class<T> type) {
		try {
			// Also null on malformed text; callers must check.
			return JSON.parseObject(jsonObject, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Bean of the object under key in a response text. */
	public static <T> T json2Bean(String responseJson, String key, Class<T> type) {
		try {
			JSONObject object = JSON.parseObject(responseJson);
			// object is null when the text parses to nothing; a missing key also gives null.
			return object == null ? null : object.getObject(key, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Beans of the array under key in a response text; empty when missing. */
	public static <T> List<T> json2List(String responseJson, String key, Class<T> type) {
		try {
			JSONObject object = JSON.parseObject(responseJson);
			JSONArray array = object == null ? null : object.getJSONArray(key);
			if (array != null) {
				// Elements are converted to type; a wrong shape lands in the catch and yields an
				// empty list.
				return array.toJavaList(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}
}
