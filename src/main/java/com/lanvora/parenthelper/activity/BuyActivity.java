/*
 * Lets a parent buy diagnosis service counts for the first student held by the application, in
 * three server round trips. getData loads the price, the balance and the purchasable items, and
 * builds one PlussubView per item in llPlussub. Each view calls change(), which keeps total, goods
 * and the displayed sum in step with the counters. The pay button passes goods to createOrder,
 * whose returned status opens either a recharge prompt or a confirmation that calls payOrder with
 * the stored order_id. Returning from a recharge with result 10 sets m_issuccess, so the reload
 * refreshes only price and balance and keeps the existing counters.
 */
package com.lanvora.parenthelper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.GoodModel;
import com.lanvora.parenthelper.model.ServiceGood;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.lanvora.parenthelper.view.PlussubView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.ToastUtil;

public class BuyActivity extends BaseActivity implements View.OnClickListener,PlussubView.TextChange{

	private TextView tvTotal, tvLeft, tvRight, tvTitle, tvPrice, tvName,tvParentMoney,tvParentAccount,tvTip;
	private Button btnPay, btnNet;
	/**
	 * Sum of the counts on all PlussubViews, recomputed by getTotal; while it is zero the pay
	 * button creates no order.
	 */
	private int total = 0;
	private LinearLayout llPlussub,llError,sell_over_ll;
	/**
	 * Each PlussubView's GoodModel in child order, refreshed on every counter change and
	 * serialized as buy_info in createOrder.
	 */
	private List<GoodModel> goods = new ArrayList<GoodModel>();
	private List<ServiceGood> items;
	private List<StudentModel> students;
	private String price;
	private BigDecimal bd;
	/**
	 * Unit price as a float. Every displayed amount is total*priceF formatted with %.2f, e.g. 3
	 * times 12.5 gives 37.50.
	 */
	private float priceF;
	/**
	 * Balance string from the server, shown on screen and passed to RechargeActivity as the money
	 * extra.
	 */
	private String overplus_money;
	private Gson gson = new Gson();
	/**
	 * uid is the student id returned by getData and is what createOrder receives; order_id comes
	 * from createOrder and is read when payOrder is called.
	 */
	private String student_name,uid,order_id;
	private ScrollView sv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buy);
		super.onCreate(savedInstanceState);
		price = getIntent().getStringExtra("price");
		tvLeft = (TextView)findViewById(R.id.tv_left);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvRight = (TextView)findViewById(R.id.tv_right);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvTotal = (TextView)findViewById(R.id.tv_total);
		tvTip = (TextView)findViewById(R.id.tv_tip);
		tvParentAccount = (TextView)findViewById(R.id.tv_parent_account);
		tvParentMoney = (TextView)findViewById(R.id.tv_parent_money);
		llError = (LinearLayout) findViewById(R.id.ll_error);
		btnNet = (Button) findViewById(R.id.btn_retry);
		btnNet.setOnClickListener(this);
		// The intent price is only a starting value, because getData later replaces priceF with
		// the server price. With no extra, priceF stays 0 and the first total shows 0.00.
		if(price != null && !price.equals("")){
			priceF = (float) (Float.parseFloat(price) * 100.0 / 100.0);
		}
		tvTotal.setText("合计金额"+String.format("%.2f", (total*priceF)));
		llPlussub = (LinearLayout)findViewById(R.id.ll_plus_sub);
		tvLeft.setVisibility(View.VISIBLE);
		btnPay = (Button)findViewById(R.id.btn_pay);
		tvTitle.setText(R.string.xueqing_buy);
		tvLeft.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		students = ((MyApplication)getApplication()).getStudents();
		sv = (ScrollView) findViewById(R.id.buy_scrollView);
		sell_over_ll = (LinearLayout) findViewById(R.id.sell_over_ll);
		// When the application holds no students nothing is loaded, and the page keeps its zero
		// total.
		if(students != null && students.size() > 0){
			// This local shadows the field of the same name. Names longer than five characters are
			// cut to five plus an ellipsis.
			String student_name = students.get(0).getRealname();
			if(student_name.length()>5){
				student_name = student_name.substring(0, 5)+"...";
			}
			tvName.setText("诊断对象："+student_name+"（"+students.get(0).getUid()+"）");
			// The progress dialog opened here is closed in getData's onFinish.
			getDialog();
			getData(students.get(0).getUid());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			if(total == 0){
				ToastUtil.toastShort(this, "未选择购买次数", Toast.LENGTH_SHORT);
				return;
			}
			createOrder(uid);
			break;
		case R.id.btn_retry:
			llError.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
			// Hides the error panel and repeats the load for the same first student.
			getData(students.get(0).getUid());
			break; 
		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}
	private void addItemView() {
		for(int i = 0; i < items.size(); i++){
			PlussubView view = new PlussubView(this, items.get(i));
			view.setChange(this);
			llPlussub.addView(view);
		}
		// The total is read back from the views just added, so it reflects each view's starting
		// count.
		total = getTotal();
		tvTotal.setText(Html.fromHtml("合计金额：<font color='#ff7f38'>￥"+String.format("%.2f", (total*priceF))+"</font>"));
	}

	/**
	 * 统计总次数
	 */
	public int getTotal() {
		// Sums getCount over the children that are PlussubViews and ignores any other children;
		// with no such child it returns 0.
		int count = llPlussub.getChildCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			View view = llPlussub.getChildAt(i);
			if (view instanceof PlussubView) {
				int num = ((PlussubView) view).getCount();
					total += num;
			}
		}
		return total;
	}

	/**
	 * remove所有PlussubView
	 */
	public void removeItemView() {
		int count = llPlussub.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = llPlussub.getChildAt(i);
			if (view != null && view instanceof PlussubView) {
				// the following children shift down by one after a removal
				llPlussub.removeViewAt(i);
				i--;
				count--;
			}
		}
	}

	/**
	 * 获取所有GoodModel
	 */
	public List<GoodModel> getGoods() {
		// Builds a new list in child order from each PlussubView's GoodModel and prints each entry
		// to standard output.
		int count = llPlussub.getChildCount();
		List<GoodModel> goods = new ArrayList<GoodModel>();
		for (int i = 0; i < count; i++) {
			View view = llPlussub.getChildAt(i);
			if (view instanceof PlussubView) {
				goods.add(((PlussubView) view).getGood());
			}
		}
		for(int i=0;i<goods.size();i++)
			System.out.println("goods="+goods.get(i).toString());
		return goods;
	}

	@Override
	public void change() {
		// Counter callback: goods is recomputed together with total, so the next createOrder sends
		// the current selection.
		total = getTotal();
		goods = getGoods();
		tvTotal.setText(Html.fromHtml("合计金额：<font color='#ff7f38'>￥"+String.format("%.2f", (total*priceF))+"</font>"));
	}
	
	private void getData(final String student_uid) {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		// This url with its query string is used only for RequestUtil.isSuccess and the error
		// reports; RestClient sends the request from params.
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/subjectServiceGoods", params);
		RestClient.get("https://api.parent-app.example/mobile/subjectServiceGoods", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, String respData) {
				if(RequestUtil.isSuccess(url, respData, BuyActivity.this)){
					try {
						JSONObject obj = new JSONObject(respData);
						// The data field holds a JSON string, so it is parsed a second time.
						String data = obj.getString("data");
						JSONObject obj2 = new JSONObject(data);
						uid = obj2.getString("uid");
						student_name = obj2.getString("student_name");
						price = obj2.getString("price");
						// From here on priceF follows the server price instead of the intent
						// value.
						priceF = Float.parseFloat(price);
						tvPrice.setText("服务价格：￥"+price+"/次");
						overplus_money = obj2.getString("overplus_money");
						tvParentMoney.setText("余额：￥"+overplus_money);
						tvParentAccount.setText("账户："+SpUtils.getFromLocal(BuyActivity.this,"pref_login","tel",""));
						// after a recharge only the account info is refreshed, the item views stay
						if (m_issuccess) {
							m_issuccess=false;
						}else {
							// Old counter views are removed before the new list is parsed, so
							// repeated loads (retry or a stock shortage) don't stack duplicates.
							removeItemView();
							// Gson turns subject_canbuy into ServiceGood objects. A non-empty list
							// builds views, an empty one shows the sold-out panel and a null one
							// shows the error panel.
							items = gson.fromJson(obj2.getString("subject_canbuy"), new TypeToken<ArrayList<ServiceGood>>(){}.getType());						
							if(items != null && items.size() > 0){
								addItemView();
								goods = getGoods();
							}else if(items != null && items.size()==0){
								sv.setVisibility(View.GONE);
								sell_over_ll.setVisibility(View.VISIBLE);
							}else{
								llError.setVisibility(View.VISIBLE);
								sv.setVisibility(View.GONE);
							}
							// Even when items exist, a zero starting sum is shown as sold out.
							if (total==0) {
								sv.setVisibility(View.GONE);
								sell_over_ll.setVisibility(View.VISIBLE);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(BuyActivity.this, "zidingyi----BuyActivity  url :"+url+" message:"+respData);
					}
				}else{
					// A response that RequestUtil rejects is shown as the sold-out panel.
					sv.setVisibility(View.GONE);
					sell_over_ll.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				ToastUtil.toastShort(BuyActivity.this, msg, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(BuyActivity.this, "zidingyi----onfailure BuyActivity  url :"+url+" message:"+msg);		
			}

			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}
	private void createOrder(final String student_uid){
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		// buy_info is goods as JSON, so goods must be current; change() and getData keep it
		// updated.
		params.put("buy_info", gson.toJson(goods));
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/createServiceOrder", params);
		RestClient.get("https://api.parent-app.example/mobile/createServiceOrder", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}
			
			@Override
			public void onSuccess(String respData) {
				if(RequestUtil.isSuccess(url, respData, BuyActivity.this)){
					try {
						System.out.println("orderid==="+respData);
						JSONObject obj = new JSONObject(respData);
						String data = obj.getString("data");
						JSONObject obj2= new JSONObject(data);
						// status picks the dialog: 0 means insufficient balance and 1 means
						// confirm payment; any other value shows nothing.
						int status=obj2.getInt("status");
						buyDilog(status);
						// The Pay button can be tapped only after this handler returns, so
						// order_id is already stored when payOrder reads it.
						order_id=obj2.getString("order_id");
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(BuyActivity.this, "zidingyi----BuyActivity  url :"+url+" message:"+respData);
					}
				}else{
					try {
						JSONObject obj2 = new JSONObject(respData);
						String desc=obj2.getString("desc");
						// Only the stock-shortage description is handled, with a toast and a fresh
						// getData that rebuilds the counters; other rejections get no further
						// action here.
						if (desc.equals("库存不足")) {
							ToastUtil.toastShort(BuyActivity.this, desc, Toast.LENGTH_SHORT);
							getData(student_uid);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
						MobclickAgent.reportError(BuyActivity.this, "zidingyi----BuyActivity  url :"+url+" message:"+respData);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				super.onFailure(error, msg);
				ToastUtil.toastShort(BuyActivity.this, msg, Toast.LENGTH_SHORT);
				// A network failure while creating the order replaces the scroll view with the
				// error panel and its retry button.
				llError.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				MobclickAgent.reportError(BuyActivity.this, "zidingyi----onfailure BuyActivity  url :"+url+" message:"+msg);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}
	private void buyDilog(int status){
		AlertDialog.Builder builder= new AlertDialog.Builder(BuyActivity.this);
		switch (status) {
		case 0://余额不足
			builder.setTitle("提示");
    		builder.setMessage("您的账户余额不足，请充值后继续购买！");  		
    		builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(BuyActivity.this, RechargeActivity.class);
					intent.putExtra("money", overplus_money);
					// Request code 11 is matched in onActivityResult, which reloads only when the
					// recharge returns result 10.
					startActivityForResult(intent,11);
				}
			});	
    		builder.setNegativeButton("取消", null);
    		builder.show();
			break;
			
		case 1://购买
			
			builder.setTitle("提示");
    		// The amount uses the same total*priceF formula as tvTotal.
    		builder.setMessage("确认购买？您将支付￥"+String.format("%.2f", (total*priceF))+"元");  
    		builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					payOrder(order_id);
					dialog.dismiss();
				}
			});	
    		builder.setNegativeButton("取消", null);
    		builder.show();
			
			break;

		default:
			break;
		}
	}
	private void payOrder(final String orderId){
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/payOrder", params);
		RestClient.get("https://api.parent-app.example/mobile/payOrder", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}		
			@Override
			public void onSuccess(String respData) {
				if(RequestUtil.isSuccess(url, respData, BuyActivity.this)){
					showSuccessDialog(true);
					// Analytics use goods as they were when the payment succeeded.
					getCountMap(BuyActivity.this,goods);
				}else{
					showSuccessDialog(false);
				}
			}		
			@Override
			public void onFailure(Throwable error, String msg) {
				super.onFailure(error, msg);
				ToastUtil.toastShort(BuyActivity.this, msg, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(BuyActivity.this, "zidingyi----onfailure BuyActivity  url :"+url+" message:"+msg);
			}	
			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}
	
	/**
	 * On success, tapping the button closes the activity. On failure it only dismisses the dialog,
	 * so the user stays here and can pay again.
	 */
	private void showSuccessDialog(boolean isSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this);
		String title, message, negString;
		if(isSuccess){
			title = "购买成功";
    		message = "\"购买成功！我们将在您的孩子每学习10堂课时，人工使用一次学情诊断服务，并于该日起3天内反馈给您分析结果\"";
    		negString = "我知道了";
		}else {
			title = "支付失败";
			message = "支付失败，请重新支付！";
			negString = "确认";
		}
		
		builder.setTitle(title);
		builder.setMessage(message);
		if(isSuccess){
			builder.setNegativeButton(negString, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BuyActivity.this.finish();
				}
			});
		}else {
			builder.setNegativeButton(negString, null);
		}		
		builder.show();
	}
	
	/**
	 * Set by onActivityResult after a recharge and cleared by the next successful getData, which
	 * then skips rebuilding the counter views.
	 */
	boolean m_issuccess=false;
	
	/**
	 * Sends one analytics event for each recognised subject name, with amount num*priceF (e.g. num
	 * 2 at 10.0 gives "20.0"), then one event for the overall count total. Names outside the four
	 * listed send no subject event, and Integer.parseInt throws on a non-numeric num.
	 */
	private void getCountMap(Context context,List<GoodModel> mgoods) {
		for (int i = 0; i < mgoods.size(); i++) {
			HashMap<String,String> map = new HashMap<String,String>();
			GoodModel good = mgoods.get(i);
			int num = Integer.parseInt(good.getNum());
			if (good.getName().equals("物理")) {
				map.put("__ct__", String.valueOf(num*priceF));
				MobclickAgent.onEvent(this, "buy_wuli_detail",map);	
			}else if (good.getName().equals("数学")) {
				map.put("__ct__", String.valueOf(num*priceF));
				MobclickAgent.onEvent(this, "buy_shuxue_detail",map);	
			}else if (good.getName().equals("化学")) {
				map.put("__ct__", String.valueOf(num*priceF));
				MobclickAgent.onEvent(this, "buy_huaxue_detail",map);	
			}else if (good.getName().equals("作文")) {
				map.put("__ct__", String.valueOf(num*priceF));
				MobclickAgent.onEvent(this, "buy_zuowen_detail",map);
			}
		}
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("__ct__", String.valueOf(total));
		MobclickAgent.onEvent(this, "buy_detail",map);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload after a recharge keeps the counters because m_issuccess is set, but it
		// refreshes balance and price. A new progress dialog is opened because getData closes one
		// in onFinish.
		if (resultCode==10&&requestCode==11) {
			m_issuccess=true;
			getDialog();
			getData(students.get(0).getUid());
		}
		
	}
}
