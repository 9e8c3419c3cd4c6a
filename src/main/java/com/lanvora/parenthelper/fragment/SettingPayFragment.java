/*
 * Builds the top-up screen, where the user picks a preset amount and pays through the UnionPay
 * plugin. onCreateView fills the account labels according to `from`, loads six fixed amounts and a
 * single bank entry, and selects the first amount by default. Tapping an amount updates
 * `payMoney`. Tapping pay sends `operate_uid` and `amount` to the recharge endpoint, reads a
 * transaction number from the reply and hands it to `UPPayAssistEx.startPay`. If the plugin
 * reports -1, a dialog offers to install it.
 */
package com.lanvora.parenthelper.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.adapter.BankAdapter;
import com.lanvora.parenthelper.adapter.MoneyAdapter;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.BankModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;

/**
 * 设置-充值界面
 */
public class SettingPayFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Amount without the currency sign, such as "10", sent as the "amount" parameter; it is set by
     * getMoneyList and by amount taps.
     */
    private String payMoney = "";
    private BankAdapter bankAdapter;
    private GridView gvMoney;
    private GridView gvType;
    /**
     * Only 1 and 2 change the labels; 2 also makes the payment go to the first student's uid. It
     * is set only through getInstance.
     */
    private int from;//区分不同用户进入（学生 家长）
    private MoneyAdapter moneyAdapter;
    private String uid;//标识充值操作者
    private String student_uid;// 充值的学生user_id
    /**
     * Stays -1 until getBankList runs; the pay button does anything only when this is 1.
     */
    private int bankType = -1;
    List<BankModel> banks;

    /**
     * 创建父类，初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes `from` straight onto the new instance, so it must be used instead of the plain
     * constructor for the labels and payer to be chosen.
     */
    public static SettingPayFragment getInstance(int from) {
        SettingPayFragment fragment = new SettingPayFragment();
        fragment.from = from;
        return fragment;
    }

    /**
     * 设置界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_setting_pay, null);
        TextView tvAccount = (TextView) mainView.findViewById(R.id.tv_account);
        TextView tvLanvora = (TextView) mainView.findViewById(R.id.tv_lanvora);
        Button btnPay = (Button) mainView.findViewById(R.id.btn_pay);
        List<StudentModel> studentModels = ((MyApplication)getActivity().getApplication()).getStudents();
        // Only when `from` is 2 and at least one student exists does the first student fill both
        // labels and become the payer.
        if (studentModels != null && studentModels.size() > 0 && from  == 2) {
            tvAccount.setText(studentModels.get(0).getRealname());
            tvLanvora.setText(studentModels.get(0).getUid());
            student_uid = studentModels.get(0).getUid();
        }
        btnPay.setOnClickListener(this);
        gvMoney = (GridView) mainView.findViewById(R.id.gv_money);
        moneyAdapter = new MoneyAdapter(getActivity());
        gvMoney.setAdapter(moneyAdapter);
        gvMoney.setOnItemClickListener(new MoneyItemOnClickListener());
        // Read for every `from` value: it labels the screen when `from` is 1 and is the payer
        // whenever `from` is not 2.
        uid = SpUtils.getFromLocal(getActivity(), "pref_user", "uid", "");
        if (from==1) {
            String tel = SpUtils.getFromLocal(getActivity(), "pref_login", "tel", "");
            tvAccount.setText(tel);
            tvLanvora.setText(uid);
        }
        //默认银联支付
        LinearLayout yinlian_ll = (LinearLayout) mainView.findViewById(R.id.bank_type_yl);
        // The UnionPay row is drawn as selected from the start, with a pressed background and
        // white text, because it is the only payment method; a tap on it only re-reads bankType.
        RelativeLayout rl_container=(RelativeLayout) yinlian_ll.findViewById(R.id.rl_container);
        TextView bank_tv=(TextView) yinlian_ll.findViewById(R.id.tv_bank);
        rl_container.setBackgroundResource(R.drawable.money_pressed);
        bank_tv.setTextColor(getResources().getColor(R.color.white));
        yinlian_ll.setOnClickListener(this);

        // Must run after moneyAdapter is created above; getBankList is what sets bankType to 1 and
        // lets the pay button work.
        getMoneyList();
        getBankList();
        return mainView;
    }

    private void getMoneyList() {
        List<String> moneys = new ArrayList<String>();
        moneys.add("￥10");
        moneys.add("￥20");
        moneys.add("￥50");
        moneys.add("￥100");
        moneys.add("￥200");
        moneys.add("￥300");
        moneyAdapter.setList(moneys);
        // Strips the currency sign from the first entry, "￥10" → "10", so paying without tapping
        // an amount charges 10.
        payMoney = moneys.get(0).substring(1);
        gvMoney.setSelection(0);
    }

    private void getBankList() {
        banks = new ArrayList<BankModel>();
        BankModel yinlian = new BankModel(getResources().getString(
                R.string.bank_yinlian), R.drawable.recharge_yl, 1);
        banks.add(yinlian);
        // With one entry, bankType becomes that entry's type, 1.
        BankModel model = banks.get(0);
        bankType = model.getBankType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Any other bankType makes a pay tap do nothing.
                if (bankType == 1) {
                    RequestParams params = new RequestParams();
                    // A parent screen (`from` 2) pays for the selected student; any other value
                    // pays as the logged-in user.
                    if (from == 2) {
                        params.put("operate_uid", student_uid);
                    } else {
                        params.put("operate_uid", uid);
                    }
                    params.put("amount", payMoney);
                    // The full URL is built only to include in analytics error reports.
                    final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/recharge", params);
                    RestClient.get("https://api.parent-app.example/mobile/recharge", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    getDialog();
                                }

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    try {
                                        JSONObject obj = new JSONObject(content);
                                        // "data" holds an object that is read as a string and
                                        // parsed again; its "fn" field is the transaction number
                                        // given to startPay.
                                        JSONObject obj2 = new JSONObject(obj.getString("data"));
                                        String TN = obj2.getString("fn");
                                        int payState = UPPayAssistEx.startPay(getActivity(), null, null, TN, "00");
                                        // -1 from startPay leads to the install prompt; other
                                        // return values need no handling here.
                                        if (payState == -1) {
                                            showInstallDiaog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A malformed reply is only logged and reported with the
                                        // URL and raw body; the user sees no message.
                                        MobclickAgent.reportError(getActivity(), "zidingyi----" + "SettingPayFragment  url :" + url + " message:" + content);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error,
                                                      String content) {
                                    super.onFailure(error, content);
                                    // Network or server failure is reported the same way, again
                                    // with no message to the user.
                                    MobclickAgent.reportError(getActivity(), "zidingyi----" + "SettingPayFragment  url :" + url + " message:" + content);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Runs after both success and failure, so the dialog opened by
                                    // getDialog in onStart is always closed.
                                    dismissDialog();
                                    System.out.println("===========完成=");
                                }
                            });
                }
                break;
            case R.id.bank_type_yl:
                // Re-selects the only bank; the null check covers a tap before getBankList has
                // filled the list.
                if (banks != null) {
                    bankType = banks.get(0).getBankType();
                }
                break;

            default:
                break;
        }
    }


    // -------------------------list点击事件-------------------------/
    class MoneyItemOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Marks the tapped cell and redraws before taking the amount, e.g. position 3, "￥100",
            // gives "100".
            moneyAdapter.setSelectId(position);
            moneyAdapter.notifyDataSetChanged();
            payMoney = ((String)moneyAdapter.getItem(position)).substring(1);
        }

    }

    // ---------------------------自定义方法-----------------------------//

    private void showInstallDiaog() {
        // Positive button starts the plugin install; negative only closes the dialog, leaving the
        // payment not started.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("安全提示");
        builder.setMessage("为确保您的支付环境安全，请安装银联插件后继续使用!");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(getActivity());
                    }
                });
        builder.show();
    }

}
