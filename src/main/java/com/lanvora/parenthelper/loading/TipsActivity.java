package com.lanvora.parenthelper.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.BaseActivity;
import com.lanvora.parenthelper.activity.LoginAndRegActivity;

/**
 * 
 * TipsActivity
 * 
 * 首次使用的指导页面，最后一页的按钮进入登录注册页面
 * 
 */
public class TipsActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] TIPS = { R.drawable.tips_1, R.drawable.tips_2, R.drawable.tips_3 };
	private ViewPager vpTips;
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tips);
		super.onCreate(savedInstanceState);
		vpTips = (ViewPager) findViewById(R.id.vp_tips);
		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
		vpTips.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return TIPS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(TipsActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(TIPS[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpTips.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页显示进入按钮
				btnStart.setVisibility(position == TIPS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(TipsActivity.this, LoginAndRegActivity.class);
		startActivityForNew(intent);
		finish();
	}
}
