package com.lanvora.parenthelper.model;

import java.io.Serializable;

public class RecordModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderid;
	private String type;
	private String title;
	private String amount;
	private String addtime;
	private String status;
	public String getOrderid() {
		return orderid;
	}
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getAmount() {
		return amount;
	}
	public String getAddtime() {
		return addtime;
	}
	public String getStatus() {
		return status;
	}

}
