package com.lanvora.parenthelper.model;

import java.io.Serializable;
import java.util.List;

public class HuibaoItemModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String amount;
	private String unit;
	private List<SubjectModel> subjects;
	public String getTitle() {
		return title;
	}
	public String getAmount() {
		return amount;
	}
	public String getUnit() {
		return unit;
	}
	public List<SubjectModel> getSubjects() {
		return subjects;
	}

}
