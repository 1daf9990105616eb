// Stand-in for the WeChat SDK (a billing service): creates the API; a pay request is answered "not paid" (user cancel).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wxstub_resp_type";
	private static final String EXTRA_ERR_CODE = "wxstub_resp_err_code";

	private static Integer nextPayErrCode;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	// Test hook: the answer to the next pay request only.
	public static void setNextPayErrCode(int errCode) {
		nextPayErrCode = errCode;
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Unlike the WeChat SDK, nothing goes to the WeChat app. A pay request opens the app's
			// own WXPayEntryActivity at once, with user cancel or the code set by
			// setNextPayErrCode.
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			if (nextPayErrCode != null) {
				errCode = nextPayErrCode;
				nextPayErrCode = null;
			}
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
