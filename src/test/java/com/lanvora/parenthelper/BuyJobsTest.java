/*
 * Drives purchase, recharge and trade-record flows end to end against the test server. Each step
 * clicks a view, then waits for the next screen, dialog or toast, because results arrive
 * asynchronously. Screen text is compared with expected strings whose parts are separated by " |
 * ". Helpers imported statically from the diagnosis test are combined with the static helpers here
 * to build each scenario. Toast checks always read the most recent toast, so each check follows
 * the action that should have produced it.
 */
package com.lanvora.parenthelper;

import static com.lanvora.parenthelper.ZhenduanJobsTest.bind;
import static com.lanvora.parenthelper.ZhenduanJobsTest.click;
import static com.lanvora.parenthelper.ZhenduanJobsTest.pull;
import static com.lanvora.parenthelper.ZhenduanJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.activity.BuyActivity;
import com.lanvora.parenthelper.activity.MsgItemActivity;
import com.lanvora.parenthelper.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying diagnosis services, recharging, the trade records. */
public class BuyJobsTest extends ServerTest {

	/**
	 * row selects a child of the ll_plus_sub container. The button is looked up once and clicked
	 * times times, so a count of 0 does nothing.
	 */
	static void tap(Activity buy, int row, int button, int times) {
		View v = ((ViewGroup) buy.findViewById(R.id.ll_plus_sub)).getChildAt(row).findViewById(button);
		for (int i = 0; i < times; i++)
			v.performClick();
	}

