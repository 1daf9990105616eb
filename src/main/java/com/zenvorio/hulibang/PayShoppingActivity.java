package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.Window;

import com.zenvorio.hulibang.util.IncludeUtil;

/**
 * 商城购物支付页面
 */
public class PayShoppingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pay);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("支付", this);
	}
}
