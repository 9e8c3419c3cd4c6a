/*
 * Draws a ring chart and one animated progress row per subject from the HuibaoItemModel given to
 * the constructor. onCreateView turns each subject's amount into a slice share, colours it by
 * subject id, and inflates a row holding a progress bar and a bubble label. It then starts a Timer
 * that posts a message every 15 ms. The Handler answers each message by advancing every bar toward
 * its scale percentage and sliding the row's bubble along the bar. The timer stops once a bar
 * reaches its target, or in onStop.
 */
package com.lanvora.parenthelper.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.HuibaoItemModel;
import com.lanvora.parenthelper.model.SubjectModel;
import com.lanvora.parenthelper.view.ChartProp;
import com.lanvora.parenthelper.view.ChartView;
import com.lanvora.parenthelper.view.RingView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import shouji.gexing.framework.utils.StringUtils;
import shouji.gexing.framework.utils.UiUtils;

@SuppressLint("ValidFragment")
public class ChartFragment extends Fragment {
	public ChartView chartview;
	public RingView ringView;
    private HuibaoItemModel model;
	private ArrayList<ChartProp> acps;
	private SubjectModel subject;
	private LinearLayout par_ll;
	/**
	 * bar_arr and rl_arr are filled by subject index, in parallel with str_percent and
	 * star_percent.
	 */
	ProgressBar[] bar_arr;
	RelativeLayout[] rl_arr;
	private String version_sdk_str;
	private LinearLayout.LayoutParams layoutParam;
	/**
	 * Indexed by the subject-id switch: id 2 takes [1], id 9 takes [3], id 5 takes [2], and 4 or
	 * any other id takes [0].
	 */
	int[] color = {0xFFF5AA00,0xFF1598E4,0xFF4FD135,0xFFBA57FF};
	int version_sdk = 0;
	private int size = 0;
	Timer timer;
	boolean isstop = false;
    TimerTask task = null;
	/**
	 * star_percent holds the progress shown so far for each bar; str_percent holds its target
	 * scale.
	 */
	float[] star_percent;
	int[] str_percent;

	/**
	 * With a null model, size stays 0 and acps stays null, so no rows are built and the removal
	 * loop below never runs.
	 */
	public ChartFragment(HuibaoItemModel model) {
		super();
		this.model = model;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_draw_ring, null);
		chartview = (ChartView)mainView.findViewById(R.id.fragment_draw_ring_chartview);
		par_ll = (LinearLayout)mainView.findViewById(R.id.frament_draw_ring_chart_ll);
		chartview.setAntiAlias(true);
		// The centre is placed 40 px left of the screen's horizontal middle and 120 dp from the
		// top.
		chartview.setCenter(new Point(UiUtils.getInstance(getActivity()).getmScreenWidth()/2-40, UiUtils.getInstance(getActivity()).DipToPixels(120)));
		chartview.setR(UiUtils.getInstance(getActivity()).DipToPixels(65));
		chartview.setInnerR(UiUtils.getInstance(getActivity()).DipToPixels(33));
		if (model!=null) {
			chartview.setInnerStr(model.getTitle(), model.getAmount()+model.getUnit());
			// createCharts supplies one ChartProp per subject, so acps.get(i) lines up with
			// subject i in the loops below.
			acps = chartview.createCharts(model.getSubjects().size());
			size = model.getSubjects().size();
			str_percent = new int[size];
			star_percent = new float[size];
		}
		chartview.setStartAngle(30);
		chartview.setWizardLineLength(UiUtils.getInstance(getActivity()).DipToPixels(60));
		bar_arr = new ProgressBar[size];
		rl_arr = new RelativeLayout[size];
		version_sdk_str = Build.VERSION.SDK;
		if (version_sdk_str != null && version_sdk_str.trim().equals("")) {
			version_sdk = Integer.parseInt(version_sdk_str);
		}
		version_sdk = Integer.parseInt(Build.VERSION.SDK);
		int total_amount = 0;
		for (int i = 0; i < size; i++) {
			subject = model.getSubjects().get(i);
			// Scale and amount strings must parse as integers, or onCreateView throws
			// NumberFormatException.
			str_percent[i] = Integer.parseInt(subject.getSubject_scale());
			total_amount += Integer.parseInt(subject.getSubject_amount());
        }
		for (int i = 0; i < size; i++) {
			subject = model.getSubjects().get(i);
			ChartProp chartProp = acps.get(i);
			// Example: amounts 30 and 70 give a total of 100 and shares 0.3 and 0.7. A subject
			// holding the whole total gets 0.9999f. If every amount is 0, each subject matches
			// this first branch, and all of them are then removed below.
			if ((Integer.parseInt(subject.getSubject_amount()))==total_amount) {
				chartProp.setPercent(0.9999f);
			}else if ((Integer.parseInt(subject.getSubject_amount()))!=0) {
				chartProp.setPercent((float)Integer.parseInt(subject.getSubject_amount())/(float)total_amount);
			}
			// The slice label joins name, amount and unit, for example a subject with amount 30
			// shows its name followed by 30 and its unit.
			chartProp.setName(subject.getSubject_name()+subject.getSubject_amount()+subject.getUnit());
			LinearLayout bar_ll = (LinearLayout)inflater.inflate(R.layout.progress_bar, null);
			TextView course_name = (TextView)bar_ll.findViewById(R.id.progress_bar_course_name);
			ImageView view = (ImageView)bar_ll.findViewById(R.id.progress_bar_iv);
			course_name.setText(subject.getSubject_name());
			ProgressBar bar = null;
			switch (Integer.parseInt(subject.getSubject_id())) {
			case 2:
				chartProp.setColor(color[1]);
				bar = (ProgressBar) bar_ll.findViewById(R.id.progress_bar_pb_shuxue);
				view.setBackgroundResource(R.drawable.paopao_blue);
			break;
			case 9:
				chartProp.setColor(color[3]);
				bar = (ProgressBar) bar_ll.findViewById(R.id.progress_bar_pb_yuwen);
				view.setBackgroundResource(R.drawable.paopao_purple);
			break;
			case 5:
				chartProp.setColor(color[2]);
				bar = (ProgressBar) bar_ll.findViewById(R.id.progress_bar_pb_huaxue);
				view.setBackgroundResource(R.drawable.paopao_green);
			break;
			case 4:
			default:// 其他科目用物理的样式
				chartProp.setColor(color[0]);
				bar = (ProgressBar) bar_ll.findViewById(R.id.progress_bar_pb_wuli);
				view.setBackgroundResource(R.drawable.paopao_yellow);
			break;
			}
			// Only the bar picked by the switch is set visible here; the row's other bars keep
			// whatever visibility the layout gives them.
			bar.setVisibility(View.VISIBLE);
			RelativeLayout rl = (RelativeLayout)bar_ll.findViewById(R.id.progress_bar_rl_iv);
			TextView percent_tv = (TextView)bar_ll.findViewById(R.id.progess_bar_tv_percent);
			TextView bar_tv = (TextView)bar_ll.findViewById(R.id.progress_bar_tv);
			percent_tv.setText(subject.getSubject_scale()+"%");
			bar_tv.setText(StringUtils.ToDBC(subject.getSubject_desc()));
			bar_arr[i] = bar;
			rl_arr[i] = rl;
			par_ll.addView(bar_ll);
		}
		for (int i = size-1; i > -1; i--) {
			if (Integer.parseInt(model.getSubjects().get(i).getSubject_amount())==0) {
				// Zero-amount slices are dropped only after the row loop, so acps indices match
				// subject indices while rows are built. The loop runs backwards so removals do not
				// shift entries still to be checked.
				acps.remove(i);
			}
		}
		
