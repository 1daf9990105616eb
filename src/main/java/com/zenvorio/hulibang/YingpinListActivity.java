/*
 * Shows the workers who applied to one booking and lets the employer cancel that booking. onCreate
 * checks the login, then reads the user id and the "bookId" and "workerType" extras. It also wires
 * the title's right button to the worker-info page. Each onStart clears the list and posts to
 * Book/listWorkers on a new thread. showListHandler, on the main thread, parses the "users" array
 * into DataUser rows and sets up the adapter and the row clicks. The cancel button confirms
 * through a dialog, then calls Book/setStatusUser on another thread. showHandler opens OkActivity
 * and finishes this screen when the server reports the new status.
 */
package com.zenvorio.hulibang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.constants.BackType;
import com.zenvorio.hulibang.pojo.DataUser;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.RemoteImageHelper;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应聘保姆列表界面
 */
public class YingpinListActivity extends BaseActivity {
	private IncludeUtil iu;
	public static String pageName ="";
	private FormUtil fu;
	private ListView mListView;
	private CustomDialog mDialog;
	int screenWidth;

	/* 显示 LisView 中所需要的控件 */
	private UserUtil uu;
	private CommonAdapter<DataUser> mAdapter;
	/**
	 * The handler fills this list, the adapter renders it, and the row click indexes it by
	 * position. onStart empties it before every fetch.
	 */
	List<DataUser> listRecords = new ArrayList<DataUser>();

	RemoteImageHelper lazyImageHelper = new RemoteImageHelper();
	/**
	 * No entries are added to this list in this class, so each POST carries no form fields.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private Intent intent = null;

	/**
	 * This holds the list URL. getJsonRun rebuilds it from bookId before every request.
	 */
	private String adress_Http;

	private int bookId;
	private int workerType;
	/**
	 * This is the logged-in user's id. It is used in the worker-info URL: with id 7 and bookId 42
	 * the URL ends in "Book/info/workerId/7/id/42".
	 */
	private int id ;
	private Button btnRight;

	@ViewInject(R.id.cancel_apply)
	private Button cancelApply;

	@ViewInject(R.id.onsite_services)
	private Button onsite_services;
	
	@ViewInject(R.id.hour_btn_layout)
	private LinearLayout hour_btn_layout;

