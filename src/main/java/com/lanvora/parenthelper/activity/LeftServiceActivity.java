/*
 * Shows, per subject, how many diagnosis services remain for the first stored student. onCreate
 * picks the student uid, shows the loading dialog and calls getData. The reply's data.overtimes
 * array becomes one text line per subject in a simple list. A network failure reveals the error
 * panel; its retry button hides the panel, shows the dialog again and repeats the request.
 */
package com.lanvora.parenthelper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.LeftSubjectModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 剩余诊断服务（按科目）
 */
public class LeftServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private ListView lvLeftService;
	private LinearLayout net_err_ll;
	/**
	 * Stays null when MyApplication has no students yet.
	 */
	private String student_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_left_service);
		super.onCreate(savedInstanceState);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvLeftService = (ListView) findViewById(R.id.lv_left_service);
		net_err_ll = (LinearLayout) findViewById(R.id.net_err);
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("剩余服务");
		tvLeft.setOnClickListener(this);
		net_err_ll.findViewById(R.id.btn_retry).setOnClickListener(this);
		List<StudentModel> students = ((MyApplication) getApplication()).getStudents();
		if (students != null && students.size() > 0) {
			student_uid = students.get(0).getUid();
		}
		// Shown here and on retry, because this page's onStart callback only calls super.
		getDialog();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			animationForOld();
			break;
		case R.id.btn_retry:
			net_err_ll.setVisibility(View.GONE);
			getDialog();
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		// Fixed to the first page of ten items.
		params.put("pid", "0");
		params.put("size", "10");
		params.put("page", "1");
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.parent-app.example/mobile/learningDiagnosis", params);
		RestClient.get("https://api.parent-app.example/mobile/learningDiagnosis", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, LeftServiceActivity.this)) {
							try {
								// Throws when data or overtimes is missing, and the catch below
								// reports it.
								JSONObject dataObj = new JSONObject(content).getJSONObject("data");
								List<LeftSubjectModel> leftSubjects = new Gson().fromJson(
										dataObj.getString("overtimes"),
										new TypeToken<ArrayList<LeftSubjectModel>>() {
										}.getType());
								List<String> lines = new ArrayList<String>();
								for (LeftSubjectModel left : leftSubjects) {
									// Example: subject "数学" with overtimes 3 gives the line
									// "数学：3次".
									lines.add(left.getSubject_name() + "：" + left.getOvertimes() + "次");
								}
								lvLeftService.setAdapter(new ArrayAdapter<String>(LeftServiceActivity.this,
										android.R.layout.simple_list_item_1, lines));
								// An empty overtimes list shows tv_empty instead of a blank list.
								lvLeftService.setEmptyView(findViewById(R.id.tv_empty));
							} catch (Exception e) {
								e.printStackTrace();
								MobclickAgent.reportError(LeftServiceActivity.this,
										"zidingyi----LeftServiceActivity  url :" + url + " message:" + content);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(LeftServiceActivity.this, content, Toast.LENGTH_SHORT);
						// Stays visible until the retry button hides it.
						net_err_ll.setVisibility(View.VISIBLE);
						MobclickAgent.reportError(LeftServiceActivity.this,
								"zidingyi----onfailure LeftServiceActivity  url :" + url + " message:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the dialog opened in onCreate or by retry, whatever the result.
						dismissDialog();
					}
				});
	}
}