		startTimer();
		
		return mainView;
    }

	private void startTimer(){
		  // The Timer runs on a daemon thread. It never touches views itself and only posts
		  // messages to the handler.
		  timer = new Timer(true);
		  if(task!=null){
			  task.cancel();
		  }
		  task = new TimerTask() {
		     
		   public void run() {
		    Message message = new Message();
		    message.what = 1;
		    // 发送
		    handler.sendMessage(message);
		   }
		  };
		  // 开始计时
		  timer.schedule(task, 5, 15);
	}
	
	/**
	 * The Handler is tied to the looper of the thread that constructs the fragment, so view
	 * changes happen there and not on the Timer thread.
	 */
	final Handler handler = new Handler() {
	
		@SuppressLint("NewApi")
		 public void handleMessage(Message msg) {
		  switch (msg.what) {
		  case 1:
			  for (int i = 0; i < bar_arr.length; i++) {
				  int bar_width;
				  if (!(str_percent[i]==0)) {
					  bar_width = bar_arr[i].getWidth();
					   // Each tick adds target/100, so a bar reaches its target after about 100
					   // ticks (about 1.5 s). Example: scale 40 adds 0.4 per tick, and the int
					   // cast shows 0, 0, 0, 1, and so on.
					   star_percent[i] += (float)str_percent[i]/100;
					   bar_arr[i].setProgress((int)star_percent[i]);
					   layoutParam = (LinearLayout.LayoutParams) rl_arr[i].getLayoutParams();
					   if (version_sdk >= Build.VERSION_CODES.HONEYCOMB) {
						   // The bubble's x is the bar's left edge plus progress percent of its
						   // width. Example: width 300 px at progress 40 puts the bubble 120 px to
						   // the right.
						   rl_arr[i].setX(bar_arr[i].getX()+(bar_arr[i].getProgress()*bar_width/100.0f));
						   rl_arr[i].setY(rl_arr[i].getY());
					   }else {
						   // This branch needs the bar's parent to be a RelativeLayout and the
						   // bubble's parent to be a LinearLayout, to match the casts here and
						   // above.
						   RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) bar_arr[i].getLayoutParams();
						   int left = params.leftMargin;
						   layoutParam.setMargins((int)(left+(bar_arr[i].getProgress()*bar_width/100.0f)), 0, 0, 0);
						   rl_arr[i].setLayoutParams(layoutParam);
					   }
					    if (star_percent[i]>=str_percent[i]) {
					    	// isstop is shared by all rows, so the first bar to reach its target
					    	// stops the timer for every row.
					    	isstop = true;
					    }
					    if (isstop) {
							stopTimer();
						}
					
				}
			  }
			break;
		  }
	  super.handleMessage(msg);
		 }
	};
    	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Nulls both references so that a second call does nothing.
	 */
	private void stopTimer(){
		  if (timer != null) {
			  timer.cancel();
			  timer = null;
		  }
		  if (task != null) {
			  task.cancel();
			  task = null;
		  }
	 }
	
	@Override
	public void onStop() {
		super.onStop();
		stopTimer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	

}
