/*
 * Registers a new account from a phone number and password. After local checks it POSTs both
 * fields. On success it shows a toast, opens the login page with the number filled in and
 * finishes. On failure it shows the server message and sends an analytics report. A loading dialog
 * spans the request.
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
import com.lanvora.parenthelper.util.TelUtil;
import com.umeng.analytics.MobclickAgent;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 
 * RegisterActivity
 * 
 * 手机号 + 密码注册，成功后进入登录页面并带入手机号
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private EditText etTel, etPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_register);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		etTel = (EditText) findViewById(R.id.et_tel);
		etPasswd = (EditText) findViewById(R.id.et_passwd);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.btn_register:
			// Final so the response callback can pass it on to the login page.
			final String tel = etTel.getText().toString();
			String passwd = etPasswd.getText().toString();
			// Returns without sending a request when TelUtil rejects the number.
			if (!TelUtil.checkTel(RegisterActivity.this, tel)) {
				return;
			}
			// Only an empty password is refused; no length or content rule is applied here.
			if (passwd.equals("")) {
				ToastUtil.toastShort(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			RequestParams params = new RequestParams();
			params.put("tel", tel);
			params.put("password", passwd);
			final String url = AsyncHttpClient.getUrlWithQueryString("https://login.parent-app.example/user/RegisterMobile", params);
			RestClient.post("https://login.parent-app.example/user/RegisterMobile", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					getDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// When isSuccess returns false, nothing more happens here; the dialog still
					// closes in onFinish.
					if (RequestUtil.isSuccess(url, content, RegisterActivity.this)) {
						ToastUtil.toastShort(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						// Read by LoginActivity.onCreate to fill its phone field.
						intent.putExtra("tel", tel);
						startActivityForNew(intent);
						// Finishing keeps the register page off the back stack behind the login
						// page.
						finish();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					ToastUtil.toastShort(RegisterActivity.this, content, Toast.LENGTH_SHORT);
					MobclickAgent.reportError(RegisterActivity.this, "zidingyi----onfailure RegisterActivity  url :https://login.parent-app.example/user/RegisterMobile message:" + content);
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
