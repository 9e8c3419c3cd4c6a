/*
 * Second step of password recovery. The page takes the SMS code and a new password and POSTs them
 * together with the rid and tel that the intent carries. On success the user is sent back to the
 * login page with the number filled in. A loading dialog spans the request, and failures are shown
 * as a toast and reported.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 
 * VerCodeActivity
 * 
 * 忘记密码第二步：短信验证码 + 新密码，成功后回到登录页面
 * 
 */
public class VerCodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private EditText etCode, etPasswd;
	/**
	 * Read from the intent in onCreate and sent unchanged with the reset request; null if the
	 * extras are missing.
	 */
	private String rid, tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ver_code);
		super.onCreate(savedInstanceState);
		rid = getIntent().getStringExtra("rid");
		tel = getIntent().getStringExtra("tel");
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_reset_passwd);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		etCode = (EditText) findViewById(R.id.et_code);
		etPasswd = (EditText) findViewById(R.id.et_passwd);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.btn_submit:
			String code = etCode.getText().toString();
			String passwd = etPasswd.getText().toString();
			// The code is checked before the password, so when both are empty only the code
			// message appears.
			if (code.equals("")) {
				ToastUtil.toastShort(VerCodeActivity.this, "验证码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			if (passwd.equals("")) {
				ToastUtil.toastShort(VerCodeActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			RequestParams params = new RequestParams();
			params.put("rid", rid);
			params.put("tel", tel);
			params.put("code", code);
			params.put("password", passwd);
			final String url = AsyncHttpClient.getUrlWithQueryString("https://login.parent-app.example/user/ResetPasswordMobile", params);
			RestClient.post("https://login.parent-app.example/user/ResetPasswordMobile", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					getDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					if (RequestUtil.isSuccess(url, content, VerCodeActivity.this)) {
						ToastUtil.toastShort(VerCodeActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent(VerCodeActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 回到已打开的登录页面
						// With CLEAR_TOP in standard launch mode, the login page already in the
						// stack is finished and recreated, so its onCreate reads this tel extra.
						// The pages above it are closed too.
						intent.putExtra("tel", tel);
						startActivityForNew(intent);
						// Also finished directly, so this page is gone even if no login page was
						// in the stack.
						finish();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					ToastUtil.toastShort(VerCodeActivity.this, content, Toast.LENGTH_SHORT);
					MobclickAgent.reportError(VerCodeActivity.this, "zidingyi----onfailure VerCodeActivity  url :https://login.parent-app.example/user/ResetPasswordMobile message:" + content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dismissDialog();
				}
			});
			break;
		default:
			break;
		}
	}
}
