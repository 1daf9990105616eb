package com.zenvorio.hulibang.util;

/**
 * Form helpers: URL encoding, checks and the labels of codes sent by the server.
 */
public class FormUtil {

	public String urlCode(String s) {
		return StringUtil.urlCode(s);
	}

	public boolean isMobile(String s) {
		return StringUtil.isMobileNumber(s);
	}

	public String getSex(int sex) {
		// Any value other than 1, including 0, reads as 女.
		return sex == 1 ? "男" : "女";
	}

	public String workTypeMethod(int workerType) {
		switch (workerType) {
		case 1:
			return "月嫂";
		case 2:
			return "老人/病患看护";
		case 3:
			return "育儿嫂";
		case 4:
			return "住家保姆";
		case 5:
			return "不住家保姆";
		case 6:
			return "钟点工";
		case 7:
			return "管道疏通";
		case 8:
			return "卫浴安装";
		default:
			return "";
		}
	}

	/** Label of a booking status for the order list. */
	public String getStatus(int status, int bookType, int workerType) {
		switch (status) {
		case -1:
			return "已取消";
		case 0:
			return "招聘中";
		case 1:
			return "待签约";
		case 2:
			return "已关闭";
		case 3:
			return "已录用";
		case 4:
			return "已签约";
		case 5:
			return bookType == 1 ? "试用中" : "服务中";
		case 6:
			return "待评价";
		default:
			// Statuses above 6 and below -1 all read as 已完成; status 5 depends on bookType.
			return "已完成";
		}
	}

	/** One-line summary of a worker: age, native place and years of work. */
	public String getListDemo(int age, String birth, int life) {
		// Years are capped for display: 12 shows ">10", 0 shows "<1", 10 shows "10".
		String lifeText = life > 10 ? ">10" : (life < 1 ? "<1" : String.valueOf(life));
		return "年龄：" + age + "岁  籍贯：" + (birth == null ? "" : birth) + "  工龄：" + lifeText + "年";
	}
}
