/*
 * Keeps app-wide state in one Application object: the login cookie, the student list, a push flag,
 * a list of open activities and a floating help button drawn over other windows. onCreate stores
 * the instance for getInstance and sets up the image loader with default settings. BaseActivity
 * adds and removes itself in the activity list. showFaq searches that list from the newest entry,
 * and AppExit finishes every entry. createFloatView and clearFloatView work as a pair around the
 * single floatView field.
 */
package com.lanvora.parenthelper;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.lanvora.parenthelper.fragment.SettingFaqFragment;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.view.FloatView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;

	private String cookieString;// 登录返回的verify
	/**
	 * Null until setStudents is called; the activities read element 0 as the current student.
	 */
	private List<StudentModel> students;
	private boolean openPush;
	/**
	 * Kept in addActivity order, oldest first, so the last element is the most recently created
	 * page still open.
	 */
	private List<Activity> activities = new ArrayList<Activity>();// 打开的activity

	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();// 悬浮球的窗口参数
	private FloatView floatView;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getCookieString() {
		return cookieString;
	}

	public void setCookieString(String cookieString) {
		this.cookieString = cookieString;
	}

	public List<StudentModel> getStudents() {
		return students;
	}

	public void setStudents(List<StudentModel> students) {
		this.students = students;
	}

	public boolean getOpenPush() {
		return openPush;
	}

	public void setOpenPush(boolean openPush) {
		this.openPush = openPush;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * 显示悬浮球（帮助），点击打开反馈帮助页
	 */
	public void createFloatView() {
		// The early return stops repeated calls from adding a second view. clearFloatView resets
		// the field so the button can be shown again.
		if (floatView != null) {
			return;
		}
		floatView = new FloatView(this);
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		floatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFaq();
			}
		});
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, layoutParams);
	}

	public void clearFloatView() {
		if (floatView != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
			floatView = null;
		}
	}

	/**
	 * 在最近打开的BaseFragmentActivity的侧滑面板中显示反馈帮助
	 */
	private void showFaq() {
		// Walks from the end so the newest BaseFragmentActivity is used. If none is open, the
		// click does nothing.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i) instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity) activities.get(i);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fl_container, new SettingFaqFragment());
				ft.commitAllowingStateLoss();// 它可能在别的页面之下（已保存状态）
				activity.menu.showMenu();
				return;
			}
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出：关闭所有打开的activity
	 */
	public void AppExit() {
		// Iterates over a copy so that removeActivity calls made while pages finish cannot change
		// the list being looped over.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
