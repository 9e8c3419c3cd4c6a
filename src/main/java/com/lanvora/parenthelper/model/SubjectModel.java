package com.lanvora.parenthelper.model;

import java.io.Serializable;

/**
 * Serializable holder for one subject's figures, all kept as strings: name, amount, unit, id,
 * scale and description. There is no parsing or validation, so a numeric amount or scale must be
 * converted by whoever reads it, and toString lists every field for logging.
 */
public class SubjectModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String subject_name;
	private String subject_amount;
	private String unit;
	private String subject_id;
	private String subject_scale;
	private String subject_desc;
	/**
	 * All six arguments are strings given by position, in the order name, amount, unit, id, scale,
	 * description. Because they share one type, a swapped pair still compiles, so callers must
	 * keep this order.
	 */
	public SubjectModel(String subject_name, String subject_amount,
			String unit, String subject_id, String subject_scale,
			String subject_desc) {
		super();
		this.subject_name = subject_name;
		this.subject_amount = subject_amount;
		this.unit = unit;
		this.subject_id = subject_id;
		this.subject_scale = subject_scale;
		this.subject_desc = subject_desc;
	}
	public String getSubject_name() {
		return subject_name;
	}
	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
	public String getSubject_amount() {
		return subject_amount;
	}
	public void setSubject_amount(String subject_amount) {
		this.subject_amount = subject_amount;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}
	public String getSubject_scale() {
		return subject_scale;
	}
	public void setSubject_scale(String subject_scale) {
		this.subject_scale = subject_scale;
	}
	public String getSubject_desc() {
		return subject_desc;
	}
	public void setSubject_desc(String subject_desc) {
		this.subject_desc = subject_desc;
	}
	@Override
	public String toString() {
		return "SubjectModel [subject_name=" + subject_name
				+ ", subject_amount=" + subject_amount + ", unit=" + unit
				+ ", subject_id=" + subject_id + ", subject_scale="
				+ subject_scale + ", subject_desc=" + subject_desc + "]";
	}


}
