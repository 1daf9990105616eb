/*
 * Holds one home-page carousel ad, filled through setters. Only url and linkType can be read back;
 * id, pic, type and admin have setters but no getter here.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 首页轮播广告
 */
public class Advertisement {

	private String id;
	private String pic;
	private String url;
	private String type;
	private String admin;
	private String linkType;

	public Advertisement() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
}
