package com.lanvora.parenthelper.adapter;

public class BankAdapter {

}
