package com.lanvora.parenthelper.model;

public class StudentModel {
	private String uid;
	private String realname;
	private String avatar;
	private String bindStatus;
	public String getUid() {
		return uid;
	}
	public String getRealname() {
		return realname;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBindStatus() {
		return bindStatus;
	}
	@Override
	public String toString() {
		return "StudentModel [uid=" + uid + ", realname=" + realname
				+ ", avatar=" + avatar + ", bindStatus=" + bindStatus + "]";
	}

}
