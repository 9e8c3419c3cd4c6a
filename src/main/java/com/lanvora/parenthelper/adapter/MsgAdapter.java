package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.MsgModel;

import java.util.List;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 消息列表
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<MsgModel> list;

	public MsgAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MsgModel> list) {
		this.list = list;
		notifyDataSetChanged();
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
