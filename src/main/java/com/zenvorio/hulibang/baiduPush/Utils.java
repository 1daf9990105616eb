package com.zenvorio.hulibang.baiduPush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Push helpers.
 */
public class Utils {

	/** The manifest meta-data value of key (e.g. the push api_key); null when absent. */
	public static String getMetaValue(Context context, String key) {
		try {
			// GET_META_DATA is required; without it, metaData is null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Bundle.getString gives null for a value that is not a string, such as a numeric
			// meta-data entry.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
