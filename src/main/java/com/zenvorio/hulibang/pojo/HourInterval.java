/*
 * Pairs a display name with an int value, which is 0 until setValue is called.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 钟点工服务时长
 */
public class HourInterval {

	private String name;
	private int value;

	public HourInterval() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
