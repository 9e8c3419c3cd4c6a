package com.lanvora.parenthelper.model;

import java.io.Serializable;

public class ZhenDuanModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String subject_name;
	private String content;
	private String addtime;
	private String isread;
	private String score;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getSubject_name() {
		return subject_name;
	}
	public String getContent() {
		return content;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}

}
