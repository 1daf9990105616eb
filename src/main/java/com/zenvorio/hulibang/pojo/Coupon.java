/*
 * Serializable, so it can be put into an Intent or Bundle as an extra. It holds string fields
 * couponId, money and moneyPay, each null until set.
 */
package com.zenvorio.hulibang.pojo;

import java.io.Serializable;

/**
 * 订单可用的抵扣券
 */
public class Coupon implements Serializable {

	/**
	 * Changing this value makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String couponId;
	private String money;
	private String moneyPay;

	public Coupon() {
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoneyPay() {
		return moneyPay;
	}

	public void setMoneyPay(String moneyPay) {
		this.moneyPay = moneyPay;
	}
}
