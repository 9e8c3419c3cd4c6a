package com.lanvora.parenthelper.model;

import java.io.Serializable;

public class MsgModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String addtime;
	private String img;
	private String img_width;
	private String img_height;
	private String isread;
	private String is_support;
	private String type;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getImg() {
		return img;
	}
	public String getImg_width() {
		return img_width;
	}
	public String getImg_height() {
		return img_height;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getIs_support() {
		return is_support;
	}
	public void setIs_support(String is_support) {
		this.is_support = is_support;
	}
	public String getType() {
		return type;
	}

}
