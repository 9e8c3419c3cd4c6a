/*
 * Shows one diagnosis report, passed in as a Serializable item extra, with its star rating. If the
 * report is unread, it is marked read on the server in the background. The comment button opens a
 * StarDialog, whose completion updates the shown score and the model. Leaving by the title button
 * or the back key returns result code 12 with three extras: whether the report is now read,
 * whether it was rated here, and the score.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.ZhenDuanModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.lanvora.parenthelper.view.StarDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 诊断报告详情
 */
public class ZhenduanItemActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle, tvZhenduanTitle, tvSubject, tvTime, tvContent, tvScore;
	private RatingBar barScore;
	private Button btnComment;
	private ZhenDuanModel model;
	/**
	 * Set only by the StarDialog callback, so it tells whether this visit changed the rating.
	 */
	private boolean isComment = false;
	/**
	 * Stays 0 when the model has no score, and showScore then shows it as not yet rated.
	 */
	private float score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhenduan_item);
		super.onCreate(savedInstanceState);
		model = (ZhenDuanModel) getIntent().getSerializableExtra("item");
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvZhenduanTitle = (TextView) findViewById(R.id.tv_zhenduan_title);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvScore = (TextView) findViewById(R.id.tv_score);
		barScore = (RatingBar) findViewById(R.id.bar_score);
		btnComment = (Button) findViewById(R.id.btn_comment);
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("诊断报告");
		tvLeft.setOnClickListener(this);
		btnComment.setOnClickListener(this);

		tvZhenduanTitle.setText(model.getTitle());
		tvSubject.setText("科目：" + model.getSubject_name());
		tvTime.setText("时间：" + model.getAddtime());
		tvContent.setText(model.getContent());
		if (!TextUtils.isEmpty(model.getScore())) {
			// Example: a score of "4" gives 4.0.
			score = Float.parseFloat(model.getScore());
		}
		showScore(score);
		if ("0".equals(model.getIsread())) {
			// Only "0" starts the request; any other value is treated as already read.
			readDiagnosis(model.getId());
		}
	}

	private void showScore(float rating) {
		barScore.setRating(rating);
		// The label drops fractions: 3.5 shows "评分：3星" while the bar keeps 3.5.
		tvScore.setText(rating > 0 ? "评分：" + (int) rating + "星" : "尚未评价");
	}

	private void readDiagnosis(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.parent-app.example/mobile/readDiagnosis", params);
		// No dialog is shown for this call; it runs quietly while the report is open.
		RestClient.get("https://api.parent-app.example/mobile/readDiagnosis", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, ZhenduanItemActivity.this)) {
							// Changes only the local model; back() reports it to the caller. If
							// the user leaves before this reply arrives, isread is sent as false.
							model.setIsread("1");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						MobclickAgent.reportError(ZhenduanItemActivity.this,
								"zidingyi----onfailure ZhenduanItemActivity  url :" + url + " message:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			back();
			break;
		case R.id.btn_comment:
			StarDialog dialog = new StarDialog(this, R.style.StarDialog, model);
			dialog.setIncludeRatingBar(barScore);
			dialog.setOnComplete(new StarDialog.LoadingCompleted() {

				@Override
				public void onComplete(RatingBar bar, float rating) {
					isComment = true;
					score = rating;
					// Stored as a whole-number string; for example, a rating of 4.0 becomes "4".
					model.setScore((int) rating + "");
					showScore(rating);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through back() so the system back key also returns the result.
		back();
	}

	private void back() {
		Intent data = new Intent();
		data.putExtra("isread", "1".equals(model.getIsread()));
		data.putExtra("iscomment", isComment);
		data.putExtra("score", score);
		// Sent with result code 12 even when nothing has changed.
		setResult(12, data);
		finish();
		animationForOld();
	}
}
