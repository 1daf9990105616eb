/*
 * Pays for a mall purchase whose name, price and logId arrive as extras. It reuses the
 * activity_pay layout and shows name and price with no server call. It then hides the coupon line
 * and sends the mall prepay URL for logId to PayActivity.wxPay.
 */
package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
		// final so the click listener can read it.
		final String logId = getIntent().getStringExtra("logId");
		((TextView) findViewById(R.id.payment_amount)).setText(getIntent().getStringExtra("name") + "\n￥"
				+ getIntent().getStringExtra("price") + "元");
		// No coupon applies to this payment, so the coupon line of the shared layout is hidden.
		findViewById(R.id.coupon_details).setVisibility(View.GONE);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayActivity.wxPay(PayShoppingActivity.this, getResources().getString(R.string.api_mall) + "Pay/wxPrepay/logId/" + logId);
			}
		});
	}
}
