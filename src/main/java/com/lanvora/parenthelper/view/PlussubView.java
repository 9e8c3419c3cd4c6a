/*
 * A row for one service item that shows its subject, goods id, a low-stock hint and a chosen
 * quantity, with plus and minus buttons. The count field holds the quantity, and the button
 * handlers keep it between 0 and the parsed stock by switching each button's clickable and
 * selected state. Each later change to the count text calls the TextChange callback, so setChange
 * must be called before any button press or setCount call. getGood reads the displayed id, count
 * and subject back into a GoodModel.
 */
package com.lanvora.parenthelper.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.GoodModel;
import com.lanvora.parenthelper.model.ServiceGood;

import shouji.gexing.framework.utils.ToastUtil;

public class PlussubView extends LinearLayout {
	private View convertView;
	private Button btnPlus;
	private Button btnSub;
	private TextView tvSubject;
	private TextView tvLeftCount;
	private TextView tvGoodId;
	private TextView tvCount;
	/**
	 * Kept between 0 and stock by the buttons; setCount does not clamp it.
	 */
	private int count = 0; // 当前数量
	private TextChange change;
	private int stock; // 剩余库存
	private ServiceGood model;
	private Context context;

	public PlussubView(Context context, ServiceGood model) {
		super(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		convertView = inflate(context, R.layout.item_subject_count, null);
		addView(convertView, params);
		this.model = model;
		this.context = context;

		btnPlus = (Button) convertView.findViewById(R.id.btn_plus);
		btnSub = (Button) convertView.findViewById(R.id.btn_sub);

		tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
		tvSubject.setText(model.getSubject_name());

		// Searches the whole view tree, convertView included.
		tvGoodId = (TextView) findViewById(R.id.tv_good_id);
		tvGoodId.setText(model.getGoods_id());

		tvLeftCount = (TextView) convertView.findViewById(R.id.tv_left_count);
		// Stock and num are parsed as ints, so text that is not a whole number throws
		// NumberFormatException here or at setCount below.
		stock = Integer.parseInt(model.getStock());
		
		// The remaining-uses hint appears only below 20, so stock 5 shows it and stock 30 shows an
		// empty label.
		if (stock < 20) {
			tvLeftCount.setText("（剩"+stock+"次）");
		}else{
			tvLeftCount.setText("");
		}

		tvCount = (TextView) convertView.findViewById(R.id.tv_count_num);
		// Runs before the text watcher is added, so the starting value does not call change.
		setCount(Integer.parseInt(model.getNum()));

		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the increment count is at least 1, so minus is always turned back on; with
				// stock 3, going from 2 to 3 disables plus and shows the out-of-service toast.
				count = count + 1;
				if (count > 0) {
					btnSub.setClickable(true);
					btnSub.setSelected(false);
					tvCount.setText(count + "");
				}
				if (count >= stock) {
					btnPlus.setSelected(true);
					btnPlus.setClickable(false);
					ToastUtil.toastShort(context, "服务不足", Toast.LENGTH_SHORT);
				}
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Count never goes below 0, and at 0 minus is disabled and marked selected.
				if (count > 0) {
					count = count - 1;
				}
				if (count > 0) {
					btnPlus.setSelected(false);
					btnPlus.setClickable(true);
					tvCount.setText(count + "");
				} else {
					btnSub.setClickable(false);
					btnSub.setSelected(true);
					tvCount.setText(count + "");
				}
				// Plus becomes usable again as soon as count drops below stock.
				if (count < stock) {
					btnPlus.setSelected(false);
					btnPlus.setClickable(true);
				}
			}
		});
		// A starting num at or above stock disables plus from the start.
		if (count >= stock) {
			btnPlus.setSelected(true);
			btnPlus.setClickable(false);
		}
		tvCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every text set, even when the value is the same, and calls change with
				// no null check.
				change.change();
			}
		});
	}

	public void setChange(TextChange change) {
		this.change = change;
	}

	public void setSubjectName(String subject) {
		tvSubject.setText(subject);
	}

	public void setLeftCount(String leftCount) {
		tvLeftCount.setText(leftCount);
	}

	/**
	 * Sets only the selected state of minus, not its clickable state.
	 */
	public void setCount(int count) {
		this.count = count;
		if (count > 0) {
			btnSub.setSelected(false);
		} else {
			btnSub.setSelected(true);
		}

		tvCount.setText(count + "");
	}

	public int getCount() {
		return count;
	}

	public interface TextChange {
		void change();
	}

	/**
	 * num comes from the displayed text, which matches count after any setCount or button press.
	 */
	public GoodModel getGood() {
		String goods_id = tvGoodId.getText().toString();
		String num = tvCount.getText().toString();
		String name = tvSubject.getText().toString();
		return new GoodModel(goods_id, num, name);
	}
}
