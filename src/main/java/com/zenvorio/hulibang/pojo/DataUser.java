/*
 * Read-only worker record: it has getters and no setters, so fields are fixed once built. The
 * no-argument constructor leaves every field at its default. The 16-argument constructor sets all
 * fields, and the 15-argument one delegates to it with workStatus 0. pingfen and pingfenNum are
 * stored but have no getter here.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 护理员
 */
public class DataUser {

	private int id;
	private String name;
	private int age;
	private String sex;
	private String pic;
	private String video;
	private int price;
	private int pingfen;
	private int pingfenNum;
	private String birth;
	private int life;
	private int type;
	private String tel;
	private int zIndex;
	private int workStatus;
	/**
	 * Stored as given; nothing in this class parses it.
	 */
	private String json;

	public DataUser() {
	}

	public DataUser(int id, String name, int age, String sex, String pic, String video, int price, int pingfen, int pingfenNum, String birth, int life, int type, String tel, int zIndex, String json) {
		// Delegates with workStatus 0, so getWorkStatus returns 0 for objects built this way.
		this(id, name, age, sex, pic, video, price, pingfen, pingfenNum, birth, life, type, tel, zIndex, 0, json);
	}

	public DataUser(int id, String name, int age, String sex, String pic, String video, int price, int pingfen, int pingfenNum, String birth, int life, int type, String tel, int zIndex, int workStatus, String json) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.pic = pic;
		this.video = video;
		this.price = price;
		this.pingfen = pingfen;
		this.pingfenNum = pingfenNum;
		this.birth = birth;
		this.life = life;
		this.type = type;
		this.tel = tel;
		this.zIndex = zIndex;
		this.workStatus = workStatus;
		this.json = json;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getPic() {
		return pic;
	}

	public String getVideo() {
		return video;
	}

	public int getPrice() {
		return price;
	}

	public String getBirth() {
		return birth;
	}

	public int getLife() {
		return life;
	}

	public int getType() {
		return type;
	}

	public String getTel() {
		return tel;
	}

	public int getzIndex() {
		return zIndex;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public String getJson() {
		return json;
	}

}
