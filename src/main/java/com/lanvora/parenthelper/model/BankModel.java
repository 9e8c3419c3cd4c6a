package com.lanvora.parenthelper.model;

public class BankModel {
	private String bankName;
	private int bankIcon;
	private int bankType;
	public BankModel(String bankName, int bankIcon, int bankType) {
		super();
		this.bankName = bankName;
		this.bankIcon = bankIcon;
		this.bankType = bankType;
	}
	public int getBankType() {
		return bankType;
	}

}
