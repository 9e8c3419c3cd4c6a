/*
 * Shows the detail of a purchase order and lets the parent pay it from their account balance.
 * onCreate reads the RecordModel passed under the "trade_item" extra, keeps its order id and
 * status, binds the views and calls getData. A successful orderDetail response fills the shared
 * fields price, type, total, amount and addtime, builds the item rows, and then btnShow adjusts
 * the screen for the status taken from the intent. Tapping pay compares amount with total to
 * choose between a recharge prompt and a payment confirmation. Confirming calls payOrder, whose
 * outcome is reported by showSuccessDialog.
 */
package com.lanvora.parenthelper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.adapter.TradeAdapter;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.RecordModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.model.SubjectTimesModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.TimeUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class TradeItemActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout listView;
    private TextView tvLeft, tvTitle, tvRight, tvTip, tvName, tvTotal, tvHasBuy, tvPrice, tvType, tvParentAccount, tvParentMoney;
    private LinearLayout llError, llStatus;
    private RecordModel recordModel;
    private String order_id;
    /**
     * These strings are copied from the orderDetail response in getData and stay null until a load
     * succeeds. onClick, btnShow and buyDilog all read them.
     */
    private String price, type, addtime, status, amount;
    private Button btnPay, btnNet;
    private TradeAdapter adapter;
    private ImageView ivDivider;
    private List<StudentModel> students;
    /**
     * Holds pay_price from the response. It is compared against amount in onClick and shown in the
     * payment confirmation message.
     */
    private String total = "";
    /**
     * Replaced by the Gson-parsed list on each successful load.
     */
    private List<SubjectTimesModel> items = new ArrayList<>();
    private ScrollView svContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_item);
        // The caller must put a RecordModel under "trade_item". Its order id drives both requests,
        // and its status, not one from the server, decides what btnShow reveals.
        recordModel = (RecordModel) getIntent().getSerializableExtra("trade_item");
        order_id = recordModel.getOrderid();
        status = recordModel.getStatus();
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvHasBuy = (TextView) findViewById(R.id.tv_yigou);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        listView = (LinearLayout) findViewById(R.id.listview);

        btnPay = (Button) findViewById(R.id.btn_pay);
        ivDivider = (ImageView) findViewById(R.id.iv_devider);
        tvParentAccount = (TextView) findViewById(R.id.tv_parent_account);
        tvParentMoney = (TextView) findViewById(R.id.tv_parent_money);

        llError = (LinearLayout) findViewById(R.id.ll_error);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        btnNet = (Button) findViewById(R.id.btn_retry);
        btnNet.setOnClickListener(this);
        svContent = (ScrollView) findViewById(R.id.sv_content);


        btnPay.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("订单详情");
        students = ((MyApplication) getApplication()).getStudents();
        // Loads once on creation; the retry button calls getData again with the same id.
        getData(order_id);
    }

    private void getData(String orderId) {
        final RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        // The full URL with its query string is built only for the success check and error
        // reports. RestClient receives the base URL and params separately.
        final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/orderDetail", params);
        RestClient.get("https://api.parent-app.example/mobile/orderDetail", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // getDialog shows the progress dialog. dismissDialog in onFinish closes it
                        // after both success and failure.
                        getDialog();
                    }

                    @Override
                    public void onSuccess(String content) {
                        // RequestUtil.isSuccess decides whether the body counts as a success.
                        // Otherwise the error panel replaces the scroll content so the retry
                        // button can be reached.
                        if (RequestUtil.isSuccess(url, content, TradeItemActivity.this)) {
                            llError.setVisibility(View.GONE);
                            svContent.setVisibility(View.VISIBLE);
                            System.out.println("content order=" + content);
                            try {
                                JSONObject json = new JSONObject(content);
                                // The data field is read as a string and parsed again into its own
                                // JSONObject. Its list field is kept as raw JSON for Gson.
                                String data = json.getString("data");
                                JSONObject dataObj = new JSONObject(data);
                                String list = dataObj.getString("list");
                                price = dataObj.getString("price");
                                type = dataObj.getString("type");
                                total = dataObj.getString("pay_price");
                                amount = dataObj.getString("amount");
                                addtime = dataObj.getString("addtime");
                                Gson gson = new Gson();
                                // The TypeToken carries the generic ArrayList<SubjectTimesModel>
                                // type, which a plain class literal cannot express, so Gson can
                                // map each element of list.
                                items = gson.fromJson(list, new TypeToken<ArrayList<SubjectTimesModel>>() {}.getType());
                                setLinerlayout(items);
                                tvPrice.setText("诊断价格：￥" + price + "/次");
                                tvParentMoney.setText("余额：￥" + amount);
                                tvParentAccount.setText("账户：" + SpUtils.getFromLocal(TradeItemActivity.this, "pref_login", "tel", ""));
                                tvTotal.setText(Html.fromHtml("合计金额：" + "<font color='#ff7f38'>￥" + total + "</font>"));
                                tvHasBuy.setVisibility(View.VISIBLE);
                                tvName.setText("诊断对象：" + dataObj.getString("student_name"));
                                // btnShow must run last because for status "2" it overwrites
                                // tvName, tvTotal and tvParentAccount, which were set just above.
                                btnShow(status);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MobclickAgent.reportError(TradeItemActivity.this, "zidingyi---- TradeItemActivity.this  url :" + url + " message:" + content);
                            }
                        } else {
                            llError.setVisibility(View.VISIBLE);
                            svContent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a transport or HTTP failure the message is toasted and reported, and
                        // the error panel takes the place of the content.
                        ToastUtil.toastShort(TradeItemActivity.this, content, Toast.LENGTH_SHORT);
                        MobclickAgent.reportError(TradeItemActivity.this, "zidingyi---- TradeItemActivity  url :" + url + " message:" + content);
                        llError.setVisibility(View.VISIBLE);
                        svContent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * Inflates one item_trade_item row per element and appends it to the listview LinearLayout.
     * Rows are added to whatever the container already holds, and an empty list adds nothing. The
     * left-count view is hidden in each row, so only subject name and quantity show.
     */
    public void setLinerlayout(List<SubjectTimesModel> items) {
        for (int i = 0; i < items.size(); i++) {
            SubjectTimesModel model = items.get(i);
            View convertView = View.inflate(this, R.layout.item_trade_item, null);
            TextView tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            TextView tvLeftCount = (TextView) convertView.findViewById(R.id.tv_left_count);
            TextView tvCountNum = (TextView) convertView.findViewById(R.id.tv_count_num);
            tvLeftCount.setVisibility(View.GONE);
            System.out.println("adapter===" + model.toString());
            tvSubject.setText(model.getSubject_name());
            tvCountNum.setText(model.getQty());
            listView.addView(convertView);

        }

    }

    /**
     * Adjusts the screen for the intent's status. "1" reveals the type, the payment tip, the
     * divider and the pay button. "2" turns the name line into the order number and the account
     * line into the purchase time, hides the balance line and the pay button, and shows llStatus.
     * Any other value leaves the screen as getData filled it.
     */
    private void btnShow(String mStatus) {
        if (mStatus.equals("1")) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText("交易类型：" + type);
            tvPrice.setText("诊断价格：￥" + price + "/次");
            tvTip.setText(getResources().getString(R.string.zhifu_tip));
            ivDivider.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        } else if (mStatus.equals("2")) {
            tvName.setText("订单编号：" + order_id);
            tvType.setVisibility(View.VISIBLE);
            tvType.setText("交易类型：" + type);
            tvPrice.setText("诊断价格：￥" + price + "/次");
            tvTotal.setText(Html.fromHtml("合计金额：" + "<font color='#ff7f38'>￥" + total + "</font>"));
            tvTip.setTextColor(getResources().getColor(R.color.white));
            tvTip.setText("服务有效期：12个月（自购买之日起）");
            // addtime is parsed by TimeUtils.strToDateLong and reformatted as yyyy-MM-dd HH:mm.
            tvParentAccount.setText("购买时间：" + TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm", TimeUtils.strToDateLong(addtime)));
            tvParentMoney.setVisibility(View.GONE);
            llStatus.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the space these views take in the layout.
            ivDivider.setVisibility(View.INVISIBLE);
            btnPay.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_pay:
                // Example: amount "50" and total "30" give 50.0 >= 30.0, so buyDilog(1) shows the
                // confirmation. Amount "20" gives buyDilog(0), the recharge prompt. Equal values
                // count as enough.
                buyDilog(Double.parseDouble(amount) >= Double.parseDouble(total) ? 1 : 0);// 余额够付才确认购买
                break;
            case R.id.btn_retry:
                getData(order_id);
                break;
        }

    }


    /**
     * status here is the dialog kind chosen in onClick, not the order status. 0 offers a jump to
     * RechargeActivity, 1 asks for confirmation and then calls payOrder, and any other value
     * builds no dialog.
     */
    private void buyDilog(int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (status) {
            case 0:
                builder.setTitle("提示");
                builder.setMessage("您的账户余额不足，请充值后继续购买！");
                builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TradeItemActivity.this, RechargeActivity.class);
                        startActivityForNew(intent);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            case 1:
                builder.setTitle("提示");
                builder.setMessage("确认购买？您将支付￥" + total + "元");
                builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Pays the same order id that getData loaded.
                        payOrder(order_id);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }

    }

    /**
     * Sends the payOrder request with the progress dialog shown for its duration. A body judged
     * successful opens the success dialog. Any other body opens the failure dialog and is
     * reported. A transport failure only toasts and reports.
     */
    private void payOrder(String orderId) {
        final RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/payOrder", params);
        RestClient.get("https://api.parent-app.example/mobile/payOrder", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getDialog();
                    }

                    @Override
                    public void onSuccess(String content) {
                        if (RequestUtil.isSuccess("https://api.parent-app.example/mobile/payOrder", content, TradeItemActivity.this)) {
                            showSuccessDialog(true);
                        } else {
                            showSuccessDialog(false);
                            MobclickAgent.reportError(TradeItemActivity.this, "zidingyi----onfailure TradeItemActivity  url :" + url + " message:" + content);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        ToastUtil.toastShort(TradeItemActivity.this, content, Toast.LENGTH_SHORT);
                        MobclickAgent.reportError(TradeItemActivity.this, "zidingyi----onfailure TradeItemActivity  url :" + url + " message:" + content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }

    /**
     * Both variants use only a negative button. On success its click finishes the activity and
     * returns to the caller. On failure the button just closes the dialog, leaving the page open
     * so the user can tap pay again.
     */
    private void showSuccessDialog(boolean isSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title, message, negString;
        if (isSuccess) {
            title = "购买成功";
            message = "\"购买成功！我们将在您的孩子每学习10堂课时，人工使用一次学情诊断服务，并于该日期3天内反馈给您分析结果\"";
            negString = "我知道了";
        } else {
            title = "支付失败";
            message = "支付失败，请重新支付！";
            negString = "确认";
        }
        builder.setTitle(title);
        builder.setMessage(message);
        if (isSuccess) {
            builder.setNegativeButton(negString, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TradeItemActivity.this.finish();
                }
            });
        } else
            builder.setNegativeButton(negString, null);
        builder.show();
    }

}
