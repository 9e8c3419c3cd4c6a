/*
 * Shows one message in full. The message comes either from a MsgModel in the "item" extra or, when
 * only a "msgid" extra is given, from a detail request to the server. setData fills the title,
 * formatted time, plain-text body, a scaled image, the like icon and a service button, and reports
 * the message as read when it is unread. Tapping the like icon sends a praise request with the
 * first student's uid and a role code. Leaving through back() returns RESULT_OK with "isread" and
 * "iszan" flags when either request succeeded. A screen opened by id goes on to the main screen
 * instead of simply finishing.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.MsgModel;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.TimeUtils;
import shouji.gexing.framework.utils.ToastUtil;
import shouji.gexing.framework.utils.UiUtils;

public class MsgItemActivity extends BaseActivity implements View.OnClickListener {

	private MsgModel item;
	private TextView content_title, content_time, content_tv;
	private ImageView content_iv;
	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvTitle;
	private int screenWidth;
	private int screenHeight;
	private ImageView zan_iv;
	private Button service_bt;
	/**
	 * -1 means no id extra was given. Both the retry button and back() depend on this value.
	 */
	private int itemId = -1;
	private LinearLayout net_err_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_item);
		super.onCreate(savedInstanceState);

		item = (MsgModel) getIntent().getSerializableExtra("item");
		itemId = getIntent().getIntExtra("msgid", -1);

		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.msg_xiangqing);
		tvLeft.setOnClickListener(this);

		content_title = (TextView) findViewById(R.id.msg_item_title);
		content_time = (TextView) findViewById(R.id.msg_item_time);
		content_tv = (TextView) findViewById(R.id.msg_item_content);
		content_iv = (ImageView) findViewById(R.id.msg_item_iv);
		zan_iv = (ImageView) findViewById(R.id.msg_item_zan_iv);
		// The widest an image may be shown: the screen width minus 40 dp.
		screenWidth = UiUtils.getInstance(this).getmScreenWidth()
				- UiUtils.getInstance(this).DipToPixels(40);
		screenHeight = UiUtils.getInstance(this).getmScreenHeight();

		zan_iv.setOnClickListener(this);

		service_bt = (Button) findViewById(R.id.msg_item_service_bt);
		service_bt.setOnClickListener(this);

		List<StudentModel> students = ((MyApplication) getApplication())
				.getStudents();
		// Only the first student is used. student_uid stays null when the list is null or empty.
		if (students != null && students.size() > 0) {
			student_uid = students.get(0).getUid();
		}
		role = SpUtils.getFromLocal(this, "pref_user", "role", "");

		// Turns the role saved in preferences into the identity code sent with a praise: "1", "2"
		// or "3". An empty or unrecognized role falls back to "1".
		if (role.equals("妈妈")) {
			roleId = "1";
		} else if (role.equals("爸爸")) {
			roleId = "2";
		} else if (role.equals("其他")) {
			roleId = "3";
		} else {
			roleId = "1";
		}

		// A passed-in item takes priority over the id. With neither, nothing is loaded and the
		// fields keep their layout contents.
		if (item != null) {
			setData(item);

		} else if (itemId != -1) {
			getData(itemId + "");
		}

		net_err_ll = (LinearLayout) findViewById(R.id.net_err);
		net_err_ll.findViewById(R.id.btn_retry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						net_err_ll.setVisibility(View.GONE);
						// Hides the error panel and repeats the detail request for the same id.
						getData(itemId + "");

					}
				});

	}

	private void setData(MsgModel item) {
		content_title.setText(item.getTitle());
		// The add time is parsed with strToDateLong and shown as yyyy-MM-dd HH:mm.
		content_time.setText(TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm",
				TimeUtils.strToDateLong(item.getAddtime())));
		// Html.fromHtml treats raw newlines as spaces, so they are first turned into <br /> to
		// keep line breaks. toString then drops any styling.
		String content = Html.fromHtml(item.getContent().replace("\n", "<br />"))
				.toString();
		content_tv.setText(content);
		if (!item.getImg().trim().equals("")) {
			content_iv.setVisibility(View.VISIBLE);
			// The image size arrives as strings, so a value that is not a number makes parseInt
			// throw.
			int height = Integer.parseInt(item.getImg_height());
			int width = Integer.parseInt(item.getImg_width());
			int w;
			int h;
			// Wide images are scaled down with their aspect ratio kept. For example, with
			// screenWidth 680 a 1360x900 image gets w=680 and h=680*900/1360=450. Smaller images
			// keep their own size. Multiplying before dividing avoids losing the fraction in
			// integer division.
			if (width > screenWidth) {
				w = screenWidth;
				h = (screenWidth * height) / width;
			} else {
				w = width;
				h = height;
			}
			content_iv.getLayoutParams().height = h;
			content_iv.getLayoutParams().width = w;
			ImageLoader.getInstance()
					.displayImage(item.getImg(), content_iv, options);// 显示网络图片
		} else
			content_iv.setVisibility(View.GONE);

		// An isread of "0" reports the message as read. A blank value skips the check.
		if (!item.getIsread().trim().equals("")) {
			if (Integer.parseInt(item.getIsread()) == 0) {
				setIsRead(item.getId());
			}
		}

		// is_support null or 2 hides the like icon, 0 shows the not-liked icon and 1 shows the
		// liked icon. Any other value leaves the icon's visibility as it already was.
		if (item.getIs_support() == null
				|| Integer.parseInt(item.getIs_support()) == 2) {
			zan_iv.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(item.getIs_support()) == 0) {
				zan_iv.setBackgroundResource(R.drawable.zan_big);
				zan_iv.setVisibility(View.VISIBLE);
			} else if (Integer.parseInt(item.getIs_support()) == 1) {
				zan_iv.setBackgroundResource(R.drawable.zanz_al_big);
				zan_iv.setVisibility(View.VISIBLE);
			}
		}
		((View) zan_iv.getParent()).setVisibility(zan_iv.getVisibility());// 赞按钮连同它的文字

		// Type 8 shows the service button, which opens BuyActivity.
		if (item.getType() != null && Integer.parseInt(item.getType()) == 8) {
			service_bt.setVisibility(View.VISIBLE);
		} else {
			service_bt.setVisibility(View.GONE);
		}

	}

	private String student_uid;
	private String role;
	private String roleId = "1";

	/**
	 * Set only when the read report succeeds. back() hands it to the calling screen.
	 */
	private boolean isreadSuccess = false;

	private void setIsRead(String mid) {

		RequestParams params = new RequestParams();
		params.put("mid", mid);
		// This full URL is used only to pass to RequestUtil.isSuccess and in error reports;
		// RestClient.get receives the base address and params separately.
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.maple-edu.example/mobile/readMessage", params);
		RestClient.get("https://api.maple-edu.example/mobile/readMessage", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String message) {
						try {
							// RequestUtil.isSuccess decides whether the response counts as
							// success. Any exception in handling it is sent to the analytics error
							// report along with the URL and the raw response.
							if (RequestUtil.isSuccess(url, message,
									MsgItemActivity.this)) {
								isreadSuccess = true;
							}
						} catch (Exception e) {
							MobclickAgent
									.reportError(
											MsgItemActivity.this,
											"zidingyi----MsgItemActivity  url :"
													+ url + " message:"
													+ message);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(MsgItemActivity.this, content, Toast.LENGTH_SHORT);
						MobclickAgent
								.reportError(
										MsgItemActivity.this,
										"zidingyi----onfailure MsgItemActivity  url :"
												+ url + " message:" + content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	private void getData(String mid) {

		RequestParams params = new RequestParams();
		params.put("mid", mid + "");
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.maple-edu.example/Mobile/MessageDetail", params);
		RestClient.get("https://api.maple-edu.example/Mobile/MessageDetail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						getDialog();
					}

					@Override
					public void onSuccess(String message) {
						try {
							if (RequestUtil.isSuccess(url, message,
									MsgItemActivity.this)) {
								// The response's "data" field is parsed into a MsgModel by Gson.
								// It replaces item, so a later like tap uses the loaded message.
								String data = new JSONObject(message)
										.getString("data");
								Gson gson = new Gson();
								item = gson.fromJson(data, MsgModel.class);
								setData(item);
							}
						} catch (Exception e) {
							MobclickAgent
									.reportError(
											MsgItemActivity.this,
											"zidingyi----MsgItemActivity  url :"
													+ url + " message:"
													+ message);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastUtil.toastShort(MsgItemActivity.this, content, Toast.LENGTH_SHORT);
						MobclickAgent
								.reportError(
										MsgItemActivity.this,
										"zidingyi----onfailure MsgItemActivity  url :"
												+ url + " message:" + content);

						// Shows the error panel so the user can retry the request.
						net_err_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}
				});
	}

	private boolean zan_success = false;

	/**
	 * Sends the praise with the message id, message type, student uid and identity code. On
	 * success it switches the icon to liked, sets zan_success and marks item as supported "1".
	 * From then on the click handler no longer sends requests, because it acts only on "0".
	 */
	private void setPrise(String mid, String type, String student_id,
			String identity) {

		RequestParams params = new RequestParams();
		params.put("mid", mid);
		params.put("type", type);
		params.put("student_uid", student_id);
		params.put("identity", identity);
		final String url = AsyncHttpClient.getUrlWithQueryString(
				"https://api.maple-edu.example/mobile/praiseMessage", params);
		RestClient.get("https://api.maple-edu.example/mobile/praiseMessage", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}

			@Override
			public void onSuccess(String message) {
				try {
					if (RequestUtil.isSuccess(url, message,
							MsgItemActivity.this)) {
						zan_iv.setBackgroundResource(R.drawable.zanz_al_big);
						zan_success = true;
						item.setIs_support("1");
					}
				} catch (Exception e) {
					MobclickAgent
							.reportError(
									MsgItemActivity.this,
									"zidingyi----MsgItemActivity  url :" + url
											+ " message:" + message);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(MsgItemActivity.this, content, Toast.LENGTH_SHORT);
				MobclickAgent
						.reportError(
								MsgItemActivity.this,
								"zidingyi----onfailure MsgItemActivity  url :"
										+ url + " message:" + content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_item_service_bt:
			Intent intent2 = new Intent(this, BuyActivity.class);
			startActivityForNew(intent2);
			break;
		case R.id.tv_left:
			back();
			break;
		case R.id.msg_item_zan_iv:
			// A praise is sent only while is_support is "0", the not-liked state.
			if (item.getIs_support() != null
					&& Integer.parseInt(item.getIs_support()) == 0) {
				setPrise(item.getId(), item.getType(), student_uid, roleId);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs back() so the result is set, then lets the default key handling go on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// A result is set only when something changed, so the calling screen knows whether to
		// update the read or like state. Otherwise no result is set.
		if (isreadSuccess || zan_success) {
			Intent intent = new Intent();
			intent.putExtra("isread", isreadSuccess);
			intent.putExtra("iszan", zan_success);
			setResult(RESULT_OK, intent);
		}
		// opened from a notification: return to the main screen instead
		if (itemId != -1) {
			finishWithNoBackward();
		} else {
			finish();
		}
	}

	private void finishWithNoBackward() {
		// Sets "fromNotification" to true on the main screen it starts, then closes this one.
		Intent intent = new Intent(this, MainFragmentActivity.class);
		intent.putExtra("fromNotification", true);
		startActivity(intent);
		finish();
		animationForOld();
	}
}
