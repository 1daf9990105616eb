/*
 * Lets a logged-in user choose an address on a Baidu map and returns it, with its coordinates, by
 * broadcast. If a last known location exists, start-up marks it, zooms to it, fills the two
 * address fields from it and runs a first POI search. Map taps reverse-geocode the tapped point
 * and search again, and the search button searches the typed text. Each search answer reaches
 * poiListener, which refills the shared mData list behind the list view; picking a row splits its
 * address into the two fields and takes over latitude and longitude. Without a logged-in user the
 * login screen opens and no map setup runs.
 */
package com.zenvorio.hulibang.activity.hour;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位
 */
public class HourMapActivity extends BaseActivity {

    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    @ViewInject(R.id.hour_search)
    private TextView hour_search;

    @ViewInject(R.id.orderly_sure)
    private TextView orderly_sure;

    @ViewInject(R.id.hour_search_text)
    private EditText hour_search_text;

    @ViewInject(R.id.hour_address)
    private TextView hour_address;

    @ViewInject(R.id.hour_address_text)
    private EditText hour_address_text;

    //搜索条件地址
    private String hourSearchText;
    private String hourAddress;
    private String hourAddressText;

    private String area;
    private IncludeUtil iu;
    private UserUtil uu;
    private BaiduMap mBaiduMap;// 定位相关
    LocationClient mLocClient;
    /**
     * Checked only once, right after the single read of the last known location, so the camera
     * moves to that fix at most once.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private OverlayOptions option;
    private Marker marker;

    private double latitude;// 纬度
    private double longitude;// 经度
    private String cityCode;
    private BDLocation currLocation;// 当前位置经纬度
    /**
     * Set only when a last known location exists; both tap handlers build their own local points
     * instead.
     */
    private LatLng point ;
    private BitmapDescriptor bitmap ;

    private PoiSearch mPoiSearch;

    @ViewInject(R.id.hour_address_list)
    private ListView mListView;

    /**
     * Backing list shared by every adapter built in poiListener and by the row click handler, so a
     * clicked position indexes the rows currently shown.
     */
    private List<PoiInfo> mData = new ArrayList<PoiInfo>();

    private CommonAdapter<PoiInfo> mAdapter;

