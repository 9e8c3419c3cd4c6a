package com.lanvora.parenthelper.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragment.HuibaoFragment;
import com.lanvora.parenthelper.fragment.MsgFragment;
import com.lanvora.parenthelper.fragment.SettingFragment;
import com.lanvora.parenthelper.fragment.ZhenduanFragment;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;

/**
 * 主页面：标题栏 + 汇报、诊断、消息、设置四个标签
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	public TextView tvLeft;
	public TextView tvRight;
	public LinearLayout right_ll;
	private TextView tvTitle;
	private TextView[] tabs;
	private TextView tvZhenduanNum, tvMsgNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tvLeft = (TextView) findViewById(R.id.tv_left_iv);
		tvRight = (TextView) findViewById(R.id.tv_right);
		right_ll = (LinearLayout) findViewById(R.id.right_bt_ll);
		tvTitle = (TextView) findViewById(R.id.tv_main_title);
		tvZhenduanNum = (TextView) findViewById(R.id.tv_zhenduan_num);
		tvMsgNum = (TextView) findViewById(R.id.tv_msg_num);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_huibao),
				(TextView) findViewById(R.id.tab_zhenduan),
				(TextView) findViewById(R.id.tab_msg),
				(TextView) findViewById(R.id.tab_setting) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
		// 从通知进入时显示消息
		if (getIntent().getBooleanExtra("fromNotification", false)) {
			showTab(2);
		} else {
			showTab(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNewsData();
		if (SpUtils.getFromLocal(this, null, "helper_check", false)) {// 帮助悬浮球已开启
			MyApplication.getInstance().createFloatView();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
		case 0:
			fragment = new HuibaoFragment();
			tvRight.setText("照片墙");
			break;
		case 1:
			fragment = new ZhenduanFragment();
			tvRight.setText("购买");
			break;
		case 2:
			fragment = new MsgFragment();
			break;
		default:
			fragment = new SettingFragment();
			break;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		tvTitle.setText(tabs[index].getText());
		// 标题栏按钮由各页面自己打开，汇报页的照片墙一直显示
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		right_ll.setOnClickListener(null);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
	}

	/**
	 * 诊断、消息的未读数
	 */
	public void getNewsData() {
		RequestParams params = new RequestParams();
		List<StudentModel> students = ((MyApplication) getApplication()).getStudents();
		if (students != null && students.size() > 0) {
			params.put("student_uid", students.get(0).getUid());
		}
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.parent-app.example/mobile/newsCount", params);
		RestClient.get("https://api.parent-app.example/mobile/newsCount", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, MainFragmentActivity.this)) {
							try {
								JSONObject data = new JSONObject(content).getJSONObject("data");
								showNum(tvZhenduanNum, data.getInt("diagnosis"));
								showNum(tvMsgNum, data.getInt("message"));
							} catch (Exception e) {
								e.printStackTrace();
								MobclickAgent.reportError(MainFragmentActivity.this, "zidingyi----MainFragmentActivity  url :" + url + " message:" + content);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						MobclickAgent.reportError(MainFragmentActivity.this, "zidingyi----onfailure MainFragmentActivity  url :" + url + " message:" + content);
					}
				});
	}

	private void showNum(TextView tvNum, int num) {
		tvNum.setText(num + "");
		tvNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

}
