/*
 * Splash screen that plays a logo drop and frame animation, then sends the user on exactly once
 * per activity instance. onResume picks one of three paths from saved preferences: on first
 * launch, the tips screen after 1 s; without stored credentials, the login/register screen after 2
 * s; otherwise an immediate auto-login POST. On success, the login response is saved as user info
 * and the cookie, and the first student's bind status chooses the next screen and an action extra.
 * Navigation is held back so the splash shows for at least 2 s. Any failure falls back to the
 * login screen, and onDestroy cancels pending timers and handler callbacks.
 */
package com.lanvora.parenthelper.loading;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.BaseActivity;
import com.lanvora.parenthelper.activity.BindingActivity;
import com.lanvora.parenthelper.activity.LoginAndRegActivity;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.SpUtils;

/**
 * 
 * LoadingActivity
 * 
 * loading开始界面，若用户之前登录过则自动登录
 * 
 */
public class LoadingActivity extends BaseActivity {
	private ImageView ivLogo;//app logo
	private Timer timer;//timer
	private AnimationDrawable animDrawable;//加载动画
	private Handler mHandler = new Handler();
	/**
	 * Set just before auto-login, so onSuccess can measure how long the request took.
	 */
	long startTime = 0;
	/**
	 * Chosen in onSuccess and read later by the delayed runnable, which is why these are fields
	 * rather than locals.
	 */
	Intent intent = null;
	int action = 3;
	private boolean started = false;// 已开始跳转或登录，再次显示时不重复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		animDrawable = (AnimationDrawable) ivLogo.getBackground();
		initAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (started) {
			return;
		}
		started = true;
		// The defaults make the very first launch count as first use and make missing credentials
		// read as empty.
		boolean isFirst = SpUtils.getFromLocal(LoadingActivity.this, "pref_app","isFirst", true);
		String name = SpUtils.getFromLocal(LoadingActivity.this, "pref_login","tel", "");
		String passwd = SpUtils.getFromLocal(LoadingActivity.this, "pref_login","passwd", "");
		if (isFirst) {// 首次使用
			// The flag is cleared before the timer is scheduled, so the next launch skips the tips
			// even if this activity closes before the timer fires.
			SpUtils.saveToLocal(LoadingActivity.this, "pref_app","isFirst", false);
			timerShowTips();
		} else if (name.trim().equals("") || passwd.trim().equals("")) {// 未登录
			timerLoginAndRegister();
		} else {
			startTime = System.currentTimeMillis();
			login(name, passwd);
		}
	}

	/**
	 * 
	 * timerShowTips 启动timer 1秒后跳转到指导页面
	 * 
	 */
	private void timerShowTips() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(LoadingActivity.this,TipsActivity.class);
				startActivityForNew(intent);
				finish();
			}
		}, 1000);
	}

	/**
	 * 
	 * timerLoginAndRegister 启动timer 2秒后跳转到登录注册页面
	 * 
	 */
	private void timerLoginAndRegister() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(LoadingActivity.this,LoginAndRegActivity.class);
				startActivityForNew(intent);
				finish();
			}
		}, 2000);
	}

	/**
	 * 
	 * timerLogin 自动登录 2秒后发送登陆请求
	 * @param name
	 * @param passwd
	 */
	private void timerLogin(final String name, final String passwd) {
		// The TimerTask runs on the Timer's own thread, so login is posted back to the UI thread
		// with runOnUiThread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login(name, passwd);
					}
				});
			}
		}, 2000);
	}

	/**
	 * 
	 * login 发送登陆请求
	 * 
	 * @param name
	 * @param passwd
	 */
	private void login(String name, String passwd) {
		RequestParams params = new RequestParams();
		params.put("userName", name);
		params.put("password", passwd);
		params.put("remember", "0");
		params.put("service", "1");
		// This query-string URL is only passed to RequestUtil.isSuccess; the request itself posts
		// the params to the plain URL.
		final String url=AsyncHttpClient.getUrlWithQueryString("https://login.example/Login/MobileLogin", params);
		RestClient.post("https://login.example/Login/MobileLogin", params,new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (RequestUtil.isSuccess(url, content, LoadingActivity.this)) {
						// 保存用户信息
						saveUserInfo(LoadingActivity.this, content);
						List<StudentModel> students = RequestUtil.getSudents(content);
						((MyApplication) getApplication()).setStudents(students);
						for (int i = 0; i < ((MyApplication) getApplication()).getStudents().size(); i++) {
							System.out.println("==="+ ((MyApplication) getApplication()).getStudents().get(i).toString());
						}
						// Only the first student's bind status is checked. An empty list or status
						// 3 goes to BindingActivity with action 3, 0 and 2 go there with the same
						// action, and any other number goes to MainFragmentActivity with action 1.
						// A non-numeric status throws NumberFormatException, which the catch below
						// turns into a return to the login screen.
						if (students.size() == 0|| Integer.parseInt(students.get(0).getBindStatus()) == 3) {
							action = 3;
							intent = new Intent(LoadingActivity.this,BindingActivity.class);
						} else if (Integer.parseInt(students.get(0).getBindStatus()) == 0) {
							action = 0;
							intent = new Intent(LoadingActivity.this,BindingActivity.class);
						} else if (Integer.parseInt(students.get(0).getBindStatus()) == 2) {
							action = 2;
							intent = new Intent(LoadingActivity.this,BindingActivity.class);
						} else {
							action = 1;
							intent = new Intent(LoadingActivity.this,MainFragmentActivity.class);
						}
						// Example: if the request took 700 ms, navigation is posted 1300 ms later
						// so the splash lasts 2000 ms in total; if it took 2500 ms, navigation
						// happens at once.
						final long distanceTime = System.currentTimeMillis()- startTime;
						if (distanceTime < 2000) {// 登陆请求时间小于2秒，强制2秒显示第一个界面
							// Posted on mHandler, so onDestroy's removeCallbacksAndMessages drops
							// this navigation if the activity is destroyed during the wait.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									intent.putExtra("action", action);
									startActivityForNew(intent);
									DebugUtils.error("loading 推迟",distanceTime + "-------");
									finish();
								}
							}, 2000 - distanceTime);
						} else {
							intent.putExtra("action", action);
							startActivityForNew(intent);
							finish();
						}
					} 
					else {// 登录被拒绝（如密码已修改），重新登录
						startActivityForNew(new Intent(LoadingActivity.this,LoginAndRegActivity.class));
						finish();
					}
				} catch (Exception e) {// 有异常
					// Any exception while handling the response, such as bad JSON or a bad bind
					// status, sends the user to the login screen and reports the raw response to
					// analytics.
					Intent intent = new Intent(LoadingActivity.this,LoginAndRegActivity.class);
					startActivityForNew(intent);
					finish();
					MobclickAgent.reportError(LoadingActivity.this, "zidingyi----LoadingActivity  url :"+"https://login.example/Login/MobileLogin"+"message:"+content);
				}
			}

			@Override
			public void onFailure(Throwable error,String content) {
				// A request failure takes the same fallback as an exception in onSuccess,
				// reporting the error content.
				Intent intent = new Intent(LoadingActivity.this,LoginAndRegActivity.class);
				startActivityForNew(intent);
				finish();
				MobclickAgent.reportError(LoadingActivity.this, "zidingyi---- onfailure LoadingActivity  url :"+"https://login.example/Login/MobileLogin"+"message:"+content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * 
	 * saveUserInfo 保存用户信息到sp中
	 * 
	 * @param context
	 * @param content
	 */
	public static void saveUserInfo(Context context, String content) {
		try {
			// The data field is read with getString and parsed again, so it may arrive either as a
			// nested object or as a JSON string.
			JSONObject contentObj = new JSONObject(content);
			JSONObject obj = new JSONObject(contentObj.getString("data"));
			// Each key is required; a missing key throws, the exception is printed, and only the
			// values saved before that point are kept.
			String verify = obj.getString("verify");
			String uid = obj.getString("uid");
			String role = obj.getString("role");
			String realname = obj.getString("realname");
			String avatar = obj.getString("avatar");
			String amount = obj.getString("amount");
			boolean jpush_on= obj.getBoolean("jpush_on");
			SpUtils.saveToLocal(context, "pref_user","verify", verify);
			// The verify token becomes the cookie string that RestClient sends as the MOBILECOOKIE
			// header on later requests.
			MyApplication.getInstance().setCookieString(verify);
			MyApplication.getInstance().setOpenPush(jpush_on);
			SpUtils.saveToLocal(context, "pref_user","uid", uid);
			SpUtils.saveToLocal(context, "pref_user","role", role);
			SpUtils.saveToLocal(context, "pref_user","realname", realname);
			SpUtils.saveToLocal(context, "pref_user","avatar", avatar);
			SpUtils.saveToLocal(context, "pref_user","amount", amount);
			SpUtils.saveToLocal(context, "pref_user","jpush_on", jpush_on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * initAnimation 初始化logo下落动画，并调用加载动画
	 * 
	 */
	private void initAnimation() {
		// The logo starts three of its own heights above its resting place and slides down once
		// over 800 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -3.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(800);
		animation.setRepeatCount(0);
		ivLogo.startAnimation(animation);
		displayAnimation();
	}

	/**
	 * 
	 * displayAnimation 用handler延时1秒重新开始加载动画
	 * 
	 */
	private void displayAnimation() {
		// The thread only posts to mHandler, which was created on the UI thread, so the animation
		// restart itself runs on the UI thread 1 s later.
		new Thread() {
			public void run() {
				super.run();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (animDrawable.isRunning()) {
							animDrawable.stop();
						}
						// Stopping before starting makes the frame animation restart from its
						// first frame.
						animDrawable.start();
					}
				}, 1000);
			};
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animDrawable != null && animDrawable.isRunning()) {
			animDrawable.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {// 用户离开后不再跳转
			timer.cancel();
		}
		// Clears the pending delayed navigation and the animation restart, so nothing fires after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

}
