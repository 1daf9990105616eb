/*
 * Wraps one Activity or Context to shorten common UI calls: toasts, reading and setting view text,
 * setting enabled state, reading image bounds and the app's version name. Each constructor fills
 * only one of the two fields. The methods that go through activity therefore need the Activity
 * constructor, and toastForContext needs the Context one.
 */
package com.zenvorio.hulibang.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Util {
	private Activity activity;
	private Context context;

	public Util(Activity mainActivity) {
		this.setActivity(mainActivity);
	}
	public Util(Context context) {
		this.setContext(context);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	// Toast输出
	public void toast(int stringId) {
		CharSequence text = activity.getText(stringId);
		// Looks up the string resource on the activity first, so stringId must be a string
		// resource id.
		Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	// Toast输出
	public void toast(String text) {
		Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
	// Toast输出
	public void toastForContext(String text) {
		Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
	// 按钮输出更改
	public void setButtonEnabled(int id, String str, boolean b) {
		// id must name a Button in the activity's current layout, or the cast or the null view
		// fails.
		Button btn = (Button) activity.findViewById(id);
		btn.setEnabled(b);
		// An empty str keeps the current label and only toggles the enabled state; str must not be
		// null.
		if (!str.equals("")) {
			btn.setText(str);
		}
	}

	// 按钮输出更改
	public void setTextViewEnabled(int id, String str, boolean b) {
		TextView btn = (TextView) activity.findViewById(id);
		btn.setEnabled(b);
		if (!str.equals("")) {
			btn.setText(str);
		}
	}

	// 获取EditText值
	public String getEditText(int id) {
		EditText editText = (EditText) activity.findViewById(id);
		return editText.getText().toString();
	}
	public String getTextView(int id) {
		TextView textView = (TextView) activity.findViewById(id);
		return textView.getText().toString();
	}

	// EditText赋值
	public void setEditText(int id, String text) {
		EditText editText = (EditText) activity.findViewById(id);
		editText.setText(text);
	}
	public void setTextView(int id, String text) {
		TextView textView = (TextView) activity.findViewById(id);
		textView.setText(text);
	}

	public static void main(String[] args) {

	}

	// 获取图片长宽
	public int[] getPicSize(int id, Resources res) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the two
		// resets after it leave those values as they are read below.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, opts);
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;
		int size[] = { opts.outWidth, opts.outHeight };
		return size;
	}

	// 获取现版本号
	public String getVersion() {
		String res = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// On any failure res stays "", which VersionUtil treats as no update to offer.
			res = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
