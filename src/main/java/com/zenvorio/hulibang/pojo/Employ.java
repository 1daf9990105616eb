/*
 * Mutable bean for one client hiring order. Each of its 17 fields has a getter and a setter, and
 * the no-argument constructor lets a caller fill it field by field.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 客户的招聘订单
 */
public class Employ {

	private int id;
	private String name;
	private String workerTypeName;
	/**
	 * Kept beside workerTypeName; nothing here keeps the number and the name in step.
	 */
	private int workerType;
	private String allToday;
	private String time;
	/**
	 * status and statusName are set separately, so a caller that changes one must change the other
	 * too.
	 */
	private int status;
	/**
	 * payMin, payMax and pay are set independently; the class neither checks payMin against payMax
	 * nor builds pay from them.
	 */
	private int payMin;
	private int payMax;
	private String pay;
	private String address;
	private int workerCount;
	private String statusName;
	/**
	 * An int that stays 0 until setWorkerId is called, so 0 is what getWorkerId returns when no
	 * worker was set.
	 */
	private int workerId;
	private String workerTel;
	private String workerName;
	/**
	 * An int flag rather than a boolean; it reads 0 until set.
	 */
	private int isComment;

	public Employ() {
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

	public String getWorkerTypeName() {
		return workerTypeName;
	}

	public void setWorkerTypeName(String workerTypeName) {
		this.workerTypeName = workerTypeName;
	}

	public int getWorkerType() {
		return workerType;
	}

	public void setWorkerType(int workerType) {
		this.workerType = workerType;
	}

	public String getAllToday() {
		return allToday;
	}

	public void setAllToday(String allToday) {
		this.allToday = allToday;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPayMin() {
		return payMin;
	}

	public void setPayMin(int payMin) {
		this.payMin = payMin;
	}

	public int getPayMax() {
		return payMax;
	}

	public void setPayMax(int payMax) {
		this.payMax = payMax;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getWorkerId() {
		return workerId;
	}

	public void setWorkerId(int workerId) {
		this.workerId = workerId;
	}

	public String getWorkerTel() {
		return workerTel;
	}

	public void setWorkerTel(String workerTel) {
		this.workerTel = workerTel;
	}

	public String getWorkerName() {
		return workerName;
	}

	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
}
