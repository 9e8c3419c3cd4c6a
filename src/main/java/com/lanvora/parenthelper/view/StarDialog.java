/*
 * A star-rating dialog: picking stars shows a word for the score, placed above the chosen star,
 * and submit sends the score as a GET request. The three-argument constructor is the one that sets
 * model and context, which onClick and submit use, and setOnComplete must be called before a
 * successful reply arrives. The request carries the model id, the first student's uid and the
 * whole-number rating. On success the dialog hands the RatingBar given by setIncludeRatingBar and
 * the new rating to the callback, then dismisses itself.
 */
package com.lanvora.parenthelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.ZhenduanItemActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.model.ZhenDuanModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import shouji.gexing.framework.utils.ToastUtil;

public class StarDialog extends Dialog implements View.OnClickListener {

	private Button btnSubmit;
	private Button btnCancel;
	private RatingBar barStar;
	private LayoutInflater inflater;
	private TextView tvStar;
	/**
	 * Label chosen by getComment, measured to centre it over the star; any rating outside 0 to 5
	 * leaves the previous label.
	 */
	private String text = "";
	private LoadingCompleted completed;
	/**
	 * Not drawn here; passed unchanged to the completion callback.
	 */
	private RatingBar inCludeRatingBar;
	private ZhenDuanModel model;
	/**
	 * Set only by the three-argument constructor.
	 */
	private ZhenduanItemActivity context;
	public StarDialog(Context context) {
		super(context);
		// model and context stay null here, and the rating listener casts this context to
		// ZhenduanItemActivity.
		init(context);
	}

	public StarDialog(ZhenduanItemActivity context, int theme, ZhenDuanModel model) {
		super(context, theme);
		this.model = model;
		this.context = context;
		init(context);
	}

	public void setIncludeRatingBar(RatingBar inCludeRatingBar) {
		this.inCludeRatingBar = inCludeRatingBar;
	}

	public void setOnComplete(LoadingCompleted completed) {
		this.completed = completed;
	}

	public void init(Context context) {
		inflater = LayoutInflater.from(context);
		View inflate = inflater.inflate(R.layout.dialog_star, null);
		btnSubmit = (Button) inflate.findViewById(R.id.btn_submit);
		btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		barStar = (RatingBar) inflate.findViewById(R.id.bar_star);
		tvStar = (TextView) inflate.findViewById(R.id.tv_star);
		
		barStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Casts the context passed to init, so a context of another type throws
				// ClassCastException on the first rating change.
				int width = ((ZhenduanItemActivity) context).getWindowManager().getDefaultDisplay().getWidth();
				// Width of one star; with a 400px bar and 5 stars it is 80.
				float ratingBarWidth = ratingBar.getWidth() / ratingBar.getNumStars();
				// Updates text first so the width measured below is the new label's.
				getComment( (int) rating);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// 让评语居中对齐到当前选中的星星上，4 为微调的数值
				float left = (width - ratingBar.getWidth()) / 2 + ratingBarWidth / 2 * (rating * 2.0f - 1f) - tvStar.getPaint().measureText(text) / 2f - ratingBarWidth / 2f + 4;

				// Only the left margin is set, and the formula above assumes the bar is centred
				// across the screen: screen 1080, bar 400, star 80, rating 3 and a 60px label give
				// 340 + 200 - 30 - 40 + 4 = 474.
				params.setMargins((int) left, 0, 0, 0);
				tvStar.setLayoutParams(params);
				System.out.println("====ratingBar+" + rating);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		this.setContentView(inflate, lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			List<StudentModel> students = ((MyApplication)context.getApplication()).getStudents();
			// With no students, submit does nothing; a zero rating only shows a prompt.
			if(students!=null&&students.size()>0){
				if(barStar.getRating() ==0){
					Toast.makeText(context, "请打分", Toast.LENGTH_SHORT).show();
				}else{
					// The rating is truncated to an int before being sent as a string.
					submit(model.getId(), students.get(0).getUid(), (int) barStar.getRating()+"");
				}
				
			}
			
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}
	private void submit(String id,String student_uid,String score){
		RequestParams params = new RequestParams();
    	params.put("id", id);
    	params.put("student_uid", student_uid);
    	params.put("score", score);
    	
    	// Built only so the request can be logged in RequestUtil and in the error report; it uses
    	// the same params as the request.
    	final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.app.example/mobile/learningDiagnosisScore", params);
		RestClient.get("https://api.app.example/mobile/learningDiagnosisScore", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						// RequestUtil decides success; only then are the callback, dismiss and
						// toast run, and completed is called with no null check.
						if (RequestUtil.isSuccess(url, content, context)) {
							System.out.println("content111" + content);
							completed.onComplete( inCludeRatingBar,barStar.getRating());
							StarDialog.this.dismiss();
							ToastUtil.toastShort(context, "评价成功", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The response content is shown as the toast, and the URL and content are
						// sent to the analytics error report.
						ToastUtil.toastShort(context, content, Toast.LENGTH_SHORT);
						MobclickAgent.reportError(context, "zidingyi---- StarDialog  url :" +url +"message:"+content );
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * The int cast of the rating picks the label, so 2.5 gives case 2; 0 hides the label, and
	 * other values keep the last text.
	 */
	private void getComment(int i) {
		switch (i) {
		case 0:
			tvStar.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tvStar.setVisibility(View.VISIBLE);
			text = "很烂";
			break;
		case 2:
			tvStar.setVisibility(View.VISIBLE);
			text = "不喜欢";
			break;
		case 3:
			tvStar.setVisibility(View.VISIBLE);
			text = "一般";
			break;
		case 4:
			tvStar.setVisibility(View.VISIBLE);
			text = "喜欢";
			break;
		case 5:
			tvStar.setVisibility(View.VISIBLE);
			text = "超棒";
			break;
		}
		tvStar.setText(text);
	}

	public interface LoadingCompleted {
		void onComplete(RatingBar bar, float rating);
	}
}
