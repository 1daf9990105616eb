/*
 * Shows the amount of an order given by the extras price, textPrice and logId, lets the user swap
 * in a coupon, and starts a WeChat payment. When an OnsiteService coupon extra is present, tapping
 * the coupon line opens CouponListActivity. Its COUPONACTION broadcast, caught by couponReceiver,
 * sets couponId and the new price and redraws the amount. The pay button builds the prepay URL
 * from logId, plus couponId once one is chosen, and passes it to the static wxPay, which the mall
 * pay screens also call. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenvorio.hulibang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.zenvorio.hulibang.activity.CouponListActivity;
import com.zenvorio.hulibang.nohttp.FastJsonRequest;
import com.zenvorio.hulibang.nohttp.HttpCallBack;
import com.zenvorio.hulibang.nohttp.NoHttpUtil;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.IncludeUtil;

import org.json.JSONObject;

/**
 * 支付页面（有地址）
 */
public class PayActivity extends BaseActivity {
	private String price;
	private String textPrice;
	private String logId;
	/**
	 * Starts empty rather than null so the isEmpty check on the pay button works before any coupon
	 * is chosen.
	 */
	private String couponId = "";
	private TextView paymentAmount;
	private TextView couponDetails;

	private BroadcastReceiver couponReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			couponId = intent.getStringExtra("couponId");
			// moneyPay replaces price, so the redraw below and any later one show the price after
			// the coupon.
			price = intent.getStringExtra("moneyPay");
			couponDetails.setText(intent.getStringExtra("money") + "元抵扣券");
			showAmount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pay);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_in);
		new IncludeUtil(this).initBackTitleAndImage("支付", this);
		price = getIntent().getStringExtra("price");
		textPrice = getIntent().getStringExtra("textPrice");
		logId = getIntent().getStringExtra("logId");
		final OnsiteService coupon = (OnsiteService) getIntent().getSerializableExtra("coupon");
		paymentAmount = (TextView) findViewById(R.id.payment_amount);
		couponDetails = (TextView) findViewById(R.id.coupon_details);
		showAmount();
		if (coupon == null) {
			couponDetails.setVisibility(View.GONE);
		} else {
			couponDetails.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PayActivity.this, CouponListActivity.class);
					intent.putExtra("coupon", coupon);
					startActivity(intent);
				}
			});
		}
		// Registered after couponDetails is looked up, because onReceive writes to it.
		registerReceiver(couponReceiver, new IntentFilter(CouponListActivity.COUPONACTION));
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With logId 42 and couponId 7 the path ends in Pay/wxPrepay/logId/42/couponId/7;
				// with no coupon chosen it ends at logId/42.
				wxPay(PayActivity.this, getResources().getString(R.string.url) + "Pay/wxPrepay/logId/" + logId
						+ (couponId.isEmpty() ? "" : "/couponId/" + couponId));
			}
		});
	}

	private void showAmount() {
		// With textPrice null and price 80 the text is ￥80元; when textPrice is set it forms a
		// first line above that.
		paymentAmount.setText((textPrice == null ? "" : textPrice + "\n") + "￥" + price + "元");
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no coupon broadcast reaches this screen once it
		// is destroyed.
		unregisterReceiver(couponReceiver);
		super.onDestroy();
	}

	/** Asks the server for the prepay of the order at url and hands it to WeChat; WXPayEntryActivity shows the result. */
	static void wxPay(final BaseActivity activity, String url) {
		FastJsonRequest request = new FastJsonRequest(url, RequestMethod.GET);
		// Request code 1, and the three flags ask NoHttpUtil for a cancellable wait dialog and a
		// toast when the network call fails.
		NoHttpUtil.getNewInstance().add(activity, request, new HttpCallBack<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				try {
					JSONObject json = new JSONObject(response.get());
					// Any msg other than ok shows the data field as a toast and stops. On ok, data
					// must be an object holding the seven fields read below; a missing one throws,
					// and the catch only prints it.
					if (!"ok".equals(json.optString("msg"))) {
						activity.toast(json.optString("data"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					PayReq req = new PayReq();
					req.appId = data.getString("appid");
					req.partnerId = data.getString("partnerid");
					req.prepayId = data.getString("prepayid");
					req.packageValue = data.getString("package");
					req.nonceStr = data.getString("noncestr");
					req.timeStamp = data.getString("timestamp");
					req.sign = data.getString("sign");
					// The app id comes from the server reply, and it is registered with WeChat
					// before the request is sent.
					IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
					api.registerApp(req.appId);
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1, true, true, true);
	}
}
