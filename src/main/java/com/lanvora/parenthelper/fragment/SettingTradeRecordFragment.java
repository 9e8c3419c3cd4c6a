/*
 * Shows the user's trade history as a paged pull-to-refresh list. getData requests one page of 10
 * records, parses the "data" array with Gson and appends it to `items`, which the adapter shows in
 * full. Reaching the last row loads the next page unless a request is running. Pulling down clears
 * the list and starts again from page 1. Tapping a row opens one of two detail screens according
 * to the record's type.
 */
package com.lanvora.parenthelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.TradeItemActivity;
import com.lanvora.parenthelper.activity.TradeItemCZActivity;
import com.lanvora.parenthelper.adapter.RecordAdapter;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.RecordModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 交易记录界面
 */

public class SettingTradeRecordFragment extends BaseFragment {

    private View footerView;// ListView的底部
    private PullToRefreshListView listView;
    private RecordAdapter adapter;
    private Button btnRetry;
    private TextView tvEmpty;
    private View emptyView;
    private List<RecordModel> items = new ArrayList<RecordModel>();
    /**
     * pid and page start at 1 and are always changed together, so both always hold the same page
     * number.
     */
    private int pid = 1;
    private int size = 10;
    /**
     * Stays true until the first request finishes, so only an empty first load sets the empty
     * view.
     */
    private boolean isFirst = true;//是否第一次拉数据
    private int page = 1;
    /**
     * Set in onStart and cleared in onFinish; while it is set, reaching the last row does not
     * start another load.
     */
    private boolean isLoading = false;//是否正在拉数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_setting_record, null);
        listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
        footerView = View.inflate(getActivity(), R.layout.footer, null);
        emptyView = View.inflate(getActivity(), R.layout.status_text, null);
        tvEmpty = (TextView) emptyView.findViewById(R.id.tv_status);
        btnRetry = (Button) emptyView.findViewById(R.id.btn_retry);
        btnRetry.setVisibility(View.GONE);
        tvEmpty.setText("没有交易记录");
        adapter = new RecordAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one past the record index, so position 1 opens items[0] and
                // position 0 is ignored; the null check covers the gap after a refresh clears
                // `items`.
                int select_index = position - 1;
                if (select_index > -1 && items != null && select_index < items.size()) {
                    RecordModel record = items.get(select_index);
                    // Records of type "2" open TradeItemCZActivity; every other type, including
                    // null, opens TradeItemActivity.
                    Intent intent = new Intent(getActivity(), "2".equals(record.getType()) ? TradeItemCZActivity.class : TradeItemActivity.class);
                    intent.putExtra("trade_item", record);
                    startActivityForNew(intent);
                }
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {//上拉加载
            @Override
            public void onLastItemVisible() {
                if (isLoading) {
                    return;
                }
                // Each trigger moves to the next page, e.g. after the first load both become 2 and
                // page 2 is requested; they keep increasing even after an empty page.
                page++;
                pid++;
                getData(pid + "", "10", page + "");
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {//下拉刷新
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing `items` makes the next success start a new list instead of appending to
                // the old pages.
                items = null;
                pid = 1;
                page = 1;
                getData(pid + "", "10", page + "");
            }
        });
        // First page of 10, matching the initial pid and page values.
        getData("1", "10", "1");
        return mainView;
    }

    /**
     * Every argument is sent as a query parameter; the `pid` parameter hides the field of the same
     * name inside this method.
     */
    public void getData(String pid, String size, final String page) {
        RequestParams params = new RequestParams();
        params.put("pid", pid);
        params.put("size", size);
        params.put("page", page);
        final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/tradeLog", params);
        RestClient.get("https://api.parent-app.example/mobile/tradeLog", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // The loading footer is removed again in onSuccess, onFailure and onFinish, so it
                // disappears on every outcome.
                listView.getRefreshableView().addFooterView(footerView);
            }

            @Override
            public void onSuccess(String content) {
                listView.getRefreshableView().removeFooterView(footerView);
                // When RequestUtil rejects the reply, no parsing happens and the list is left
                // unchanged.
                boolean success = RequestUtil.isSuccess(url, content, getActivity());
                try {
                    if (success) {
                        JSONObject obj = new JSONObject(content);
                        //设定数据
                        String str = obj.getString("data");
                        Gson gson = new Gson();
                        // "data" must be a JSON array of records; a parse error falls through to
                        // the catch and is reported.
                        List<RecordModel> recods = gson.fromJson(str, new TypeToken<ArrayList<RecordModel>>() {
                        }.getType());
                        if (recods != null && recods.size() > 0) {
                            if (items == null) {
                                items = new ArrayList<RecordModel>();
                            }
                            items.addAll(recods);
                        } else {
                            // An empty page shows the toast every time, but attaches the empty
                            // view only on the first load.
                            if (isFirst) {
                                listView.setEmptyView(emptyView);
                            }
                            ToastUtil.toastShort(getActivity(), "没有更多数据", Toast.LENGTH_SHORT);
                        }
                        // The adapter is given the whole accumulated list after each successful
                        // page, not only the new records.
                        adapter.setList(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), "zidingyi---- " + "SettingTradeRecordFragment  url :" + url + " message:" + content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The toast shows the raw failure body returned by the server.
                ToastUtil.toastShort(getActivity(), content, Toast.LENGTH_SHORT);
                MobclickAgent.reportError(getActivity(), "zidingyi---- " + "SettingTradeRecordFragment  url :" + url + " message:" + content);
                listView.getRefreshableView().removeFooterView(footerView);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flags here, after either outcome, lets the next last-row event load
                // more and stops the refresh animation.
                isLoading = false;
                isFirst = false;
                dismissDialog();
                System.out.println("onFinish1===========");
                listView.onRefreshComplete();
                listView.getRefreshableView().removeFooterView(footerView);
            }
        });
    }
}
