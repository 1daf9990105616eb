// Stand-in for the Baidu push SDK: startWork only records its call.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static int startWorkCount;
	public static Context lastContext;
	public static int lastLoginType;
	public static String lastApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		startWorkCount++;
		lastContext = context;
		lastLoginType = loginType;
		lastApiKey = apiKey;
	}
}
