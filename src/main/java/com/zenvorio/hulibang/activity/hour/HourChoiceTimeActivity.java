/*
 * Lets a logged-in user pick a service length, a day and a time slot, then passes the choice to
 * HourChangeMessageActivity. Data arrives through two chained GET requests that share one
 * callback. Request 1 fetches the list of lengths; its reply selects the entry at index and then
 * fires request 2, which fetches the days and their slots for that length and the VIP flag.
 * Tapping a day or a slot only moves the highlight positions and records the chosen times.
 * Changing the length clears every list and the chosen slot, then restarts the chain.
 */
package com.zenvorio.hulibang.activity.hour;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.adapter.CommonAdapter;
import com.zenvorio.hulibang.adapter.ViewHolder;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.Hour;
import com.zenvorio.hulibang.pojo.HourInterval;
import com.zenvorio.hulibang.pojo.HourTime;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.zenvorio.hulibang.view.HorizontalListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HourChoiceTimeActivity extends BaseActivity {
	private IncludeUtil iu;
	@ViewInject(R.id.hour_day)
	private HorizontalListView hour_day;
	private Button hour_submit;
	private UserUtil uu;
	private String date;
	private CommonAdapter<Hour> hourAdapter;
	/**
	 * Holds the slots of the highlighted day. Like the other lists, it is only changed in place
	 * and never reassigned.
	 */
	private List<HourTime> mData = new ArrayList<HourTime>(); //数据
	/**
	 * Holds the days returned by request 2; each day carries its own slots and price.
	 */
	private List<Hour> hourData = new ArrayList<Hour>();
	private CommonAdapter<HourTime> mAdapter;
	@ViewInject(R.id.time_gridview)
	private GridView mGridView;
	@ViewInject(R.id.hour_interval)
	private TextView hour_interval;
	@ViewInject(R.id.hour_time_add)
	private ImageView hour_time_add;
	@ViewInject(R.id.hour_time_sub)
	private ImageView hour_time_sub;
	/**
	 * Holds the service lengths returned by request 1. index points into this list, and value
	 * holds that entry's value, which is sent as the hour parameter of request 2 and passed on at
	 * submit.
	 */
	private List<HourInterval> hours = new ArrayList<HourInterval>();
	private int index = 0;
	private int value = 0;
	/**
	 * The highlighted day and slot positions; -1 means nothing is highlighted yet.
	 */
	private int dayPosition = -1;
	private int slotPosition = -1;
	@ViewInject(R.id.hour_price)
	private TextView hour_price;
	private String endTime;
	private String startTime;
	private String price;
	/**
	 * Read from the launching intent and sent as the isVip parameter of request 2; it stays 0 when
	 * the user is not logged in, because it is never read then.
	 */
	private int isVip=0;
	private String workerTime;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题
		setContentView(R.layout.activity_hour_choice_time);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		findView();
	}

	private void findView() {
		// Must run first, because it fills the @ViewInject fields and binds onClick, which every
		// later step relies on.
		ViewUtils.inject(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		iu.initBackActionByImage("家庭保洁", this);
		// Without a stored user, the login screen is opened and nothing below runs: no adapter is
		// set and no request is made.
		if (!uu.checkUser(this)) { // 判断用户是否登录过
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			isVip = getBundleExtrasInteger("isVip");
			hour_day.setAdapter(hourAdapter = new CommonAdapter<Hour>(this,
					hourData, R.layout.item_hour_horizontal) {

				@Override
				public void convert(ViewHolder helper, Hour item) {
					FrameLayout lin = (FrameLayout) helper.getView(R.id.root_view);
					helper.setText(R.id.day, item.getWeek());
					helper.setText(R.id.date, item.getName());
					// Only the row at dayPosition gets the highlight background; every other row
					// is set back to white explicitly.
					if (dayPosition == mPosition) {
						lin.setBackgroundResource(R.drawable.hour_background);
					} else {
						lin.setBackgroundResource(R.color.white);
					}
				}
			});
			hour_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Hour hour = hourData.get(position);
					dayPosition = position;
					// Switching day replaces the slot grid with that day's slots and keeps date in
					// step with the highlighted day; the chosen slot is cleared, as on a reload.
					mData.clear();
					date = hour.getName();
					mData.addAll(hour.getHours());
					slotPosition = -1;
					startTime = endTime = workerTime = null;
					hourAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetChanged();
				}
			});
			mGridView.setAdapter(mAdapter = new CommonAdapter<HourTime>(this,
					mData, R.layout.item_hour) {

				@Override
				public void convert(ViewHolder helper, HourTime item) {
					RelativeLayout lin = (RelativeLayout) helper.getView(R.id.root_view);
					helper.setText(R.id.fee, "￥" + item.getPrice());
					helper.setText(R.id.time, item.getTime());
					// Same rule as for days: only the row at slotPosition is drawn as selected,
					// and the rest get the normal background.
					if (slotPosition == mPosition) {
						lin.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.hour_time_background));
					} else {
						lin.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.hour_time_background_normal));
					}
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a slot stores its price and times. The three times are what submit
					// checks, and the price label switches from the day's price to this slot's
					// price.
					slotPosition = position;
					HourTime ht = mData.get(position);
					price = ht.getPrice();
					 startTime = ht.getStartTime();
					 endTime = ht.getEndTime();
					 workerTime = ht.getTime();
					hour_price.setText("￥" + price + "元");
					mAdapter.notifyDataSetChanged();
				}
			});
			load();
		}
	}

	// 获取时间间隔
	private void load() {
		String url = getResources().getString(R.string.url)
				+ "Book/getHourInterval";

		FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		// Request id 1 routes the reply to the interval branch of callBack.
		NoHttpUtil.getNewInstance().add(this, request, callBack, 1, false,
				true, true);
	}

	// 获取点钟数
	private void loadData() {
		String url = getResources().getString(R.string.url)
				+ "Book/countHourInterval?hour=" + value + "&isVip=" + isVip;

		FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		// Request id 2 routes the reply to the day-and-slot branch. value and isVip must already
		// be set, which the interval reply does before calling this.
		NoHttpUtil.getNewInstance().add(this, request, callBack, 2, true, true,
				true);
	}

	private HttpCallBack<String> callBack = new HttpCallBack<String>() {

		@Override
		public void onSucceed(int what, Response<String> response) {
			String r = "";
			// Any failure, including a body that is not JSON, is printed and swallowed, so the
			// screen is left as it was.
			try {
				r = new JSONObject(response.get()).optString("msg");
				String data = new JSONObject(response.get()).optString("data");
				if (what == 1) {
					if (r.equals("ok")) {
						List<HourInterval> cl = JsonUtil.getObjectList(data,
								HourInterval.class);
						if (cl != null) {
							hours.addAll(cl);
							// index survives reloads, so after plus or minus it reselects the step
							// the user moved to; for example, index 2 picks the third interval of
							// the new list.
							hour_interval.setText(hours.get(index).getName());
							value = hours.get(index).getValue();
							// On the first load index is 0, so the minus button starts disabled.
							if (index == 0) {
								hour_time_sub
										.setImageResource(R.drawable.hour_time_sub_normal);
								hour_time_sub.setEnabled(false);
							}
							loadData();
						}
					}
				}else if (what == 2) {
					if (r.equals("ok")) {
						List<Hour> cl = JsonUtil.getObjectList(data, Hour.class);
						if (cl != null) {
							hourData.addAll(cl);
							// The first day's slots are shown by default, and dayPosition is set to 0
							// to match so the first day is highlighted.
							mData.addAll(cl.get(0).getHours());
							price = cl.get(0).getPrice();
							date = cl.get(0).getName();
							hour_price.setText("￥" + price + "元");
							dayPosition = 0;
							slotPosition = -1;
							startTime = endTime = workerTime = null;
							hourAdapter.notifyDataSetChanged();
							mAdapter.notifyDataSetChanged();
						}
					}else{
						// On this request, any msg other than ok shows the notice twice, as a
						// toast and as a dialog. Both dialog buttons call AppManager's
						// finishActivity().
						toast("抱歉，春节期间，护理帮暂停接受高端钟点工订单服务，节后将恢复正常服务。");
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								HourChoiceTimeActivity.this);
						customBuilder
								.setMessage("抱歉，春节期间，护理帮暂停接受高端钟点工订单服务，节后将恢复正常服务。")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppManager.getAppManager().finishActivity();
									}
								})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												AppManager.getAppManager().finishActivity();
											}
										}).create();
						mDialog = customBuilder.create();
						mDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@OnClick({ R.id.hour_time_add, R.id.hour_time_sub, R.id.hour_submit })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.hour_time_add:
			// The interval list is empty until a reload answers, and at its last step (the only
			// step, with a single interval) there is no next one: the tap is ignored then.
			if (index >= hours.size() - 1) {
				break;
			}
			index++;
			hour_interval.setText(hours.get(index).getName());
			value = hours.get(index).getValue();
			hour_time_sub.setImageResource(R.drawable.hour_time_sub_pressed);
			// Example: with three intervals, stepping from index 1 to 2 reaches size - 1, so plus
			// is greyed out and disabled. Minus is re-enabled in both branches.
			if (index == hours.size() - 1) {
				hour_time_add.setImageResource(R.drawable.hour_time_add_normal);
				hour_time_add.setEnabled(false);
				hour_time_sub.setEnabled(true);
			} else {
				hour_time_sub.setEnabled(true);
			}
			// The interval list is emptied and fetched again, but index is kept, so the reply to
			// request 1 reselects the same step and then chains into loadData() with the new
			// value. The chosen slot belongs to the old interval and goes at once.
			hours.clear();
			hourData.clear();
			mData.clear();
			startTime = endTime = workerTime = null;
			load();
			break;
		case R.id.hour_time_sub:
			// Ignored too until the reload answers.
			if (hours.isEmpty()) {
				break;
			}
			index--;
			// index is clamped at 0, and minus is disabled there; plus is re-enabled in either case.
			if (index <= 0) {
				index = 0;
				hour_time_sub.setImageResource(R.drawable.hour_time_sub_normal);
				hour_time_sub.setEnabled(false);
			}
			hour_time_add.setImageResource(R.drawable.hour_time_add_pressed);
			hour_time_add.setEnabled(true);
			// The label and value change at once, before the list is cleared; the reload then
			// reads the same index.
			hour_interval.setText(hours.get(index).getName());
			value = hours.get(index).getValue();
			// Same reset and reload as for plus. No slot stays chosen until the new days arrive
			// and one is tapped.
			hours.clear();
			hourData.clear();
			mData.clear();
			startTime = endTime = workerTime = null;
			load();
			break;
		case R.id.hour_submit:
			// The intent is filled before the check and simply dropped if the check fails. date
			// and workerTime are added only when all three times are present, which happens only
			// after a slot tap, since every reload and day change sets them to null.
			intent = new Intent(this, HourChangeMessageActivity.class);
			intent.putExtra("hour", value);
			intent.putExtra("pay", price);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			if(StringUtil.isNullOrEmpty(startTime)||StringUtil.isNullOrEmpty(endTime)||StringUtil.isNullOrEmpty(workerTime)){
				toast("请选择服务时间段");
			}else{
				intent.putExtra("date", date);
				intent.putExtra("workerTime", workerTime);
				startActivity(intent);			
			}
			break;
		}

	}
}
