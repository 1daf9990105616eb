// Stand-in for the WeChat SDK (a billing service): a response from the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		/**
		 * The WeChat SDK defines more codes, such as ERR_OK (0); this stub has only these two.
		 */
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
