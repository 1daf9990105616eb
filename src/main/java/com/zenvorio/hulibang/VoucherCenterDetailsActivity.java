/*
 * Shows the detail screen for one recharge offer. A user who is not logged in is sent to the login
 * screen and the detail views are never bound. Otherwise the stored user's id is read, the views
 * are bound, the current time is written into the time field, and tapping the confirm button opens
 * the payment screen.
 */
package com.zenvorio.hulibang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenvorio.hulibang.util.IncludeUtil;
import com.zenvorio.hulibang.util.StringUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherCenterDetailsActivity extends BaseActivity {

	private IncludeUtil iu;
	private UserUtil uu;
	private int userId;

	// 个人充值
	private TextView personal_price;
	// 赠送充值
	private TextView present_price;
	// 充值时间
	private TextView time;
	// 直接余额
	private TextView voucher_price;
	// 赠送额
	private TextView voucher_present;
	// 赠送积分
	private TextView integral;
	// 确定支付
	private Button voucher_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The custom title must be requested before setContentView, and the title layout is set
		// only after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_center_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);

		// 初始化一些工具类
		iu = new IncludeUtil(this);
		uu = new UserUtil();

		// 初始化头部
		iu.initBackTitleAndImage("充值中心", this);

		// 验证用户是否登录
		if (!uu.checkUser(this)) {
			// Opens the login screen and asks AppManager to finish the activity; findView is
			// skipped on this branch, so none of the view fields below are set.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			AppManager.getAppManager().finishActivity();
		} else {
			// getUser can return null; the views are still bound then, and userId keeps its
			// default of 0.
			JSONObject jo = uu.getUser(this);
			if (jo != null) {
				try {
					// getString throws JSONException when "name" is missing, so the id on the next
					// line is not read and userId stays 0.
					Log.v("json", "name====" + jo.getString("name"));
					userId = jo.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			findView();
		}
	}

	/**
	 * The intent carries no extras, so PayActivity gets nothing about the offer shown here.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 跳转支付页面
			Intent intent = new Intent(getApplicationContext(),PayActivity.class);
			startActivity(intent);
		}
	};

	// 绑定 控件id
	private void findView() {
		personal_price =  (TextView) findViewById(R.id.personal_price);
		present_price =  (TextView) findViewById(R.id.present_price);
		time =  (TextView) findViewById(R.id.time);
		voucher_price =  (TextView) findViewById(R.id.voucher_price);
		voucher_present =  (TextView) findViewById(R.id.voucher_present);
		integral =  (TextView) findViewById(R.id.integral);
		voucher_sure =  (Button) findViewById(R.id.voucher_sure);

		// 监听事件
		voucher_sure.setOnClickListener(mListener);
		//获得时间 格式化
		time.setText("时间："+StringUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
	}
}