    /**
     * Public so a receiver can build its filter on the same action string.
     */
    public static final String BAIDUACTION = "baiduCode.broadcast.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView and set with
        // setFeatureInt after it, or Android rejects the request; title_in then fills the title
        // bar.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_hour_map);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
        findView();
    }

    private void findView() {
        // Fills every @ViewInject field, so it has to run before mMapView or any other injected
        // view is used below.
        ViewUtils.inject(this);
        iu = new IncludeUtil(this);
        uu = new UserUtil();
        iu.initBackTitleAndImage("百度定位", this);
        // On the logged-out path nothing below runs, so mBaiduMap and mPoiSearch stay null;
        // onDestroy guards mPoiSearch for that reason.
        if (!uu.checkUser(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("finishSelf", true);
            startActivity(intent);
            // 登录后回到上一页，由用户再次打开地图
            AppManager.getAppManager().finishActivity();
        } else {


            mBaiduMap = mMapView.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);

            mLocClient = getLocationClient();
            // The last known location is null until a first fix exists; then no marker, address
            // or first search is shown, and the user searches or taps the map.
            currLocation = getLocationClient().getLastKnownLocation();
            // One marker icon, shared by the first-location marker and every tap marker.
            bitmap = BitmapDescriptorFactory.fromResource(R
                    .drawable.icon_marka);

            // A single PoiSearch serves the start-up search, both tap searches and the search
            // button; every answer arrives in poiListener, and the instance is released in
            // onDestroy.
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

            if (currLocation != null) {
                point = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
                // 当前位置即为默认选中的地址
                latitude = currLocation.getLatitude();
                longitude = currLocation.getLongitude();
                // The marker is drawn at zIndex 9 and marked draggable, but no drag listener is
                // set here, so dragging it does not change latitude or longitude.
                option = new MarkerOptions().position(point).icon(bitmap)
                        .zIndex(9).draggable(true);
                mBaiduMap.addOverlay(option);

                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(currLocation.getLatitude(),
                            currLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Animates the camera to the fix at zoom level 18 instead of jumping there.
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));

                }

                //显示当前位置的地址
                hour_address.setText(currLocation.getCountry() + currLocation.getCity() + currLocation.getDistrict());
                hour_address_text.setText(currLocation.getStreet() + currLocation.getStreetNumber());

                // This first search uses the current city and street. Later searches in this file
                // always pass the fixed city "广州". pageNum counts from 0, the first page.
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(currLocation.getCity()).keyword(currLocation.getStreet()).pageCapacity(20).pageNum(0));
            }
            // Either kind of tap clears all overlays, including the first location marker, and
            // then places a single marker at the tapped point. latitude and longitude hold the
            // current location (0.0 without a fix) until a tap or a list pick sets them.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // A POI tap takes the POI's own position, not the exact touch point.
                    latitude = mapPoi.getPosition().latitude;
                    longitude = mapPoi.getPosition().longitude;
                    System.out.println("latitude=" + latitude + ",longitude="
                            + longitude);
                    mBaiduMap.clear();
                    LatLng point = new LatLng(latitude, longitude);
                    MarkerOptions options = new MarkerOptions().position(point)
                            .icon(bitmap);
                    mBaiduMap.addOverlay(options);

                    // A new GeoCoder is created for each tap and destroyed once it has answered. The
                    // listener is attached after reverseGeoCode is called.
                    GeoCoder geoCoder = GeoCoder.newInstance();
                    ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                    op.location(mapPoi.getPosition());
                    geoCoder.reverseGeoCode(op);
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            // Only the first address field is replaced; hour_address_text keeps
                            // whatever it held before, such as the street of the current location.
                            String address = result.getAddress();
                            System.out.println("address=" + address);
                            hour_address.setText(address);
                            mPoiSearch.searchInCity(new PoiCitySearchOption()
                                    .city("广州").keyword(address)
                                    .pageCapacity(20).pageNum(0));
                            // Destroyed inside its own callback, so each tap's coder lives until
                            // its one answer arrives.
                            geoCoder.destroy();
                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }
                    });

                    return true;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    System.out.println("latitude=" + latitude + ",longitude="
                            + longitude);
                    mBaiduMap.clear();
                    LatLng point = new LatLng(latitude, longitude);
                    MarkerOptions options = new MarkerOptions().position(point)
                            .icon(bitmap);
                    mBaiduMap.addOverlay(options);

                    GeoCoder geoCoder = GeoCoder.newInstance();
                    ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                    op.location(latLng);
                    geoCoder.reverseGeoCode(op);
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            String address = result.getAddress();
                            System.out.println("address=" + address);
                            hour_address.setText(address);
                            // As on the POI tap, the geocoded address is the keyword, so the list
                            // follows the tapped point.
                            mPoiSearch.searchInCity(new PoiCitySearchOption()
                                    .city("广州").keyword(address)
                                    .pageCapacity(20).pageNum(0));
                            geoCoder.destroy();
                        }

                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }
                    });
                }
            });
        }
    }

    @OnClick({R.id.hour_search, R.id.orderly_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hour_search:
                // The trimmed text becomes the keyword even when it is empty; the answer still
                // comes back through poiListener like any other search.
                hourSearchText = hour_search_text.getText().toString().trim();
                mPoiSearch.searchInCity(new PoiCitySearchOption().city("广州").keyword(hourSearchText).pageCapacity(20).pageNum(0));
                break;
            case R.id.orderly_sure:
                // These fields keep a copy of the two views' text; the intent below reads the
                // views again, so both hold the same values.
                hourAddress = hour_address.getText().toString().trim();
                hourAddressText = hour_address_text.getText().toString().trim();

                // The picked address and coordinates go back by broadcast on BAIDUACTION, not by
                // setResult, so the receiver must register for that action. If no tap or pick
                // happened, the coordinates sent are the current location's.
                Intent intent = new Intent(BAIDUACTION);
                // Values are sent trimmed; the area field is empty when a picked POI address had
                // no 区 to split on.
                intent.putExtra("hour_address", hour_address.getText().toString().trim());
                intent.putExtra("hour_address_text", hour_address_text.getText().toString().trim());
                // Coordinates travel as doubles, so the receiver has to read them with
                // getDoubleExtra.
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                sendBroadcast(intent);
                // Closes this screen through AppManager right after the broadcast is sent.
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate registers it with
     * mPoiSearch.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Only RESULT_NOT_FOUND is handled specially. Any other error code falls through to
            // getAllPoi, which may return null; that is shown as nothing found.
            if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // Nothing else changes here, so the rows from the previous search stay in the
                // list.
                toast("没有搜索到位置信息");
            } else {
                //获取POI检索结果
                List<PoiInfo> pos = poiResult.getAllPoi();
                if (pos != null && pos.size() != 0) {
                    for (int i = 0; i < pos.size(); i++) {
                        Log.d("获取POI检索结果", poiResult.getAllPoi().get(i).address);
                    }
                    if (poiResult.getAllPoi().size() < 1) {
                        toast("没有搜索到位置信息");
                        return;
                    }
                    // A new adapter is made for each answer, but always over the same mData, with
                    // one text view per row showing the POI address.
                    mAdapter = new CommonAdapter<PoiInfo>(HourMapActivity.this, mData, R.layout.item_hour_address) {
                        @Override
                        public void convert(ViewHolder helper, PoiInfo item) {
                            helper.setText(R.id.hour_address, item.address);
                        }
                    };
                    mListView.setAdapter(mAdapter);
                    // Clearing before addAll makes the list show only the latest answer, which is
                    // at most 20 rows because every search here asks for pageCapacity 20 and page
                    // 0.
                    mData.clear();
                    mData.addAll(poiResult.getAllPoi());
                    mAdapter.notifyDataSetChanged();

                    // Set again on each answer; the handler reads mData at click time, so it
                    // always follows the newest rows.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            PoiInfo po = mData.get(position);
                            String poiAddress = po.address;
                            // A picked row replaces any tapped coordinates with the POI's own; the
                            // marker on the map is not moved.
                            latitude = po.location.latitude;
                            longitude = po.location.longitude;
                            // Splits at the first 区: "天河区体育西路" gives area "天河区" and address
                            // "体育西路". Without 区, indexOf returns -1, so area is the empty string
                            // and address is the whole string.
                            String area = poiAddress.substring(0, poiAddress.indexOf("区") + 1);
                            String address = poiAddress.substring(poiAddress.indexOf("区") + 1);
                            hour_address.setText(area);
                            hour_address_text.setText(address);
                        }
                    });

                } else {
                    // Same as the not-found case: a null or empty POI list leaves the old rows in
                    // place.
                    toast("没有搜索到位置信息");
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiResult) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiResult) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the activity; mPoiSearch is null when the login
        // path skipped map setup.
        mMapView.onDestroy();
        //释放检索实例
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to be told of the activity's resume and pause; onPause below does the other
        // half.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
