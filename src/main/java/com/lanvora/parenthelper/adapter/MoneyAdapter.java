package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.parenthelper.R;

/**
 * 充值金额，选中的一项高亮
 */
public class MoneyAdapter extends BaseListAdapter<String> {
	private int selectId = 0;

	public MoneyAdapter(Context context) {
		super(context);
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_money, null);
		}
		TextView tvMoney = (TextView) convertView.findViewById(R.id.money_tv);
		tvMoney.setText(list.get(position));
		if (position == selectId) {
			tvMoney.setBackgroundResource(R.drawable.money_pressed);
			tvMoney.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tvMoney.setBackgroundResource(0);
			tvMoney.setTextColor(context.getResources().getColor(R.color.models_text_dark));
		}
		return convertView;
	}

}
