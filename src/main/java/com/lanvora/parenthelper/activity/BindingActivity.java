/*
 * Lets a parent bind a student by entering the student's uid, and shows the current bind state
 * passed in as the action extra. The bind request returns the student list, which is stored in
 * MyApplication. The first student's bind status then either opens the main page (status 1) or
 * updates the state text. A loading dialog runs from the start of the request to its finish.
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
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 
 * BindingActivity
 * 
 * 绑定学生：action 3 未绑定，0 等待学生确认，2 学生拒绝
 * 
 */
public class BindingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle, tvState;
	private EditText etUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_binding);
		super.onCreate(savedInstanceState);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_binding);
		tvState = (TextView) findViewById(R.id.tv_state);
		etUid = (EditText) findViewById(R.id.et_uid);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		// Defaults to 3 (not bound) when the extra is absent.
		showState(getIntent().getIntExtra("action", 3));
	}

	/**
	 * 
	 * showState 显示绑定状态
	 * 
	 * @param action
	 */
	private void showState(int action) {
		if (action == 0) {
			tvState.setText("等待学生确认绑定");
		} else if (action == 2) {
			tvState.setText("学生拒绝了绑定请求，请重新绑定");
		} else {
			tvState.setText("请输入学生的青果号进行绑定");
		}
	}

	@Override
	public void onClick(View v) {
		String uid = etUid.getText().toString();
		// Only the exact empty string is rejected; spaces are sent on to the server.
		if (uid.equals("")) {
			ToastUtil.toastShort(BindingActivity.this, "青果号不能为空", Toast.LENGTH_SHORT);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("student_uid", uid);
		// Used only for the success check and the analytics reports; the request itself is built
		// from params.
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/bindStudent", params);
		RestClient.get("https://api.parent-app.example/mobile/bindStudent", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (RequestUtil.isSuccess(url, content, BindingActivity.this)) {
						List<StudentModel> students = RequestUtil.getSudents(content);
						MyApplication.getInstance().setStudents(students);
						// An empty list counts as 3; otherwise the first student's status is
						// parsed. Example: "2" gives 2, so the refusal text is shown. A value that
						// is not a number throws and lands in the catch below.
						int action = students.size() == 0 ? 3 : Integer.parseInt(students.get(0).getBindStatus());
						if (action == 1) {
							Intent intent = new Intent(BindingActivity.this, MainFragmentActivity.class);
							intent.putExtra("action", action);
							startActivityForNew(intent);
							finish();
						} else {
							showState(action);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(BindingActivity.this, "zidingyi----BindingActivity  url :" + url + " message:" + content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(BindingActivity.this, content, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(BindingActivity.this, "zidingyi----onfailure BindingActivity  url :" + url + " message:" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the dialog closes either way.
				dismissDialog();
			}
		});
	}
}
