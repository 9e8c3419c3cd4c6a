/*
 * Lets the user choose one of three parent roles and save it to the server. The stored role from
 * pref_user preselects a button, clicks set the selected states and the role string by hand, and
 * Save sends that string. Only after the server confirms is the role stored locally, then the
 * settings screen is shown again in place of this one.
 */
package com.lanvora.parenthelper.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class SettingInditityFragment extends BaseFragment implements
		OnClickListener {
	private RadioButton rbFather, rbMother, rbOther;
	private int inditity = -1;
	/**
	 * Always one of the three role strings once onCreateView has run, since selectedInditity sets
	 * it before any click.
	 */
	private String role = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_setting_inditity,
				null);
		rbFather = (RadioButton) mainView.findViewById(R.id.rb_father);
		rbMother = (RadioButton) mainView.findViewById(R.id.rb_mother);
		rbOther = (RadioButton) mainView.findViewById(R.id.rb_other);
		// The default "00" matches neither parent role, so it selects the third button.
		selectedInditity(SpUtils.getFromLocal(getActivity(), "pref_user", "role",
				"00"));
		rbFather.setOnClickListener(this);
		rbMother.setOnClickListener(this);
		rbOther.setOnClickListener(this);
		mainView.findViewById(R.id.btn_save).setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_mother:
			System.out.println("========rb_mother");
			// Selection is tracked with setSelected rather than checked state, so each branch
			// clears the other two buttons itself.
			rbFather.setSelected(false);
			rbMother.setSelected(true);
			rbOther.setSelected(false);
			role = "妈妈";
			break;
		case R.id.rb_father:
			System.out.println("========rb_father");
			rbFather.setSelected(true);
			rbMother.setSelected(false);
			rbOther.setSelected(false);
			role = "爸爸";
			break;
		case R.id.rb_other:
			System.out.println("========rb_other");
			rbFather.setSelected(false);
			rbMother.setSelected(false);
			rbOther.setSelected(true);
			role = "其他";
			break;
		case R.id.btn_save:
			changeInditity(role);
			break;
		default:
			break;
		}
	}

	/**
	 * Any value other than the two parent roles, including an empty or default one, maps to the
	 * third role.
	 */
	private void selectedInditity(String mRole) {
		if (mRole.equals("妈妈")) {
			rbMother.setSelected(true);
			role = "妈妈";
		} else if (mRole.equals("爸爸")) {
			rbFather.setSelected(true);
			role = "爸爸";
		} else {
			rbOther.setSelected(true);
			role = "其他";
		}
	}

	/**
	 * The local pref_user role changes only on a successful response; a failure shows the server
	 * content as a toast and reports it.
	 */
	private void changeInditity(final String mRole) {
		RequestParams params = new RequestParams();
		params.put("role", mRole);
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.service.example/mobile/changeUserRole", params);
		RestClient.get("https://api.service.example/mobile/changeUserRole", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						getDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (RequestUtil.isSuccess(url, content, getActivity())) {
							ToastUtil.toastShort(getActivity(), "操作成功",
									Toast.LENGTH_SHORT);
							SpUtils.saveToLocal(getActivity(), "pref_user",
									"role", mRole);
							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							// Returns to a fresh SettingFragment, which re-reads the newly saved
							// role when it builds its view.
							ft.replace(R.id.container, new SettingFragment());
							ft.commit();
							((BaseFragmentActivity) getActivity()).menu
									.showContent();

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(getActivity(), content,
								Toast.LENGTH_SHORT);
						MobclickAgent.reportError(getActivity(), "zidingyi----SettingInditityFragment  url :"+url+" message:"+content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}
				});
	}
}
