/*
 * One news item whose title, description, updatetime, pic and url strings each have a getter and a
 * setter and are null until set. updatetime is kept as text, so any date ordering or formatting
 * falls to the caller.
 */
package com.zenvorio.hulibang.pojo;

/**
 * 首页资讯
 */
public class News {

	private String title;
	private String description;
	private String updatetime;
	private String pic;
	private String url;

	public News() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getPic() {
		return pic;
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
}
