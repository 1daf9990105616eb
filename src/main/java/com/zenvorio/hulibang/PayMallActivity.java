package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.Window;

import com.zenvorio.hulibang.util.IncludeUtil;

/**
 * 商城订单支付页面
 */
public class PayMallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pay_mall);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("商城支付", this);
	}
}
