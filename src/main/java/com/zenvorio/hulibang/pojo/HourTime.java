/*
 * One time slot held as four strings: price, time, startTime and endTime. Nothing here parses them
 * or checks that the start comes before the end.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 钟点工一天中的时段
 */
public class HourTime {

	private String price;
	private String time;
	private String startTime;
	private String endTime;

	public HourTime() {
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
