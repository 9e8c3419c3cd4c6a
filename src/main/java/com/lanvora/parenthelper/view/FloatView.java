/*
 * A draggable help button that lives in its own overlay window: it draws a white text label
 * centred over its icon and moves that window as the finger moves. onTouchEvent keeps the touch
 * point in screen coordinates (x, y) and the finger's offset inside the view (mTouchX, mTouchY),
 * and updateViewPosition turns the two into the window position. On release, a drag snaps the
 * window to the left or right edge, or to the top or bottom near those edges. A release with no
 * drag goes to the listener stored by setOnClickListener. The constructor only fills in the layout
 * params, and updateViewLayout works only once the view has been added to windowManager with them.
 */
package com.lanvora.parenthelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;

import shouji.gexing.framework.utils.DebugUtils;

public class FloatView extends ImageView {

	/**
	 * Last touch point in screen coordinates, with the status bar height taken off y;
	 * updateViewPosition reads these, and ACTION_UP overwrites them with the snapped position.
	 */
	private float x;// 当前手指的状态
	private float y;

	/**
	 * Finger offset inside the view, taken at ACTION_DOWN and subtracted when the window moves so
	 * the view does not jump; touch at (20,30) in the view with raw (300,500) and a 50px status
	 * bar puts the window at (280,420).
	 */
	private float mTouchX;
	private float mTouchY;
	/**
	 * Width in pixels of the bands along the left and right screen edges in which ACTION_MOVE is
	 * ignored.
	 */
	private int movesize = 50;

	// 悬浮球 所在的悬浮窗口WindowManager对象
	private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Every position and flag change below is written into the object that getLayoutParams()
	 * returns.
	 */
	private WindowManager.LayoutParams windowManagerParams = ((MyApplication)getContext().getApplicationContext()).getLayoutParams();
	private boolean isMove = false;
	/**
	 * Picks the icon set for press and release; only the snap to a side edge in ACTION_UP changes
	 * it.
	 */
	private boolean isRight = false;// true 在右边 ，false 左边

	private int defaultResource = R.drawable.question_icon;// 默认图标

	private int focusLeftResource = R.drawable.question_icon;// 左手移动的图标
	private int focusRightResource = R.drawable.question_icon;// 右手移动的图标

	private int leftResource = R.drawable.question_icon;// 左边的图标
	private int rightResource = R.drawable.question_icon;// 右边的图标
	private int bottomResource = R.drawable.question_icon;// 底部的图标
	private int topResource = R.drawable.question_icon;// 上的图标

	public FloatView(Context context) {
		super(context);
		isMove = false;
		isRight = false;

		// 悬浮窗口的一些属性设置
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input with the windows behind, and FLAG_NOT_TOUCH_MODAL
		// passes touches outside this view to them.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

		// 初始位置在左上角
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;

		// 设置悬浮窗口长宽数据
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// isRight was just set to false, so the left icon is always the one chosen here.
		if (isRight) {
			this.setImageResource(rightResource);
		} else {
			this.setImageResource(leftResource);
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 图标上文字的画笔

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 图标上的文字
		paint.setColor(Color.WHITE);
		// Text size is a third of the view height.
		paint.setTextSize(getHeight() / 3);
		paint.setTextAlign(Paint.Align.CENTER);
		// Since ascent is negative, the baseline (h - ascent - descent) / 2 puts the middle of the
		// glyph box at h / 2.
		canvas.drawText("帮助", getWidth() / 2, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 手机状态栏高度
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is taken as the status bar height and taken off raw
		// y.
		int statusBarHeight = rect.top;
		System.out.println("statusBarHeight:" + statusBarHeight);
		// 获取相对屏幕的坐标，即以屏幕左上角为原点

		// 减 statusBarHeight 是减状态栏的高度
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		DebugUtils.error("tag", "currX" + x + "====currY" + y);
		// Screen size drives both the edge bands and the snapping on release.
		int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作
			// getX/getY are relative to the view, unlike getRawX/getRawY above.
			mTouchX = event.getX(); // 触摸位置相对于控件的X坐标
			mTouchY = event.getY();
			isMove = false;
			DebugUtils.error("tag", "startX" + mTouchX + "====startY" + mTouchY);
			if (isRight) {
				this.setImageResource(focusRightResource);
			} else {
				this.setImageResource(focusLeftResource);
			}
			break;

		case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作
			// With screenWidth 1080, a move at x 0..50 or 1030..1080 does nothing: the window
			// stays put and isMove is not set.
			if ((x <= movesize) || ((screenWidth - x) <= movesize)) {
				
			} else {
				isMove = true;
				this.setImageResource(defaultResource);
				updateViewPosition();
			}
			break;

		case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作

			// isMove is true only if at least one ACTION_MOVE got past the edge check, so a
			// gesture made only inside the edge bands counts as a click.
			if (isMove) {// 如果是移动了
				isMove = false;
				float centerWidth = screenWidth / 2;
				float centerHeight = screenHeight / 2;

				// Left half: within 100px of the top it keeps x and sets y to 0, within 100px of
				// the bottom it sets y to screenHeight, otherwise it snaps to x = 0; only that
				// last case resets isRight.
				if (x <= centerWidth) {// 左边
					if (y <= 100) {
						y = 0;
					} else if (y + 100 >= screenHeight) {
						y = screenHeight;
					} else {
						x = 0;
						isRight = false;
					}

					this.setImageResource(leftResource);

				} else {// 右边
					// Right half: near the top it sets x to 0 if x < y, otherwise y to 0, so x =
					// 900, y = 60 gives y = 0; near the bottom it does the same test with the
					// distance to the bottom.
					if (y <= 100) {
						if (x < y) {
							x = 0;
						} else {
							y = 0;
						}
					} else if (screenHeight - y <= 100) {
						if (x < screenHeight - y) {
							x = 0;
						} else {
							y = screenHeight;
						}
					} else {
						x = screenWidth;
						isRight = true;
					}

					this.setImageResource(rightResource);
				}
				// The snapped x and y minus the touch offset become the window position; a left
				// snap with mTouchX 20 gives params.x = -20.
				updateViewPosition();
			} else {// 没有移动，则是点击事件
				if (isRight) {
					this.setImageResource(rightResource);
				} else {
					this.setImageResource(leftResource);
				}

				// setOnClickListener is overridden and this method returns true, so the click
				// reaches only the stored listener.
				if (mClickListener != null) {
					mClickListener.onClick(this);
				}

			}
			// Clears the offset so it cannot carry over into the next gesture.
			mTouchY = mTouchX = 0; // 触摸坐标清空
			break;

		}
		// Consuming every action keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	private View.OnClickListener mClickListener;

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	/*
	 * 更新悬浮窗口位置
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数

		windowManagerParams.x = (int) (x - mTouchX); // 相对于屏幕左上角的x坐标值
		// Screen point minus the in-view offset gives the window's top-left corner, since gravity
		// is LEFT | TOP.
		windowManagerParams.y = (int) (y - mTouchY); // 相对于屏幕左上角的y坐标值

		windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
	}
}
