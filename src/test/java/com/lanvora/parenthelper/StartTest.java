package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvora.parenthelper.activity.LoginAndRegActivity;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.loading.LoadingActivity;
import com.lanvora.parenthelper.loading.TipsActivity;

import org.junit.Test;

/**
 * The app's start, as Android starts it: LoadingActivity through MyApplication. Also the README's start
 * command (mvn -q test -Dtest=StartTest): it prints each screen it reaches.
 */
public class StartTest extends ServerTest {

	/**
	 * Prints a line per screen, used by the README's start command.
	 */
	private static Activity show(Activity screen) {
		System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts(screen.getWindow().getDecorView()));
		return screen;
	}

	@Test
	public void aNewUserIsGuidedToLoginAndRegister() {
		// Nothing saved, so the first start opens the guide (TipsActivity).
		Activity tips = show(follow(show(open(LoadingActivity.class, null))));
		assertEquals(TipsActivity.class, tips.getClass());
		// the guide's last page shows the button that opens 登录/注册
		ViewPager pages = (ViewPager) tips.findViewById(R.id.vp_tips);
		// Goes straight to the last page, where the start button shows.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		View button = tips.findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Activity loginAndReg = show(follow(tips));
		assertEquals(LoginAndRegActivity.class, loginAndReg.getClass());
	}

	@Test
	public void aSavedAccountLogsInToTheMainScreenWithTheReport() {
		Activity main = loggedIn();
		assertEquals(MainFragmentActivity.class, main.getClass());
		// The main screen has logged in and loaded the report.
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("小明 ，最近7天"));
		show(main);
	}
}
