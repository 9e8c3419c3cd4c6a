/*
 * Entry screen that offers login or registration. On creation it slides the logo down into place,
 * slides the two buttons and the bottom text up into place, and starts the logo's frame animation
 * about one second later. The login and register taps open their own activities. The bottom text
 * opens a dialog that can launch a web page in a browser. Pausing stops the frame animation and
 * puts a still image in its place. Back must be pressed twice within two seconds to leave the app.
 */
package com.lanvora.parenthelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;

public class LoginAndRegActivity extends BaseActivity implements View.OnClickListener {

	private TextView reg_tv;
	private TextView login_tv;
	private TextView bot_tv;

	private ImageView logo_iv;
	private TextView tvLogin, tvReg;
	private AnimationDrawable anim;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_reg);
		super.onCreate(savedInstanceState);
		findViewById(R.id.activity_login_reg_bot_tv).setOnClickListener(this);

		logo_iv = (ImageView) findViewById(R.id.iv_logo);
		reg_tv = (TextView) findViewById(R.id.tv_reg);
		login_tv = (TextView) findViewById(R.id.tv_login);
		login_tv.setOnClickListener(this);
		reg_tv.setOnClickListener(this);
		bot_tv = (TextView) findViewById(R.id.activity_login_reg_bot_tv);

		// The layout must give the logo an AnimationDrawable background, or this cast throws. It
		// must also be assigned before initAnimation, because displayAnimation starts this
		// drawable.
		anim = (AnimationDrawable) logo_iv.getBackground();
		initAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initAnimation() {
		// RELATIVE_TO_SELF with a start Y of -3 means the logo begins three of its own heights
		// above its place. For example, a 100 px logo starts 300 px higher and reaches its place
		// in 800 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -3f, Animation.RELATIVE_TO_SELF,
				0f);
		animation.setDuration(800);// 设置动画持续时间
		animation.setRepeatCount(0);// 设置重复次数
		logo_iv.startAnimation(animation);

		displayAnimation();

		// The buttons and text start 4.5 of their own heights below their place. One animation
		// instance is shared by all three views, so they move together over 1000 ms.
		TranslateAnimation animation_bot = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 4.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation_bot.setDuration(1000);
		animation_bot.setRepeatCount(0);
		reg_tv.startAnimation(animation_bot);
		login_tv.startAnimation(animation_bot);
		bot_tv.startAnimation(animation_bot);

	}

	private void displayAnimation() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// mHandler was created on the main thread, so this runnable runs there one second
				// later whatever thread posts it. Stopping first makes the animation restart from
				// its first frame if it is already running.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (anim.isRunning()) {
							anim.stop();
						}

						anim.start();
					}

				}, 1000);

			}
		};

		thread.start();
	}

	private void stopAnimation() {
		if (anim.isRunning()) {
			anim.stop();
			logo_iv.clearAnimation();
			logo_iv.destroyDrawingCache();
			// From here on the logo shows this still drawable, and the field anim still refers to
			// the earlier animated one.
			logo_iv.setBackgroundResource(R.drawable.ani_23_03);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_reg_bot_tv:
			alertDialog();
			break;
		case R.id.tv_login:
			Intent intentLogin = new Intent(this, LoginActivity.class);
			startActivityForNew(intentLogin);
			break;
		case R.id.tv_reg:
			Intent intentReg = new Intent(this, RegisterActivity.class);
			startActivityForNew(intentReg);
			break;
		}
	}

	private void alertDialog() {
		new AlertDialog.Builder(this)
				.setMessage("访问枫叶教育官网")
				.setTitle("提示")
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}

						})
				.setPositiveButton("去看看",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 要跳转的网页
								Intent it = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://www.maple-edu.example"));
								// 指定用系统浏览器打开
								it.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								// resolveActivity returns null when the named built-in browser is
								// not installed. Clearing the component then lets the system pick
								// any app that handles ACTION_VIEW for the address.
								if (getPackageManager().resolveActivity(it, 0) == null) {// 没有系统浏览器时用默认浏览器
									it.setComponent(null);
								}
								// 通过Intent启动Activity
								startActivity(it);
							}

						}).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAnimation();
	}

	private void stopFloatService() {
		MyApplication.getInstance().clearFloatView();
	}

	/**
	 * Holds the time of the last back press that showed the hint. Starting at 0 means the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a first press at t=10000 shows the toast and stores 10000. A second
			// press at 11500 (difference 1500) exits, while one at 12500 shows the toast again and
			// restarts the window. Returning true consumes the key, so the default back handling
			// never runs on this path.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出家长助手",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().AppExit();
				finish();
				stopFloatService();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
