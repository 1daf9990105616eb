// Stand-in for the Baidu location SDK (a device): options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;
	String coorType;
	boolean openGps;
	int scanSpan;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
