// Stand-in for the Baidu map search service (answers from baidu-places.json): indoor places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
