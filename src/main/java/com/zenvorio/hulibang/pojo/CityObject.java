/*
 * Pairs a city name with a code, both fixed by the constructor, with no setters.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 城市名称和百度城市代码
 */
public class CityObject {

	private String cityName;
	private String cityCode;

	public CityObject(String cityName, String cityCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}
}
