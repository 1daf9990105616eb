/*
 * Bean holding one grade name, null until setName is called.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 月嫂等级
 */
public class HerGrades {

	private String name;

	public HerGrades() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