	/**
	 * This is the status value sent when cancelling. showHandler reacts only while it is -1, and
	 * the confirm button sets it just before the request thread starts.
	 */
	private int toStatus =-1;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and the title layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_yingpin_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);

		fu = new FormUtil();

		iu = new IncludeUtil(this);
		uu = new UserUtil();

		iu.initBackTitleAndImage("应聘列表", this);
		// Injection must come before the login branch, which calls setVisibility on
		// onsite_services and hour_btn_layout.
		ViewUtils.inject(this);

		// When no user is logged in, the login screen opens and this one closes, as 我的招聘 does,
		// so no list is fetched with the fields of the else branch unset.
		if (!uu.checkUser(YingpinListActivity.this)) {
			intent = new Intent(YingpinListActivity.this, LoginActivity.class);

			startActivity(intent);
			AppManager.getAppManager().finishActivity();

		} else {
			// If there is no user JSON, or it has no "id", id stays 0 and goes into the
			// worker-info URL unchanged.
			JSONObject jo = uu
					.getUser(YingpinListActivity.this);
			if (jo != null) {
				try {
					id = jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
				btnRight = iu.setRightBtn("招聘信息");
				
			// A missing extra gives bookId 0, which then appears in every URL built here.
			bookId = getIntent().getIntExtra("bookId", 0);

			workerType = getIntent().getIntExtra("workerType", 0);

			// Both views are hidden, so of the two @OnClick cases only cancel_apply can be tapped
			// on this screen.
			onsite_services.setVisibility(View.GONE);
			hour_btn_layout.setVisibility(View.GONE);
			
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 intent = new Intent(
							 YingpinListActivity.this,
									InfoWorkerActivity.class);
					 intent.putExtra("id", id);
							intent.putExtra("url", getResources()
									.getString(R.string.url)
									+ "Book/info/workerId/"
									+ id + "/id/" + bookId);
					startActivity(intent);
				}
			});
			
			mListView = (ListView) findViewById(R.id.list_Lin);
			adress_Http = getResources().getString(R.string.url)
					+ "Book/listWorkers/" + "bookId/" + bookId;
		}
	}
	

	/**
	 * xUtils binds this method to the two listed ids during ViewUtils.inject.
	 */
	@OnClick({R.id.cancel_apply, R.id.onsite_services})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_apply:

			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					this);
			customBuilder
					.setMessage("本操作会取消预约，相当于预约失效，是否确认？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The status is set before the thread starts, so the cancel
									// URL and the check in showHandler use the same value.
									toStatus = -1;
									new Thread(getCancelJsonRun).start();
								}
							}).create();

			mDialog = customBuilder.create();


			mDialog.show();
			break;

		case R.id.onsite_services:
			Intent intent = new Intent(getApplicationContext(),
					OnsiteServicesActivity.class);
			intent.putExtra("bookId", bookId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 在子线程中请求应聘列表
	Runnable getJsonRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Each onStart starts a new Thread for this Runnable, so a Looper is prepared only
				// once per thread.
				Looper.prepare();
				adress_Http = getResources().getString(R.string.url)
						+ "Book/listWorkers/" + "bookId/" + bookId;
				// 以post的方式去处理url,并返回json格式的数据
				String res = HttpUtil.postUrl(adress_Http, params);

				Log.v("adress_Http", "res=" + res + "~~~~url=" + adress_Http);
				// showListHandler was created on the main thread when the activity was built, so
				// handleMessage runs there and may touch views.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				// 调用主线程更新UI
				showListHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Handler showListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// 获取放在字符串中的消息
			String result = data.getString("result");

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.noData);
			// The literal text "null" is taken to mean no applicants, and the noData layout is
			// shown instead of parsing.
			if (result.equals("null")) {
				rl.setVisibility(View.VISIBLE);
			} else {
				rl.setVisibility(View.GONE);

				JSONObject jsonObject;
				try {
					// The response must be an object with a "users" array. Every key read below is
					// required, and a missing one throws, which skips the adapter setup and shows
					// the busy toast.
					jsonObject = new JSONObject(result);

					JSONArray jsonArray = jsonObject.getJSONArray("users");

					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						// The raw element text is kept as well: it is passed to InfoActivity as
						// "json", and convert parses it again for workStatus.
						String jsonStr = jsonArray.getString(i);
						String name = jo.getString("name");
						int sexV = jo.getInt("sex");
						String sex = fu.getSex(sexV);
						int price = jo.getInt("price");
						int pingfen = jo.getInt("pingfen");
						int pingfenNum = jo.getInt("pingfenNum");
						String pic = jo.getString("pic");
						String tel = jo.getString("tel");
						int age = jo.getInt("age");
						int id = jo.getInt("id");
						String video = jo.getString("video");
						String birth = jo.getString("birth");
						int life = jo.getInt("life");
						int type = jo.getInt("type");
						int zIndex = jo.getInt("zIndex");

						int workStatus = jo.getInt("workStatus");
						Log.d("Yingpin的workStatus",workStatus+"");
						
						listRecords.add(new DataUser(id, name, age, sex, pic,
								video, price, pingfen, pingfenNum, birth, life,
								type, tel, zIndex, workStatus, jsonStr));
					}

					// The listener reads listRecords by position, which matches the rows because
					// the adapter is built over the same list.
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long rowId) {

									DataUser mr = listRecords.get(position);
									Intent intent = new Intent(
											YingpinListActivity.this,
											InfoActivity.class);
									intent.putExtra("id", mr.getId());
									intent.putExtra("workerType", workerType);
									intent.putExtra("bookId", bookId);
									intent.putExtra("tel", mr.getTel());
									
									intent.putExtra("status", mr.getWorkStatus());
									
									intent.putExtra("json", mr.getJson());
									startActivity(intent);

								}

							});
					// A new adapter is made for each response, over the same listRecords instance
					// that onStart clears.
					mAdapter = new CommonAdapter<DataUser>(
							getApplicationContext(), listRecords,
							R.layout.item_yingpin_list) {

						@Override
						public void convert(ViewHolder helper, DataUser item) {
							ImageView imageView = helper.getView(R.id.image);
							// With no picture name, the fallback drawable is loaded. Otherwise
							// userPicPath plus the name is loaded. Both cases are resized to
							// 120×140 and fall back to image_fail on error.
							if (StringUtil.empty(item.getPic())) {
								Picasso.with(YingpinListActivity.this)
										.load(R.drawable.image_fail)
										.placeholder(R.drawable.image_fail)
										.error(R.drawable.image_fail)
										.resize(120, 140).into(imageView);
							} else {
								Picasso.with(YingpinListActivity.this)
										.load(getResources().getString(
												R.string.userPicPath)
												+ item.getPic())
										.placeholder(R.drawable.image_fail)
										.error(R.drawable.image_fail)
										.resize(120, 140).into(imageView);
							}

							TextView name = helper.getView(R.id.name);
							name.setText(item.getName());
							helper.setText(R.id.price, item.getPrice() + "");

							helper.setText(R.id.text_theme, "已优先");
							TextView priority = helper.getView(R.id.text_theme);// 查找
							// The login is checked again for every row that is bound. The "已优先"
							// tag and the highlighted name color appear only for a logged-in user
							// whose isHadTopUser check passes for this worker and workerType.
							if (!uu.checkUser(YingpinListActivity.this)) {
								priority.setVisibility(View.INVISIBLE);
								name.setTextColor(getResources().getColor(
										R.color.font));
							} else {
									if (uu.isHadTopUser(
											YingpinListActivity.this,
											item.getId(), workerType)) {
										priority.setVisibility(View.VISIBLE);
										name.setTextColor(getResources().getColor(
												R.color.priority_font));
								} else {
									priority.setVisibility(View.INVISIBLE);
									name.setTextColor(getResources().getColor(
											R.color.font));
								}
							}

							helper.setText(R.id.sex, "性别：" + item.getSex());
							helper.setText(R.id.age, "年龄：" + item.getAge());
							TextView seniority = helper.getView(R.id.seniority);
							// Years of work are clamped for display: 0 gives "<1年", 5 gives "5年",
							// 10 gives "10年" and 12 gives ">10年".
							if (item.getLife() > 10) {
								seniority.setText("工龄：" + ">10年");
							} else if (item.getLife() < 1) {
								seniority.setText("工龄：" + "<1年");
							} else {
								seniority.setText("工龄：" + item.getLife() + "年");
							}
							helper.setText(R.id.native_place,
									"籍贯：" + item.getBirth());
							helper.setText(R.id.job_number, "工号：" + item.getId());
							
							TextView workerStatus = helper.getView(R.id.worker_status);
							Log.d("TextView的workerStatus",item.getWorkStatus()+"");
							try {
								// Status is read from the raw JSON, with -1 when the key is
								// absent. A value of 1 shows "雇主筛选中", 2 or more shows "已应聘", and
								// 0, -1 or any lower value shows "未处理" in gray.
								JSONObject data = new JSONObject(item.getJson());
								int workStatus = -1;
								if (data.has("workStatus")) {
									workStatus = data.getInt("workStatus");
								}
								if (workStatus == 1) {
									workerStatus.setText("雇主筛选中");
									workerStatus.setTextColor(getResources()
											.getColor(R.color.priority_font));
								} else  if(workStatus>1){
									workerStatus.setText("已应聘");
									workerStatus.setTextColor(getResources()
											.getColor(R.color.priority_font));
								}
								else{
									workerStatus.setText("未处理");
									workerStatus.setTextColor(getResources()
											.getColor(R.color.gray));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					mListView.setAdapter(mAdapter);

				} catch (JSONException e1) {
					e1.printStackTrace();
					// This toast shows for any JSON parse failure of the list response.
					toast("系统繁忙，请稍后重试");
				}

			}
		}
	};
	
	// 在子线程中请求取消预约
	Runnable getCancelJsonRun = new Runnable() {
		@Override
		public void run() {
			try {
				Looper.prepare();
				// This builds a local URL and leaves the field alone. With toStatus -1 and bookId
				// 42 it ends in "Book/setStatusUser/status/-1/id/42".
				String adress_Http = getResources().getString(R.string.url) + "Book/setStatusUser/"
						+ "status/" + toStatus+ "/id/" + bookId;

				Log.v("url==", adress_Http);

				String res = HttpUtil.requestUrl(adress_Http);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				// 调用主线程更新UI
				showHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("result");
			try {
				JSONObject jo = new JSONObject(result);
				// The "msg" field holds the booking as cancelled. An error code in it, or a
				// response without it, throws and is reported as a failure below.
				String r = jo.getString("msg");
				Log.v("result>>>>>>>>", r);
				// The "msg" value is itself JSON and is parsed a second time. Only a status of -1
				// there leads to OkActivity, which is given a return target of the 我的招聘 screen,
				// and this screen then finishes. Any other status does nothing and shows no
				// message.
				if (toStatus == -1 && new JSONObject(r).getInt("status") == -1) {
					intent = new Intent(getApplicationContext(),
							OkActivity.class);
					String warning = "操作成功，订单已取消！";
					intent.putExtra("warning", warning);
					intent.putExtra("goToId", BackType.gotomyRecruitmen.getId());
					intent.putExtra("btnText", BackType.gotomyRecruitmen.getName());
					startActivity(intent);
					AppManager.getAppManager().finishActivity();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				toast("操作失败");
			}
		}
	};
	@Override
	protected void onStart() {
		// 每次重新进入该界面时，先清空，再更新
		listRecords.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// A new thread is started on every onStart, including the first one right after onCreate.
		new Thread(getJsonRun).start();
		super.onStart();
	}
	


}
