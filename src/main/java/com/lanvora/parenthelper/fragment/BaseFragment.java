/*
 * Base for the app's fragments. It opens activities with a slide transition and keeps one loading
 * dialog, which subclasses create through getDialog and close through dismissDialog or onDestroy.
 * It also moves a background layout as the device tilts. findBg looks up activity_total_ll inside
 * mainView, onResume registers an accelerometer listener that moves that layout, and onPause
 * unregisters it. A subclass must therefore set mainView and call findBg before the fragment
 * resumes, or the tilt effect never starts.
 */
package com.lanvora.parenthelper.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.util.DialogUtil;

public class BaseFragment extends Fragment{
	private SensorManager sensorMgr;
	private RelativeLayout.LayoutParams layoutParam;
	protected View mainView;
	private LinearLayout total_ll;
	public Dialog baseDialog;
	private float x,y,z;
	private Sensor sensor;
	private String version_sdk_str;
	private SensorEventListener lsn;
	/**
	 * Base offset in pixels for the tilt effect: with x and y near 0, every margin is -20, so the
	 * layout sits 20 px up and to the left.
	 */
	int default_margin = -20;
	int version_sdk = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The animation is applied after startActivity because overridePendingTransition affects only
	 * the transition that has just been started.
	 */
	public void startActivityForNew(Intent intent) {
		startActivity(intent);
		animationForNew();
	}
	
	protected void findBg(){
		if (mainView != null) {
			// Stays null when mainView is unset or lacks this id, and onResume then skips the
			// sensor setup.
			total_ll = (LinearLayout)mainView.findViewById(R.id.activity_total_ll);
		}
	}
	
	public void initSensor(final View ll) {			
		if (ll == null) {
			return;
		}else {
			// The cast requires the view's parent to be a RelativeLayout; any other parent makes
			// this line throw ClassCastException.
			layoutParam = (RelativeLayout.LayoutParams) ll.getLayoutParams();
			sensorMgr = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			version_sdk_str = Build.VERSION.SDK;
			if (version_sdk_str != null && version_sdk_str.trim().equals("")) {
				version_sdk = Integer.parseInt(version_sdk_str);
			}
			// version_sdk is read later in the listener to choose between moving the view with
			// setX/setY and moving it with margins.
			version_sdk = Integer.parseInt(Build.VERSION.SDK);
			lsn = new SensorEventListener() {
		        @SuppressLint("NewApi")
				public void onSensorChanged(SensorEvent e) {
		        	x = e.values[0];
		        	y = e.values[1];
		        	z = e.values[2];
		        	// Worked example: x = 5, y = 0 gives left (int)(-20 * 0.5) = -10, right -30,
		        	// and top and bottom -20. The y value shifts top and bottom the same way, with
		        	// top taking the + sign.
		        	int margin_left = (int) (default_margin*(1-x/10));
		        	int margin_top = (int) (default_margin*(1+y/10));
		        	int margin_right = (int) (default_margin*(1+x/10));
		        	int margin_bottom = (int) (default_margin*(1-y/10));
		        	if (version_sdk >= Build.VERSION_CODES.HONEYCOMB) {
		        		ll.setX(margin_left);
		            	ll.setY(margin_top);
					}else {
						layoutParam.setMargins(margin_left, margin_top, margin_right, margin_bottom);
		            	ll.setLayoutParams(layoutParam);
					}
		        }
		 
		        public void onAccuracyChanged(Sensor s, int accuracy) {
		 
		        }
		    };
		    // Each onResume registers a fresh listener, and onPause unregisters whichever listener
		    // is then held in lsn.
		    sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/**
	 * The dialog is kept in baseDialog so that dismissDialog and onDestroy can close it later.
	 */
	protected Dialog getDialog() {
		baseDialog = DialogUtil.getInstance().getDialog(getActivity());
		return baseDialog;
	}
	
	protected void dismissDialog() {
		// Dismissal is skipped while the fragment is detached or its activity is finishing.
		if (baseDialog != null && baseDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
			baseDialog.dismiss();
		}
	}
	
	public void animationForNew() {
		// getActivity() must be non-null here, so the fragment has to be attached when this is
		// called.
		getActivity().overridePendingTransition(R.anim.main_translatex100to0,R.anim.main_translatex0tof100);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (total_ll != null) {
			initSensor(total_ll);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (baseDialog != null && baseDialog.isShowing()) {// 请求结束前页面已finish，对话框在这里关闭
			baseDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(lsn);
		}
	}
	
}
