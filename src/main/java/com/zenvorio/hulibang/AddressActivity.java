/*
 * Shows a list of cities fetched from the server and reports the chosen one to the rest of the
 * app. onCreate sets up the custom title, injects the list view, binds a CommonAdapter over mData
 * and sends a GET request tagged 1. callBack then fills mData from the response's data field.
 * Tapping a row broadcasts the city's code and name under CITYACTION and then closes the screen
 * through AppManager.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.City;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
/**
 * 地址选择界面
 * 
 *
 */
public class AddressActivity extends Activity {
	
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
	 * the adapter keeps seeing the current rows.
	 */
	private List<City> mData=new ArrayList<City>();
	@ViewInject(R.id.city_gather) private ListView mListView;
	private CommonAdapter<City> mAdapter;
	public static final String CITYACTION="cityCode.broadcast.action";
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				String r = new JSONObject(response.get()).optString("msg");
				String data=new JSONObject(response.get()).optString("data");
				// The what value 1 matches the tag passed with the request in onCreate; any other
				// value is ignored.
				switch (what) {
				// 普通请求
				case 1:
					if (r.equals("ok")) {  
						List<City> cl=JsonUtil.getObjectList(data, City.class);
						// When StringUtil.isNullOrEmpty returns true for the parsed list, the rows
						// already on screen stay as they are.
						if(!StringUtil.isNullOrEmpty(cl)){
							mData.clear();
							mData.addAll(cl);
						 	mAdapter.notifyDataSetChanged();;
						}
					}
					break;
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	private IncludeUtil iu;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置自定义标题,要先于setContentView
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_address);
		// 绑定自定标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		// Fills the @ViewInject field mListView, so this must run before the adapter is set on it.
		ViewUtils.inject(this);
		AppManager.getAppManager().addActivity(this);
		iu = new IncludeUtil(this);
		
		iu.initBackTitleAndImage("选择城市", AddressActivity.this);
		mAdapter=new CommonAdapter<City>(AddressActivity.this, mData, R.layout.item_city) {
			
			@Override
			public void convert(ViewHolder helper, City item) {
				helper.setText(R.id.city_name, item.getName());
				
			}
		};
		mListView.setAdapter(mAdapter);
		String url = new StringBuilder(getResources().getString(R.string.url)).append("Book/getArea").toString();
		FastJsonRequest request = new FastJsonRequest(url,
				RequestMethod.GET);
		NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false,
				true, true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes mData directly because the adapter draws its rows from the same
				// list.
				City city=mData.get(position);
				Intent mIntent = new Intent(CITYACTION);	
			      //这个Extras()里可以放一些在你的广播接受里要解析的数据，
				mIntent.putExtra("cityCode", city.getCode());  
				mIntent.putExtra("cityName", city.getName());  
				sendBroadcast(mIntent);
				AppManager.getAppManager().finishActivity();
			}
		});
	}

	 

	 

}
