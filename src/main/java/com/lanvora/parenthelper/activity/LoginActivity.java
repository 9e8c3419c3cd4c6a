/*
 * Signs a parent in with phone number and password. The form is checked locally, then a POST is
 * sent. On success the credentials and user info are saved and the student list is stored in
 * MyApplication. The first student's bind status then chooses between the binding page and the
 * main page, and the login page finishes in either case. A loading dialog spans the request.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.loading.LoadingActivity;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.lanvora.parenthelper.util.TelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.ToastUtil;

/**
 * 
 * LoginActivity
 * 
 * 手机号 + 密码登录，登录后按学生的绑定状态进入绑定页面或主页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private EditText etTel, etPasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_login);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		etTel = (EditText) findViewById(R.id.et_tel);
		etPasswd = (EditText) findViewById(R.id.et_passwd);
		etTel.setText(getIntent().getStringExtra("tel"));// 注册或找回密码后带入手机号
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_forget:
			Intent intent = new Intent(LoginActivity.this, ForgetPassActivity.class);
			startActivityForNew(intent);
			break;
		case R.id.btn_login:
			String tel = etTel.getText().toString();
			String passwd = etPasswd.getText().toString();
			// Returns without sending a request when TelUtil rejects the number.
			if (!TelUtil.checkTel(LoginActivity.this, tel)) {
				return;
			}
			if (passwd.equals("")) {
				ToastUtil.toastShort(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			login(tel, passwd);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * login 发送登陆请求
	 * 
	 * @param tel
	 * @param passwd
	 */
	private void login(final String tel, final String passwd) {
		RequestParams params = new RequestParams();
		params.put("userName", tel);
		params.put("password", passwd);
		params.put("remember", "0");
		params.put("service", "1");
		// Passed to RequestUtil.isSuccess. The analytics reports below name only the endpoint, not
		// this query string.
		final String url = AsyncHttpClient.getUrlWithQueryString("https://login.example/Login/MobileLogin", params);
		RestClient.post("https://login.example/Login/MobileLogin", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (RequestUtil.isSuccess(url, content, LoginActivity.this)) {
						// Stored under the pref_login keys tel and passwd, only after the server
						// has accepted them.
						SpUtils.saveToLocal(LoginActivity.this, "pref_login", "tel", tel);
						SpUtils.saveToLocal(LoginActivity.this, "pref_login", "passwd", passwd);
						LoadingActivity.saveUserInfo(LoginActivity.this, content);
						List<StudentModel> students = RequestUtil.getSudents(content);
						MyApplication.getInstance().setStudents(students);
						// Same rule as BindingActivity: an empty list means 3; otherwise the first
						// student's status is used.
						int action = students.size() == 0 ? 3 : Integer.parseInt(students.get(0).getBindStatus());
						Intent intent;
						// Codes 3, 0 and 2 open binding with that code as its action. Any other
						// value, for example 1 or an unexpected 5, is set to 1 and opens the main
						// page.
						if (action == 3 || action == 0 || action == 2) {
							intent = new Intent(LoginActivity.this, BindingActivity.class);
						} else {
							action = 1;
							intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
						}
						intent.putExtra("action", action);
						startActivityForNew(intent);
						// Removes the login page so that pressing back does not return to it.
						finish();
					}
				} catch (Exception e) {
					// Catches failures while saving the user info, reading the student list or
					// parsing the status.
					e.printStackTrace();
					MobclickAgent.reportError(LoginActivity.this, "zidingyi----LoginActivity  url :https://login.example/Login/MobileLogin message:" + content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(LoginActivity.this, content, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(LoginActivity.this, "zidingyi----onfailure LoginActivity  url :https://login.example/Login/MobileLogin message:" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the dialog always closes.
				dismissDialog();
			}
		});
	}
}
