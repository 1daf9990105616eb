/*
 * Shows a paged, filterable list of users fetched from a server endpoint built from the intent's
 * type and the current city; tapping a row opens a detail screen. A pull-down or a bottom tap
 * starts GetDataTask, which waits one second, sets adress_Http and a lock flag on the UI thread,
 * then runs getJsonRun on a new thread. That thread posts the server reply to showListHandler,
 * which parses it into listRecords and either builds the adapter or refreshes it. The filter
 * spinners keep one name/value pair per key in params and trigger a refresh. The login state and
 * the "priority" count drive the top button, which is refreshed in onResume and animated by a
 * broadcast.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;
import cn.trinea.android.common.view.DropDownListView.OnDropDownListener;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.SpinnerArrayAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.DataUser;
import com.zenvorio.hulibang.pojo.HerGrades;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.RemoteImageHelper;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ListActivity extends BaseActivity {

	int screenWidth;
	DropDownListView lin;
	EditText soET;
	Button soBtn;

	private Spinner selectLife;	
	private Spinner selectAge;	
	private Spinner selectPrice;	
	private Spinner selectAthome;	
	private Spinner selectAddress;		
	private ArrayAdapter<?> lifeAdapter;
	private ArrayAdapter<?> ageAdapter;
	private ArrayAdapter<?> priceAdapter;
	private ArrayAdapter<?> athomeAdapter;
	private ArrayAdapter<?> addressAdapter;
	
	Util u;
	FormUtil fu;
	IncludeUtil iu;
	RemoteImageHelper lazyImageHelper = new RemoteImageHelper();
	List<DataUser> listRecords;
	// Filter pairs sent with every request; the spinner listeners keep at most one pair per key by
	// calling clearValue before each add.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// Page cap: once a load-more reaches page 20, the list stops offering further pages.
	public static final int MORE_DATA_MAX_COUNT = 20;
	// URL for the next request, written on the UI thread just before getJsonRun is started and
	// read by that worker thread.
	String adress_Http;
	public static String pageName = "";
	private String kw;
	private String birthDay;
	private String allToday;
	private String freeTime;
	private String cityCode;
	private BaiduUtil baiduUtil;
	private LinearLayout btnTop;

	// upLock marks the pending response as a refresh, so the list is replaced; downLock marks it
	// as a further page, so rows are appended. The handler clears each flag once it has processed
	// the response.
	private boolean upLock = false;
	private boolean downLock = false;

	// Levels received from the server; each successful level response is appended here and never
	// cleared.
	private List<HerGrades> mData = new ArrayList<HerGrades>();
	private SpinnerArrayAdapter pAdapter;

	// Comes from the intent extra and defaults to 0; it picks the URL segment, the price options,
	// the visible filters and whether the price spinner sends "level" or "price".
	private int type;
	private CommonAdapter<DataUser> mAdapter;
	private String[] mStrings = {"Aaaaaa", "Bbbbbb", "Cccccc", "Dddddd",
			"Eeeeee", "Ffffff", "Gggggg", "Hhhhhh", "Iiiiii", "Jjjjjj",
			"Kkkkkk", "Llllll", "Mmmmmm", "Nnnnnn" };
	
	UserUtil uu;
	
	@ViewInject(R.id.btn_back)
	private Button btnBack;
	@ViewInject(R.id.image_back)
	private	ImageButton imageBack;
	@ViewInject(R.id.next_btn)
	private	Button next_btn;
	@ViewInject(R.id.btn_zhaopin)
	private	LinearLayout btn_zhaopin;

	// Last priority count read in initBtnAction; it stays -1 until a logged-in user reaches
	// onResume.
	private int count = -1;


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set afterwards, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_list);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		// Binds the @ViewInject fields and the @OnClick method, so it must run after the content
		// view exists.
		ViewUtils.inject(this);
		u = new Util(this);
		fu = new FormUtil();
		iu = new IncludeUtil(this);
		
		baiduUtil = new BaiduUtil();
		iu.setRightImageButton();
		uu = new UserUtil();
		
		//获取intent传过来的值
		Intent intent = getIntent();		
		String title = intent.getStringExtra("title");
		freeTime = intent.getStringExtra("freeTime");
		birthDay = intent.getStringExtra("birthDay");		
		// Missing extras become empty strings so later equals calls and URL concatenation do not
		// hit null. birthDay is sent as a filter whenever the extra was present, even if it was
		// empty.
		if(freeTime == null){
			freeTime = "";
		}
		if(birthDay == null){
			birthDay = "";
		}else{
			params.add(new BasicNameValuePair("birthDay", birthDay));
		}
		type = intent.getIntExtra("type",0);
		cityCode = baiduUtil.getCityCode(this);
		
		allToday = intent.getStringExtra("allToday");		
		// "全天" is sent unchanged; both half-day variants (morning and afternoon) are sent as "半天".
		// Any other value, or none, sends no allToday filter.
		if(allToday != null && "全天".equals(allToday)){
			params.add(new BasicNameValuePair("allToday", allToday));
		}else if("半天上午".equals(allToday) || "半天下午".equals(allToday)){
			params.add(new BasicNameValuePair("allToday", "半天"));
		}
		setTitle(title);	
		
		// The keyword is placed in the /kw/ path segment of paged URLs; it starts empty, so the
		// first pages are unfiltered by keyword.
		kw = "";
		lin = (DropDownListView) findViewById(R.id.list_Lin);

		// A pull-down reloads from page 1; a tap at the bottom loads the next page. Both go
		// through GetDataTask, which then starts the network thread.
		lin.setOnDropDownListener(new OnDropDownListener() {
			@Override
			public void onDropDown() {
				new GetDataTask(true).execute();

			}
		});
		lin.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDataTask(false).execute();
			}
		});

		listRecords = new ArrayList<DataUser>();
		
		soET = (EditText) findViewById(R.id.input_so);
		ImageView image = (ImageView) findViewById(R.id.btn_image_right);
		image.setImageResource(R.drawable.icon_search_list);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is URL-encoded before it is stored because it is placed straight
				// into the path. lin.onDropDown() then runs the refresh listener, which builds a
				// page-1 URL that includes it.
				kw = soET.getText().toString();
				kw = fu.urlCode(kw);
				lin.onDropDown();
			}
		});
		
		// The first request has no page or keyword segment.
		adress_Http = getResources().getString(R.string.url)+"User/listUser/type/"+type+"/city/"+cityCode;
		
		selectLife = (Spinner) findViewById(R.id.select_life);
		lifeAdapter = ArrayAdapter.createFromResource(this,R.array.life,R.layout.item_spinner);
		lifeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectLife.setAdapter(lifeAdapter);
		selectLife.setOnItemSelectedListener(new SelectedListenerForLife());

		selectAge = (Spinner) findViewById(R.id.select_age);
		ageAdapter = ArrayAdapter.createFromResource(this,R.array.age,R.layout.item_spinner);
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectAge.setAdapter(ageAdapter);
		selectAge.setOnItemSelectedListener(new SelectedListenerForLanguage());

		selectPrice = (Spinner) findViewById(R.id.select_price);		
		// For type 1 the options come from the server: pAdapter is still unset here, and the level
		// callback installs the real adapter once the levels arrive. Other types use a local
		// string array chosen by getPriceId.
		if(type == 1){			
			loadData();
			selectPrice.setAdapter(pAdapter);
		}else{
			int priceId = getPriceId();
			priceAdapter = ArrayAdapter.createFromResource(this,priceId,R.layout.item_spinner);
			priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectPrice.setAdapter(priceAdapter);
		}
		selectPrice.setOnItemSelectedListener(new SelectedListenerForPrice());
		
		selectAthome = (Spinner) findViewById(R.id.select_athome);
		athomeAdapter = ArrayAdapter.createFromResource(this,R.array.athome,R.layout.item_spinner);
		athomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectAthome.setAdapter(athomeAdapter);
		selectAthome.setOnItemSelectedListener(new SelectedListenerForAthome());

		selectAddress = (Spinner) findViewById(R.id.select_address);
		addressAdapter = ArrayAdapter.createFromResource(this,R.array.address,R.layout.item_spinner);
		addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectAddress.setAdapter(addressAdapter);
		selectAddress.setOnItemSelectedListener(new SelectedListenerForAddress());
		
		// Spinners report their initial selection after layout, so each listener may also add its
		// first value to params and start a refresh on top of this first load.
		initTypeSelect();
		new Thread(getJsonRun).start();

	}
	
	//请求等级列表
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		// Handles the level request sent by loadData under id 1. A reply with msg "ok" has its
		// "data" array appended to mData, and the spinner gets a new adapter built from the names
		// of every level held so far. Any other msg shows the server's "data" text as a toast.
		// Parse errors are only printed.
		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				if (what == 1) {
					String r = new JSONObject(response.get()).getString("msg");
					if ("ok".equals(r)) {
						List<HerGrades> cl = JsonUtil.json2List(
								response.get(), "data", HerGrades.class);
						if (cl.size() >= 1) {
							mData.addAll(cl);

							List<String> name = new ArrayList<String>();
							for (int i = 0; i < mData.size(); i++) {
								name.add(mData.get(i).getName());
							}
							String[] arr = name.toArray(new String[name.size()]);

							pAdapter = new SpinnerArrayAdapter(getApplicationContext(), arr);
							pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							selectPrice.setAdapter(pAdapter);
						}

					} else {
						String reminder = new JSONObject(response.get())
								.getString("data");
						toast(reminder);
					}

				} else {
					toast("系统繁忙，请稍后重试");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// GET request for the level list, tagged with id 1 so callBack can recognise its reply.
	private void loadData() {
		String url = getResources().getString(R.string.url)+"User/getYuesaoLevel";
		FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false, true, true);
	}

	@OnClick({ R.id.btn_zhaopin,R.id.image_back,R.id.btn_back })
	public void onClick(View v) {
		switch (v.getId()) {
		// With no keyword, back closes this screen through AppManager; with a keyword, it clears
		// the search and reloads the unfiltered first page instead.
		case R.id.image_back:
			if(kw.equals("") && kw.length()<=0){// 关键字为空时
				AppManager.getAppManager().finishActivity();
			}else{
				soET.setText("");
				kw = "";
				listRecords.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				adress_Http = getResources().getString(R.string.url)+"User/listUser/type/"+type+"/city/"+cityCode;				
				new Thread(getJsonRun).start();
			}			
			break;
		// Booking requires a login; when logged in it passes the type and the time and birthday
		// filters on to BookActivity.
		case R.id.btn_zhaopin: //点击事件
			if(!uu.checkUser(this)){
				goToLogin();
			}else{
				try {
					uu.getUser(this).getInt("id");					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent =new Intent(this,BookActivity.class);
				intent.putExtra("type",type);
				if(allToday != null){
					intent.putExtra("allToday", allToday);
				}
				if(birthDay != null || !birthDay.equals("")){
					intent.putExtra("birthDay", birthDay);
				}
				startActivity(intent);
			}


			break;			
		}
	}

	// 设置回退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifDown = false;
		// The back key behaves like the back image button and returns true so the system does not
		// also close the activity. Other keys fall through to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {// 是否回退按钮
			if(kw.equals("") && kw.length()<=0){// 关键字为空时
				AppManager.getAppManager().finishActivity();
			}else{
				soET.setText("");
				kw = "";
				listRecords.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				adress_Http = getResources().getString(R.string.url)+"User/listUser/type/"+type+"/city/"+cityCode;
				new Thread(getJsonRun).start();
			}
			
			ifDown = true;
		} else {
			ifDown = super.onKeyDown(keyCode, event);
		}
		return ifDown;
	}
	
	/* Refreshing operation to execute */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * true for a pull-down refresh, false for a load of the next page.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return mStrings;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (isDropDown) {// 刷新
				ListActivity.this.upLock = true;
				// A refresh requests page 1 with the current keyword and filters, and lets the
				// list load more pages again until a page comes back empty.
				lin.setHasMore(true);
				adress_Http = getResources().getString(R.string.url)+"User/listUser/p/1/type/"+type+"/city/"+cityCode+"/kw/"+kw;
				new Thread(getJsonRun).start();
			} else {// 加载更多
				// Example: after a refresh moreDataCount is 1, so the first bottom tap requests
				// p/2 and the second requests p/3. The tap that reaches 20 still sends its request
				// and then turns further loading off.
				ListActivity.this.downLock = true;
				moreDataCount++;// 请求数据页面+1
				
				// 获取更多的请求数据
				adress_Http = getResources().getString(R.string.url)+"User/listUser/p/"+moreDataCount+"/type/"+type+"/city/"+cityCode+"/kw/"+kw;
				new Thread(getJsonRun).start();
				
				if (moreDataCount >= MORE_DATA_MAX_COUNT) {
					lin.setHasMore(false);
				}
				
				
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	// Runs on a new thread for each request. Looper.prepare is called once per thread, which is
	// all Android allows. If postUrl throws, the error is only printed and no message reaches the
	// handler for that load.
	Runnable getJsonRun = new Runnable() {
		public void run() {
			try {
				Looper.prepare();
				// 发送请求得到返回结果
				Log.v("adress_Http", "url=" + adress_Http);
				for (int i = 0; i < params.size(); i++) {
					Log.d("params里面的属性", (params.get(i)).toString());
				}
				String res = HttpUtil.postUrl(adress_Http, params);

				// The reply travels in a Bundle under "result" because showListHandler is created
				// on the main thread, so handleMessage runs where views can be touched.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				showListHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	// Page number of the last page requested. It is reset to 1 after a refresh and decremented
	// when a load-more fails.
	public int moreDataCount = 1;

	Handler showListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();	
			String result = data.getString("result");
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.noData);
			// A reply equal to the text "null" means no data: the empty-state view is shown and
			// the list is left as it was.
			if (result.equals("null")) {
				rl.setVisibility(View.VISIBLE);
			}else{
				rl.setVisibility(View.GONE);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);

					JSONArray jsonArray = jsonObject.getJSONArray("users");
					// A refresh empties the list before the new page is added; a load-more keeps
					// the existing rows and appends to them.
					if(upLock ){
						listRecords.clear();
					}
					int length = jsonArray.length();// 获取数据集合长度
					// An empty "users" array is taken as the end of the data and stops further
					// bottom loads until the next refresh.
					if(length < 1){
						lin.setHasMore(false);// 不再从服务器添加更多的数据;
					}

					for (int i = 0; i < length; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						String jsonStr = jsonArray.getString(i);
						String name = jo.getString("name"); // 从json对象中取出姓名
						int sexV = jo.getInt("sex"); // 从json对象中取出性别
						String sex = fu.getSex(sexV);
						// The price may arrive as a number or a string, with decimals dropped; an
						// empty price skips the rest of this page.
						int price = jo.getInt("price"); // 从json对象中取出价格
						// The rating itself is not read from the reply and is always stored as 0;
						// only the number of raters is parsed.
						int pingfen = 0; // 评分默认为0
						int pingfenNum = jo.getInt("pingfenNum"); // 从json对象中取出评分人数
						String pic = getResources().getString(R.string.userPicPath) + jo.getString("pic"); // 从json对象中取出头像
						String tel = jo.getString("tel"); // 从json对象中取出电话
						int age = jo.getInt("age"); // 从json对象中取出年龄
						int id = jo.getInt("id"); // 从json对象中取出id
						String video = jo.getString("video"); // 从json对象中取出video
						String birth = jo.getString("birth"); // 从json对象中取出birth
						int life = jo.getInt("life"); // 从json对象中取出工龄
						int type = jo.getInt("type"); // 从json对象中取出type
						int zIndex = jo.getInt("zIndex"); // 从json对象中取出zIndex
						listRecords.add(new DataUser(id, name, age, sex, pic,
								video, price, pingfen,pingfenNum, birth,life, type, tel,zIndex,jsonStr));
					}// for循环结束

					lin.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// List positions are one higher than indexes in listRecords, so
							// position 1 opens the first record; the header at 0 opens nothing.
							if (position < 1) {
								return;
							}
							DataUser mr = listRecords.get(position - 1);// 注意position
							int id = mr.getId();
							String video = mr.getVideo();
							String json = mr.getJson();
							Log.v("msg", "click>>>>" + position);							
							Intent intent = new Intent(ListActivity.this,
									InfoActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("type", type);
							intent.putExtra("video", video);
							intent.putExtra("json", json);
							startActivity(intent);
						}
					});						
					//选择完数据请求刷新数据
					if (upLock && mAdapter != null) {// 刷新
						Log.v("msg", "upLock>>>>" + upLock);
						moreDataCount = 1;
						mAdapter.notifyDataSetChanged();
						upLock = false;
						// Call onDropDownComplete when you finish refreshing
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
						lin.onDropDownComplete("上次刷新：" + dateFormat.format(new Date()));
						
					} else if (downLock && mAdapter != null) {// 加载更多
						mAdapter.notifyDataSetChanged();
						downLock = false;
						// Call onBottomComplete when you finish adding more data
						lin.onBottomComplete();
					} else {// 第一次进入页面

						// First response: builds the adapter over listRecords. Later responses
						// only notify it.
						mAdapter = new CommonAdapter<DataUser>(getApplicationContext(),listRecords, R.layout.item_list) {
							
							@Override
							public void convert(ViewHolder helper, DataUser item) {
								//新建默认的图片请求
								ImageView imageView = helper.getView(R.id.image);
								// Each photo is scaled to 120x140, and image_fail is shown both
								// while it loads and if the load fails.
								Picasso
								.with(ListActivity.this)
								.load(item.getPic())
								.placeholder(R.drawable.image_fail)
								.error(R.drawable.image_fail)
								.resize(120, 140).into(imageView);
								
								//显示推荐标志
								ImageView recommend  = helper.getView(R.id.recommend_true);
								// Any zIndex above 0 shows the recommended badge.
								if(item.getzIndex() >0){
									recommend.setVisibility(View.VISIBLE);
								}else{
									recommend.setVisibility(View.GONE);
								}
								
								TextView name = helper.getView(R.id.name);
								name.setText(item.getName());
								helper.setText(R.id.price,item.getPrice()+"");
								helper.setText(R.id.text_theme, "已优先");
								TextView priority = helper.getView(R.id.text_theme);
								// The "已优先" tag and the priority name colour appear only when a
								// user is logged in and this person is in that user's top list for
								// the current type.
								if(!uu.checkUser(ListActivity.this)){
									priority.setVisibility(View.INVISIBLE);
									name.setTextColor(getResources().getColor(R.color.font));
								}else if(uu.isHadTopUser(ListActivity.this, item.getId(),type)){
									priority.setVisibility(View.VISIBLE);
									name.setTextColor(getResources().getColor(R.color.priority_font));
								}else{
									priority.setVisibility(View.INVISIBLE);
									name.setTextColor(getResources().getColor(R.color.font));
								}
								
								helper.setText(R.id.sex, "性别："+item.getSex());
								helper.setText(R.id.age, "年龄："+item.getAge());
					
								TextView seniority = helper.getView(R.id.seniority);
								// Example: life 11 shows ">10年", life 0 shows "<1年", and life 10
								// shows "10年".
								if(item.getLife() >10){
									seniority.setText("工龄："+">10年");
								}else if(item.getLife() < 1){
									seniority.setText("工龄："+"<1年");
								}else{
									seniority.setText("工龄："+item.getLife()+"年");
								}

								helper.setText(R.id.native_place, "籍贯："+item.getBirth());
								helper.setText(R.id.job_number, "工号："+item.getId());
							}							
						};						
						lin.setAdapter(mAdapter);
					}// end:第一次进入页面

				
				} catch (JSONException e) {
					// Failed or unparseable replies still close whichever indicator is open. A
					// failed page is rolled back, so moreDataCount 3 becomes 2 and the next bottom
					// tap asks for page 3 again.
					e.printStackTrace();
					// 请求失败或返回无法解析：结束刷新或加载，并提示
					toast("系统繁忙，请稍后重试");
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (upLock) {
						upLock = false;
						lin.onDropDownComplete(null);
					}
					if (downLock) {
						downLock = false;
						moreDataCount--;// 失败的页下次重新请求
						lin.onBottomComplete();
					}
				}
				
			}
		}
	};
	
	/*****************价格选择*****************/
	class SelectedListenerForPrice implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Type 1 filters by level name under "level"; other types send the chosen price text
			// under "price". Either way the old value for that key is removed first, and a refresh
			// follows.
			if(type ==1){
				clearValue("level");//清除数据				
				params.add(new BasicNameValuePair("level", ""+pAdapter.getItem(position))); 		
			}else{				
				Log.v("price", "价格price：" + priceAdapter.getItem(position));
				clearValue("price");//清除数据
				params.add(new BasicNameValuePair("price",""+String.valueOf(priceAdapter.getItem(position)))); 
			}

		    lin.onDropDown();      
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	// Maps the type to a price option array, with price3 for any type not listed. onCreate only
	// calls this when type is not 1.
	private int getPriceId() {
		int priceId = R.array.price3;
		switch (type) {
		case 1:
			priceId = R.array.yuesaoLevel;
			break;
		case 2:
			priceId = R.array.price2;
			break;
		case 4:
			priceId = R.array.price4;
			break;
		case 5:
			priceId = R.array.price5;
			break;
		}
		return priceId;
	}
	
	/****************年龄选择***********************/
	class SelectedListenerForLanguage implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Replaces the previous age filter with the selected text, then reloads from page 1
			// through the refresh listener.
			Log.v("age", "年龄age：" + ageAdapter.getItem(position));
			clearValue("age");//清除数据
			params.add(new BasicNameValuePair("age", ""+String.valueOf(ageAdapter.getItem(position))));
			lin.onDropDown();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/*************工龄搜索****************/
	class SelectedListenerForLife implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Replaces the previous work-years filter with the selected text, then refreshes.
			Log.v("life", "工龄life：" + lifeAdapter.getItem(position));
			clearValue("life");//清除数据
			params.add(new BasicNameValuePair("life", ""+String.valueOf(lifeAdapter.getItem(position))));
			lin.onDropDown();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	}
	
	/*************是否住家搜索******************/
	class SelectedListenerForAthome implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Replaces the previous live-in filter with the selected text, then refreshes.
			Log.v("athome", "是否住家athome：" + athomeAdapter.getItem(position));
			clearValue("athome");//清除数据
			params.add(new BasicNameValuePair("athome", ""+String.valueOf(athomeAdapter.getItem(position))));
			lin.onDropDown();			
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/*************地址搜索******************/
	class SelectedListenerForAddress implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Replaces the previous address filter with the selected text, then refreshes.
			Log.v("address", "address：" + addressAdapter.getItem(position));
			clearValue("address");//清除数据
			params.add(new BasicNameValuePair("address", ""+String.valueOf(addressAdapter.getItem(position))));
			lin.onDropDown();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	}

	/**
	 * 根据类型显示筛选条件
	 */
	private void initTypeSelect() {
		// Types 1 to 4 show price, age and work years; type 5 shows price, age and address. Any
		// other type leaves the visibility as the layout defines it.
		switch (type) {
		case 1:
			selectPrice.setVisibility(View.VISIBLE);
			selectAge.setVisibility(View.VISIBLE);
			selectLife.setVisibility(View.VISIBLE);
			break;
		case 2:
			selectPrice.setVisibility(View.VISIBLE);
			selectLife.setVisibility(View.VISIBLE);
			selectAge.setVisibility(View.VISIBLE);
			break;
		case 3:
			selectPrice.setVisibility(View.VISIBLE);
			selectLife.setVisibility(View.VISIBLE);
			selectAge.setVisibility(View.VISIBLE);
			break;
		case 4:
			selectPrice.setVisibility(View.VISIBLE);
			selectLife.setVisibility(View.VISIBLE);
			selectAge.setVisibility(View.VISIBLE);
			break;
		case 5:
			selectPrice.setVisibility(View.VISIBLE);
			selectAge.setVisibility(View.VISIBLE);
			selectAddress.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 清除一条数据
	 * @param param
	 */
	private void clearValue(String param) {		
		// Removes only the first pair with a matching name and then stops, which is enough because
		// each key is cleared before every add. The cast holds because only BasicNameValuePair
		// entries are added to params.
		for (int i = 0; i < params.size(); i++) {
			BasicNameValuePair pnvp = (BasicNameValuePair)params.get(i); 
			String name = pnvp.getName();
			if(param.equals(name)){				
				params.remove(pnvp);
				break;
			}			
		}
	}
	
	@Override
	protected void onResume() {
		//初始化控制按钮		
		super.onResume();	
		// Runs on every return to this screen, so the priority count reflects changes made on
		// other screens.
		initBtnAction();
	}
	
	public void initBtnAction(){
		btnTop = (LinearLayout) findViewById(R.id.btn_top);
		// Without a login the label reads 0 and is disabled, while the button stays clickable and
		// leads to login. With a login and a count of 0, the button itself is disabled.
		if(!uu.checkUser(this)){
			u.setTextViewEnabled(R.id.priority_text, "已优先0人", false);
		}else{
			count = uu.getTopUserCount(this,type);
			if(count == 0){
				u.setTextViewEnabled(R.id.priority_text, "已优先"+count+"人", false);
				btnTop.setEnabled(false);
			}else{
				u.setTextViewEnabled(R.id.priority_text, "已优先"+count+"人", true);
				btnTop.setEnabled(true);
			}

		}
		btnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!uu.checkUser(ListActivity.this)){
					goToLogin();
				}else{
					Intent intent = new Intent(ListActivity.this,TopUsersListActivity.class);
					intent.putExtra("type", type);
					// Only non-empty filter values are passed on to the top-users screen.
					if(!StringUtil.empty(allToday)){
						intent.putExtra("allToday", allToday);
					}
					if(!StringUtil.empty(birthDay)){
						intent.putExtra("birthDay", birthDay);
					}
					startActivity(intent);
				}


			}
		});		
	}
	
	@Override  
	protected void onStart() { 
		super.onStart(); 
		// Listens for "broadcast.action"; onDestroy unregisters the same receiver.
		IntentFilter filter = new IntentFilter("broadcast.action");  
		registerReceiver(broadcastReceiver, filter);  
	}
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){

	@Override
	public void onReceive(Context context, Intent intent) {
		// Grows the top button from zero to full size around its centre over 500 ms, then rebinds
		// the rows so their priority tags and colours are redrawn.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		animationSet.addAnimation(scaleAnimation);
		btnTop.startAnimation(animationSet);
		mAdapter.notifyDataSetChanged();
	}
		
};

	/**
	 * 反注册
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
}
