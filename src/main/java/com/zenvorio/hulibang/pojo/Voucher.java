/*
 * Bean pairing an id with a price, both kept as unparsed strings and filled only through setters.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 充值套餐
 */
public class Voucher {

	private String id;
	private String price;

	public Voucher() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
