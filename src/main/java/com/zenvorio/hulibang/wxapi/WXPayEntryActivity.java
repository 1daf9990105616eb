/*
 * Receives WeChat's payment result after a payment started elsewhere in the app and closes the
 * payment flow's screens. onCreate and onNewIntent both pass the launching intent to the IWXAPI
 * instance, which calls back onResp on this handler. On a pay response with code 0, it shows a
 * success toast and finishes this page and each payment, sign, detail and hour-booking screen
 * through AppManager. Any other code shows a failure toast and finishes only this page.
 */
package com.zenvorio.hulibang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvorio.hulibang.AppManager;
import com.zenvorio.hulibang.BaseActivity;
import com.zenvorio.hulibang.BookInfoActivity;
import com.zenvorio.hulibang.PayActivity;
import com.zenvorio.hulibang.PayShoppingActivity;
import com.zenvorio.hulibang.PayWeixinNoMallActivity;
import com.zenvorio.hulibang.SignActivity;
import com.zenvorio.hulibang.activity.hour.HourChangeMessageActivity;
import com.zenvorio.hulibang.activity.hour.HourChoiceTimeActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private String id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent reads the result WeChat delivered in the intent and dispatches it to onReq
		// or onResp on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns this newer result instead of the intent that created
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response type
		if (resp.getType() == 5) {
			// Zero is success; any other code, including a user cancel, takes the failure branch.
			if (resp.errCode == 0) {
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				//关闭当前页面
				AppManager.getAppManager().finishActivity();
				AppManager.getAppManager().finishActivity(PayShoppingActivity.class);
				//关闭无地址支付页面
				AppManager.getAppManager().finishActivity(PayWeixinNoMallActivity.class);
				//关闭有地址支付页面
				AppManager.getAppManager().finishActivity(PayActivity.class);
				AppManager.getAppManager().finishActivity(SignActivity.class);
				//关闭详情页面
				AppManager.getAppManager().finishActivity(BookInfoActivity.class);
				AppManager.getAppManager().finishActivity(HourChoiceTimeActivity.class);
				AppManager.getAppManager().finishActivity(HourChangeMessageActivity.class);
			} else {
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				//关闭当前页面
				AppManager.getAppManager().finishActivity();
			}
		}
	}
}
