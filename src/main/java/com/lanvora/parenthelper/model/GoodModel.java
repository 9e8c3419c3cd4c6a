package com.lanvora.parenthelper.model;

/**
 * 购买信息的一项：gson.toJson 得到 {goods_id, num, name}
 */
public class GoodModel {
	private String goods_id;
	private String num;
	private String name;
	public GoodModel(String goods_id, String num, String name) {
		super();
		this.goods_id = goods_id;
		this.num = num;
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "GoodModel [goods_id=" + goods_id + ", num=" + num + ", name="
				+ name + "]";
	}

}
