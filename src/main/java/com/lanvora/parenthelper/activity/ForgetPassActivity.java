/*
 * Collects a phone number for password recovery, asks the login server for a recovery id and
 * passes both the id and the number to VerCodeActivity. The right title button submits and the
 * left one closes the screen. TelUtil checks the number before any request is sent, and a progress
 * dialog covers the call.
 */
package com.lanvora.parenthelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.util.RequestUtil;
import com.lanvora.parenthelper.util.TelUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tvLeft, tvRight, tvTitle;
	private EditText etTel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pass);
		super.onCreate(savedInstanceState);
		tvLeft = (TextView)findViewById(R.id.tv_left);
		tvRight = (TextView)findViewById(R.id.tv_right);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_foreget_passwd);
		etTel = (EditText)findViewById(R.id.et_tel);		
		tvLeft.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setBackgroundResource(R.drawable.bg_right_unpress);
		tvRight.setText(R.string.next);
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// open the soft keyboard shortly after the view is shown
		final Timer timer=new Timer();   
        // The Timer runs its task on a background thread after 100 ms, and the cancel inside the
        // task stops the Timer after this single run.
        timer.schedule(new TimerTask() {   
            public void run() {   
            	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            	inputManager.showSoftInput(etTel, 0); 
            	timer.cancel();
            }   
        }, 100);   
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			final String tel = etTel.getText().toString();
			// checkTel decides whether the number is valid; an invalid number stops here and no
			// request is sent.
			if(!TelUtil.checkTel(ForgetPassActivity.this, tel)){
				return;
			}
			RequestParams params = new RequestParams();
			params.put("tel", tel);
			final String url = AsyncHttpClient.getUrlWithQueryString("https://login.parent-app.example/user/GetPasswordMobile", params);
			RestClient.get("https://login.parent-app.example/user/GetPasswordMobile", params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
					// The dialog opened on start is closed in onFinish whether the call succeeds
					// or fails.
					getDialog();
				}
				
				@Override
				public void onSuccess(int statusCode, String respData) {
					// rid stays empty if the data field can't be parsed, and VerCodeActivity is
					// still opened with that empty value and the phone number.
					String rid = "";
					if(RequestUtil.isSuccess(url, respData, ForgetPassActivity.this)){
						try {
							JSONObject obj = new JSONObject(respData);
							String data = obj.getString("data");
							JSONObject obj2 = new JSONObject(data);
							rid = obj2.getString("rid");
						} catch (Exception e) {
							e.printStackTrace();
							MobclickAgent.reportError(ForgetPassActivity.this, "zidingyi----ForgetPassActivity  url :"+url+" message:"+respData);
						}
						Intent intent = new Intent(ForgetPassActivity.this, VerCodeActivity.class);
						intent.putExtra("rid", rid);
						intent.putExtra("tel", tel);
						// A response that RequestUtil rejects keeps the user on this screen.
						startActivityForNew(intent);
					}				
				}
				
				@Override
				public void onFailure(Throwable error, String msg) {
					ToastUtil.toastShort(ForgetPassActivity.this, msg, Toast.LENGTH_SHORT);
					MobclickAgent.reportError(ForgetPassActivity.this, "zidingyi----onfailure ForgetpassActivity  url :"+url+" message:"+msg);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					dismissDialog();
				}
			});
			break;

		default:
			break;
		}
	}
}
