/*
 * Plain serializable bean holding an amount, a name, two ids and a coupon list, each read and
 * written through a getter and setter with no checks or conversion; money stays text, so any
 * arithmetic on it needs parsing first.
 */
package com.zenvorio.hulibang.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 支付前的订单支付信息
 */
public class OnsiteService implements Serializable {

	/**
	 * Fixed serialization version; changing it stops instances serialized with the old value from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String money;
	private String scoreName;
	private String logId;
	private String itemId;
	private List<Coupon> coupons;

	public OnsiteService() {
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getScoreName() {
		return scoreName;
	}

	public void setScoreName(String scoreName) {
		this.scoreName = scoreName;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		// The list is stored as passed, so the caller and this bean share one list.
		this.coupons = coupons;
	}
}
