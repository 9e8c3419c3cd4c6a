package com.lanvora.parenthelper.adapter;

public class TradeAdapter {

}
