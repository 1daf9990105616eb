/*
 * Bean with a single int field rc, which stays 0 until setRc is called.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 商城订单
 */
public class Commodity {

	private int rc;

	public Commodity() {
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}
}
