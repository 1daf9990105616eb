/*
 * String fields money, payMin, fanwei and expiredtime, each null until set. Nothing here parses
 * them as numbers or dates, so any comparison is left to callers.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 我的优惠券
 */
public class Lottery {

	private String money;
	private String payMin;
	private String fanwei;
	private String expiredtime;

	public Lottery() {
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayMin() {
		return payMin;
	}

	public void setPayMin(String payMin) {
		this.payMin = payMin;
	}

	public String getFanwei() {
		return fanwei;
	}

	public void setFanwei(String fanwei) {
		this.fanwei = fanwei;
	}

	public String getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}
}
