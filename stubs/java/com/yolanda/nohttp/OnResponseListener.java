// Stand-in for the NoHttp library (com.yolanda.nohttp): reply callbacks, called on the main thread.
package com.yolanda.nohttp;

public interface OnResponseListener<T> {

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Exception exception, int responseCode);

	void onFinish(int what);
}
