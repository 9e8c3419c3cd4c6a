package com.lanvora.parenthelper.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表adapter的共同部分：setList(list)（null不显示）、getCount、getItem
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<T> list) {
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
}
