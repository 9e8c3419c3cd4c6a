package com.lanvora.parenthelper.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;

/**
 * 带侧滑面板的页面：子类的布局是主页面，R.id.fl_container是盖在它上面的详情面板（menu.showMenu()显示）
 */
public class BaseFragmentActivity extends FragmentActivity {

	public SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		menu = new SlidingMenu(this);
		FrameLayout panel = new FrameLayout(this);
		panel.setId(R.id.fl_container);
		panel.setBackgroundResource(R.color.white);
		panel.setClickable(true);
		menu.setMenu(panel);
		super.setContentView(menu);
	}

	@Override
	public void setContentView(int layoutResID) {
		menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	public void startActivityForNew(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}

	public void animationForOld() {
		overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
	}
}
