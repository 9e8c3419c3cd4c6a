/*
 * Shows a paged, pull-to-refresh list of diagnosis records for the first student held by the
 * application, loaded from the learningDiagnosis endpoint. getData is called on resume, on a pull
 * from either end and from the retry button. Its success handler reads price, summary, overtimes,
 * status and the list from the response's data object, merges the list into items and passes the
 * status code to statusShow. statusShow then switches the list between showing items, a
 * status/retry empty view and a purchase empty view, and sets the pull mode and the host
 * activity's header views. Tapping a row opens a detail activity with request code 11, and a
 * result code of 12 updates that row's read flag and score in place.
 */
package com.lanvora.parenthelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.BuyActivity;
import com.lanvora.parenthelper.activity.LeftServiceActivity;
import com.lanvora.parenthelper.activity.ZhenduanItemActivity;
import com.lanvora.parenthelper.adapter.ZhenduanAdapter;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.LeftSubjectModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.model.ZhenDuanModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * Also handles clicks from the host activity's header views and the retry and buy buttons,
 * dispatching on view id in onClick.
 */
public class ZhenduanFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Rows shown by the adapter. A first-page load replaces them with a fresh list and later pages
	 * append, so adapter positions minus one are indexes here.
	 */
	private List<ZhenDuanModel> items = new ArrayList<ZhenDuanModel>();
	private ZhenduanAdapter adapter;

	private PullToRefreshListView listView;

	/**
	 * pid and page are sent as query parameters and move together. Both reset to 1 on resume and
	 * on a pull from the start, and both increase by one on a pull from the end.
	 */
	private int pid = 1;
	private int size = 10;
	private int page = 1;
	private boolean isFirst = true;

	private TextView tvEmpty;
	/**
	 * Uid of the first student from MyApplication; it stays null when the application has no
	 * students.
	 */
	private String student_uid;
	/**
	 * Last code passed to statusShow. The success handler declares a local String status that
	 * hides this field.
	 */
	private int status = -1;
	/**
	 * Raw string from the response, forwarded as the "price" extra to BuyActivity; null until a
	 * response has been parsed.
	 */
	private String price;
	private String summary;
	private List<LeftSubjectModel> leftSubjects;
	private TextView tvJianjie;

	private RelativeLayout rlContainer2;
	private LinearLayout llLeftService;
	private TextView tvLeftDesc;
	private View emptyView;
	private View buyView;
	/**
	 * Index into items of the row last opened, kept so onActivityResult can update that same row.
	 */
	private int select_index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_zhenduan, null);

		rlContainer2 = (RelativeLayout) mainView
				.findViewById(R.id.rl_container2);
		llLeftService = (LinearLayout) mainView.findViewById(R.id.ll_left_desc);
		tvLeftDesc = (TextView) mainView.findViewById(R.id.tv_left_desc);
		tvLeftDesc.requestFocus();

		// Both empty views are built once and reused; statusShow picks which one the list displays
		// and rewrites their text.
		emptyView = View.inflate(getActivity(), R.layout.status_text, null);
		buyView = View.inflate(getActivity(), R.layout.status_buy_service, null);
		tvEmpty = (TextView) emptyView.findViewById(R.id.tv_status);
		tvEmpty.setText("网络错误，请重试");
		listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
		// BOTH allows a pull from the start (reload) and from the end (next page). statusShow sets
		// DISABLED for states without a list, and only status 0 sets BOTH again.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		List<StudentModel> students = ((MyApplication) getActivity()
				.getApplication()).getStudents();
		if (students != null && students.size() > 0) {
			student_uid = students.get(0).getUid();
		}
		adapter = new ZhenduanAdapter(getActivity());
		listView.setAdapter(adapter);

		((MainFragmentActivity) getActivity()).tvLeft.setOnClickListener(this);
		((MainFragmentActivity) getActivity()).tvRight.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The code takes one off the list position, so position 1 opens items.get(0).
				select_index = position - 1;
				Intent intent = new Intent(getActivity(),
						ZhenduanItemActivity.class);
				intent.putExtra("item",
						items.get(position - 1));
				// Request code 11 is the one matched in onActivityResult.
				startActivityForResult(intent, 11);
				animationForNew();
			}

		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the start reloads page 1, which replaces items, and also asks the
				// host activity to refresh its news data.
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pid = 1;
					page = 1;
					getData(student_uid, pid + "", size + "", page + "");
					((MainFragmentActivity) getActivity()).getNewsData();
				} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// A pull from the end asks for the next page; because page is no longer "1",
					// the success handler appends the rows.
					page++;
					pid++;
					getData(student_uid, pid + "", size + "", page + "");
				}
			}

		});
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from the first page and shows the progress dialog that onFinish
		// dismisses.
		pid = 1;
		page = 1;
		getData(student_uid, pid + "", size + "", page + "");
		getDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries with the current pid and page, so a failed next-page load asks for the same page
		// again.
		case R.id.btn_retry:
			emptyView.setVisibility(View.GONE);
			getDialog();
			getData(student_uid, pid + "", size + "", page + "");
			break;
		case R.id.tv_left_iv:
			Intent leftServiceIntent = new Intent(getActivity(),
					LeftServiceActivity.class);
			startActivityForNew(leftServiceIntent);
			break;
		case R.id.tv_right:
			Intent buyIntent = new Intent(getActivity(), BuyActivity.class);
			buyIntent.putExtra("price", price);
			startActivityForNew(buyIntent);
			break;
		case R.id.btn_buy:
			Intent intent = new Intent(getActivity(), BuyActivity.class);
			intent.putExtra("price", price);
			startActivityForNew(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The arguments are strings because they go straight into RequestParams. page is final because
	 * the callback compares it to "1" to choose between replacing and appending.
	 */
	public void getData(String student_uid, String pid, String size,
			final String page) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		params.put("pid", pid);
		params.put("size", size);
		params.put("page", page);
		// Full URL with its query string, built only to label the success check and the analytics
		// error reports.
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.service.example/mobile/learningDiagnosis", params);
		RestClient.get("https://api.service.example/mobile/learningDiagnosis", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						if(RequestUtil.isSuccess(url, content, getActivity())){
							// A first-page response drops the old rows; the null check below then
							// starts a new list.
							if (page.equals("1")) {
								items = null;
							}
							if (items == null) {
								items = new ArrayList<ZhenDuanModel>();
							}
							try {
								// data is read as a string and parsed again. JSONObject.getString
								// throws when a key is missing, so a response without any of these
								// fields ends in the catch below.
								String data = new JSONObject(content)
										.getString("data");
								JSONObject dataObj = new JSONObject(data);
								String list = dataObj.getString("list");
								price = dataObj.getString("price");
								summary = dataObj.getString("summary");
								String overtimes = dataObj.getString("overtimes");
								String status = dataObj.getString("status");

								Gson gson = new Gson();
								List<ZhenDuanModel> zhenduans = gson.fromJson(
										list,
										new TypeToken<ArrayList<ZhenDuanModel>>() {
										}.getType());
								if (zhenduans!=null && zhenduans.size() > 0) {
									if (items == null) {
										items = new ArrayList<ZhenDuanModel>();
									}
									items.addAll(zhenduans);
								} else {
									// An empty page with status 0 means paging has gone past the
									// last rows. Items keep their earlier rows, and only the toast
									// reports that there is no more data.
									if (Integer.parseInt(status) == 0) {
										ToastUtil.toastShort(getActivity(),
												"没有更多数据", Toast.LENGTH_SHORT);
									}
								}
								leftSubjects = gson
										.fromJson(overtimes,
												new TypeToken<ArrayList<LeftSubjectModel>>() {
												}.getType());
								if (!items.equals(null)
										&& items.size() >= 0
										&& leftSubjects.size() > 0) {
									// Joins each subject's toString and drops the last character
									// of the result; for example, joined text of length 5 shows
									// its first 4 characters.
									String overTimesStr = "";
									for (int i = 0; i < leftSubjects.size(); i++) {
										overTimesStr += leftSubjects.get(i)
												.toString();
									}
									tvLeftDesc.setVisibility(View.VISIBLE);
									tvLeftDesc.setText(overTimesStr.substring(0,
											overTimesStr.length() - 1));
								}
								// Integer.parseInt throws on non-numeric text, which also lands in
								// the catch.
								statusShow(Integer.parseInt(status));
							} catch (Exception e) {
								// A parse failure skips statusShow, leaving the views as they
								// were, and sends the URL and raw body to Umeng analytics.
								e.printStackTrace();
								MobclickAgent
										.reportError(
												getActivity(),
												"zidingyi---- zhenduanFragment  url :"
														+ url + " message:" + content);
							}
						}else{
							// 6 is the local code for a response that RequestUtil rejects.
							statusShow(6);
						}
						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Shows the failure content as a toast, then switches to the retry state.
						ToastUtil.toastShort(getActivity(), content,
								Toast.LENGTH_SHORT);
						statusShow(7);
						MobclickAgent
								.reportError(
										getActivity(),
										"zidingyi----onfailure zhenduanFragment  url :"
												+ url + " message:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clears the progress dialog and the pull indicator that the request
						// started.
						isFirst = false;
						dismissDialog();
						listView.onRefreshComplete();
					}

				});
	}

	/**
	 * Codes 0, 1, 2, 4 and 5 come from the server's status field, while 6 and 7 are set locally.
	 * Any other code only records the status.
	 */
	private void statusShow(int status) {
		this.status = status;
		// Views are looked up on each call, and the retry and buy listeners are attached again
		// each time. Retry starts hidden, and only case 7 shows it.
		TextView tvStatus = (TextView) emptyView.findViewById(R.id.tv_status);
		Button btnRetry = (Button) emptyView.findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(this);
		btnRetry.setVisibility(View.GONE);

		TextView view = (TextView) buyView.findViewById(R.id.tv_jianjie_tou);
		TextView tvJianJie = (TextView) buyView.findViewById(R.id.tv_jianjie);
		TextView tvPrice = (TextView) buyView.findViewById(R.id.tv_price);
		TextView tvHasNotBuy = (TextView) buyView
				.findViewById(R.id.tv_has_not_buy);
		Button btnBuy = (Button) buyView.findViewById(R.id.btn_buy);
		btnBuy.setOnClickListener(this);
		switch (status) {
		// Data state: turns both pull directions back on, shows the header views and hands items
		// to the adapter.
		case 0:
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			((MainFragmentActivity) getActivity()).tvLeft
					.setVisibility(View.VISIBLE);
			((MainFragmentActivity) getActivity()).tvRight
					.setVisibility(View.VISIBLE);
			adapter.setList(items);
			break;
		// Network failure: hides the buy view and the left-service bar and shows the status view
		// with its retry button.
		case 7:
			buyView.setVisibility(View.GONE);
			llLeftService.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			listView.setEmptyView(emptyView);
			break;
		case 6://请求错误
			buyView.setVisibility(View.GONE);
			llLeftService.setVisibility(View.GONE);
			tvJianJie.setText(R.string.zhenduan_jianjie);
			tvHasNotBuy.setVisibility(View.VISIBLE);
			tvStatus.setText("请求错误，下拉重新获取");
			btnBuy.setVisibility(View.INVISIBLE);
			listView.setEmptyView(emptyView);
			break;
		case 5:// 诊断条件已满足，等待结果
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			buyView.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).tvLeft
					.setVisibility(View.VISIBLE);
			((MainFragmentActivity) getActivity()).tvRight
					.setVisibility(View.VISIBLE);
			llLeftService.setVisibility(View.GONE);
			tvStatus.setText(Html
					.fromHtml("诊断条件已满足<br/>老师正在全面诊断<br/>请耐心等待诊断结果"));
			listView.setEmptyView(emptyView);
			break;

		case 4:// 学习数据不足
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			buyView.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).tvLeft
					.setVisibility(View.VISIBLE);
			((MainFragmentActivity) getActivity()).tvRight
					.setVisibility(View.VISIBLE);
			llLeftService.setVisibility(View.GONE);
			tvStatus.setText(Html
					.fromHtml("学习数据不足，暂无诊断结果<br/>学够<font color='#ff7f38'>10</font>堂课，做完<font color='#ff7f38'>全部</font>配套习题才满足诊断的条件，让孩子加油学习吧~"));
			listView.setEmptyView(emptyView);
			break;
		case 1:// 未购买
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			llLeftService.setVisibility(View.GONE);
			tvJianJie
					.setText(Html.fromHtml(getResources().getString(
							R.string.zhenduan_jianjie)));
			tvHasNotBuy.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.GONE);
			tvHasNotBuy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			tvHasNotBuy.setTextColor(getResources().getColor(R.color.blue));
			tvHasNotBuy
					.setText(Html
							.fromHtml("<font color='#ff7f38'>您的孩子还没有购买归纳总结课，暂时无法购买使用此服务</font>"));
			btnBuy.setVisibility(View.INVISIBLE);
			listView.setEmptyView(buyView);
			break;
		case 2:// 可购买，显示价格
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			// Hides the status view so the buy view, with the price and buy button, is the only
			// one shown.
			emptyView.setVisibility(View.GONE);
			llLeftService.setVisibility(View.GONE);
			tvJianJie
					.setText(Html.fromHtml(getResources().getString(
							R.string.zhenduan_jianjie)));
			tvHasNotBuy.setVisibility(View.GONE);
			tvHasNotBuy.setText(R.string.zhenduan_has_not_buy);
			// The price string goes inside an orange font tag; for example, "30" shows as an
			// orange 30 followed by 元/次.
			tvPrice.setText(Html.fromHtml("<font color='#ff7f38'>" + price
					+ "</font>元/次"));
			btnBuy.setVisibility(View.VISIBLE);
			listView.setEmptyView(buyView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 12 for request 11 updates a row. The extra defaults treat a missing
		// isread as read, a missing iscomment as not commented and a missing score as 0.
		if (resultCode == 12) {
			switch (requestCode) {
			case 11:
				boolean isRead = data.getBooleanExtra("isread", true);
				boolean isComment = data.getBooleanExtra("iscomment", false);
				float score = data.getFloatExtra("score", 0);
				setresult(isRead, isComment, score);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Edits the row at select_index in place. A read row also triggers the host's getNewsData, and
	 * a comment stores the score as text, so 4.5f becomes "4.5".
	 */
	private void setresult(boolean isRead, boolean isComment, float score) {
		if (isRead) {
			items.get(select_index).setIsread("1");
			((MainFragmentActivity) getActivity()).getNewsData();
		}
		if (isComment) {
			items.get(select_index).setScore(score + "");
		}
		// Passes the same list again and notifies the adapter so the edited row redraws.
		adapter.setList(items);
		adapter.notifyDataSetChanged();
	}

}
