// Stand-in for the Baidu map search service (answers from baidu-places.json): reads the places file and finds the nearest place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlaceBook {

	private PlaceBook() {
	}

	/**
	 * Places come only from the bundled baidu-places.json, which is re-read and parsed on every
	 * call, so each nearest lookup parses it again.
	 */
	public static List<PoiInfo> all() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		try {
			JSONArray array = new JSONArray(read());
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.city = o.getString("city");
				p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				list.add(p);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad baidu-places.json", e);
		}
		return list;
	}

	public static PoiInfo nearest(LatLng point) {
		PoiInfo best = null;
		for (PoiInfo p : all()) {
			if (best == null || distance(point, p.location) < distance(point, best.location)) {
				best = p;
			}
		}
		return best;
	}

	// In degrees of latitude.
	public static double distance(LatLng a, LatLng b) {
		double dLat = a.latitude - b.latitude;
		double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		return Math.sqrt(dLat * dLat + dLng * dLng);
	}

	private static String read() {
		InputStream in = PlaceBook.class.getResourceAsStream("/baidu-places.json");
		if (in == null) {
			throw new IllegalStateException("baidu-places.json not on the classpath");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
