/*
 * Checks the server for a newer app version off the main thread, then either shows a download
 * dialog or, on request, an up-to-date toast. getVersion stores isShow and starts a new thread
 * running getVersionJsonRun. That thread fetches the check URL through HttpUtil and hands the raw
 * text to showListHandler in a Bundle under "result". The handler is created with the object, on
 * the constructing thread's Looper, so construct this class on the UI thread.
 */
package com.zenvorio.hulibang.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenvorio.hulibang.R;
import com.zenvorio.hulibang.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {

	private Activity activity;
	private CustomDialog mDialog ;
	private boolean isShow = false;
	
	//判断版本号更新
	public VersionUtil(Activity mainActivity) {
		this.setActivity(mainActivity);
	}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	
	public void getVersion(boolean isShow){
		this.isShow = isShow;
		new Thread(getVersionJsonRun).start();
	}

	// 获取版本信息
	Runnable getVersionJsonRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Gives the worker thread its own Looper; every getVersion call starts a fresh
				// thread, so prepare runs once per thread.
				Looper.prepare();
				// 请求服务器，并获取结果
				String adress_Http = activity.getResources().getString(R.string.url) + "Index/checkVersion" + "?platform=android" ; // 获取最新版本信息
				String res = HttpUtil.requestUrl(adress_Http);
				// 转交handler处理
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", res);
				msg.setData(data);
				showListHandler.sendMessage(msg);
			} catch (Exception e) {

				// On failure no message is sent, so nothing is shown even when isShow is set.
				e.printStackTrace();
			}
		}

	};

	// 获取数据完成后，刷新界面
	@SuppressLint("HandlerLeak")
	Handler showListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject data = jsonObject.getJSONObject("data");
				final String version = data.getString("version");
				final String downUrl = data.getString("url");
				Util u = new Util(activity);
				String versionNow = u.getVersion();
				Log.v("version", "version===>"+versionNow);
				// Only equality is tested. An installed "1.1" against a server "1.2" prompts, and
				// so would any other difference. An empty installed version from Util.getVersion
				// skips the prompt. isShow only decides whether a check that finds the app current
				// says so.
				if (versionNow.equals("") || versionNow.equals(version)) {
					if(isShow){
						u.toast("已经是最新版本");
					}
					
				} else {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
					customBuilder.setMessage("发现新版本，是否下载？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Opens the server-given url with ACTION_VIEW, leaving the
									// download to whichever app handles that URI.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
									activity.startActivity(intent);
								}
							}).create();
					mDialog = customBuilder.create();
					mDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
