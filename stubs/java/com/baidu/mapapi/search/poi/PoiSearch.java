// Stand-in for the Baidu map search service (answers from baidu-places.json): finds places of a city whose name or address contains the keyword; answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	// Only the first page is answered: the places file is small.
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed) {
			return false;
		}
		final List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : PlaceBook.all()) {
			boolean inCity = p.city.startsWith(option.city) || option.city.startsWith(p.city);
			boolean matches = p.name.contains(option.keyword) || p.address.contains(option.keyword);
			if (inCity && matches && found.size() < option.pageCapacity) {
				found.add(p);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(new PoiResult(found));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
