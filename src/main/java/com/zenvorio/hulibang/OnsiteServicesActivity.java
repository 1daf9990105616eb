/*
 * Collects an on-site service booking (date, half-day slot, contact name, phone and address) and
 * submits it, then routes the user toward payment. onCreate sends users who are not logged in to
 * LoginActivity; for logged-in users it prefills the form from the stored user record. Touching
 * the date field opens a DatePicker dialog, and the spinner stores the chosen slot index. The
 * submit click validates the form and sends a what 2 request. The shared callback then either
 * lists the returned cards on OnsiteServiceCardActivity or, for a single card, chains a what 1
 * readyToPay request whose reply opens PayActivity.
 */
package com.zenvorio.hulibang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.MemberCard;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.FormUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.JsonUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OnsiteServicesActivity extends BaseActivity implements View.OnTouchListener{

	private IncludeUtil iu;

	private UserUtil uu;

	@ViewInject(R.id.service_btn)
	private Button serviceBtn;

	@ViewInject(R.id.service_address)
	private EditText service_address;

	@ViewInject(R.id.service_noon)
	private Spinner service_noon;

	@ViewInject(R.id.service_phone)
	private EditText service_phone;

	@ViewInject(R.id.service_day)
	private EditText service_day;

	@ViewInject(R.id.service_name)
	private EditText service_name;

	private ArrayAdapter<?> arrayTime;

	private String name;

	private String phone;

	private String address;

	private int id;

	/**
	 * Taken from the "bookId" extra, 0 when absent, and placed in the doService URL path.
	 */
	private int bookId;

	/**
	 * Last date picked in the dialog, in "%d-%02d-%02d" form followed by two spaces; when set, the
	 * picker reopens on that date.
	 */
	private String oldStartTime;

	/**
	 * Zero-based index of the selected R.array.time entry kept as a string, e.g. the second entry
	 * gives "1"; it is sent as the hour segment.
	 */
	private String time;

	private String day;

	private FormUtil fu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_onsite_services);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_in);
		// 初始化
		iu = new IncludeUtil(this);
		uu = new UserUtil();
		fu = new FormUtil();
		iu.initBackTitleAndImage("上门服务", this);
		ViewUtils.inject(this);

		// Without a logged-in user the login screen is opened and this activity is finished, so
		// findView and the form setup never run.
		if (uu.checkUser(this) == false) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		} else {
			JSONObject user = uu.getUser(this);
			if (user != null) {
				// A missing key throws and skips the reads after it, leaving those fields null and
				// their inputs empty.
				try {
					id = user.getInt("id");
					name = user.getString("name");
					phone = user.getString("tel");
					address = user.getString("address");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			findView();
		}
	}

	private void findView() {
		bookId = getIntent().getIntExtra("bookId", 0);
		if (!StringUtil.empty(name)) {
			service_name.setText(name);
		}
		if (!StringUtil.empty(phone)) {
			service_phone.setText(phone);
		}
		if (!StringUtil.empty(address)) {
			service_address.setText(address);
		}
		// The date field is filled through the dialog opened by onTouch below.
		service_day.setOnTouchListener(this);

		arrayTime = ArrayAdapter.createFromResource(this,
				R.array.time, R.layout.item_spinner_service);
		arrayTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		service_noon.setAdapter(arrayTime);
		service_noon.setOnItemSelectedListener(new SelectedListenerForLife());
	
	}

	class SelectedListenerForLife implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Log.v("msg", "工龄：" + arrayTime.getItem(position));
			time = position+"";
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	@OnClick({ R.id.service_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_btn:
			name = service_name.getText().toString().trim();
			phone = service_phone.getText().toString().trim();
			address = service_address.getText().toString().trim();
			day = service_day.getText().toString().trim();
			// Checks run in this order and only the first failure is shown; the phone must be
			// non-empty and must also pass the mobile-number check.
			if (StringUtil.empty(day)) {
				toast("上门服务日期不能为空");
			}else if(StringUtil.empty(name)) {
				toast("联系人不能为空");
			} else if (StringUtil.empty(address)) {
				toast("联系地址不能为空");
			} else if (StringUtil.empty(phone)) {
				toast("联系电话不能为空");
			}
			else if (!StringUtil.isMobileNumber(phone)) {
				Toast.makeText(getApplicationContext(), "输入的不是手机号码", 
						Toast.LENGTH_SHORT)
						.show();
			}
			else{
				// adress_Http assembles the same URL as the request below piece by piece and is
				// used only for the log line.
				String adress_Http = getResources().getString(R.string.url)+"/Service/doService/bookId/"+bookId;
				// Spaces are replaced with %20 by hand; the two trailing spaces written by the
				// date dialog were already removed by trim().
				adress_Http = adress_Http+"/date/"+day.replace(" ", "%20");
				adress_Http = adress_Http + "/hour/"+fu.urlCode(time);
				adress_Http = adress_Http + "/tel/"+fu.urlCode(phone);
				Log.i("提交上门服务表单url", adress_Http);
				// The booking id, date, slot index and phone go into the URL path, with the slot
				// and phone encoded by FormUtil; address and name travel as POST form fields. The
				// what 2 code routes the reply to the booking branch of the callback.
				String url = getResources().getString(R.string.url)+"/Service/doService/bookId/"+bookId+ "/date/"+day.replace(" ", "%20")+"/hour/"+fu.urlCode(time)+"/tel/"+fu.urlCode(phone);
				FastJsonRequest request = new FastJsonRequest(url, RequestMethod.POST);
				request.add("address", address);
				request.add("name", name);
				NoHttpUtil.getNewInstance().add(this, request, callBack, 2, false, true, true);
			}
			break;

		default:
			break;
		}
	}
	private HttpCallBack<String> callBack = new HttpCallBack<String>() {
		
		// what tells the two requests apart: 2 is the booking submission, 1 is the readyToPay
		// lookup that leads to payment.
		public void onSucceed(int what, Response<String> response) {
			try{
				if(what==1)
				{
					if(response.get().contains("ok"))
					{
						OnsiteService cl = JsonUtil.json2Bean(response.get(), "data", OnsiteService.class);
						Intent intent = new Intent(getApplicationContext(), PayActivity.class);
						intent.putExtra("price", cl.getMoney());
						intent.putExtra("logId", cl.getLogId());
						startActivity(intent);
					}else
					{
						toast("系统繁忙，请稍后重试");
					}
				}else if(what==2)
				{
					// Unlike the what 1 branch, this branch requires the msg field to equal "ok"
					// exactly.
					String r = new JSONObject(response.get()).getString("msg");
					Log.i("提交上门服务表单返回结果", response.get());
					if(r.equals("ok"))
					{
						List<MemberCard> cl = JsonUtil.json2List(response.get(), "data", MemberCard.class);
						// With several cards the user picks one on OnsiteServiceCardActivity. With
						// exactly one, readyToPay is requested at once with what 1, so this same
						// callback then opens PayActivity. An empty list shows the busy toast.
						if(cl.size()>1)
						{
							Intent intent = new Intent(getApplicationContext(), OnsiteServiceCardActivity.class);
							intent.putExtra("mData", (Serializable) cl);
							startActivity(intent);
						}else if(cl.size()==1)
						{
							String url = getResources().getString(R.string.url)
									+ "Score/readyToPay/serviceId/"
									+ cl.get(0).getServiceId()+"/scoreId/"+cl.get(0).getId();
							FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
							NoHttpUtil.getNewInstance().add(OnsiteServicesActivity.this, request, callBack, 1, false, true, true);  
						}else
						{
							toast("系统繁忙，请稍后重试");
						}
					}else
					{
						// On failure the server's "data" string is shown as the message.
						String dataMsg = new JSONObject(response.get()).getString("data");
						toast(dataMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_DOWN opens a dialog; returning true consumes every touch on the field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The custom layout is put into the dialog's window after show(), once the dialog has
			// set up its own content.
			final Dialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			// 通过inflate(上下文context, 要实例化的 XML 布局资源的ID, 作为布局根的 ViewGroup。这一般为父项提供布局参数，但是 false)来实例化布局XML文件 到它相应的View对象
			View view = View.inflate(this, R.layout.custom_date_layout, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			// 获得父窗口给当前Dialog设置的Window对象，包括窗口的风格属性
			dialog.getWindow().setContentView(view);

			Button sure = (Button) view.findViewById(R.id.positiveButton);
			Button cancel = (Button) view.findViewById(R.id.negativeButton);
			TextView title = (TextView) view.findViewById(R.id.title);
			sure.setText("确定");
			cancel.setText("取消");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			if (v.getId() == R.id.service_day) {
				// 临时将输入模式改为不可输入，点击输入框不显示输入法编辑器
				int inType = service_day.getInputType();
				// With no earlier pick the picker starts on today. Otherwise year, month and day
				// are cut from characters 0-4, 5-7 and 8-10 of the stored text, and the month
				// drops by 1 because DatePicker months start at 0, e.g. "07" opens on index 6.
				if (oldStartTime == null) {
					datePicker.init(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);
				} else {
					datePicker.init(StringUtil.parseInt(oldStartTime
							.substring(0, 4)), StringUtil.parseInt(oldStartTime
							.substring(5, 7)) - 1, StringUtil
							.parseInt(oldStartTime.substring(8, 10)), null);
				}
				// With TYPE_NULL the field still takes the touch (focus and cursor) without
				// raising the soft keyboard; the saved type is restored right after.
				service_day.setInputType(InputType.TYPE_NULL);// 键盘禁用了,直接点击弹出日历
				service_day.onTouchEvent(event);
				service_day.setInputType(inType);// 还原输入模式
				service_day.setSelection(service_day.getText().length());
				title.setText("上门服务时段：");
				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StringBuffer sb = new StringBuffer();
						// getMonth() is zero-based, so 1 is added back: index 2 is written as
						// "03".
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						service_day.setText(sb);
						oldStartTime = sb.toString();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
			}

		}
		return true;
	}
}
