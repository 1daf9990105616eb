// Stand-in for the Baidu location SDK (a device): options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
