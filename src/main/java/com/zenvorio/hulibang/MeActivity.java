/*
 * Shows the signed-in user's personal centre: name and phone from the locally stored user JSON,
 * menu rows that open other screens, a logout dialog, and three balances fetched from the server.
 * onCreate either sends the user to login or reads id and pwd from the stored user, wires the menu
 * rows to the shared btnListener, and starts getJsonRun on a new thread. That thread posts the
 * server reply to showListHandler. The handler stores the returned user data back through UserUtil
 * and then re-reads it to fill the balance fields.
 */
package com.zenvorio.hulibang;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvorio.hulibang.activity.personal.AddressIndexActivity;
import com.zenvorio.hulibang.activity.personal.DiscountCouponActivity;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.UserUtil;
import com.zenvorio.hulibang.util.Util;
import com.zenvorio.hulibang.util.VersionUtil;
import com.zenvorio.hulibang.view.CustomDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MeActivity extends BaseActivity {
	private Util u;
	/**
	 * Account id and password taken from the stored user in onCreate; the review page URL and the
	 * background info request both read them.
	 */
	private int id;
	private String pwd;
	private RelativeLayout btnPassword, btnPingjia, btnBook, me_address,
			btnUpdate,discount_coupon;
	private Button btnExit;

	private String versionNow;
	private UserUtil uu;
	private TextView versions_update,userName,userPhone;
	private CustomDialog dialog;
	private IncludeUtil iu;
	/**
	 * These three balance views are bound by ViewUtils.inject, not findViewById, so they stay null
	 * until inject runs in onCreate.
	 */
	@ViewInject(R.id.user_coupon)
	private TextView user_coupon;
	@ViewInject(R.id.user_cash)
	private TextView user_cash;
	@ViewInject(R.id.user_consumption)
	private TextView user_consumption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_me);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);

		uu = new UserUtil();
		iu = new IncludeUtil(this);
		u = new Util(this);
		ViewUtils.inject(this);

		versionNow = u.getVersion();

		iu.initTitleNoBack("个人中心");
		iu.initFootAction(R.id.btnMember, R.drawable.homepage_user_true,
				R.id.homepage_user_text, R.color.homepage_text);
		userName = (TextView)findViewById(R.id.user_name);
		userPhone = (TextView)findViewById(R.id.user_phone);

		// Without a stored user the screen opens login and finishes; no listeners are attached and
		// no server fetch starts on this path.
		if (!uu.checkUser(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		} else {
			JSONObject jo = uu.getUser(this);
			// If the stored user is missing, id stays 0 and pwd stays null, and the fetch started
			// below still uses those values.
			if (jo != null) {
				// A missing key aborts the remaining lines; because the name is read first for the
				// log, a missing name leaves id, pwd and both text views untouched.
				try {
					Log.v("json", "name====" + jo.getString("name"));
					id = jo.getInt("id");
					pwd = jo.getString("password");
					userName.setText(jo.getString("name"));
					userPhone.setText(jo.getString("tel"));
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			btnPassword = (RelativeLayout) findViewById(R.id.btn_password);
			btnBook = (RelativeLayout) findViewById(R.id.btn_book);
			btnPingjia = (RelativeLayout) findViewById(R.id.btn_pingjia);
			me_address = (RelativeLayout) findViewById(R.id.me_address);
			btnUpdate = (RelativeLayout) findViewById(R.id.btn_update);
			discount_coupon = (RelativeLayout) findViewById(R.id.discount_coupon);
			versions_update = 	(TextView) findViewById(R.id.versions_update);
			versions_update.setText("（v" + versionNow + "　检查新版本）");
			btnExit = (Button) findViewById(R.id.btn_exit);

			btnPassword.setOnClickListener(btnListener);
			btnBook.setOnClickListener(btnListener);
			btnPingjia.setOnClickListener(btnListener);
			me_address.setOnClickListener(btnListener);
			btnUpdate.setOnClickListener(btnListener);
			discount_coupon.setOnClickListener(btnListener);
			btnExit.setOnClickListener(btnListener);
			// Started last so that the request reads the id and pwd assigned above.
			new Thread(getJsonRun).start();
		}
	}

	/**
	 * One listener serves every clickable row and picks the action by the clicked view's id.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 修改密码
			case R.id.btn_password:
				Intent intent = new Intent(MeActivity.this,
						PasswordActivity.class);
				startActivity(intent);
				break;
			// 我的评价
			case R.id.btn_pingjia:
				Intent intent1 = new Intent(MeActivity.this,
						MyWebActivity.class);
				intent1.putExtra("pageName", "我的评价");
				// Example: with id 42 the page loads the no_url base string followed by
				// User/listPingjia/clientId/42.
				intent1.putExtra(
						"url",
						MeActivity.this.getResources().getString(R.string.no_url)
								+ "User/listPingjia/clientId/" + id);
				startActivity(intent1);
				break;
			// 我的预约
			case R.id.btn_book:
				Intent intent2 = new Intent(MeActivity.this,
						ZhaopinListActivity.class);
				startActivity(intent2);
				break;
			// 我的地址
			case R.id.me_address:
				Intent intent3 = new Intent(MeActivity.this,
						AddressIndexActivity.class);
				startActivity(intent3);
				break;
			// 检查新版本
			case R.id.btn_update:
				new VersionUtil(MeActivity.this).getVersion(true);
				break;
			// 我的优惠券：
			case R.id.discount_coupon:
				Intent _intent = new Intent(MeActivity.this,
						DiscountCouponActivity.class);
				startActivity(_intent);
				break;
			// 注销
			case R.id.btn_exit:

				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						MeActivity.this);
				customBuilder
						.setMessage("是否注销该用户的登陆？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// Cancel takes no action of its own.
									public void onClick(
											DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										// Clears the stored user first, then opens login and asks
										// AppManager to finish the current activity.
										uu.clearUser(MeActivity.this);
										Intent intent = new Intent(
												MeActivity.this,
												LoginActivity.class);
										startActivity(intent);
										AppManager.getAppManager()
												.finishActivity();
									}
								}).create();

				dialog = customBuilder.create();
				dialog.show();
				break;
			}
		}
	};

	// 开始去后台获取json内容
	Runnable getJsonRun = new Runnable() {
		@Override
		public void run() {

			try {
				Looper.prepare();
				// Example: id 42 gives the url string resource plus Client/getClientInfo?id=42.
				String adress_Http = MeActivity.this.getResources()
						.getString(R.string.url)
						+ "Client/getClientInfo?id="
						+ id;
				// 密码放在POST表单里，不进地址
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("password", pwd));

				String res = HttpUtil.postUrl(adress_Http, params);

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				// The Handler was created on the main thread along with the activity, so
				// handleMessage runs on that thread, where views may be updated.
				showListHandler.sendMessage(msg);

			} catch (Exception e) {
				// Any failure here, network errors included, is only logged; no message is sent
				// and the balances keep their layout text.
				e.printStackTrace();

			}
		}

	};

	// 接受消息
	Handler showListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			int cmp;
			String result = msg.getData().getString("result");
			try {
				JSONObject jo = new JSONObject(result);
				// The reply's data field replaces the stored user, and the balances are then read
				// back from that store, not from the reply directly.
				String json = jo.getString("data");
				uu.setUser(json, MeActivity.this);
				JSONObject _jo = uu.getUser(MeActivity.this);
				// smp 体验券，mp 现金券,cmp 消费积分
				int balanceNum = _jo.getInt("smp");
				int cashCouponNum = _jo.getInt("mp");
				cmp = _jo.getInt("cmp");
				// A balance gets the 元 suffix only when it is positive; zero or a negative value
				// shows ￥0. Example: smp 30 gives ￥30元 and smp 0 gives ￥0.
				if (balanceNum > 0) {
					user_coupon.setText("￥" + balanceNum + "元");
				} else {
					user_coupon.setText("￥0");
				}
				
				if (cashCouponNum > 0) {

					user_cash.setText("￥" + cashCouponNum + "元");
				} else {
					user_cash.setText("￥0");
				}
				
				if(cmp > 0){
					user_consumption.setText("￥" + cmp + "元");
				}else {
					user_consumption.setText("￥0");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without data, or without one of the three keys, ends here with a
				// busy-system toast; fields set before the failing key keep their new text.
				u.toast("系统繁忙，请稍后重试");
			}
		}
	};

}
