package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.activity.BindingActivity;
import com.lanvora.parenthelper.activity.LeftServiceActivity;
import com.lanvora.parenthelper.model.StudentModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 诊断 tab: statuses, reports and stars, remaining services. */
public class ZhenduanJobsTest extends ServerTest {

	/** Clicks a view of a and waits until wanted shows. */
	static String click(Activity a, int id, String wanted) {
		// shown puts T for times, so wanted must use T for them too.
		a.findViewById(id).performClick();
		waitFor(() -> shown(a).contains(wanted));
		return shown(a);
	}

	/** Binds a student with BindingActivity; returns the new main screen. */
	static Activity bind(String uid) {
		Activity b = BuyJobsTest.type(open(BindingActivity.class, null), R.id.et_uid, uid);
		b.findViewById(R.id.btn_bind).performClick();
		return follow(b);
	}

	@Test
	public void aReportIsReadAndRatedAndItsRowChanges() {
		Activity main = loggedIn();
		String tab = click(main, R.id.tab_zhenduan, "化学学情");
		// The 1 is the tab's badge for the one unread report.
		assertTrue(tab.contains("购买 | 数学剩余2次，物理剩余1次 | 物理 | 物理学情诊断报告 | 未读 | T | 未评价 | 数学 | 数学学情诊断报告 | T | 评价：4星 | 化学 ") && tab.contains("汇报 | 诊断 | 1 | 消息"));
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		pull(list, false); // 3 reports: no second page
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Header and footer take two of the adapter's rows.
		assertEquals(3, rows.getAdapter().getCount() - 2);

		// Position 1 is the first row after the header; no view is needed.
		rows.performItemClick(null, 1, 1);
		Activity report = follow(main);
		assertTrue(shown(report).contains("物理学情诊断报告 | 科目：物理 | 时间：T | 力学基础较好"));
		report.findViewById(R.id.btn_comment).performClick();
		Dialog star = ShadowDialog.getLatestDialog();
		star.findViewById(R.id.btn_submit).performClick();
		assertEquals("请打分", ShadowToast.getTextOfLatestToast());
		((RatingBar) star.findViewById(R.id.bar_star)).setRating(3);
		star.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> !star.isShowing());
		assertTrue(shown(report).contains("配套习题。 | 评分：3星 | 评价"));

		report.findViewById(R.id.tv_left).performClick();
		// The report screen finishes with result code 12.
		assertEquals(12, shadowOf(report).getResultCode());
		shadowOf(main).receiveResult(report.getIntent(), 12, shadowOf(report).getResultIntent());
		// The one unread report was read, so the badge goes.
		waitFor(() -> main.findViewById(R.id.tv_zhenduan_num).getVisibility() == View.GONE);
		assertTrue(shown(list).startsWith("物理 | 物理学情诊断报告 | T | 评价：3星 | 数学"));
		pull(list, true); // the server kept both
		assertTrue(shown(list).startsWith("物理 | 物理学情诊断报告 | T | 评价：3星 | 数学"));
		assertEquals(3, rows.getAdapter().getCount() - 2);
	}

	@Test
	public void returningFromAReportOfTheSecondPageShowsEachRowOnce() {
		// With the 3 seeded reports, 12 in all: a full first page of 10 and 2 on the second.
		for (int i = 0; i < 9; i++)
			server.diagnose("10001", "语文");
		Activity main = loggedIn();
		click(main, R.id.tab_zhenduan, "语文学情");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		ListView rows = list.getRefreshableView();
		// Pulling up loads more only once the list's last row is in view.
		while (rows.getLastVisiblePosition() < rows.getCount() - 1)
			rows.scrollListBy(rows.getHeight()); // to the end of the first page
		pull(list, false);
		waitFor(() -> rows.getAdapter().getCount() - 2 == 12);
		// Row 12 is on the second page.
		rows.performItemClick(null, 12, 12);
		Activity report = follow(main);
		report.findViewById(R.id.tv_left).performClick();
		shadowOf(main).receiveResult(report.getIntent(), 12, shadowOf(report).getResultIntent());
		// The main screen's onResume reloads the list from the first page.
		backTo(main);
		// Waits for the reload; 10 rows shows it replaced the 12, neither kept nor added to.
		waitFor(() -> rows.getAdapter().getCount() - 2 != 12);
		assertEquals(10, rows.getAdapter().getCount() - 2); // the first page again
	}

	@Test
	public void eachAnswerOfTheServerShowsItsView() {
		Activity main = loggedIn();
		// a student the account isn't bound to: refused
		MyApplication.getInstance().setStudents(Arrays.asList(new Gson().fromJson("{uid:10002}", StudentModel.class)));
		click(main, R.id.tab_zhenduan, "请求错误，下拉重新获取");
		assertEquals("未绑定该学生", ShadowToast.getTextOfLatestToast());
		bind("10002"); // course not bought
		pull((PullToRefreshListView) main.findViewById(R.id.listview), true);
		assertTrue(shown(main).contains("您的孩子还没有购买归纳总结课，暂时无法购买使用此服务"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_buy).getVisibility());

		// Down before the tab opens, so its first request fails.
		Activity main4 = bind("10004"); // waiting for the teacher, after a failed request
		network(false);
		click(main4, R.id.tab_zhenduan, "网络错误，请重试 | 重试");
		network(true);
		click(main4, R.id.btn_retry, "购买 | 诊断条件已满足\n老师正在全面诊断\n请耐心等待诊断结果 | 汇报");
	}

	@Test
	public void theRemainingServicesArePerSubject() {
		Activity main = loggedIn();
		click(main, R.id.tab_zhenduan, "物理学情");
		network(false);
		main.findViewById(R.id.tv_left_iv).performClick();
		Activity left = follow(main);
		waitFor(() -> shown(left).contains("网络连接失败"));
		assertFalse(shown(left).contains("暂无剩余诊断服务"));
		network(true);
		// The remaining count is listed per subject.
		assertEquals("返回 | 剩余服务 | 数学：2次 | 物理：1次", click(left, R.id.btn_retry, "物理"));
		bind("10003"); // no service bought
		Activity none = open(LeftServiceActivity.class, null);
		waitFor(() -> shown(none).contains("暂无剩余诊断服务"));
		// With no student at all, the screen shows a toast instead of a list.
		MyApplication.getInstance().setStudents(new ArrayList<StudentModel>()); // no student bound
		open(LeftServiceActivity.class, null);
		waitFor(() -> "学生账号不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
