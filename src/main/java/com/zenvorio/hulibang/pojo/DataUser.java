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
	private String json;

	public DataUser() {
	}

	public DataUser(int id, String name, int age, String sex, String pic, String video, int price, int pingfen, int pingfenNum, String birth, int life, int type, String tel, int zIndex, String json) {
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

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPingfen() {
		return pingfen;
	}

	public void setPingfen(int pingfen) {
		this.pingfen = pingfen;
	}

	public int getPingfenNum() {
		return pingfenNum;
	}

	public void setPingfenNum(int pingfenNum) {
		this.pingfenNum = pingfenNum;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getzIndex() {
		return zIndex;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
