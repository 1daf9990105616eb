/*
 * An Android screen where a logged-in user confirms employer name, phone, address and city, and
 * accepts mandatory insurance, for an hourly-service booking; it then submits the order and moves
 * toward payment. findView fills the form from the stored user JSON and intent extras, then sends
 * two GET requests (area list, insurance description) whose replies reach the shared callBack,
 * which branches on the integer "what". A submit (what 2) chains to a card lookup (what 3), which
 * either opens a card chooser or requests a ready-to-pay record (what 4) that opens the payment
 * screen. A broadcast receiver fills the address and coordinates.
 */
package com.zenvorio.hulibang.activity.hour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.LoginActivity;
import com.zenvorio.hulibang.MemberCardActivity;
import com.zenvorio.hulibang.PayActivity;
import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.City;
import com.zenvorio.hulibang.pojo.MemberCard;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.BaiduUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.view.datepicker.OptionPicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */
public class HourChangeMessageActivity extends BaseActivity implements
View.OnTouchListener {
	private IncludeUtil iu;
	@ViewInject(R.id.employer_name)
	private EditText employer_name;
	@ViewInject(R.id.employer_address)
	private TextView employer_address;
	@ViewInject(R.id.employer_phone)
	private EditText employer_phone;
	@ViewInject(R.id.employer_city)
	private TextView employer_city;
	@ViewInject(R.id.hour_time)
	private TextView hour_time;
	@ViewInject(R.id.hour_price)
	private TextView hour_price;
	@ViewInject(R.id.hour_day)
	private TextView hour_day;
	@ViewInject(R.id.hour_totalprice)
	private TextView hour_totalprice;
	@ViewInject(R.id.insurance_text)
	private TextView insurance_text;
	@ViewInject(R.id.insurance_checkbox)
	private CheckBox insurance_checkbox;
	@ViewInject(R.id.insurance_layout)
	private RelativeLayout insurance_layout;
	
	private String bookId;
	private UserUtil uu;
	private String employerName;
	private String employerAddress;
	private String employerPhone;
	private String employerCity;
	private String address;
	private String name;
	private String tel;
	/**
	 * Starts as the code from BaiduUtil and is replaced when a city is picked in the option
	 * picker; commit sends it as both cityCode and area.
	 */
	private String cityCode;
	private Button next_way;

	private ArrayList<String> mCity = new ArrayList<String>();
	private String mOldCity;
	/**
	 * Area list from the what 1 reply; until it arrives the city picker has no options.
	 */
	private List<City> mData = new ArrayList<City>();
	private String date;
	private String workerTime;
	/**
	 * Decimal amount kept as a string; the insurance reply adds its surcharge here, so commit
	 * posts the total, not the base pay.
	 */
	private String pay;
	private String startTime;
	private String endTime;
	private int hour;
	private int userId;
	/**
	 * Stays 0.0 until a broadcast arrives; the receiver uses -1.0 when the extra is absent.
	 */
	private double latitude;
	private double longitude;
	private BigDecimal totalPrice = new BigDecimal("0.00");
	private BaiduUtil baiduUtil;
	private String pic;
	private String demo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom title must be requested before setContentView and set after it, or the window
		// feature call fails.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_hour_change_message);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		findView();
	}

	private void findView() {
		ViewUtils.inject(this);
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		baiduUtil=new BaiduUtil();
		cityCode=baiduUtil.getCityCode(this);
		iu.initBackTitleAndImage("填写资料", this);
		// When no user is stored, only the login screen opens; no fields are filled and neither
		// request is sent.
		if (!uu.checkUser(this)) {
			// 判断用户是否已经登录
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("finishSelf", true);
			startActivity(intent);
		} else{
			try {
				// A JSONException on any missing key skips the remaining reads and setText calls
				// below it.
				userId=uu.getUser(this).getInt("id");
				tel = uu.getUser(this).getString("tel");
				name = uu.getUser(this).getString("name");
				address = uu.getUser(this).getString("address");
				employer_name.setText(name);
				employer_address.setText(address);
				employer_phone.setText(tel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			hour = getBundleExtrasInteger("hour");
			pay = getBundleExtrasString("pay");
			startTime = getBundleExtrasString("startTime");
			endTime = getBundleExtrasString("endTime");
			date = getBundleExtrasString("date");
			workerTime = getBundleExtrasString("workerTime");
			hour_time.setText(hour + "小时");
			hour_day.setText("服务时间：" + workerTime + "(" + date + ")");
			// setScale(2) without rounding mode turns "80" into "80.00" but throws if pay has more
			// than two decimals; a null or non-numeric pay throws NumberFormatException.
			hour_price.setText("￥" +new BigDecimal(pay).setScale(2) + "");

			// Shows base pay until the insurance reply adds the surcharge.
			hour_totalprice.setText("￥" + new BigDecimal(pay).setScale(2) + "");

			employer_city.setOnTouchListener(this);
			insurance_checkbox.setChecked(true);
			
			String url=getResources().getString(R.string.url)+"Book/getArea";
			FastJsonRequest fr = new FastJsonRequest(url, RequestMethod.GET);
			// Request code 1 sends the reply to the area-list branch of callBack.
			NoHttpUtil.getNewInstance().add(this, fr, callBack, 1, false, true,
					true);
			
			String mUrl=getResources().getString(R.string.url)+"Book/getInsuranceDesc";
			FastJsonRequest request = new FastJsonRequest(mUrl,RequestMethod.GET);
			// Request code 5 sends the reply to the insurance branch, which updates pay and the
			// total.
			NoHttpUtil.getNewInstance().add(this, request, callBack, 5, false, true,true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter=new IntentFilter("baiduCode.broadcast.action");
		// The action string must match the one used by whatever sends the address broadcast.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String hour_address=intent.getStringExtra("hour_address");
			String hour_address_text=intent.getStringExtra("hour_address_text");
			latitude=intent.getDoubleExtra("latitude", -1.0);
			longitude=intent.getDoubleExtra("longitude", -1.0);
			// String.valueOf turns a missing hour_address into the text "null" before the detail
			// text is appended.
			employer_address.setText(new StringBuilder(String.valueOf(hour_address)).append(hour_address_text).toString());
		}
	};
	
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {

		@Override
		public void onSucceed(int what, Response<String> response) {
			try {
				String r = new JSONObject(response.get()).optString("msg");
				String data = new JSONObject(response.get()).optString("data");
				if (what == 1) {
					if (r.equals("ok")) {
						List<City> cl=JsonUtil.getObjectList(data, City.class);
						// An empty or unparsable list keeps the previous areas instead of clearing
						// them.
						if(!StringUtil.isNullOrEmpty(cl)){
							mData.clear();
							mData.addAll(cl);
						}
					} else {
						toast(data);
					}
				} else if (what == 2) {
					if (r.equals("ok")) {
						toast("订单创建完成");
						// The returned order id is reused in the next URLs and parsed as an int
						// for the card screen, so it must be numeric.
						bookId = data;
						String url=getResources().getString(R.string.url)+"Score/listScore/bookId/"+bookId;
						FastJsonRequest fr = new FastJsonRequest(url, RequestMethod.GET);
						NoHttpUtil.getNewInstance().add(HourChangeMessageActivity.this, fr, callBack, 3, false,
								true, true);
					} else {
						toast(data);
					}
				} else if (what == 3) {
					List<MemberCard> cl = JsonUtil.getObjectList(data, MemberCard.class);
					// With zero cards or a null list nothing follows; the order stays created with
					// no payment step.
					if (null!=cl&&cl.size()>=1) {// 列表大于1即需要跳转页面选择
						if(cl.size()>1){
							Intent intent=new Intent(HourChangeMessageActivity.this,MemberCardActivity.class);
							intent.putExtra("id", Integer.parseInt(bookId));
							startActivity(intent);
						}else{
							// Exactly one card: it is applied directly by its id without showing
							// the chooser.
							String url=getResources().getString(R.string.url)+"Score/readyToPay/bookId/"+bookId+"/scoreId/"+cl.get(0).getId();
							FastJsonRequest fr = new FastJsonRequest(url, RequestMethod.GET);
							NoHttpUtil.getNewInstance().add(HourChangeMessageActivity.this, fr, callBack,4, false,
									true, true);
						}
					} 
				} else if (what == 4) {
					if (r.equals("ok")) {
						// 请求成功
						OnsiteService cl=JsonUtil.json2Bean(data, OnsiteService.class);
						Intent intent = new Intent(getApplicationContext(),PayActivity.class);
						// The payment screen gets the amount and log id, plus the whole record
						// under "coupon".
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("logId", cl.getLogId());
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", cl);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						toast(data);
					}
				}else if(what==5){
					if(r.equals("ok")){
						pic=new JSONObject(data).optString("pic");
						demo=new JSONObject(data).optString("demo");
						String plus=new JSONObject(data).optString("plus");
						insurance_text.setText(demo);
						// Adds plus to pay, e.g. "80" plus "5.00" gives "85.00"; this runs each
						// time a what 5 reply arrives.
						pay=new BigDecimal(pay).add(new BigDecimal(plus)).toString();
						hour_totalprice.setText("￥" + new BigDecimal(pay).setScale(2) + "");
					}else{
						toast(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Fields are checked in order and the first empty one stops the submit with its own message.
	 */
	private void commit() {
		employerName = employer_name.getText().toString().trim();
		employerAddress = employer_address.getText().toString().trim();
		employerPhone = employer_phone.getText().toString().trim();
		employerCity = employer_city.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(employerName)) {
			toast("雇主姓名不能为空");
		} else if (StringUtil.isNullOrEmpty(employerAddress)) {
			toast("详细地址不能为空");
		} else if (StringUtil.isNullOrEmpty(employerPhone)) {
			toast("手机号码不能为空");
		} else if (StringUtil.isNullOrEmpty(employerCity)) {
			toast("城市不能为空");
		} else if(!insurance_checkbox.isChecked()){
			toast("需购买保险，请打钩");
		}else  {
			String url=getResources().getString(R.string.url)+"Book/addPartTimeBook";
			FastJsonRequest fr = new FastJsonRequest(url, RequestMethod.POST);
			fr.add("clientId", userId);
			fr.add("name", employerName);
			fr.add("tel", employerPhone);
			fr.add("address", employerAddress);
			fr.add("cityCode",cityCode);
			fr.add("area", cityCode);
			fr.add("hour", hour);
			fr.add("pay", pay);
			fr.add("startTime", startTime);
			fr.add("endTime", endTime);
			// gpsx carries latitude and gpsy longitude; both are 0.0 if no address broadcast
			// arrived.
			fr.add("gpsx", latitude);
			fr.add("gpsy", longitude);
			// Request code 2 sends the reply to the order-created branch, which starts the card
			// lookup.
			NoHttpUtil.getNewInstance().add(this, fr, callBack, 2, true, true,
					true);
		}
	}

	/**
	 * Bound by ViewUtils.inject in findView.
	 */
	@OnClick({ R.id.next_way, R.id.employer_address,R.id.insurance_layout })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_way:
			commit();
			break;
		case R.id.employer_address:
			Intent intent=new Intent(getApplicationContext(),HourMapActivity.class);
			startActivity(intent);
			break;
		case R.id.insurance_layout:
			Intent intent2=new Intent(getApplicationContext(),InsuranceDialogActivity.class);
			// pic is null if the insurance reply has not arrived yet.
			intent2.putExtra("pic", pic);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the first touch-down acts; returning false lets the view keep handling the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			switch (v.getId()) {
			case R.id.employer_city:
				mCity.clear();
				for (int i = 0; i < mData.size(); i++) {
					mCity.add(mData.get(i).getName());
				}
				// Options are rebuilt from the current area names on every touch.
				OptionPicker optionPicker = new OptionPicker(this, mCity);
				if (mOldCity != null) {
					optionPicker.setSelectedItem(mOldCity);
				}
				optionPicker
						.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
							@Override
							public void onOptionPicked(int position,
									String option) {
								employer_city.setText(option);
								if (option != mOldCity) {
									// 记住所选城市，下次打开时默认选中
									mOldCity = option;
									for (int i = 0; i < mData.size(); i++) {
										// Takes the first area whose name occurs in the picked
										// text, and uses its code for the booking.
										if (mOldCity
												.contains(mData.get(i).getName())) {
											cityCode = mData.get(i).getCode();
											break;
										}
									}
								}
							}
						});
				optionPicker.show();
				break;
			}
		}
		return false;
	}
}
