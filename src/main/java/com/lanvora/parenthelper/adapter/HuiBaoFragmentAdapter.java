package com.lanvora.parenthelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lanvora.parenthelper.fragment.HuibaoItemFragment;
import com.lanvora.parenthelper.model.HuibaoModel;

import java.util.ArrayList;

/**
 * 汇报页：最近7天 / 最近30天 / 累计
 */
public class HuiBaoFragmentAdapter extends FragmentStatePagerAdapter {
	private ArrayList<HuibaoModel> list = new ArrayList<HuibaoModel>();

	public HuiBaoFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setList(ArrayList<HuibaoModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return HuibaoItemFragment.getInstance(list.get(position));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String time_scope = list.get(position).getTime_scope();
		if (time_scope.equals("7")) {
			return "最近7天";
		} else if (time_scope.equals("30")) {
			return "最近30天";
		}
		return "累计";
	}

}
