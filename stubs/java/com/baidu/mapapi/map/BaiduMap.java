// Stand-in for the Baidu map SDK (a map renderer): keeps the overlays, the centre/zoom and the click listener; a tap near a place of baidu-places.json is a POI click.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final float POI_TAP_PX = 24;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus.Builder().build();
	private OnMapClickListener onMapClickListener;
	private boolean myLocationEnabled;

	/**
	 * Only stored; Baidu's map then shows the location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	/**
	 * Jumps at once, where Baidu's map animates.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	// A tap dx/dy pixels away from the centre of the map view.
	void tap(float dx, float dy) {
		if (onMapClickListener == null) {
			return;
		}
		double lngPerPx = 360.0 / (256 * Math.pow(2, status.zoom));
		double latPerPx = lngPerPx * Math.cos(Math.toRadians(status.target.latitude));
		LatLng point = new LatLng(status.target.latitude - dy * latPerPx, status.target.longitude + dx * lngPerPx);
		PoiInfo poi = PlaceBook.nearest(point);
		if (poi != null && PlaceBook.distance(point, poi.location) <= POI_TAP_PX * latPerPx) {
			onMapClickListener.onMapPoiClick(new MapPoi(poi.location));
		} else {
			onMapClickListener.onMapClick(point);
		}
	}
}