	/**
	 * Returns the same activity so calls can be nested, as the registration test does to fill two
	 * fields.
	 */
	static Activity type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
		return a;
	}

	/** Waits for a dialog saying wanted and presses one of its buttons. */
	static void answer(String wanted, int button) {
		// The dialog must be showing and contain the wanted text, so an older dialog still
		// reported as latest does not satisfy the wait.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(wanted);
		});
		// idle runs whatever the click queued on the main looper before the caller checks the
		// outcome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 购买 → 支付 → 我知道了. */
	static void pay(Activity buy, String sum) {
		buy.findViewById(R.id.btn_pay).performClick();
		// The confirmation text must contain the exact sum with two decimals, so a wrong total
		// makes this wait fail.
		answer("确认购买？您将支付￥" + sum + "元", AlertDialog.BUTTON_POSITIVE);
		answer("购买成功", AlertDialog.BUTTON_NEGATIVE);
		// Waiting for isFinishing confirms that the buy screen closes after the success dialog is
		// dismissed.
		waitFor(buy::isFinishing);
	}

	/**
	 * The started screen is treated as loaded once its text contains 余额, so callers can assert on
	 * it immediately.
	 */
	static Activity buy(Activity from, int button) {
		from.findViewById(button).performClick();
		Activity buy = follow(from);
		waitFor(() -> shown(buy).contains("余额"));
		return buy;
	}

	/** The main screen's detail panel, opened by a row of 设置. */
	static View setting(Activity main, int row, String wanted) {
		main.findViewById(R.id.tab_setting).performClick();
		// The settings row is looked up only after it exists, because the tab may build its views
		// after the click.
		waitFor(() -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
		View panel = main.findViewById(R.id.fl_container);
		// Waiting for wanted inside fl_container makes sure the panel opened by the row has loaded
		// before it is returned.
		waitFor(() -> texts(panel).contains(wanted));
		return panel;
	}

	@Test
	public void aServiceIsBoughtFromTheDiagnosisTab() {
		loggedIn();
		Activity main = bind("10003");
		click(main, R.id.tab_zhenduan, "10.00元/次 | 立即购买");
		Activity buy = buy(main, R.id.btn_buy);
		// Counts start at 1, 1, 0 and 1 across the four rows, so three units at ￥10.00 each give
		// the ￥30.00 total.
		assertTrue(shown(buy).contains("小刚（10003） | 服务价格：￥10.00/次 | 物理 | （剩5次） | - | 1 | + | 数学 | - | 1 | + | 化学 | （剩0次） | - | 0 | + "
				+ "| 作文 | （剩12次） | - | 1 | + | 合计金额：￥30.00 | 账户：13800138000 | 余额：￥50.00"));
		// Four taps raise the first row from 1 to 5, its remaining stock. The test then expects
		// the shortage toast and a plus button that no longer accepts clicks.
		tap(buy, 0, R.id.btn_plus, 4);
		assertEquals("服务不足", ShadowToast.getTextOfLatestToast());
		// findViewById on the activity returns the first btn_plus in the view tree, which is the
		// first row's.
		assertFalse(buy.findViewById(R.id.btn_plus).isClickable());
		// Five taps on row 0 and one each on rows 1 and 3 bring every count to 0, so pressing pay
		// is refused with a toast.
		tap(buy, 0, R.id.btn_sub, 5);
		tap(buy, 1, R.id.btn_sub, 1);
		tap(buy, 3, R.id.btn_sub, 1);
		buy.findViewById(R.id.btn_pay).performClick();
		assertEquals("未选择购买次数", ShadowToast.getTextOfLatestToast());
		// One unit on the first row leaves a ￥10.00 total to pay.
		tap(buy, 0, R.id.btn_plus, 1);
		pay(buy, "10.00");

		// After paying, the diagnosis tab shows its panel, and the remaining-service screen opened
		// from it lists the unit just bought.
		click(main, R.id.tab_zhenduan, "剩余服务 | 诊断 | 购买 | 学习数据不足");
		main.findViewById(R.id.tv_left_iv).performClick();
		Activity left = follow(main);
		waitFor(() -> shown(left).contains("物理：1次"));
	}

	@Test
	public void shortBalanceAsksForARechargeAndShortStockReloads() {
		loggedIn();
		Activity buy = buy(open(MsgItemActivity.class, new Intent().putExtra("msgid", 103)), R.id.msg_item_service_bt);
		assertTrue(shown(buy).contains("合计金额：￥30.00")); // the server's price
		// Raising row 0 from 1 to 5 brings the total from 30 to 70, which exceeds the ￥50.00
		// balance and triggers the recharge prompt.
		tap(buy, 0, R.id.btn_plus, 4);
		buy.findViewById(R.id.btn_pay).performClick();
		answer("您的账户余额不足，请充值后继续购买！", AlertDialog.BUTTON_POSITIVE);
		Activity recharge = follow(buy);
		assertTrue(shown(recharge).contains("账户余额：￥50.00"));

		Activity other = open(BuyActivity.class, null); // meanwhile 物理 is bought
		waitFor(() -> shown(other).contains("余额"));
		tap(other, 1, R.id.btn_sub, 1);
		tap(other, 3, R.id.btn_sub, 1);
		// The second screen pays ￥10.00 for row 0's single unit, leaving ￥40.00 and one unit less
		// in stock; the first screen only sees this after reloading.
		pay(other, "10.00");

		// A success result with request code 10 makes the recharge screen set its own result code
		// to 10, which is then handed back to the buy screen so it reloads.
		shadowOf(recharge).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals(10, shadowOf(recharge).getResultCode());
		shadowOf(buy).receiveResult(recharge.getIntent(), 10, null);
		waitFor(() -> shown(buy).contains("余额：￥40.00"));
		// After reloading, the chosen count of 5 still stands against 5 remaining. Paying is then
		// expected to reset the row to 1 against 4 remaining and show a stock toast.
		assertTrue(shown(buy).contains("物理 | （剩5次） | - | 5 | + |"));
		buy.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shown(buy).contains("（剩4次） | - | 1 |"));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargesAreOrderedAndTheRecordsComePageByPage() {
		Activity main = loggedIn();
		// The student's panel lists six fixed amounts. Item 2 is chosen, and paying brings up a
		// plugin prompt that is accepted.
		View student = setting(main, R.id.rl_pay, "小明 | 青果号： | 10001 | 充值金额 | ￥10 | ￥20 | ￥50 | ￥100 | ￥200 | ￥300 |");
		GridView amounts = (GridView) student.findViewById(R.id.gv_money);
		amounts.performItemClick(amounts.getChildAt(2), 2, 2);
		student.findViewById(R.id.btn_pay).performClick();
		answer("为确保您的支付环境安全，请安装银联插件后继续使用!", AlertDialog.BUTTON_POSITIVE);
		View parent = setting(main, R.id.rl_pay_parent, "13800138000 | 青果号： | 20001 |");
		for (int i = 0; i < 9; i++) { // ￥10 each
			// Each pass orders one recharge and closes the safety notice with its negative button,
			// so the nine orders fill the records.
			parent.findViewById(R.id.btn_pay).performClick();
			answer("安全提示", AlertDialog.BUTTON_NEGATIVE);
		}

		PullToRefreshListView list = (PullToRefreshListView) setting(main, R.id.rl_trading_record, "正在充值").findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		assertTrue(shown(list).startsWith("充值 | 账户充值 | ￥10.00 | T | 正在充值 | 充值 "));
		// The adapter count minus 2 is taken as the number of records, so the first page holds 10,
		// and a pull-down refresh reloads the same 10.
		assertEquals(10, rows.getAdapter().getCount() - 2);
		pull(list, true);
		assertEquals(10, rows.getAdapter().getCount() - 2);
		pull(list, false); // to the last row: the next page
		waitFor(() -> rows.getAdapter().getCount() - 2 == 12);
		pull(list, false); // no third page
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(list).endsWith("￥50.00 | T | 正在充值 | 购买 | 学情诊断服务3次 | ￥30.00 | T | 已支付 | 充值 | 账户充值 | ￥100.00 | T | 充值完成"));
		// Position 10 is clicked, and the expected detail shows it is the ￥50.00 recharge order.
		rows.performItemClick(null, 10, 10);
		Activity cz = follow(main);
		waitFor(() -> shown(cz).equals("返回 | 订单详情 | 订单状态：正在充值 | 订单编号：50003 | 交易类型：充值 | 充值账户：10001 | 交易金额：50.00元 | 交易时间：T"));
	}

	@Test
	public void aPurchaseRecordShowsItsOrderAndAnUnpaidOneIsPaid() {
		Activity main = loggedIn();
		click(main, R.id.tab_zhenduan, "物理学情");
		Activity buy = buy(main, R.id.tv_right);
		buy.findViewById(R.id.btn_pay).performClick();
		answer("确认购买？您将支付￥30.00元", AlertDialog.BUTTON_NEGATIVE); // left unpaid

		PullToRefreshListView list = (PullToRefreshListView) setting(main, R.id.rl_trading_record, "待支付").findViewById(R.id.listview);
		// The unpaid order is first in the list. Clicking position 1 opens its detail; once paid,
		// the row reads as paid after a pull-down refresh.
		assertTrue(shown(list).startsWith("购买 | 学情诊断服务3次 | ￥30.00 | T | 待支付 | 购买 "));
		list.getRefreshableView().performItemClick(null, 1, 1);
		Activity unpaid = follow(main);
		waitFor(() -> shown(unpaid).contains("诊断对象：小明 | 交易类型：购买学情诊断服务 | 诊断价格：￥10.00/次 | 已购服务 | 物理 | 1 | 次 | 数学 | 1 | 次 | 作文 | 1 | 次 | 合计金额：￥30.00"));
		pay(unpaid, "30.00");
		pull(list, true);
		assertTrue(shown(list).startsWith("购买 | 学情诊断服务3次 | ￥30.00 | T | 已支付 | 购买 "));

		list.getRefreshableView().performItemClick(null, 2, 2);
		Activity paid = follow(main);
		waitFor(() -> shown(paid).contains("订单编号：50002 | 交易类型：购买学情诊断服务 | 诊断价格：￥10.00/次 | 已购服务 | 数学 | 2 | 次 | 物理 | 1 | 次 | 合计金额：￥30.00"));
		// A paid order's detail hides its pay button as INVISIBLE, so the layout keeps its space.
		assertEquals(View.INVISIBLE, paid.findViewById(R.id.btn_pay).getVisibility());
		list.getRefreshableView().performItemClick(null, 3, 3);
		Activity cz = follow(main);
		waitFor(() -> shown(cz).contains("订单状态：充值完成"));
	}

	@Test
	public void aNewAccountHasNoTradeRecords() {
		// A fresh account is registered, logged in and bound to a student, then the records panel
		// is checked for its empty message.
		Activity register = type(type(open(RegisterActivity.class, null), R.id.et_tel, "13900139000"), R.id.et_passwd, "654321");
		register.findViewById(R.id.btn_register).performClick();
		Activity login = type(follow(register), R.id.et_passwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		follow(login);
		setting(bind("10002"), R.id.rl_trading_record, "没有交易记录");
	}
}
