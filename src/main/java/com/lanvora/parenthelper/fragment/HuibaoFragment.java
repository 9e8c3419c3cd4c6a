/*
 * Shows a child's learning reports as tabs in a ViewPager. onCreateView reads the student list
 * from the application object and requests reports for the first student. The response's data
 * array is parsed with Gson into HuibaoModel objects, which are handed to the adapter, and the tab
 * indicator is then refreshed. A failed request or a parse error shows an error panel whose retry
 * button repeats the request for the same student. The host activity's top-right controls open
 * WaterfallActivity.
 */
package com.lanvora.parenthelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.WaterfallActivity;
import com.lanvora.parenthelper.adapter.HuiBaoFragmentAdapter;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.HuibaoModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

public class HuibaoFragment extends BaseFragment implements View.OnClickListener{

	private ViewPager pager;
	private HuiBaoFragmentAdapter adapter;
	private TabPageIndicator indicator;
	private LinearLayout net_err_ll;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_huibao, null);
		indicator = (TabPageIndicator) mainView.findViewById(R.id.indicator);
		pager = (ViewPager) mainView.findViewById(R.id.pager);

		// The list is final so that the retry listener can reuse the first student's uid.
		final List<StudentModel> students = ((MyApplication)getActivity().getApplication()).getStudents();
		if (students != null && students.size() > 0) {
			getData(students.get(0).getUid());
		}

		net_err_ll = (LinearLayout) mainView.findViewById(R.id.net_err);
		net_err_ll.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				net_err_ll.setVisibility(View.GONE);
				getData(students.get(0).getUid());				
			}
		});
		((MainFragmentActivity)getActivity()).tvRight.setOnClickListener(this);
		((MainFragmentActivity)getActivity()).right_ll.setOnClickListener(this);
		adapter = new HuiBaoFragmentAdapter(getFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		return mainView;
	}

	public void getData(String student_uid) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		// The full URL is built only for RequestUtil.isSuccess and the error reports; the request
		// itself passes the base URL and params separately.
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.school-report.example/mobile/learningReport", params);
		RestClient.get("https://api.school-report.example/mobile/learningReport", params, new AsyncHttpResponseHandler(){        				
	        @Override
	        public void onStart() {
	        	super.onStart();
	        	// getDialog stores the loading dialog in baseDialog, and onFinish closes it
	        	// through dismissDialog.
	        	getDialog();
	        }

			@Override
			public void onSuccess(String content) {
				// When isSuccess returns false, this method changes nothing in the UI.
				if (RequestUtil.isSuccess(url,content,getActivity())) {
					try {
						JSONObject jObj = new JSONObject(content);
						// The "data" value is read as a string holding the JSON text, which Gson
						// then parses as a list of HuibaoModel.
						String str = jObj.getString("data");
						Gson gson = new Gson();    	
						ArrayList<HuibaoModel> huibaos = gson.fromJson(str,new TypeToken<ArrayList<HuibaoModel>>(){}.getType());
						
						//更新界面 
						adapter.setList(huibaos);
						// The indicator is refreshed after the adapter gets its new list so that
						// the tabs match the new pages.
						indicator.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(getActivity(),"zidingyi----HuibaoFragment  url :" +url+" message:"+content);
						net_err_ll.setVisibility(View.VISIBLE);
					}
				}
			}             

			@Override
			public void onFailure(Throwable error, String content) {
				// The response body is shown as a short toast.
				ToastUtil.toastShort(getActivity(), content, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(getActivity(),"zidingyi----onfailure HuibaoFragment  url :" +url+" message:"+content);
				net_err_ll.setVisibility(View.VISIBLE);
			}
 
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish closes the loading dialog after a request succeeds or fails.
				dismissDialog();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both ids lead to the same action, so the top-right container and its text view
			// behave alike.
			case R.id.right_bt_ll://右上角按钮
			case R.id.tv_right://显示瀑布流
				Intent intent = new Intent(getActivity(), WaterfallActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
