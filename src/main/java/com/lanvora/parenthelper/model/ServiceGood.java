package com.lanvora.parenthelper.model;

public class ServiceGood {
	private String goods_id;
	private String subject_name;
	private String stock;
	private String num;
	public String getGoods_id() {
		return goods_id;
	}
	public String getSubject_name() {
		return subject_name;
	}
	public String getStock() {
		return stock;
	}
	public String getNum() {
		return num;
	}

}
