/*
 * One bookable day: week and name labels, a price string and the list of HourTime slots, all null
 * until set.
 */
package com.zenvorio.hulibang.pojo;

import java.util.List;

/**
 * 钟点工可预约的一天
 */
public class Hour {

	private String week;
	private String name;
	private String price;
	/**
	 * setHours stores the caller's list itself, so later changes to that list show through
	 * getHours.
	 */
	private List<HourTime> hours;

	public Hour() {
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<HourTime> getHours() {
		return hours;
	}

	public void setHours(List<HourTime> hours) {
		this.hours = hours;
	}
}
