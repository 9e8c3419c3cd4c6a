package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvora.parenthelper.R;

import java.util.List;

/**
 * 充值金额，选中的一项高亮
 */
public class MoneyAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int selectId = 0;

	public MoneyAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
