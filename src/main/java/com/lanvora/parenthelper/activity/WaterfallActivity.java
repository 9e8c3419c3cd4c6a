/*
 * Photo wall for the first stored student. It fetches the photo list, shows it in a grid through
 * the inner PicAdapter, and opens a full-screen viewer at the tapped position. The reply's data
 * array is parsed into the pics field, which the adapter reads directly, so replacing the list and
 * calling notifyDataSetChanged refreshes the grid. A failed request shows the error panel; its
 * retry button hides the panel and fetches again.
 */
package com.lanvora.parenthelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvora.parenthelper.model.Pic;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 照片墙：学生的照片，两列
 */
public class WaterfallActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private LinearLayout net_err_ll;
	/**
	 * Starts empty so the grid can draw before the reply arrives. A successful reply replaces this
	 * object instead of filling it.
	 */
	private ArrayList<Pic> pics = new ArrayList<Pic>();
	private PicAdapter adapter = new PicAdapter();
	private String student_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waterfall);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		tvTitle.setText("照片墙");

		GridView gvPhoto = (GridView) findViewById(R.id.gv_photo);
		gvPhoto.setAdapter(adapter);
		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WaterfallActivity.this, SinglePhotoActivityNew.class);
				// Passes the whole current list and the tapped index; for example, position 2
				// opens the third photo. Pic must be Parcelable for this call.
				intent.putParcelableArrayListExtra("photos", pics);
				intent.putExtra("position", position);
				startActivityForNew(intent);
			}
		});

		net_err_ll = (LinearLayout) findViewById(R.id.net_err);
		findViewById(R.id.btn_retry).setOnClickListener(this);

		List<StudentModel> students = ((MyApplication) getApplication()).getStudents();
		if (students != null && students.size() > 0) {
			// Stays null when no students are stored.
			student_uid = students.get(0).getUid();
		}
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			animationForOld();
			break;
		case R.id.btn_retry:
			net_err_ll.setVisibility(View.GONE);
			getData();
			break;
		default:
			break;
		}
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("student_uid", student_uid);
		final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/photoList", params);
		RestClient.get("https://api.parent-app.example/mobile/photoList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				getDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (RequestUtil.isSuccess(url, content, WaterfallActivity.this)) {
					try {
						String data = new JSONObject(content).getString("data");
						// The adapter reads this field each time, not a saved reference, so it
						// sees the new list.
						pics = new Gson().fromJson(data, new TypeToken<ArrayList<Pic>>(){}.getType());
						// An empty list still refreshes the grid, which clears any old photos, and
						// a toast is shown.
						if (pics.size() == 0) {
							ToastUtil.toastShort(WaterfallActivity.this, "暂无照片", Toast.LENGTH_SHORT);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(WaterfallActivity.this, "zidingyi----WaterfallActivity  url :" + url + " message:" + content);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastUtil.toastShort(WaterfallActivity.this, content, Toast.LENGTH_SHORT);
				MobclickAgent.reportError(WaterfallActivity.this, "zidingyi----onfailure WaterfallActivity  url :" + url + " message:" + content);
				// Stays visible until the retry button hides it. The grid keeps whatever photos it
				// already had.
				net_err_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissDialog();
			}
		});
	}

	/**
	 * Adapter over the outer pics field; item ids are simply positions.
	 */
	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled view is given. The cast below needs the root of
				// item_waterfall to be an ImageView.
				convertView = getLayoutInflater().inflate(R.layout.item_waterfall, parent, false);
			}
			// The image loader fetches the photo URL into the view in the background, so recycled
			// views are refilled with the photo for the new position.
			ImageLoader.getInstance().displayImage(pics.get(position).getPhoto_url(), (ImageView) convertView);
			return convertView;
		}
	}
}
