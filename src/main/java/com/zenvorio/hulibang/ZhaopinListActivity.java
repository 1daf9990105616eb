/*
 * Shows the signed-in client's job postings in a list that supports pull-to-refresh and loading
 * more at the bottom, fetching pages from the listWorksForClient endpoint. onCreate sends users
 * who are not logged in to the login screen; otherwise it reads the user id, wires up the list and
 * requests page 1. Pull-down and bottom-load events each run a GetDataTask, which sets upLock or
 * downLock, adjusts moreDataCount and calls loadData. The shared callBack parses "books" into
 * mData and uses those flags to replace, append, or build the adapter on the first load. Tapping a
 * row opens the applicant list or the posting detail screen.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.Employ;
import com.zenvorio.hulibang.util.AlertUtils;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的招聘
 */
@SuppressLint("HandlerLeak")
public class ZhaopinListActivity extends BaseActivity {
	//初始化adapter
	private CommonAdapter<Employ> mAdapter;
	//相应容器，存放数据
	private List<Employ> mData = new ArrayList<Employ>();

	/**
	 * The list's header view shifts item click positions by one.
	 */
	private DropDownListView lin;
	/**
	 * Tapping this image starts the same refresh as pulling the list down.
	 */
	private ImageView zhaopin_no;
	private Intent intent;
	/**
	 * Set by a pull-down before its request and cleared by callBack once the refreshed rows are
	 * shown; while true, the next response replaces mData instead of appending to it.
	 */
	private boolean upLock=false;
	/**
	 * Set before a bottom-load request; callBack appends the page, notifies the adapter and clears
	 * it.
	 */
	private boolean downLock=false;
	/**
	 * Rebuilt from R.string.url, userId and moreDataCount before every load.
	 */
	private String adress_Http;
	private UserUtil userUtil;
	private FormUtil formUtil;
	private IncludeUtil includeUtil;
	private CustomDialog cDialog;
	//上翻分页的最大页码
	public static final int MORE_DATA_MAX_COUNT = 20;
	private Dialog mDialog;
	/**
	 * Stays 0 when the stored user has no readable id, and 0 is then sent as the client id.
	 */
	private int userId;
	//异步任务返回的占位数据
	private String // 
	        mStrings[] =
	        { "Aaaaaa", "Bbbbbb", "Cccccc", "Dddddd", "Eeeeee","Ffffff", "Gggggg", "Hhhhhh","Iiiiii", "Jjjjjj", "Kkkkkk","Llllll", "Mmmmmm", "Nnnnnn" };
	/**
	 * 下拉刷新的页码
	 * 即，下拉刷新：page=1
	 * 		上翻分页：page++
	 */
	public int moreDataCount = 1;
	/**
	 * 创建时加载
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window throws; the title
		// layout is set after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_zhaopin_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		ViewUtils.inject(this);//绑定
		userUtil = new UserUtil();
		formUtil = new FormUtil();
		includeUtil = new IncludeUtil(this);
		includeUtil.initTitleNoBack("我的招聘");
		includeUtil.initFootAction(R.id.btnMyZhaopin, R.drawable.homepage_book_true,
				R.id.homepage_book_text, R.color.homepage_text);
		//验证是否登陆
		if (!userUtil.checkUser(this)) {
			// When no user is logged in, this opens the login screen and closes this one without
			// loading anything.
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		} else {
			JSONObject user = userUtil.getUser(this);
			if(user!=null){
				try {
					//获得用户名
					String userName = user.getString("name");
					Log.v("json", "name====" +userName);
					//获得用户id
					userId = user.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			findView();
			// Page 1 request; for example, userId 42 gives the base URL +
			// "Book/listWorksForClient/clientId/42/p/1".
			adress_Http = getResources().getString(R.string.url) + "Book/listWorksForClient/clientId/" + userId + "/p/" + moreDataCount;
			//加载等待
			if (mDialog == null) {
				// The dialog is created once and dismissed in callBack after each response that
				// contains "books".
				mDialog = AlertUtils.createLoadingDialog(this, "正在加载中...");
			}
			//加载数据
			loadData(adress_Http);
		}
	}
	/**
	 * @描述: http请求回调
	 */
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		// Handles every response from loadData, whether it comes from the first load, a refresh or
		// a bottom load; the flags tell them apart.
		@Override
		public void onSucceed(int what, Response<String> response)
		{
			// 获得数据
			String strResult = response.get();
			try {
				JSONObject json = new JSONObject(strResult);
				String books = json.optString("books");
				if (books != null) {
					//获得招聘list
					List<Employ> list = JsonUtil.getObjectList(books, Employ.class);
					// A refresh clears the old rows before page 1 is added again, so pulling down
					// does not duplicate items.
					if(upLock){
						//刷新清空数据
						mData.clear();
					}
					// An empty page marks the end of the list and stops the bottom loader.
					if(list.size()<1){
						lin.setHasMore(false);
						lin.onBottomComplete();
					}
					mDialog.dismiss();
					//添加数据
					mData.addAll(list);
					// Refresh path: the page counter returns to 1, and the header shows the
					// refresh time in MM-dd HH:mm:ss form.
					if (upLock && mAdapter!=null) {
						Log.v("msg", "upLock>>>>" + upLock);
						//重置页码
						moreDataCount = 1;
						//刷新
						mAdapter.notifyDataSetChanged();
						//upLock已经刷新完成
						upLock = false;
						SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
						//日期
						String date = format.format(new Date());
						lin.onDropDownComplete("上次刷新：" + date);
					}else if(downLock && mAdapter!=null){
						// Bottom-load path: the new rows are already in mData, which the adapter
						// holds, so notifying is enough to redraw.
						mAdapter.notifyDataSetChanged();
						downLock = false;
						lin.onBottomComplete();
					} else {
						//首次加载，创建adapter
						mAdapter = new CommonAdapter<Employ>(getApplicationContext(), mData, R.layout.item_zhaoping_list) {
							/**
							 * 重写convert列表项更新方法
							 */
							@Override
							public void convert(ViewHolder helper, Employ item) {
								//雇主名字
								helper.setText(R.id.employer_name, "雇主："+item.getName());
								//招聘类型
								String types = "招聘类型："+item.getWorkerTypeName();
								// Worker type 5 appends getAllToday in brackets to the type label.
								if(item.getWorkerType()== 5){
									types = "招聘类型："+item.getWorkerTypeName()+"("+item.getAllToday()+")";
								}
								helper.setText(R.id.recruitment_type, types);
								//时间
								helper.setText(R.id.recruitment_time, item.getTime().substring(0, 10));
								//薪资类型标签
								TextView wagePattern = (TextView)helper.getView(R.id.wage_pattern);
								//状态
								if(item.getStatus()== 0){
									// Status 0 shows the expected pay. For example, payMin 9000
									// gives "9000 以上 元/月", 3000/3000 gives "3000 元/月", and
									// 3000/5000 gives "3000~5000元/月". Any status above 0 shows the
									// agreed pay instead.
									if(item.getPayMin()>=8000){
										helper.setText(R.id.salary, item.getPayMin()+" 以上 元/月");
										wagePattern.setText("期望薪资：");
									}else{
										if(item.getPayMin()==item.getPayMax()){
											helper.setText(R.id.salary, item.getPayMin()+" 元/月");
											wagePattern.setText("期望薪资：");
										}else{
											helper.setText(R.id.salary, item.getPayMin()+"~"+item.getPayMax()+"元/月");
											wagePattern.setText("期望薪资：");
										}
									}
								}else if(item.getStatus()> 0){
									helper.setText(R.id.salary, item.getPay()+"  元/月");
									wagePattern.setText("聘用薪资：");
								}
								//地址
								helper.setText(R.id.address, item.getAddress());
								// 应聘人数
								TextView apply_num = (TextView)helper.getView(R.id.apply_num);
								apply_num.setText(item.getWorkerCount()+"人");
								// Red when the count is positive, else the normal colour, also on a
								// recycled row view.
								if(item.getWorkerCount()>0){
									apply_num.setTextColor(getResources().getColor(R.color.font_red));
								}else{
									apply_num.setTextColor(getResources().getColor(R.color.font));
								}
								//状态修改
								TextView apply_state = (TextView)helper.getView(R.id.apply_state);
								apply_state.setText(item.getStatusName());
								
								// Status 2 or -1 uses font_sex, 5 uses green, and every other
								// status uses red; the colour is set on each bind, so recycled
								// rows do not keep an old colour.
								if(item.getStatus()== 2 || item.getStatus()== -1){
									apply_state.setTextColor(getResources().getColor(R.color.font_sex));
								}else if(item.getStatus()== 5){
									apply_state.setTextColor(getResources().getColor(R.color.font_green));
								}else{
									apply_state.setTextColor(getResources().getColor(R.color.font_red));
								}
							}
						};
						// This branch is reached when neither flag is set, or when no adapter
						// exists yet, so the adapter wraps mData directly.
						lin.setAdapter(mAdapter);
					}
				}
			} catch (Exception e) {
				// JSON or binding errors are only logged; the list keeps the data it already had.
				e.printStackTrace();
			}
		}
	};
	/**
	 * 加载数据
	 * @param strUrl
	 */
	private void loadData(String strUrl){
		//创建请求
		FastJsonRequest request = new FastJsonRequest(strUrl, RequestMethod.GET);
		// Sends a GET with request id 1, and its result arrives in callBack.
		NoHttpUtil.getNewInstance().add(this, request, callBack, 1, true, true, true);
	}
	 /**
	  * 
	  * 功能描述: 初始化布局
	  */
	private void findView() {
		lin = (DropDownListView) findViewById(R.id.list_Lin);
		zhaopin_no = (ImageView)findViewById(R.id.zhaopin_no);
		zhaopin_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Triggers the list's drop-down from code, so it runs the same GetDataTask(true)
				// refresh as a pull.
				lin.onDropDown();
			}
		});

		// 下拉监听
		lin.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			public void onDropDown() {
				// A pull-down refresh reloads from page 1.
				new GetDataTask(true).execute();
			}
		});
		// 底部分页监听
		lin.setOnBottomListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap on the bottom loader fetches the next page.
				new GetDataTask(false).execute();
			}
		});
		// 项点击监听
		lin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header view added by DropDownListView takes position 0, so list rows are
				// offset by one; a click on the header itself opens nothing.
				if (position < 1) {
					return;
				}
				Employ e = mAdapter.getItem(position-1);
				// A type 6 posting with no assigned worker (workerId 0) opens the applicant list
				// by bookId; any other posting opens the detail screen with its worker and status
				// fields.
				if(e.getWorkerType() == 6 && e.getWorkerId()==0){
					intent = new Intent(ZhaopinListActivity.this, YingpinListActivity.class);
					intent.putExtra("bookId", e.getId());
					intent.putExtra("workerType", e.getWorkerType());
					startActivity(intent);
				}else{
					intent = new Intent(ZhaopinListActivity.this, BookInfoActivity.class);
					intent.putExtra("id", e.getId());
					intent.putExtra("workerId", e.getWorkerId());
					intent.putExtra("workerType", e.getWorkerType());
					intent.putExtra("tel", e.getWorkerTel());
					intent.putExtra("workerName", e.getWorkerName());
					intent.putExtra("status", e.getStatus());
					intent.putExtra("isComment", e.getIsComment());
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 
	 * @描述：分页异步任务
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]>{

		/**
		 * True for a pull-down refresh and false for a bottom load.
		 */
		private boolean isDropDown;
		/**
		 * @param isDropDown
		 */
		public GetDataTask(boolean isDropDown){
			this.isDropDown = isDropDown;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// doInBackground only waits about a second off the UI thread; the real request
				// starts in onPostExecute, which runs on the main thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return mStrings;
		}
		@Override
	    protected void onPostExecute(String[] result) {
			if(isDropDown){
				upLock = true;
				// A refresh always restarts from page 1, e.g. after loading pages 1 to 3 the next
				// request asks for /p/1, and lets the list load more pages again.
				moreDataCount = 1;
				lin.setHasMore(true);
				adress_Http = getResources().getString(R.string.url) + "Book/listWorksForClient/clientId/" + userId + "/p/" + moreDataCount;
				loadData(adress_Http);
			}else{
				downLock = true;
				// The next page follows the last one loaded; for example, after /p/1 the bottom
				// load asks for /p/2.
				moreDataCount++;
				adress_Http = getResources().getString(R.string.url) + "Book/listWorksForClient/clientId/" + userId + "/p/" + moreDataCount;
				loadData(adress_Http);
				// Once the page number reaches 20, the bottom loader is disabled, though the
				// request for that page is still sent; a refresh enables it again.
				if(moreDataCount>=MORE_DATA_MAX_COUNT){
        			lin.setHasMore(false);
        		}
			}
	        super.onPostExecute(result);
	    }
	}

}
