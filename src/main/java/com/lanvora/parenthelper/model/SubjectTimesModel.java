package com.lanvora.parenthelper.model;

public class SubjectTimesModel {
	private String subject_name;
	private String qty;
	public String getSubject_name() {
		return subject_name;
	}
	public String getQty() {
		return qty;
	}
	@Override
	public String toString() {
		return "SubjectTimesModel [subject_name=" + subject_name + ", qty="
				+ qty + "]";
	}

}
