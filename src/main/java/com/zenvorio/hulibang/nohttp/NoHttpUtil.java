package com.zenvorio.hulibang.nohttp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;
import com.zenvorio.hulibang.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds requests to the one request queue of the process and passes the replies to HttpCallBack.
 */
public class NoHttpUtil {

	/**
	 * Shared by every NoHttpUtil instance, with three worker threads.
	 */
	private static RequestQueue requestQueue;

	/**
	 * Per instance, so cancelAll only reaches requests added through this same instance.
	 */
	private List<Request<?>> requests = new ArrayList<Request<?>>();

	/**
	 * Every call returns a new helper; only the queue is shared.
	 */
	public static NoHttpUtil getNewInstance() {
		return new NoHttpUtil();
	}

	private static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue(3);
		}
		return requestQueue;
	}

	/**
	 * @param isLoading show a wait dialog until the reply arrives
	 * @param canCancel the wait dialog can be cancelled, which cancels the request
	 * @param showError toast when the request fails
	 */
	public <T> void add(final Activity context, final Request<T> request, final HttpCallBack<T> callback, int what,
			boolean isLoading, boolean canCancel, final boolean showError) {
		requests.add(request);
		// No dialog is made for a finishing activity, whose window could no longer show it.
		final Dialog dialog = isLoading && !context.isFinishing() ? AlertUtils.createLoadingDialog(context, "正在加载中...") : null;
		if (dialog != null) {
			dialog.setCancelable(canCancel);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					request.cancel();
				}
			});
		}
		getRequestQueue().add(what, request, new OnResponseListener<T>() {
			@Override
			public void onSucceed(int what, Response<T> response) {
				// Only success reaches the callback. A failure is only logged and, if showError is
				// set, toasted.
				callback.onSucceed(what, response);
			}

			@Override
			public void onFailed(int what, String url, Exception exception, int responseCode) {
				Log.e("NoHttpUtil", "request " + what + " failed: " + url, exception);
				if (showError) {
					// The application context lets the toast show even if the activity is gone.
					Toast.makeText(context.getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish(int what) {
				// Runs after either outcome, so the list entry and the dialog are cleaned up in
				// both cases.
				requests.remove(request);
				// Skips the dismiss when the activity is finishing.
				if (dialog != null && dialog.isShowing() && !context.isFinishing()) {
					dialog.dismiss();
				}
			}
		});
	}

	/** Cancels the requests added through this helper that have not been answered. */
	public void cancelAll() {
		for (Request<?> request : requests) {
			request.cancel();
		}
		requests.clear();
	}
}
