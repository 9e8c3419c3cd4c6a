/*
 * Exercises the main screen after login against the test server: tab switching and title-bar
 * texts, unread counters, the report's scopes and charts, the photo wall and viewer, and recovery
 * after network failure. Results are awaited by polling screen text or toasts, because data
 * arrives from requests after each click. Where a child screen returns a result, the test opens
 * that screen and delivers its result by hand through Robolectric shadows.
 */
package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.activity.MsgItemActivity;
import com.lanvora.parenthelper.activity.SinglePhotoActivityNew;
import com.lanvora.parenthelper.activity.WaterfallActivity;
import com.lanvora.parenthelper.fragment.ChartFragment;
import com.lanvora.parenthelper.fragmentactivity.BaseFragmentActivity;
import com.lanvora.parenthelper.fragmentactivity.MainFragmentActivity;
import com.lanvora.parenthelper.model.HuibaoItemModel;
import com.lanvora.parenthelper.view.ChartView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #7: the main screen, the learning report, its charts, the photo wall and the photo viewer. */
public class MainJobsTest extends ServerTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The title bar's texts. */
	private static String bar(Activity main) {
		// The title's parent holds the whole bar, so its texts include the title and any side
		// buttons.
		return texts((View) main.findViewById(R.id.tv_main_title).getParent());
	}

	@Test
	public void theMainScreenShowsItsTabsAndTheUnreadCountsWhichFallAfterReading() {
		Activity main = loggedIn();
		waitFor(() -> shown(main).contains("小明 ，最近7天"));
		assertEquals("汇报 | 照片墙", bar(main));
		// The counter becomes visible only after the unread counts arrive, so it is awaited before
		// its text is read.
		waitFor(() -> main.findViewById(R.id.tv_msg_num).getVisibility() == View.VISIBLE);
		assertEquals("3", text(main, R.id.tv_msg_num));
		assertEquals("1", text(main, R.id.tv_zhenduan_num));
		main.findViewById(R.id.tab_zhenduan).performClick();
		waitFor(() -> shown(main).contains("物理学情诊断报告"));
		assertEquals("剩余服务 | 诊断 | 购买", bar(main));
		main.findViewById(R.id.tab_setting).performClick();
		waitFor(() -> shown(main).contains("50.00"));
		assertEquals("设置", bar(main));
		main.findViewById(R.id.tab_msg).performClick();
		waitFor(() -> shown(main).contains("小明获得了满分"));
		assertEquals("消息", bar(main));
		// reading the newest message (unread) lowers the 消息 count
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		// Position 1 is clicked as the newest message. The started intent is then opened by hand
		// so its result can be passed back.
		rows.performItemClick(null, 1, 0);
		Intent request = shadowOf(main).getNextStartedActivity();
		Activity item = open(MsgItemActivity.class, request);
		// The click is repeated inside the wait until the item screen has set a result intent.
		waitFor(() -> {
			item.findViewById(R.id.tv_left).performClick();
			return shadowOf(item).getResultIntent() != null;
		});
		// receiveResult hands the item screen's code and intent to the main screen as if that
		// screen had returned, and the count then falls from 3 to 2.
		shadowOf(main).receiveResult(request, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		waitFor(() -> text(main, R.id.tv_msg_num).equals("2"));
		// from a notification the main screen opens on 消息
		Activity fromNotification = open(MainFragmentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("fromNotification", true));
		// The title is checked immediately, before the message list has loaded.
		assertEquals("消息", bar(fromNotification));
		waitFor(() -> shown(fromNotification).contains("小明获得了满分"));
	}

	@Test
	public void theReportShowsThreeScopesAndIsPraised() {
		Activity main = loggedIn();
		waitFor(() -> shown(main).contains("小明 ，最近7天"));
		// The 7-day scope is shown first. Passing the screen text as the message makes a failure
		// print everything that was shown.
		assertTrue(shown(main), shown(main).contains("最近7天 | 最近30天 | 累计 | 小明 ，最近7天在星光学院的学习表现: | 累计得分58分,击败全国50%的同学 | "
				+ "学习时长 | 100 分钟 | 观看视频 | 4 个 | 做题 | 40 道 | 攻克难题 | 0 道 | 满分 | 0 次"));
		ArrayList<View> tab = new ArrayList<View>();
		// findViewsWithText finds the 累计 tab inside the indicator by its label.
		main.findViewById(R.id.indicator).findViewsWithText(tab, "累计", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		waitFor(() -> shown(main).contains("小明 ，累计"));
		assertTrue(shown(main), shown(main).contains("累计得分230分,击败全国75%的同学 | 学习时长 | 315 分钟 | 观看视频 | 15 个 | 做题 | 117 道 | "
				+ "攻克难题 | 9 道 | 满分 | 5 次"));
		// iv_zan sends the praise request, and the test waits for its toast.
		main.findViewById(R.id.iv_zan).performClick();
		waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFigureOpensItsChartInThePanelAndAFigureAtZeroHasNone() {
		Activity main = loggedIn();
		waitFor(() -> shown(main).contains("小明 ，最近7天"));
		View panel = main.findViewById(R.id.fl_container);
		// Study time opens a chart in fl_container that lists each subject with its share; the
		// shares 45, 25, 0 and 30 add up to 100.
		main.findViewById(R.id.rl_study_time).performClick();
		waitFor(() -> texts(panel).contains("物理"));
		assertEquals("数学 | 45% | 数学学习时长45分钟,占45% | 语文 | 25% | 语文学习时长25分钟,占25% | 化学 | 0% | 化学学习时长0分钟,占0% | "
				+ "物理 | 30% | 物理学习时长30分钟,占30%", texts(panel));
		ChartView ring = (ChartView) panel.findViewById(R.id.fragment_draw_ring_chartview);
		assertEquals(View.VISIBLE, ring.getVisibility());
		// Drawing into a 480x480 bitmap runs the ring chart's drawing code with the 0% slice
		// included; the test fails if that throws.
		ring.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
		// The first back press closes the panel and leaves the main screen open.
		main.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(main.isFinishing());
		// The difficult-problems figure is 0 in the 7-day scope, so a toast appears instead of a
		// chart.
		main.findViewById(R.id.rl_nanti).performClick();
		assertEquals("暂无统计数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
		// a subject of no known id takes 物理's bar
		HuibaoItemModel english = new Gson().fromJson("{title:'做题',amount:'10',unit:'道',subjects:[{subject_name:'英语',"
				+ "subject_amount:'10',unit:'道',subject_id:'3',subject_scale:'100',subject_desc:'英语做题10道,占100%'}]}", HuibaoItemModel.class);
		((FragmentActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new ChartFragment(english)).commit();
		((BaseFragmentActivity) main).menu.showMenu();
		// The hand-made fragment becomes visible through showMenu after the replace, because the
		// earlier back press left the panel hidden.
		waitFor(() -> texts(panel).contains("英语"));
		assertEquals("英语 | 100% | 英语做题10道,占100%", texts(panel));
		// progress_bar_pb_wuli is the bar shown for the unmatched subject id 3.
		assertEquals(View.VISIBLE, panel.findViewById(R.id.progress_bar_pb_wuli).getVisibility());
		// no student list any more (unbound): a page made now shows the report without the name
		MyApplication.getInstance().setStudents(null);
		ArrayList<View> tab = new ArrayList<View>();
		main.findViewById(R.id.indicator).findViewsWithText(tab, "累计", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		// Only the score is awaited, because the page built after the list was cleared has no name
		// to show.
		waitFor(() -> shown(main).contains("累计得分230分"));
	}

	@Test
	public void thePhotoWallOpensAPhotoThatIsPagedSavedAndDeletedOnlyAfterAsking() throws Exception {
		Activity main = loggedIn();
		// tv_right on the report tab starts the photo wall.
		main.findViewById(R.id.tv_right).performClick();
		Activity wall = follow(main);
		assertEquals(WaterfallActivity.class, wall.getClass());
		GridView grid = (GridView) wall.findViewById(R.id.gv_photo);
		// Six cells with a drawable in the last one mean the images have loaded, not just been
		// laid out.
		waitFor(() -> grid.getChildCount() == 6 && ((ImageView) grid.getChildAt(5)).getDrawable() != null);
		assertEquals(2, grid.getNumColumns());
		// Item 1 opens the viewer on the second of six photos, and paging to index 2 shows 3/6, so
		// the counter is index plus one over the count.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity photo = follow(wall);
		assertEquals(SinglePhotoActivityNew.class, photo.getClass());
		assertEquals("2/6", text(photo, R.id.main_album_single_photo_tv_count));
		((ViewPager) photo.findViewById(R.id.main_album_single_photo)).setCurrentItem(2);
		assertEquals("3/6", text(photo, R.id.main_album_single_photo_tv_count));
		// saving fails where gexing can't be made, then writes gexing/<md5 of the URL>.jpg
		File dir = new File(Environment.getExternalStorageDirectory(), "gexing");
		// A plain file named gexing stops the folder from being created, so the first save is
		// expected to fail with a toast.
		assertTrue(dir.createNewFile());
		photo.findViewById(R.id.main_album_single_photo_ib_save).performClick();
		waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dir.delete());
		photo.findViewById(R.id.main_album_single_photo_ib_save).performClick();
		waitFor(() -> "图片已保存到SD卡的“gexing”文件夹下".equals(ShadowToast.getTextOfLatestToast()));
		// The name is the MD5 of the third photo's URL. %032x restores leading zeros that
		// BigInteger drops, giving 32 lowercase hex digits like Md5Utils.
		String url = server.origin() + "/img/photo_10001_3_400x300.png";
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))));
		assertTrue(new File(dir, md5 + ".jpg").length() > 0);
		// Delete only asks: the test stops at the dialog's message without pressing any button.
		assertTrue(photo.findViewById(R.id.main_album_single_photo_ib_delete).isShown());
		photo.findViewById(R.id.main_album_single_photo_ib_delete).performClick();
		assertEquals("确认要删除照片吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failedRequestsShowNetErrAndRetryLoadsAgain() {
		Activity main = loggedIn();
		waitFor(() -> shown(main).contains("小明 ，最近7天"));
		// With requests cut off, praise produces some toast other than the success one.
		network(false);
		main.findViewById(R.id.iv_zan).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertNotEquals("赞成功", ShadowToast.getTextOfLatestToast());
		// Reselecting the report tab shows net_err; retrying after network(true) reloads the
		// report and hides the error view.
		main.findViewById(R.id.tab_huibao).performClick();
		waitFor(() -> main.findViewById(R.id.net_err).getVisibility() == View.VISIBLE);
		network(true);
		main.findViewById(R.id.btn_retry).performClick();
		waitFor(() -> shown(main).contains("累计得分58分"));
		assertEquals(View.GONE, main.findViewById(R.id.net_err).getVisibility());
		// The photo wall shows its own error view, and its retry loads all six photos.
		network(false);
		main.findViewById(R.id.tv_right).performClick();
		Activity wall = follow(main);
		waitFor(() -> wall.findViewById(R.id.net_err).getVisibility() == View.VISIBLE);
		network(true);
		wall.findViewById(R.id.btn_retry).performClick();
		waitFor(() -> ((GridView) wall.findViewById(R.id.gv_photo)).getCount() == 6);
	}
}
