package com.lanvora.parenthelper.view;

/**
 * 环形图的一段：所占比例（0–1）、说明文字、颜色
 */
public class ChartProp {
	private float percent;
	private String name;
	private int color;
	public float getPercent() {
		return percent;
	}
	public void setPercent(float percent) {
		this.percent = percent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}

}
