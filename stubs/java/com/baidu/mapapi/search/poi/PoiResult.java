// Stand-in for the Baidu map search service (answers from baidu-places.json): the places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> found) {
		if (found.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
			allPoi = null;
		} else {
			allPoi = found;
		}
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
