/*
 * Pays for a mall order named by the bookId extra. onCreate fetches the order from the mall API to
 * show its name and amount. The pay button hands the mall prepay URL for that bookId to
 * PayActivity.wxPay. The two requests do not depend on each other, so the pay request is sent even
 * if the order details never load.
 */
package com.zenvorio.hulibang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.util.IncludeUtil;

import org.json.JSONObject;

/**
 * 商城订单支付页面
 */
public class PayMallActivity extends BaseActivity {
	private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pay_mall);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("商城支付", this);
		bookId = getIntent().getStringExtra("bookId");
		String url = getResources().getString(R.string.api_mall) + "Book/getBookInfo/bookId/" + bookId;
		NoHttpUtil.getNewInstance().add(this, new FastJsonRequest(url, RequestMethod.GET), new HttpCallBack<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				try {
					// Here the order object sits under msg, whereas the payment replies use msg as
					// the status. A reply without name or money throws, and the amount text stays
					// as the layout set it.
					JSONObject order = new JSONObject(response.get()).getJSONObject("msg");
					((TextView) findViewById(R.id.payment_amount)).setText(order.getString("name") + "\n￥"
							+ order.getString("money") + "元");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1, true, true, true);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the api_mall base rather than url, with bookId rather than logId in the
				// prepay path.
				PayActivity.wxPay(PayMallActivity.this, getResources().getString(R.string.api_mall) + "Pay/wxPrepay/bookId/" + bookId);
			}
		});
	}
}
