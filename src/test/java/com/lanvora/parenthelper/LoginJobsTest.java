/*
 * Covers the screens before the main one by driving them against the test server. The opening
 * helper stores credentials in the preference files and keys that SpUtils writes, then starts the
 * loading screen; the activity it starts next is the result checked. Other tests begin on the
 * login-and-register screen and go to login, registration, password reset or binding. Each step
 * clicks a view, then follows the started activity or waits for a toast, because requests answer
 * asynchronously.
 */
package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvora.parenthelper.activity.BindingActivity;
import com.lanvora.parenthelper.activity.ForgetPassActivity;
import com.lanvora.parenthelper.activity.LoginActivity;
import com.lanvora.parenthelper.activity.LoginAndRegActivity;
import com.lanvora.parenthelper.activity.RegisterActivity;
import com.lanvora.parenthelper.activity.VerCodeActivity;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.loading.LoadingActivity;
import com.lanvora.parenthelper.view.FloatView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import shouji.gexing.framework.utils.SpUtils;

/** The jobs before the main screen: opening, 登录/注册, login, register, forgotten password, binding. */
public class LoginJobsTest extends ServerTest {

	/** Types tel and passwd into their fields and clicks button. */
	private static void fill(Activity a, int button, String tel, String passwd) {
		((EditText) a.findViewById(R.id.et_tel)).setText(tel);
		((EditText) a.findViewById(R.id.et_passwd)).setText(passwd);
		// The fields are filled before the click so the button's checks read the new values.
		a.findViewById(button).performClick();
	}

	/** Waits for the toast text. */
	private static void toast(String text) {
		// Polls instead of asserting once, because the toast only appears after a server reply.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity opening(String tel, String passwd) {
		Context app = RuntimeEnvironment.getApplication();
		// isFirst is set to false so the run is treated as not the first launch.
		SpUtils.saveToLocal(app, "pref_app", "isFirst", false);
		SpUtils.saveToLocal(app, "pref_login", "tel", tel);
		SpUtils.saveToLocal(app, "pref_login", "passwd", passwd);
		// The activity the loading screen starts next is returned, and tests compare it by class.
		return follow(open(LoadingActivity.class, null));
	}

	/** 登录/注册's button of id opens that screen. */
	private static Activity fromLoginAndReg(int id) {
		Activity start = open(LoginAndRegActivity.class, null);
		start.findViewById(id).performClick();
		return follow(start);
	}

	@Test
	public void openingWithARefusedOrFailedLoginGoesToLoginAndRegister() {
		// A wrong password lands on the login-and-register screen with a toast, and a stopped
		// server leads to the same screen.
		assertEquals(LoginAndRegActivity.class, opening("13800138000", "wrong").getClass());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		server.stop();
		assertEquals(LoginAndRegActivity.class, opening("13800138000", "123456").getClass());
	}

	@Test
	public void openingWithAWaitingOrARefusedBindingShowsThatStateOnBinding() {
		// Two accounts on the test server differ only in binding state. Each opens
		// BindingActivity, whose tv_state text shows that state.
		Activity waiting = opening("13800138001", "123456");
		assertEquals(BindingActivity.class, waiting.getClass());
		assertEquals("等待学生确认绑定", texts(waiting.findViewById(R.id.tv_state)));
		Activity refused = opening("13800138002", "123456");
		assertEquals("学生拒绝了绑定请求，请重新绑定", texts(refused.findViewById(R.id.tv_state)));
	}

