package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.MsgModel;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 消息列表
 */
public class MsgAdapter extends BaseListAdapter<MsgModel> {

	public MsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg, null);
		}
		MsgModel item = list.get(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.msg_title_tv);
		TextView tvTime = (TextView) convertView.findViewById(R.id.msg_time_tv);
		TextView tvUnread = (TextView) convertView.findViewById(R.id.msg_unread_tv);
		tvTitle.setText(item.getTitle());
		tvTime.setText(TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm",
				TimeUtils.strToDateLong(item.getAddtime())));
		tvUnread.setVisibility("0".equals(item.getIsread()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
