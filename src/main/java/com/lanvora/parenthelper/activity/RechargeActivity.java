/*
 * Recharge page that shows the balance passed in as the money extra and hosts the payment fragment
 * in fl_recharge. When the payment plugin returns "success", the page finishes with result code 10
 * for the caller; any other result leaves it open.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragment.SettingPayFragment;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;

/**
 * 家长充值
 */
public class RechargeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle, tvMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, unlike the BaseActivity subclasses, which set their layout
		// first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("充值");
		tvLeft.setOnClickListener(this);
		String money = getIntent().getStringExtra("money");
		if (money != null) {
			tvMoney.setText("账户余额：￥" + money);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_recharge, SettingPayFragment.getInstance(1)).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			animationForOld();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付插件的返回
		if (data == null) {
			// With no result intent there is no pay_result to read, so the page stays as it is.
			return;
		}
		if ("success".equals(data.getExtras().getString("pay_result"))) {
			setResult(10);
			finish();
		}
	}
}
