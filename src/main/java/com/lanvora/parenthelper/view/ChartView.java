package com.lanvora.parenthelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 环形图：每个 ChartProp 按比例画一段，中间白圆写标题和数量，每段引出一条说明线
 */
public class ChartView extends View {
	private Paint paint = new Paint();
	private Point center = new Point();
	private int r;
	private int innerR;
	private String innerTitle = "";
	private String innerAmount = "";
	private ArrayList<ChartProp> charts = new ArrayList<ChartProp>();
	private float startAngle;
	private int wizardLineLength;
	private float textSize;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
	}

	public void setAntiAlias(boolean antiAlias) {
		paint.setAntiAlias(antiAlias);
	}

	public void setCenter(Point center) {
		this.center = center;
	}

	public void setR(int r) {
		this.r = r;
	}

	public void setInnerR(int innerR) {
		this.innerR = innerR;
	}

	public void setInnerStr(String title, String amount) {
		innerTitle = title;
		innerAmount = amount;
	}

	/**
	 * 建 n 段，返回的列表就是画的列表
	 */
	public ArrayList<ChartProp> createCharts(int n) {
		charts = new ArrayList<ChartProp>();
		for (int i = 0; i < n; i++) {
			charts.add(new ChartProp());
		}
		return charts;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setWizardLineLength(int wizardLineLength) {
		this.wizardLineLength = wizardLineLength;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF oval = new RectF(center.x - r, center.y - r, center.x + r, center.y + r);
		paint.setTextSize(textSize);
		float angle = startAngle;
		for (ChartProp prop : charts) {
			float sweep = prop.getPercent() * 360;
			paint.setColor(prop.getColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, angle, sweep, true, paint);
			drawWizard(canvas, prop, Math.toRadians(angle + sweep / 2));
			angle += sweep;
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(center.x, center.y, innerR, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF666666);
		canvas.drawText(innerTitle, center.x, center.y - textSize / 4, paint);
		paint.setColor(0xFFFF7F38);
		canvas.drawText(innerAmount, center.x, center.y + textSize, paint);
	}

	/**
	 * 从段的中间向外一条斜线，再一条横线，横线末端写名称和百分比
	 */
	private void drawWizard(Canvas canvas, ChartProp prop, double radian) {
		float cos = (float) Math.cos(radian);
		float sin = (float) Math.sin(radian);
		float half = wizardLineLength / 2f;
		float x1 = center.x + r * cos;
		float y1 = center.y + r * sin;
		float x2 = center.x + (r + half) * cos;
		float y2 = center.y + (r + half) * sin;
		float x3 = cos >= 0 ? x2 + half : x2 - half;
		paint.setStrokeWidth(2);
		canvas.drawLine(x1, y1, x2, y2, paint);
		canvas.drawLine(x2, y2, x3, y2, paint);
		paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
		canvas.drawText(prop.getName(), x3, y2 - textSize / 3, paint);
		canvas.drawText(Math.round(prop.getPercent() * 100) + "%", x3, y2 + textSize, paint);
	}

}
