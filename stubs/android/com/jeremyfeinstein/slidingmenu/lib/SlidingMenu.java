// Stand-in for jfeinstein's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which is not
// served on Maven Central: a layout holding the content and, over it, the menu panel, which showMenu()
// shows and showContent() hides (no sliding).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		addView(content, 0);
	}

	public void setMenu(View menu) {
		this.menu = menu;
		menu.setVisibility(View.GONE);
		addView(menu);
	}

	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}
}
