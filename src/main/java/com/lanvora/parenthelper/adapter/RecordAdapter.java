package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.RecordModel;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 交易记录列表：type "1" 购买，"2" 充值；status "1" 未完成，"2" 已完成
 */
public class RecordAdapter extends BaseListAdapter<RecordModel> {

	public RecordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_record, null);
		}
		RecordModel item = list.get(position);
		TextView tvType = (TextView) convertView.findViewById(R.id.record_type_tv);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.record_title_tv);
		TextView tvAmount = (TextView) convertView.findViewById(R.id.record_amount_tv);
		TextView tvTime = (TextView) convertView.findViewById(R.id.record_time_tv);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.record_status_tv);
		boolean isBuy = "1".equals(item.getType());
		boolean isDone = "2".equals(item.getStatus());
		tvType.setText(isBuy ? "购买" : "充值");
		tvTitle.setText(item.getTitle());
		tvAmount.setText("￥" + item.getAmount());
		tvTime.setText(TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm",
				TimeUtils.strToDateLong(item.getAddtime())));
		if (isBuy) {
			tvStatus.setText(isDone ? "已支付" : "待支付");
		} else {
			tvStatus.setText(isDone ? "充值完成" : "正在充值");
		}
		return convertView;
	}

}
