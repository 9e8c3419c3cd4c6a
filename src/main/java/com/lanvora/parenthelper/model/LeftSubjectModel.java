package com.lanvora.parenthelper.model;

public class LeftSubjectModel {
	private String subject_name;
	private String overtimes;
	public String getSubject_name() {
		return subject_name;
	}
	public String getOvertimes() {
		return overtimes;
	}
	/**
	 * 剩余服务的一段说明，以分隔符结尾（拼接后去掉最后一个字符）
	 */
	@Override
	public String toString() {
		return subject_name + "剩余" + overtimes + "次，";
	}

}
