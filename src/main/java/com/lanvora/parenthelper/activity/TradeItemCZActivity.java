/*
 * Shows the detail of a recharge order. onCreate takes the order id from the RecordModel passed
 * under "trade_item", binds the views and calls getData. getData fetches rechargeOrderDetail and
 * writes the order number, type, account, amount, time and status into the text views. A failed or
 * unsuccessful response shows the error panel, whose retry button repeats the same request, and
 * the back label finishes the activity.
 */
package com.lanvora.parenthelper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.RecordModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import shouji.gexing.framework.utils.TimeUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class TradeItemCZActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft, tvTitle, tvRight, tv_num, tv_type, tv_zhanghu, tv_money, tv_time,tv_statue;
    private LinearLayout llError;
    private RecordModel recordModel;
    private String order_id;
    private String status;
    private Button btnPay, btnNet;
    private ImageView iv_statue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_cz_item);
        // The caller must supply a RecordModel under "trade_item". Only its order id is used for
        // loading.
        recordModel = (RecordModel) getIntent().getSerializableExtra("trade_item");
        order_id = recordModel.getOrderid();
        status = recordModel.getStatus();
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_zhanghu = (TextView) findViewById(R.id.tv_zhanghu);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_statue = (TextView) findViewById(R.id.statue_des_tv);
        iv_statue = (ImageView) findViewById(R.id.order_statue_iv);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        btnNet = (Button) findViewById(R.id.btn_retry);
        btnNet.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("订单详情");

        getData(order_id);
    }

    private void getData(String orderId) {
        final RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        // The composed URL is used only for isSuccess and error reports. The request itself passes
        // the base URL and params separately.
        final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/rechargeOrderDetail", params);
        RestClient.get("https://api.parent-app.example/mobile/rechargeOrderDetail", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog shown here is closed in onFinish, which runs after
                        // both success and failure.
                        getDialog();
                    }

                    @Override
                    public void onSuccess(String content) {
                        if (RequestUtil.isSuccess(url, content, TradeItemCZActivity.this)) {
                            // Hiding the error panel here clears an earlier error once a retry
                            // succeeds.
                            llError.setVisibility(View.GONE);
                            System.out.println("content order=" + content);
                            try {
                                JSONObject json = new JSONObject(content);
                                // data is read as a string and parsed again into its own object.
                                String data = json.getString("data");
                                JSONObject dataObj = new JSONObject(data);
                                tv_num.setText("订单编号：" + dataObj.getString("order_id"));
                                tv_type.setText("交易类型：" + dataObj.getString("type"));
                                // The account label shows the uid field exactly as returned.
                                tv_zhanghu.setText("充值账户：" + dataObj.getString("uid"));
                                // The amount is read under the key "anoumt", which is the name the
                                // response uses.
                                tv_money.setText("交易金额：" + dataObj.getString("anoumt")+"元");
                                // addtime is parsed by TimeUtils.strToDateLong and reformatted as
                                // yyyy-MM-dd HH:mm.
                                tv_time.setText("交易时间：" + TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm", TimeUtils.strToDateLong(dataObj.getString("addtime"))));
                                // The server's status, not the intent's, picks the label and icon.
                                // 2 selects the finished text and the chongzhi_success drawable,
                                // and 1 selects the in-progress text and chongzhi_ing. Any other
                                // value leaves both at their layout defaults.
                                if (dataObj.getInt("status") == 2) {
                                    tv_statue.setText("订单状态：充值完成");
                                    iv_statue.setBackgroundResource(R.drawable.chongzhi_success);
                                } else if (dataObj.getInt("status") == 1) {
                                    tv_statue.setText("订单状态：正在充值");
                                    iv_statue.setBackgroundResource(R.drawable.chongzhi_ing);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MobclickAgent.reportError(TradeItemCZActivity.this, "zidingyi---- TradeItemCZActivity.this  url :" + url + " message:" + content);
                            }
                        } else {
                            llError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On a transport failure the message is toasted and reported, and the
                        // error panel is shown.
                        ToastUtil.toastShort(TradeItemCZActivity.this, content, Toast.LENGTH_SHORT);
                        MobclickAgent.reportError(TradeItemCZActivity.this, "zidingyi---- TradeItemCZActivity.this  url :" + url + " message:" + content);
                        llError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }
                });
    }


    private void btnShow(String mStatus) {
        if (mStatus.equals("1")) {
            btnPay.setVisibility(View.VISIBLE);
        } else if (mStatus.equals("2")) {
            btnPay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back label closes the screen, and retry reloads using the stored order id.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_retry:
                getData(order_id);
                break;
        }

    }
}
