/*
 * Serializable bean with string fields id, name, demo, pic and serviceId, so it can be passed as
 * an Intent or Bundle extra; each field is null until set.
 */
package com.zenvorio.hulibang.pojo;

import java.io.Serializable;

/**
 * 会员卡/积分卡/代金券
 */
public class MemberCard implements Serializable {

	/**
	 * Changing this value makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String demo;
	private String pic;
	private String serviceId;

	public MemberCard() {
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

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
