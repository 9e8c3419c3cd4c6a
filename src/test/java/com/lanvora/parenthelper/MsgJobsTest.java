/*
 * Drives the 消息 tab's list and the single-message screen against the test server that ServerTest
 * starts, pumping the main looper with waitFor until each answer shows on screen. Each test logs
 * in through the saved account, then checks screens by the text that texts collects from them. tap
 * clicks a list row by its leading text and follows the activity it starts, and praised tells from
 * the praise icon's background whether a message was praised. The tests cover paging, refreshing,
 * reading and praising, opening from a notification, and the error view with retry.
 */
package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.activity.BuyActivity;
import com.lanvora.parenthelper.activity.MsgItemActivity;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.model.MsgModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ParentServer;

/** 消息: the list of the main screen's 消息 tab, and one message (MsgItemActivity). */
public class MsgJobsTest extends ServerTest {

	/** Taps the row showing title; returns the message it opens. */
	static Activity tap(Activity main, ListView lv, String title) {
		// Only rows laid out now are searched; the adapter position adds getFirstVisiblePosition,
		// so the header counts. With no match nothing is clicked and follow fails after 10 s.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).startsWith(title))
				lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
		return follow(main);
	}

	static boolean praised(Activity msg) {
		View zan = msg.findViewById(R.id.msg_item_zan_iv);
		// Praise is read from the drawable resource the background was created from, not from any
		// field.
		return shadowOf(zan.getBackground()).getCreatedFromResId() == R.drawable.zanz_al_big;
	}

	@Test
	public void theListPagesRefreshesAndShowsAMessageReadAndPraised() {
		Activity main = loggedIn();
		main.findViewById(R.id.tab_msg).performClick();
		waitFor(() -> main.findViewById(R.id.listview) != null);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		ListView lv = list.getRefreshableView();
		TextView badge = (TextView) main.findViewById(R.id.tv_msg_num);
		// Before any message is opened, the badge counts 3 unread.
		waitFor(() -> lv.getCount() == 6 && badge.getText().toString().equals("3")); // 4 messages between header and footer
		pull(list, false); // the next page: none older than 101
		// The toast and the unchanged count show that paging appended nothing.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(6, lv.getCount());
		pull(list, true); // refreshed from the newest
		// Still one toast: the refresh shows none of its own.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(texts(lv).startsWith("小明获得了满分 | 未读"));

		Activity msg = tap(main, lv, "小明获得了满分");
		assertEquals("赞", texts((View) msg.findViewById(R.id.msg_item_zan_iv).getParent())); // the button with its word
		msg.findViewById(R.id.msg_item_zan_iv).performClick();
		waitFor(() -> praised(msg));
		msg.findViewById(R.id.msg_item_zan_iv).performClick(); // once only: no second request
		msg.findViewById(R.id.tv_left).performClick();
		assertTrue(msg.isFinishing());
		// Robolectric does not deliver results by itself, so the closed screen's result code and
		// intent are handed to main; this is what updates the row and the badge.
		shadowOf(main).receiveResult(msg.getIntent(), shadowOf(msg).getResultCode(), shadowOf(msg).getResultIntent());
		// Once read, the row shows its time instead of 未读, and the badge drops from 3 to 2.
		waitFor(() -> texts(lv).startsWith("小明获得了满分 | 20") && badge.getText().toString().equals("2"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(praised(tap(main, lv, "小明获得了满分"))); // the list kept the praise too
	}

	static Activity byNotification(int msgid) {
		// Only the id is passed, so the screen has to load the message itself.
		return open(MsgItemActivity.class, new Intent().putExtra("msgid", msgid));
	}

	@Test
	public void aServiceOfferOpenedFromANotificationIsReadOffersTheServiceAndGoesBackToTheMessages() {
		loggedIn();
		Activity msg = byNotification(103);
		waitFor(() -> texts(msg.getWindow().getDecorView()).contains("学情诊断服务上线"));
		String shown = texts(msg.getWindow().getDecorView());
		// The time may be any value of the form yyyy-MM-dd HH:mm.
		assertTrue(shown, shown.matches(".*学情诊断服务上线 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| 老师人工诊断.*\n点击下方按钮购买服务。 \\| 购买服务.*"));
		View image = msg.findViewById(R.id.msg_item_iv);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(image.getLayoutParams().width / 2, image.getLayoutParams().height); // 640x320 fitted to the screen
		assertEquals(View.GONE, msg.findViewById(R.id.msg_item_zan_iv).getVisibility()); // an offer can't be praised
		// Here a parsed MsgModel is passed instead of an id; Gson accepts the single-quoted keys
		// and values.
		Activity plain = open(MsgItemActivity.class, new Intent().putExtra("item", new Gson().fromJson(
				"{id:'104',title:'停课通知',content:'周六停课',addtime:'2026-12-01 10:00:00',img:'',isread:'1',type:'1'}", MsgModel.class)));
		assertEquals(View.GONE, plain.findViewById(R.id.msg_item_zan_iv).getVisibility()); // no is_support: nothing to praise
		msg.findViewById(R.id.msg_item_service_bt).performClick();
		// Only the started intent is checked; BuyActivity is not opened.
		assertEquals(BuyActivity.class.getName(), shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
		msg.findViewById(R.id.tv_left).performClick();
		// Closing a message that was opened by id starts the main screen.
		Activity main = follow(msg);
		assertEquals(MainFragmentActivity.class, main.getClass());
		waitFor(() -> texts(main.getWindow().getDecorView()).matches("消息 \\| 小明获得了满分 \\| 未读 .* 消息 \\| 2 \\| 设置"));
	}

	@Test
	public void withoutTheServerTheListAndTheMessageShowTheErrorViewAndRetryLoadsThem() {
		Activity main = loggedIn();
		// The port is kept so the restarted server answers where the app already points.
		int port = server.port();
		server.stop();
		main.findViewById(R.id.tab_msg).performClick();
		Activity msg = byNotification(102);
		// main's net_err is checked for null because the tab's views are added only after the
		// click.
		waitFor(() -> main.findViewById(R.id.net_err) != null && main.findViewById(R.id.net_err).getVisibility() == View.VISIBLE
				&& msg.findViewById(R.id.net_err).getVisibility() == View.VISIBLE);
		server = ParentServer.start(port);
		// Logs in again against the restarted server before retrying.
		loggedIn();
		main.findViewById(R.id.btn_retry).performClick();
		msg.findViewById(R.id.btn_retry).performClick();
		waitFor(() -> texts(main.findViewById(R.id.listview)).startsWith("小明获得了满分")
				&& texts(msg.getWindow().getDecorView()).contains("小明完成了本周的数学作业"));
	}
}
