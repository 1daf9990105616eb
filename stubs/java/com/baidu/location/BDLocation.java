// Stand-in for the Baidu location SDK (a device): one location fix.
package com.baidu.location;

import java.util.Properties;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String country;
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private String streetNumber;

	/**
	 * Values come from baidu-location.properties, not from a measured fix; the address fields stay
	 * null unless withAddress is set.
	 */
	BDLocation(Properties p, boolean withAddress) {
		latitude = Double.parseDouble(p.getProperty("latitude"));
		longitude = Double.parseDouble(p.getProperty("longitude"));
		if (withAddress) {
			country = p.getProperty("country");
			city = p.getProperty("city");
			cityCode = p.getProperty("cityCode");
			district = p.getProperty("district");
			street = p.getProperty("street");
			streetNumber = p.getProperty("streetNumber");
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
