package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.ZhenDuanModel;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 诊断报告列表
 */
public class ZhenduanAdapter extends BaseListAdapter<ZhenDuanModel> {

	public ZhenduanAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_zhenduan, null);
		}
		ZhenDuanModel item = list.get(position);
		TextView tvSubject = (TextView) convertView.findViewById(R.id.zhenduan_subject_tv);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.zhenduan_title_tv);
		TextView tvTime = (TextView) convertView.findViewById(R.id.zhenduan_time_tv);
		TextView tvScore = (TextView) convertView.findViewById(R.id.zhenduan_score_tv);
		TextView tvUnread = (TextView) convertView.findViewById(R.id.zhenduan_unread_tv);
		tvSubject.setText(item.getSubject_name());
		tvTitle.setText(item.getTitle());
		tvTime.setText(TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm",
				TimeUtils.strToDateLong(item.getAddtime())));
		// 评价为 1–5 星，0 为未评价
		String score = item.getScore();
		if (TextUtils.isEmpty(score) || Float.parseFloat(score) == 0) {
			tvScore.setText("未评价");
		} else {
			tvScore.setText("评价：" + (int) Float.parseFloat(score) + "星");
		}
		tvUnread.setVisibility("0".equals(item.getIsread()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
