package com.lanvora.parenthelper.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a score summary: a time scope, score and scale, all kept as strings,
 * plus a list of HuibaoItemModel entries. The list field is exposed through getItems and setItems
 * and labelled items in toString.
 */
public class HuibaoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time_scope;
	private String score;
	private String scale;
	private List<HuibaoItemModel> list;
	public HuibaoModel(String time_scope, String score, String scale,
			List<HuibaoItemModel> items) {
		super();
		this.time_scope = time_scope;
		this.score = score;
		this.scale = scale;
		this.list = items;
	}
	public String getTime_scope() {
		return time_scope;
	}
	public void setTime_scope(String time_scope) {
		this.time_scope = time_scope;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public List<HuibaoItemModel> getItems() {
		// Returns the stored list itself, so any change the caller makes to it also shows in this
		// model.
		return list;
	}
	public void setItems(List<HuibaoItemModel> items) {
		this.list = items;
	}
	@Override
	public String toString() {
		return "HuibaoModel [time_scope=" + time_scope + ", score=" + score
				+ ", scale=" + scale + ", items=" + list + "]";
	}
	

}
