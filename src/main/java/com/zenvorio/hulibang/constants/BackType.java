package com.zenvorio.hulibang.constants;

/**
 * Where the button of OkActivity leads (extras goToId / btnText).
 */
public enum BackType {
	/**
	 * The id is what travels in goToId, so ids must stay unique and unchanged.
	 */
	gotomyRecruitmen(1, "查看我的招聘"),
	gotoMainActivity(2, "返回首页");

	private int id;
	private String name;

	private BackType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
