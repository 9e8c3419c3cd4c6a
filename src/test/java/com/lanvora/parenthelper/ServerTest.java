package com.lanvora.parenthelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.loading.LoadingActivity;

import shouji.gexing.framework.utils.SpUtils;
import standin.ParentServer;

/**
 * The one helper of all tests: a fresh server stand-in for each test, the app pointed at it
 * (parenthelper.server), and the app's screens opened and followed as Android would.
 * No request may carry a password in its address (a login, a registration, a reset send it in the body).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Replaced by tests that restart the server; stopServer stops whichever one is current.
	 */
	protected ParentServer server;
	/** The request lines the app sent, as "POST /Login/MobileLogin". */
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	/**
	 * Held in a field so stopServer removes the same interceptor's class from the shared static
	 * client.
	 */
	private final HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().getMethod() + " " + request.getRequestLine().getUri());

	@Before
	public void startServer() {
		server = ParentServer.start(0);
		// Each test gets a new port, so the address is set before any screen sends a request.
		System.setProperty("parenthelper.server", server.origin());
		((DefaultHttpClient) RestClient.client.getHttpClient()).addRequestInterceptor(record);
	}

	@After
	public void stopServer() {
		server.stop();
		((DefaultHttpClient) RestClient.client.getHttpClient()).removeRequestInterceptorByClass(record.getClass());
		assertFalse(sent.toString(), sent.toString().contains("password"));
	}

	/**
	 * Runs the main looper, where the answers arrive, until done holds: 10 s at most
	 * (the looper's clock moves on 100 ms a turn, so delayed posts run too).
	 */
	public static void waitFor(BooleanSupplier done) {
		// 500 turns of 20 ms real sleep give the 10 s limit, while the looper moves 50 s, so long
		// delays also run. The sleep lets the HTTP threads answer.
		for (int turn = 0; !done.getAsBoolean(); turn++) {
			assertTrue("no answer within 10 s", turn < 500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until from starts another activity, and opens that one with a copy of the intent, as Android does. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		// An array, since the lambda cannot assign a local.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// A parcel round trip gives the new screen its own copy of the intent and its extras, not
		// the sender's object.
		Parcel parcel = Parcel.obtain();
		next[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		try {
			return open((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), Intent.CREATOR.createFromParcel(parcel));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** screen comes to the front again, after another screen over it was closed. */
	public static void backTo(Activity screen) {
		// Pause then resume reruns the screen's onResume, which Robolectric does not do when a
		// screen over it finishes.
		Instrumentation in = ReflectionHelpers.getField(screen, "mInstrumentation");
		in.callActivityOnPause(screen);
		in.callActivityOnResume(screen);
	}

	/** The seeded account saved as after an earlier login: LoadingActivity logs in by itself. */
	public static Activity loggedIn() {
		Context app = RuntimeEnvironment.getApplication();
		// Without isFirst false, LoadingActivity opens the guide (TipsActivity) instead of logging
		// in.
		SpUtils.saveToLocal(app, "pref_app", "isFirst", false);
		SpUtils.saveToLocal(app, "pref_login", "tel", "13800138000");
		SpUtils.saveToLocal(app, "pref_login", "passwd", "123456");
		return follow(open(LoadingActivity.class, null));
	}

	/** Down: requests fail (nothing listens on port 1). */
	protected void network(boolean up) {
		// Nothing listens on port 1, so requests are refused at once instead of timing out.
		System.setProperty("parenthelper.server", up ? server.origin() : "http://127.0.0.1:1");
	}

	/** The texts shown, a time as T. */
	public static String shown(Object screen) {
		View v = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
		// "2026-12-01 10:00:00" and "2026-12-01" each become "T". A match needs four digits and a
		// dash first, and must end on a digit.
		return texts(v).replaceAll("\\d{4}-[-0-9: ]+\\d", "T");
	}

	/** A finger drags the list down (refresh) or up (more); again if the list only scrolled. */
	public static void pull(PullToRefreshListView list, boolean down) {
		// At most two drags; the second runs only if the first scrolled the list without starting
		// a load.
		for (int g = 0; g < 2 && !list.isRefreshing(); g++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < 6; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				// Six events 50 ms apart. Down: y 20, 75, …, 295, a 275 px drag. Up: y 300 down to
				// 25.
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, down ? 20 + i * 55 : 300 - i * 55, 0));
			}
		}
		// Returns once the load has ended, with its answer or its error shown.
		waitFor(() -> !list.isRefreshing());
	}

	/** The texts shown in view, in layout order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden and gone views are skipped with all their children, so tests see only what shows.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Empty texts add nothing, so " | " separates only texts that are shown.
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
