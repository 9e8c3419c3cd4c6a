/*
 * Shows one learning report as styled HTML text: the first student's name with the report's time
 * scope, the score and percentile, and five statistic rows read from the report's items by index 0
 * to 4. The report comes in through getInstance, is saved to the instance-state bundle and is
 * restored in onCreate, so it is available again when onCreateView runs after the fragment is
 * recreated. Tapping a statistic row whose amount is positive swaps a ChartFragment for that item
 * into the host's fl_container and opens the host's menu; otherwise a toast is shown. Tapping the
 * like icon sends the score and the first student's uid to praiseLearningReport and reports the
 * result with a toast.
 */
package com.lanvora.parenthelper.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.HuibaoItemModel;
import com.lanvora.parenthelper.model.HuibaoModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.ToastUtil;

public class HuibaoItemFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Bundle key that onSaveInstanceState writes the report under and onCreate reads it back from.
	 */
	private static final String KEY_CONTENT = "Content";
	/**
	 * Set by getInstance on first creation and restored from the bundle after recreation, because
	 * a recreated fragment does not go through getInstance.
	 */
	private HuibaoModel item;
	/**
	 * Filled from the application in onCreateView; onClick's like branch uses its first entry.
	 */
	private List<StudentModel> students;

	/**
	 * Puts the model straight into the field rather than into fragment arguments, so it survives
	 * recreation only through the onSaveInstanceState and onCreate pair.
	 */
	public static HuibaoItemFragment getInstance(HuibaoModel item) {
		HuibaoItemFragment fragment = new HuibaoItemFragment();
		fragment.item = item;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null, so the model given to getInstance is kept.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			item = (HuibaoModel) savedInstanceState.getSerializable(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.item_huibao, null);
		TextView tvDsc = (TextView) mainView.findViewById(R.id.tv_desc);
		TextView tvScore = (TextView) mainView.findViewById(R.id.tv_score);
		TextView tvStudytime = (TextView) mainView
				.findViewById(R.id.tv_huibao_studytime);
		TextView tvVideo = (TextView) mainView.findViewById(R.id.tv_huibao_video);
		TextView tvZuoti = (TextView) mainView.findViewById(R.id.tv_huibao_zuoti);
		TextView tvNanti = (TextView) mainView.findViewById(R.id.tv_huibao_nanti);
		TextView tvManfen = (TextView) mainView
				.findViewById(R.id.tv_huibao_manfen);
		TextView tvComment = (TextView) mainView.findViewById(R.id.tv_comment);
		TextView tvTime = (TextView) mainView.findViewById(R.id.huibao_time);
		ImageView ivZan = (ImageView) mainView.findViewById(R.id.iv_zan);

		RelativeLayout rlTime = (RelativeLayout) mainView
				.findViewById(R.id.rl_study_time);
		RelativeLayout rlVideo = (RelativeLayout) mainView
				.findViewById(R.id.rl_video);
		RelativeLayout rlZuoti = (RelativeLayout) mainView
				.findViewById(R.id.rl_zuoti);
		RelativeLayout rlNanti = (RelativeLayout) mainView
				.findViewById(R.id.rl_nanti);
		RelativeLayout rlManfen = (RelativeLayout) mainView
				.findViewById(R.id.rl_manfen);
		students = ((MyApplication) getActivity()
				.getApplication()).getStudents();
		// With no students the description line keeps whatever text the layout gives it; only the
		// first student's name is shown.
		if (students != null && students.size() > 0) {
			tvDsc.setText(Html
					.fromHtml("<font size='55px'>"
							+ students.get(0).getRealname()
							+ " </font>"
							+ "<small>，"+ dayFormat(item.getTime_scope()) + "在星光学院的学习表现:</small>"));
		}
		// Score and scale are inserted as they are; for example score "85" and scale "90" read as
		// 累计得分85分,击败全国90%的同学.
		tvScore.setText(Html
				.fromHtml("<small>累计得分</small><font color='#ff7f38' size='50px'><b>"
						+ item.getScore()
						+ "</b></font><small><font color='#ff7f38'>分</font>,击败全国</small><font color='#ff7f38' size='50px'><b>"
						+ item.getScale()
						+ "%</b></font><small>的同学</small>"));
		// Each row reads a fixed index, so the report's item list must hold at least five entries,
		// in the same order the click handler uses.
		tvStudytime.setText(Html.fromHtml("<font color='#20c0ff'><b>"
				+ item.getItems().get(0).getAmount()
				+ "</b></font><small> "
				+ item.getItems().get(0).getUnit() + "</small>"));
		tvVideo.setText(Html.fromHtml("<font color='#20c0ff'><b>"
				+ item.getItems().get(1).getAmount()
				+ "</b></font><small> "
				+ item.getItems().get(1).getUnit() + "</small>"));
		tvZuoti.setText(Html.fromHtml("<font color='#20c0ff'><b>"
				+ item.getItems().get(2).getAmount()
				+ "</b></font><small> "
				+ item.getItems().get(2).getUnit() + "</small>"));
		tvNanti.setText(Html.fromHtml("<font color='#20c0ff'><b>"
				+ item.getItems().get(3).getAmount()
				+ "</b></font><small> "
				+ item.getItems().get(3).getUnit() + "</small>"));
		tvManfen.setText(Html.fromHtml("<font color='#20c0ff'><b>"
				+ item.getItems().get(4).getAmount()
				+ "</b></font><small> "
				+ item.getItems().get(4).getUnit() + "</small>"));

		// The footer date is the device's current date in year, month, day form, not a date taken
		// from the report.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String dateString = formatter.format(currentTime);
		tvTime.setText(dateString);
		// All five rows and the like icon share onClick, which tells them apart by view id.
		rlTime.setOnClickListener(this);
		rlVideo.setOnClickListener(this);
		rlZuoti.setOnClickListener(this);
		rlNanti.setOnClickListener(this);
		rlManfen.setOnClickListener(this);
		ivZan.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, item);
	}

	@Override
	public void onClick(View v) {
		ChartFragment fragment;
		// The transaction is begun on every click but committed only in the branches that open a
		// chart.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.rl_study_time:
			// Amount is a string parsed as an int; "0" or a negative value shows 暂无统计数据 instead of
			// a chart.
			if (Integer.parseInt(item.getItems().get(0).getAmount()) > 0) {
				fragment = new ChartFragment(item.getItems().get(0));
				// After the chart replaces the container's content, the host is cast to
				// BaseFragmentActivity to open its menu, so the host must be of that type.
				ft.replace(R.id.fl_container, fragment);
				ft.commit();
				((BaseFragmentActivity) getActivity()).menu.showMenu();
			} else {
				Toast.makeText(getActivity(), "暂无统计数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.rl_video:
			if (Integer.parseInt(item.getItems().get(1).getAmount()) > 0) {
				fragment = new ChartFragment(item.getItems().get(1));
				ft.replace(R.id.fl_container, fragment);
				ft.commit();
				((BaseFragmentActivity) getActivity()).menu.showMenu();
			} else {
				Toast.makeText(getActivity(), "暂无统计数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.rl_zuoti:
			if (Integer.parseInt(item.getItems().get(2).getAmount()) > 0) {
				fragment = new ChartFragment(item.getItems().get(2));

				ft.replace(R.id.fl_container, fragment);
				ft.commit();
				((BaseFragmentActivity) getActivity()).menu.showMenu();
			} else {
				Toast.makeText(getActivity(), "暂无统计数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.rl_nanti:
			if (Integer.parseInt(item.getItems().get(3).getAmount()) > 0) {
				fragment = new ChartFragment(item.getItems().get(3));
				ft.replace(R.id.fl_container, fragment);
				ft.commit();
				((BaseFragmentActivity) getActivity()).menu.showMenu();
			} else {
				Toast.makeText(getActivity(), "暂无统计数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.rl_manfen:
			if (Integer.parseInt(item.getItems().get(4).getAmount()) > 0) {
				fragment = new ChartFragment(item.getItems().get(4));
				ft.replace(R.id.fl_container, fragment);
				ft.commit();
				((BaseFragmentActivity) getActivity()).menu.showMenu();
			} else {
				Toast.makeText(getActivity(), "暂无统计数据", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.iv_zan:
			// Sends the report's score together with the uid of the first student in the list.
			zan(item.getScore(), students.get(0).getUid());
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the time scope to a label: "7" gives 最近7天, "30" gives 最近30天, and any other value gives
	 * 累计.
	 */
	private String dayFormat(String mDay){
		String day;
		if(mDay.equals("7")){
			day="最近7天";
		}else if(mDay.equals("30")){
			day="最近30天";
		}else {
			day="累计";
		}
		return day;
	}
	
	private void zan(String score, String student_uid) {
		RequestParams params = new RequestParams();
		params.put("score", score);
		params.put("student_uid", student_uid);
		// The full URL is built only so it can be passed to RequestUtil.isSuccess and included in
		// the error report; RestClient.get sends the request from the same base URL and params.
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.learnapp.example/mobile/praiseLearningReport", params);
		RestClient.get("https://api.learnapp.example/mobile/praiseLearningReport", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog shown here is dismissed in onFinish, which runs
						// after either success or failure.
						getDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// The toast appears only when RequestUtil.isSuccess accepts the response
						// for this URL.
						if (RequestUtil.isSuccess(url, content, getActivity())) {
							ToastUtil.toastShort(getActivity(), "赞成功",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The server's content is shown to the user as it is and sent to analytics
						// with the URL.
						ToastUtil.toastShort(getActivity(), content,
								Toast.LENGTH_SHORT);
						MobclickAgent.reportError(getActivity(),"zidingyi----HuibaoItemFragment  url :"+url + "message:"+content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}

				});
	}
}
