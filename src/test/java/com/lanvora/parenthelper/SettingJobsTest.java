/*
 * Covers the main screen's 设置 tab and the pages it opens in the detail panel fl_container, each
 * run against a fresh server. settings() logs in, resets the saved balance and waits until the tab
 * shows ￥50.00, so every test starts from a balance the tab fetched itself. ball looks for the
 * floating helper among the views added to the shadowed WindowManager, and touch sends it single
 * pointer events. The tests cover version and about, feedback and the helper ball's lifetime,
 * dragging the ball, the role and push switch kept by the server, unbinding, logging out, and what
 * stays unchanged when the server is gone.
 */
package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvora.parenthelper.activity.BindingActivity;
import com.lanvora.parenthelper.activity.LoginAndRegActivity;
import com.lanvora.parenthelper.loading.LoadingActivity;
import com.lanvora.parenthelper.view.FloatView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import shouji.gexing.framework.utils.SpUtils;

/** 设置: the main screen's 设置 tab and the pages it opens in the detail panel. */
public class SettingJobsTest extends ServerTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The main screen on its 设置 tab, the balance refreshed. */
	static Activity settings() {
		Activity main = loggedIn();
		// The wait below passes only after the tab's own request turned 0.00 into 50.00.
		SpUtils.saveToLocal(app(), "pref_user", "amount", "0.00"); // as saved at login, since changed
		main.findViewById(R.id.tab_setting).performClick();
		// tv_amount is null until the tab's views are built.
		waitFor(() -> main.findViewById(R.id.tv_amount) != null && shown(main, R.id.tv_amount).equals("余额 : ￥50.00"));
		return main;
	}

	static String shown(Activity main, int id) {
		return texts(main.findViewById(id));
	}

	static FloatView ball() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		// Returns the first FloatView found, or null; the tests read null as the ball being
		// hidden.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof FloatView)
				return (FloatView) v;
		return null;
	}

	static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and x and y are relative to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theSettingsShowBalanceStudentAndRoleAndAnswerUpdateAndAbout() {
		Activity main = settings();
		assertTrue(shown(main, R.id.container).startsWith("绑定学生 | 小明 | 我的身份 | 妈妈 | 账户充值 | 余额 : ￥50.00"));
		main.findViewById(R.id.rl_version_check).performClick();
		// Checked straight after the click without pumping the looper, so the toast comes from the
		// click itself.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals("[当前版本：V1.0.0]", shown(main, R.id.tv_version));
		main.findViewById(R.id.rl_about).performClick();
		// About opens in the detail panel, fl_container.
		waitFor(() -> shown(main, R.id.fl_container).endsWith("当前版本：V1.0.0"));
	}

	@Test
	public void feedbackIsSentOnItsScreenAndTheSavedBallComesBackOnTheMainScreen() throws Exception {
		// Saved before login, so the app starts with the helper switch on.
		SpUtils.saveToLocal(app(), null, "helper_check", true);
		Activity main = settings();
		assertNotNull(ball()); // the app started with the switch saved on
		main.findViewById(R.id.rl_feedback).performClick();
		// Opening feedback removes the ball at once.
		assertNull(ball());
		Activity feedback = follow(main);
		// The feedback screen's children are reached by position: 0 the reply list, 1 the text
		// field, 2 the send button.
		ViewGroup screen = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		// This list is read again after each send, so the sends must append to this same list.
		List<Reply> replies = new FeedbackAgent(feedback).getDefaultConversation().getReplyList();
		int before = replies.size();
		screen.getChildAt(2).performClick(); // 发送 with no text
		// Sending empty text adds no reply.
		assertEquals(before, replies.size());
		((EditText) screen.getChildAt(1)).setText("照片墙打不开");
		screen.getChildAt(2).performClick();
		Reply sent = replies.get(before);
		assertEquals("照片墙打不开", sent.content);
		// A sent reply carries a feedback_id.
		assertFalse(sent.toJson().isNull("feedback_id"));
		ListAdapter shown = ((ListView) screen.getChildAt(0)).getAdapter();
		assertEquals("照片墙打不开", shown.getItem(shown.getCount() - 1));
		feedback.finish();
		// backTo pauses and resumes main, and that brings the ball back.
		backTo(main);
		assertNotNull(ball());
	}

	@Test
	public void theHelperBallComesAndGoesWithItsSwitchDragsToASideAndOpensTheHelpThatSendsFeedback() {
		Activity main = settings();
		// Turning the switch on adds the ball.
		main.findViewById(R.id.cb_helper).performClick();
		FloatView ball = ball();
		assertEquals("已开启", shown(main, R.id.tv_helper));
		main.findViewById(R.id.tab_huibao).performClick();
		waitFor(() -> shown(main, R.id.container).contains("最近7天"));
		main.findViewById(R.id.tab_setting).performClick();
		waitFor(() -> main.findViewById(R.id.tv_helper) != null);
		// Switching tabs rebuilds the settings views, so the label here is read back from saved
		// state.
		assertEquals("已开启", shown(main, R.id.tv_helper)); // remembered
		android.util.DisplayMetrics screen = app().getResources().getDisplayMetrics();
		int width = screen.widthPixels, height = screen.heightPixels;
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		// For example, on a 480 by 800 screen the ball is dragged to 360,400.
		touch(ball, MotionEvent.ACTION_MOVE, width * 3 / 4, height / 2);
		touch(ball, MotionEvent.ACTION_UP, width * 3 / 4, height / 2);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
		// Released right of the middle, the ball snaps to x equal to the full width (480 in the
		// example) and keeps y at half the height.
		assertEquals(width + "," + height / 2, at.x + "," + at.y); // snapped to the right side
		// Down and up at one point with no move count as a tap, which opens the help page in the
		// panel.
		touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
		touch(ball, MotionEvent.ACTION_UP, 5, 5);
		waitFor(() -> shown(main, R.id.fl_container).startsWith("反馈帮助"));
		main.findViewById(R.id.fb_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.fb_content)).setText("报告打不开");
		main.findViewById(R.id.fb_submit).performClick();
		// A sent help message leaves a feedback_id in the feedbackname preferences.
		assertFalse(app().getSharedPreferences("feedbackname", 0).getString("feedback_id", "").isEmpty());
		main.findViewById(R.id.cb_helper).performClick();
		assertEquals("未开启", shown(main, R.id.tv_helper));
		assertNull(ball());
	}

	@Test
	public void theRoleAndThePushSwitchAreStoredByTheServer() {
		Activity main = settings();
		// The push switch is changed through the server; the label changes only after it answers.
		main.findViewById(R.id.cb_push).performClick();
		waitFor(() -> shown(main, R.id.tv_push_mes).equals("未开启"));
		main.findViewById(R.id.rl_identity).performClick();
		waitFor(() -> main.findViewById(R.id.btn_save) != null);
		// The saved role comes preselected.
		assertTrue(main.findViewById(R.id.rb_mother).isSelected());
		main.findViewById(R.id.btn_save).performClick(); // nothing picked: the role shown is kept
		waitFor(() -> main.findViewById(R.id.fl_container).getVisibility() == View.GONE);
		// Saving with nothing picked still closes the panel and keeps 妈妈.
		assertEquals("妈妈", SpUtils.getFromLocal(app(), "pref_user", "role", ""));
		main.findViewById(R.id.rl_identity).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the new page in the panel
		main.findViewById(R.id.rb_father).performClick();
		main.findViewById(R.id.btn_save).performClick();
		waitFor(() -> main.findViewById(R.id.fl_container).getVisibility() == View.GONE);
		waitFor(() -> shown(main, R.id.container).startsWith("绑定学生 | 小明 | 我的身份 | 爸爸"));
		// The success toast comes after the new role appears in the list.
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// A fresh login gets role and push from the server's answer, proving both were stored
		// there.
		Activity again = settings(); // a new login answers what the server keeps
		assertEquals("爸爸 未开启", shown(again, R.id.tv_identity) + " " + shown(again, R.id.tv_push_mes));
	}

	@Test
	public void unbindingTheStudentOpensTheBindingScreen() {
		Activity main = settings();
		main.findViewById(R.id.rl_binding).performClick();
		waitFor(() -> shown(main, R.id.fl_container).equals("小明 | 青果号：10001 | 解除绑定"));
		main.findViewById(R.id.btn_unbind).performClick();
		// Here the confirm is on the negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认解除绑定
		Activity binding = follow(main);
		assertEquals(BindingActivity.class, binding.getClass());
		// The binding screen receives action 3.
		assertEquals(3, binding.getIntent().getIntExtra("action", -1));
		// The main screen closes behind it.
		assertTrue(main.isFinishing());
		// unbound on the server: the next start asks for a student
		assertEquals(BindingActivity.class, follow(open(LoadingActivity.class, null)).getClass());
	}

	@Test
	public void loggingOutClearsTheSavedLoginAndOpensLoginAndRegister() {
		Activity main = settings();
		main.findViewById(R.id.btn_logout).performClick();
		// Here the confirm is on the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginAndRegActivity.class, follow(main).getClass());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// Logging out empties the saved phone number.
		assertEquals("", SpUtils.getFromLocal(app(), "pref_login", "tel", ""));
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutTheServerTheSettingsStayAsTheyAre() {
		Activity main = settings();
		server.stop();
		main.findViewById(R.id.tab_setting).performClick();
		// The tab shows the saved 0.00 again and its refresh fails with one toast.
		waitFor(() -> ShadowToast.shownToastCount() == 1); // the balance not refreshed
		assertEquals("余额 : ￥0.00", shown(main, R.id.tv_amount));
		main.findViewById(R.id.cb_push).performClick();
		main.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		main.findViewById(R.id.rl_binding).performClick();
		waitFor(() -> main.findViewById(R.id.btn_unbind) != null);
		main.findViewById(R.id.btn_unbind).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Push, logout and unbind each fail with one toast, so the count goes from 1 to 4.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		// The push switch keeps its earlier state, and the saved login stays.
		assertEquals("已开启", shown(main, R.id.tv_push_mes));
		assertEquals("13800138000", SpUtils.getFromLocal(app(), "pref_login", "tel", ""));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
