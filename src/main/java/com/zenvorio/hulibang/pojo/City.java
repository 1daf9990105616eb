/*
 * Mutable name and code pair for a city, filled through setters after the no-argument constructor.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 城市
 */
public class City {

	private String name;
	private String code;

	public City() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