	/** The helper balls shown in the app's window manager. */
	private static List<View> balls() {
		// The window manager shadow lists every view added to the window, and the filter keeps
		// only FloatView instances.
		Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof FloatView).collect(Collectors.toList());
	}

	@Test
	public void loginAndRegisterOpensLoginRegisterTheWebsiteAndExitsOnTheSecondBack() {
		assertEquals(LoginActivity.class, fromLoginAndReg(R.id.tv_login).getClass());
		Activity start = open(LoginAndRegActivity.class, null);
		start.findViewById(R.id.tv_reg).performClick();
		assertEquals(RegisterActivity.class, follow(start).getClass());
		// The bottom text opens a confirmation dialog, and accepting it starts a view intent for
		// the website.
		start.findViewById(R.id.activity_login_reg_bot_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("访问枫叶教育官网", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the click's queued work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = shadowOf(start).getNextStartedActivity();
		assertEquals("http://www.maple-edu.example", web.getDataString());
		assertNull(web.getComponent()); // no stock browser here: the default one opens it
		// back: once a hint, twice within 2 s every screen closes and the helper ball goes
		MyApplication.getInstance().createFloatView();
		// The ball is created first so its removal on exit can be checked.
		assertEquals(1, balls().size());
		Activity login = fromLoginAndReg(R.id.tv_login);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown is called directly, so both presses run immediately one after the other.
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出家长助手", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());
		start.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// login was started from a different instance of the login-and-register screen, so its
		// finishing shows that exit closes more than the screen that received the key.
		assertTrue(start.isFinishing() && login.isFinishing());
		assertTrue(balls().isEmpty());
	}

	@Test
	public void loginChecksItsFieldsAndGoesOnWithTheRightPassword() {
		Activity login = fromLoginAndReg(R.id.tv_login);
		// The cases run in order: empty phone, ten-digit number, empty password, wrong password,
		// then the right one; each case is checked by its own toast.
		fill(login, R.id.btn_login, "", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.btn_login, "1380013800", "123456");
		assertEquals("必须是手机号", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.btn_login, "13800138000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.btn_login, "13800138000", "654321");
		toast("用户名或密码错误");
		fill(login, R.id.btn_login, "13800138000", "123456");
		// A successful login starts the main screen with action 1 and stores the phone, password
		// and role in separate preference files.
		Activity main = follow(login);
		assertEquals(MainFragmentActivity.class, main.getClass());
		assertEquals(1, main.getIntent().getIntExtra("action", 0));
		assertEquals("13800138000", SpUtils.getFromLocal(login, "pref_login", "tel", ""));
		assertEquals("123456", SpUtils.getFromLocal(login, "pref_login", "passwd", ""));
		assertEquals("妈妈", SpUtils.getFromLocal(login, "pref_user", "role", ""));
		assertEquals("小明", MyApplication.getInstance().getStudents().get(0).getRealname());
	}

	@Test
	public void loginReportsAFailedRequest() {
		Activity login = fromLoginAndReg(R.id.tv_login);
		// Stopping the server makes the request fail. The test only waits for some toast and then
		// checks that the login screen stays open.
		server.stop();
		fill(login, R.id.btn_login, "13800138000", "123456");
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerRefusesATakenPhoneAndTheNewAccountLogsInToBinding() {
		Activity reg = fromLoginAndReg(R.id.tv_reg);
		// A taken phone is refused. A new one leads to the login screen with the phone prefilled,
		// and its first login goes to binding with action 3.
		fill(reg, R.id.btn_register, "13800138000", "abc123");
		toast("该手机号已注册");
		fill(reg, R.id.btn_register, "13900000001", "abc123");
		Activity login = follow(reg);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("13900000001", ((EditText) login.findViewById(R.id.et_tel)).getText().toString());
		((EditText) login.findViewById(R.id.et_passwd)).setText("abc123");
		login.findViewById(R.id.btn_login).performClick();
		Activity binding = follow(login);
		assertEquals(BindingActivity.class, binding.getClass());
		assertEquals(3, binding.getIntent().getIntExtra("action", 0));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		Activity login = fromLoginAndReg(R.id.tv_login);
		login.findViewById(R.id.tv_forget).performClick();
		Activity forget = follow(login);
		assertEquals(ForgetPassActivity.class, forget.getClass());
		EditText tel = (EditText) forget.findViewById(R.id.et_tel);
		// tv_right sends the code request. It is tried with an empty, a malformed and an
		// unregistered phone before a registered one moves on.
		forget.findViewById(R.id.tv_right).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		tel.setText("12345");
		forget.findViewById(R.id.tv_right).performClick();
		assertEquals("必须是手机号", ShadowToast.getTextOfLatestToast());
		tel.setText("13911112222");
		forget.findViewById(R.id.tv_right).performClick();
		toast("该手机号未注册");
		tel.setText("13800138000");
		forget.findViewById(R.id.tv_right).performClick();
		Activity code = follow(forget);
		assertEquals(VerCodeActivity.class, code.getClass());
		((EditText) code.findViewById(R.id.et_passwd)).setText("654321");
		((EditText) code.findViewById(R.id.et_code)).setText("0000000");
		// A code of seven zeros is expected to be refused; then the code the server last issued
		// for that phone is entered.
		code.findViewById(R.id.btn_submit).performClick();
		toast("验证码错误");
		((EditText) code.findViewById(R.id.et_code)).setText(server.lastCode("13800138000"));
		code.findViewById(R.id.btn_submit).performClick();
		Activity again = follow(code);
		assertEquals(LoginActivity.class, again.getClass());
		// The old password now fails and the new one logs in, showing the reset took effect.
		fill(again, R.id.btn_login, "13800138000", "123456");
		toast("用户名或密码错误");
		fill(again, R.id.btn_login, "13800138000", "654321");
		assertEquals(MainFragmentActivity.class, follow(again).getClass());
	}

	@Test
	public void anAccountWithoutStudentOpensOnBindingWhereAStudentIsBound() {
		Activity reg = fromLoginAndReg(R.id.tv_reg);
		// The account is registered but never logged in, so the opening helper starts from stored
		// credentials with no student bound.
		fill(reg, R.id.btn_register, "13900000002", "abc123");
		follow(reg);// the new account
		Activity binding = opening("13900000002", "abc123");
		assertEquals(BindingActivity.class, binding.getClass());
		// This is the same action 3 seen after a new account's first login.
		assertEquals(3, binding.getIntent().getIntExtra("action", 0));
		EditText uid = (EditText) binding.findViewById(R.id.et_uid);
		uid.setText("99999");
		// An unknown uid is refused with a toast. A known one moves on to the main screen, which
		// then shows the bound student's report.
		binding.findViewById(R.id.btn_bind).performClick();
		toast("学生账号不存在");
		uid.setText("10002");
		binding.findViewById(R.id.btn_bind).performClick();
		Activity main = follow(binding);
		assertEquals(MainFragmentActivity.class, main.getClass());
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("小红 ，最近7天"));
	}
}
