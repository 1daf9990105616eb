/*
 * Two integer codes with plain accessors; both stay 0 until set, since the constructor assigns
 * nothing.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 预约详情
 */
public class OrderInfo {

	private int workerType;
	private int canFinish;

	public OrderInfo() {
	}

	public int getWorkerType() {
		return workerType;
	}

	public void setWorkerType(int workerType) {
		this.workerType = workerType;
	}

	public int getCanFinish() {
		return canFinish;
	}

	public void setCanFinish(int canFinish) {
		this.canFinish = canFinish;
	}
}
