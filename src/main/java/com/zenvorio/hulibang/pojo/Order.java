/*
 * Mutable bean with five string fields (an id, a name, an amount, a return URL and an item id),
 * set and read through plain accessors. Nothing is validated, and the amount stays text rather
 * than a number.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 商城支付记录
 */
public class Order {

	private String id;
	private String name;
	private String money;
	private String backUrl;
	private String itemId;

	public Order() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
