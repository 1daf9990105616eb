// Stand-in for the Baidu location SDK (a device): reports the fix from baidu-location.properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is ignored; start and requestLocation report a fix read from a classpath
	 * properties file, not the device's position.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	/**
	 * Reads the file again and always includes the address, whatever the option says.
	 */
	public BDLocation getLastKnownLocation() {
		return new BDLocation(readFix(), true);
	}

	private void deliver() {
		final BDLocation location = new BDLocation(readFix(), option.needAddress);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private static Properties readFix() {
		Properties p = new Properties();
		InputStream in = LocationClient.class.getResourceAsStream("/baidu-location.properties");
		if (in == null) {
			throw new IllegalStateException("baidu-location.properties not on the classpath");
		}
		try {
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}
}
