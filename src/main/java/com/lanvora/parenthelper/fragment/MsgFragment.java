/*
 * Shows a paged message list in a pull-to-refresh list and fetches pages of ten from messageList
 * with getData. Pulling from the start resets to page 1 and pid "0", replaces the list on success
 * and asks the host to reload its news data; pulling from the end asks for msg_page with the id of
 * the last loaded message as pid. Tapping a row opens MsgItemActivity for that message with
 * request code 11, and its result can mark the message read or supported. If a request fails
 * before any page has loaded, a retry panel appears.
 */
package com.lanvora.parenthelper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.MsgItemActivity;
import com.lanvora.parenthelper.adapter.MsgAdapter;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.MsgModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class MsgFragment extends BaseFragment {

	private PullToRefreshListView listView;
	private MsgAdapter adapter;
	/**
	 * Messages gathered across all pages loaded so far; a successful pull from the start rebuilds
	 * it.
	 */
	private List<MsgModel> items=new ArrayList<MsgModel>();
	/**
	 * "0" means nothing has loaded yet; after each non-empty page it becomes the id of the last
	 * message, and onFailure checks it to decide on the retry panel.
	 */
	private String msg_pid="0";
	/**
	 * Advanced only when a page returns messages, so an empty page is requested again on the next
	 * pull from the end.
	 */
	private int msg_page=1;
	/**
	 * The list position minus one, kept so setresult can update the same message when
	 * MsgItemActivity returns.
	 */
	private int select_index;
	private LinearLayout net_err_ll;
	private Button retry_bt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	System.out.println("oncreate====");
	View mainView = inflater.inflate(R.layout.fragment_msg, null);
		listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
		adapter=new MsgAdapter(getActivity());
		listView.setAdapter(adapter);
		// BOTH lets the user pull in either direction; onRefresh tells the two apart by the
		// current mode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(listView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
					msg_page=1;
					msg_pid="0";
					getData(msg_pid, String.valueOf(msg_page), "10");
					((MainFragmentActivity) getActivity()).getNewsData();
				}else if(listView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){
					getData(msg_pid, String.valueOf(msg_page), "10");
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DebugUtils.error("position",position+"-------");
				// Position 0 is taken by the pull-to-refresh header, so the first message is at
				// position 1; tapping the header gives -1 and is ignored.
				select_index=position-1;
				if (select_index > -1&& items != null) {
					Intent intent = new Intent(getActivity(),
							MsgItemActivity.class);
					intent.putExtra("item", items.get(select_index));
					// Request code 11 is the only case onActivityResult handles.
					startActivityForResult(intent,11);
					animationForNew();
				}
				
			}
		});
		net_err_ll=(LinearLayout) mainView.findViewById(R.id.net_err);
		net_err_ll.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				net_err_ll.setVisibility(View.GONE);
				getDialog();
				// Shows the refresh state before retrying with the current pid and page.
				listView.setRefreshing(false);
			    getData(msg_pid, String.valueOf(msg_page), "10");
			}
		});
		getDialog();
		// The first load uses the current field values, which start as pid "0" and page 1.
		getData(msg_pid, String.valueOf(msg_page), "10");
		return mainView;
	}
	
	public void getData(String pid,final String page,String size){
		RequestParams params=new RequestParams();
		params.put("pid", pid);
		params.put("size", size);
		params.put("page", page);
    	// Built only so the URL can be passed to RequestUtil.isSuccess and included in error
    	// reports.
    	final String url=AsyncHttpClient.getUrlWithQueryString("https://api.learnapp.example/mobile/messageList",params);
		RestClient. get("https://api.learnapp.example/mobile/messageList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				listView.setRefreshing();
				
			}
			@Override
			public void onSuccess(String content) {
				try {
					if(RequestUtil.isSuccess(url, content,getActivity())){
						// On a pull from the start the old list is dropped, so page 1 replaces it
						// instead of being appended.
						if(listView.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
						items=null;	
						}
						if (items==null) {
							items=new ArrayList<MsgModel>();
						}
						// An empty page shows 没有更多数据 and leaves page and pid as they were.
						if (RequestUtil.getMsgs(content).equals(null)||RequestUtil.getMsgs(content).size()<=0) {
							ToastUtil.toastLong(getActivity(),"没有更多数据",Toast.LENGTH_SHORT);
						}else {
							// For example, if page 1 returns ten messages, msg_page becomes 2 and
							// msg_pid becomes the tenth message's id.
							msg_page++;
							items.addAll(RequestUtil.getMsgs(content));
							msg_pid=items.get(items.size()-1).getId();
							System.out.println("======pid="+msg_pid);
							adapter.setList(items);	
						}
					}
				} catch (Exception e) {
					ToastUtil.toastLong(getActivity(), "数据解析异常", Toast.LENGTH_SHORT);
					MobclickAgent.reportError(getActivity(),"zidingyi----MsgFragment  url :"+url +" message:"+content);
				}
            }
			
			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(getActivity(), content, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(getActivity(),"zidingyi----onfailure MsgFragment  url :"+url +" message:"+content);
				// The retry panel appears only when no page has loaded yet; later failures show
				// only the toast.
				if (msg_pid.equals("0")) {
					net_err_ll.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure alike, so the refresh indicator and dialog are
				// always cleared.
				listView.onRefreshComplete();
				dismissDialog();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as the user backing out, leave the list unchanged.
		if (resultCode==Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				 setresult(data);
				break;

			default:
				break;
			}
		}
	}
	
	private void setresult(Intent data){
		// A read message is marked "1" and redrawn, and the host reloads its news data; a
		// supported message only has its field set, without a redraw.
		if (data.getBooleanExtra("isread", false)) {
			items.get(select_index).setIsread("1");
			adapter.setList(items);
			adapter.notifyDataSetChanged();
			((MainFragmentActivity) getActivity()).getNewsData();
		}
		if (data.getBooleanExtra("iszan", false)) {
			items.get(select_index).setIs_support("1");
		}
	}
	
}
