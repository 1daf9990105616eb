package com.zenvorio.hulibang.nohttp;

import com.yolanda.nohttp.Response;

/**
 * Reply of a request added through NoHttpUtil, called on the main thread.
 */
public interface HttpCallBack<T> {

	/** what is the code given to NoHttpUtil.add; response.get() is the result. */
	void onSucceed(int what, Response<T> response);
}
