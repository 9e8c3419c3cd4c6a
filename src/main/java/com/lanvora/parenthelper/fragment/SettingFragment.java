/*
 * Builds the settings screen: it shows the cached balance, stored role, first student's name, app
 * version and two on/off toggles, then routes each row tap to a fragment swap or an action.
 * Fragment rows replace the content of fl_container and call the hosting activity's menu showMenu.
 * Network work goes through RestClient with a handler whose onStart and onFinish show and hide
 * progress, and RequestUtil.isSuccess gates every success branch. Each onResume logs in again with
 * the stored credentials so the cached balance is replaced by the server's figure. The push toggle
 * changes only after the server confirms, while the helper toggle changes locally at once.
 */
package com.lanvora.parenthelper.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.LoginAndRegActivity;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class SettingFragment extends BaseFragment implements OnClickListener {

	private TextView tvAmount;
	/**
	 * Shown while the balance refresh is in flight and hidden in its onFinish.
	 */
	public ProgressBar pb;
	private TextView version_tv;
	/**
	 * Blocks a second update check while one is pending; the update listener clears it for every
	 * status, including unknown ones.
	 */
	private boolean isCheckingUpdate = false;
	/**
	 * Restored into version_tv after each update check result; stays null if the package lookup
	 * fails.
	 */
	private String oldVersionText;
	private FeedbackAgent agent;
	/**
	 * Plain TextViews used as checkboxes: their selected state is the on/off value.
	 */
	private TextView push_cb, helper_cb;
	private TextView helper_tv,push_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_setting, null);
		RelativeLayout rlIdentity = (RelativeLayout) mainView
				.findViewById(R.id.rl_identity);
		RelativeLayout rlBinding = (RelativeLayout) mainView
				.findViewById(R.id.rl_binding);
		RelativeLayout rlRecord = (RelativeLayout) mainView
				.findViewById(R.id.rl_trading_record);
		RelativeLayout rlPay = (RelativeLayout) mainView.findViewById(R.id.rl_pay);
		RelativeLayout rlPayParent = (RelativeLayout) mainView.findViewById(R.id.rl_pay_parent);
		RelativeLayout rlVersion = (RelativeLayout) mainView
				.findViewById(R.id.rl_version_check);
		RelativeLayout rlFeedBack = (RelativeLayout) mainView
				.findViewById(R.id.rl_feedback);
		TextView tvName = (TextView) mainView.findViewById(R.id.tv_name);
		Button btnLogout = (Button) mainView.findViewById(R.id.btn_logout);
		final TextView tvRole = (TextView) mainView
				.findViewById(R.id.tv_identity);
		pb = (ProgressBar) mainView.findViewById(R.id.pb_amount);
		tvAmount = (TextView) mainView.findViewById(R.id.tv_amount);
		// Starts with the amount cached in pref_user (empty when none is stored) until
		// loginToRefreshAmount overwrites it.
		tvAmount.setText(Html.fromHtml("余额 : <font color='#ff7f38'>￥"
				+ SpUtils.getFromLocal(getActivity(), "pref_user", "amount", "")
				+ "</font>"));
		// Falls back to "111" when no role has been saved.
		tvRole.setText(SpUtils.getFromLocal(getActivity(), "pref_user", "role",
				"111"));
		btnLogout.setOnClickListener(this);

		List<StudentModel> students = ((MyApplication) getActivity()
				.getApplication()).getStudents();
		// Only the first student is shown; a seven-character name is cut to its first five
		// characters plus "...", while a five-character name is kept whole.
		if (null != students && students.size() > 0) {
			String name = students.get(0).getRealname();
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
			tvName.setText(name);
		}
		rlIdentity.setOnClickListener(this);
		rlBinding.setOnClickListener(this);
		rlRecord.setOnClickListener(this);
		rlPay.setOnClickListener(this);
		rlPayParent.setOnClickListener(this);
		rlVersion.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		mainView.findViewById(R.id.rl_about).setOnClickListener(this);
		version_tv = (TextView) mainView.findViewById(R.id.tv_version);
		
		try {
			// For a versionName of "2.1" the label reads "[当前版本：V2.1]".
			PackageInfo packageInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			String version = packageInfo.versionName;
			oldVersionText = "[当前版本：V" + version + "]";
			version_tv.setText(oldVersionText);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		helper_cb = (TextView) mainView.findViewById(R.id.cb_helper);
		helper_tv = (TextView) mainView.findViewById(R.id.tv_helper);
		push_cb = (TextView) mainView.findViewById(R.id.cb_push);
		push_tv = (TextView) mainView.findViewById(R.id.tv_push_mes);
		
		// Read from the default preferences (null file name) with false as the default.
		boolean is_helper = SpUtils.getFromLocal(getActivity(), null, "helper_check", false);
		helper_cb.setSelected(is_helper);
		if(is_helper){
			helper_tv.setText("已开启");
		}else{
			helper_tv.setText("未开启");
		}
		
		boolean is_push = ((MyApplication) getActivity().getApplication()).getOpenPush();
		push_cb.setSelected(is_push);
		if(is_push){
			push_tv.setText("已开启");
		}else{
			push_tv.setText("未开启");
		}
		
		helper_cb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Flips the state immediately, adds or removes the floating view, then persists
				// the new selection so the next creation restores it.
				if(helper_cb.isSelected()){
					helper_cb.setSelected(false);
					helper_tv.setText("未开启");
					MyApplication.getInstance().clearFloatView();
				}else{
					helper_cb.setSelected(true);
					helper_tv.setText("已开启");
					MyApplication.getInstance().createFloatView();
				}
				SpUtils.saveToLocal(getActivity(), null, "helper_check", helper_cb.isSelected());
			}
		});
		
		push_cb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Requests the opposite of the current state; the toggle and application flag are
				// updated only in setJpush's success handler.
				if(push_cb.isSelected()){
					setJpush(0);
				}else{
					setJpush(1);
				}
			}
		});

		findBg();
		// Synced here and again just before the feedback screen opens.
		agent = new FeedbackAgent(getActivity());
		agent.sync();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance is refreshed each time.
		loginToRefreshAmount();
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun for every click but committed only in the branches that swap a
		// fragment.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment;
		switch (v.getId()) {
		case R.id.rl_identity:
			fragment = new SettingInditityFragment();
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_binding:
			fragment = new SettingBindingFragment();
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_trading_record:
			fragment = new SettingTradeRecordFragment();
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_pay:
			fragment = SettingPayFragment.getInstance(2);
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_pay_parent:
			fragment = SettingPayFragment.getInstance(1);
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_version_check:
			// Ignores taps while a check is pending so only one listener and request run at a
			// time.
			if (!isCheckingUpdate) {
				isCheckingUpdate = true;
				version_tv.setText("正在检测新版本...");
				// Auto popup is turned off so the listener below decides what to show, and checks
				// run on any network.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								switch (updateStatus) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(
											getActivity(), updateInfo);
									version_tv.setText(oldVersionText);
									break;
								case 1: // has no update
									Toast.makeText(MyApplication.getInstance(),
											"已经是最新版本", Toast.LENGTH_SHORT)
											.show();
									version_tv.setText(oldVersionText);
									break;
								case 2: // none wifi
									Toast.makeText(MyApplication.getInstance(),
											"没有wifi连接， 只在wifi下更新",
											Toast.LENGTH_SHORT).show();
									version_tv.setText(oldVersionText);
									break;
								case 3: // time out
									Toast.makeText(MyApplication.getInstance(),
											"超时", Toast.LENGTH_SHORT).show();
									version_tv.setText(oldVersionText);
									break;
								default:
									version_tv.setText(oldVersionText);
									break;
								}
								isCheckingUpdate = false;
							}
						});
				UmengUpdateAgent.update(getActivity());
			}
			break;
		case R.id.rl_about:
			fragment = new SettingAboutFragment();
			ft.replace(R.id.fl_container, fragment);
			ft.commit();
			((BaseFragmentActivity) getActivity()).menu.showMenu();
			break;
		case R.id.rl_feedback:
			// Reads the same flag as the helper toggle but defaults to true here; when set, the
			// floating view is cleared before feedback opens.
			boolean is_helper = SpUtils.getFromLocal(getActivity(), null, "helper_check", true);
			if(is_helper){
				MyApplication.getInstance().clearFloatView();
			}
			agent.sync();
			agent.startFeedbackActivity();
			animationForNew();
			break;
		case R.id.btn_logout:
			alertDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancel does nothing; only the confirm button starts the logout request.
	 */
	private void alertDialog() {
		new AlertDialog.Builder(getActivity())
				.setMessage("退出后，如需再次使用，您需要重新登录")
				.setTitle("退出登录")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
				.setPositiveButton("退出登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								logout();
							}
						}).show();
	}

	/**
	 * On a confirmed logout it clears both pref_user and pref_login, opens the login screen and
	 * finishes the current activity; an unsuccessful response leaves the user logged in, with only
	 * the dialog dismissed in onFinish.
	 */
	private void logout() {
		RequestParams params = new RequestParams();
		// The full URL is built only for isSuccess and the error report; the request itself passes
		// base URL and params separately.
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.service.example/mobile/logout", params);
		RestClient.get("https://api.service.example/mobile/logout", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						getDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, getActivity())) {
							dismissDialog();
							ToastUtil.toastShort(getActivity(), "退出成功",
									Toast.LENGTH_SHORT);
							SpUtils.clearSp("pref_user", getActivity());
							SpUtils.clearSp("pref_login", getActivity());
							Intent intent = new Intent(getActivity(),
									LoginAndRegActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(getActivity(), content,
								Toast.LENGTH_SHORT);
						MobclickAgent.reportError(getActivity(), "zidingyi----SttingFragment  url :"+url+" message:"+content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}
				});
	}
	
	/**
	 * pushSwitch is 0 to turn push off and 1 to turn it on, sent as the string "0" or "1".
	 */
	private void setJpush(final int pushSwitch){
		RequestParams params =  new RequestParams();
		params.put("switch", pushSwitch + "");
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.service.example/mobile/setJpushSwitch", params);
		RestClient.get("https://api.service.example/mobile/setJpushSwitch", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				if (RequestUtil.isSuccess(url, content, getActivity())) {
					// The local state follows the requested value, not anything read from the
					// response.
					if(pushSwitch == 0){
						push_cb.setSelected(false);
						push_tv.setText("未开启");
						((MyApplication) getActivity()
								.getApplication()).setOpenPush(false);
					} else {
						push_cb.setSelected(true);
						push_tv.setText("已开启");
						((MyApplication) getActivity()
								.getApplication()).setOpenPush(true);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(getActivity(), content,
						Toast.LENGTH_SHORT);
				MobclickAgent.reportError(getActivity(), "zidingyi----SttingFragment  url :"+url+" message:"+content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}

	/**
	 * Posts the tel and passwd saved in pref_login, empty strings when absent, and reads the
	 * balance from the response.
	 */
	private void loginToRefreshAmount() {

		String name = SpUtils.getFromLocal(getActivity(), "pref_login", "tel",
				"");
		String passwd = SpUtils.getFromLocal(getActivity(), "pref_login",
				"passwd", "");

		RequestParams params = new RequestParams();
		params.put("userName", name);
		params.put("password", passwd);
		params.put("remember", "0");
		params.put("service", "1");
		final String url = AsyncHttpClient.getUrlWithQueryString("https://login.service.example/Login/MobileLogin", params);
		RestClient.post("https://login.service.example/Login/MobileLogin", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, getActivity())) {
							try {
								// The data field is read as text and parsed again, so it works
								// whether the server sends an object or a JSON string; for data
								// {"amount":"12.50"} the label shows ￥12.50.
								JSONObject contentObj = new JSONObject(content);
								String data = contentObj.getString("data");
								JSONObject jDatas = new JSONObject(data);
								String amount = jDatas.getString("amount");
								// Made visible here because the label may have been hidden
								// elsewhere; a JSON error leaves the cached amount in place.
								tvAmount.setVisibility(View.VISIBLE);
								tvAmount.setText(Html
										.fromHtml("余额 : <font color='#ff7f38'>￥"
												+ amount + "</font>"));
							} catch (JSONException e) {
								e.printStackTrace();
								// report without the query string, which holds the password
								MobclickAgent.reportError(getActivity(), "zidingyi----SttingFragment  url :"+"https://login.service.example/Login/MobileLogin"+" message:"+content);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(getActivity(), content,
								Toast.LENGTH_SHORT);
						
						MobclickAgent.reportError(getActivity(), "zidingyi----SttingFragment  url :"+"https://login.service.example/Login/MobileLogin"+" message:"+content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// INVISIBLE keeps the bar's layout space, so the row does not shift
						// between refreshes.
						pb.setVisibility(View.INVISIBLE);
					}
				});
	}
}
