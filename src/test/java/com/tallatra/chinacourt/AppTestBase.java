package com.tallatra.chinacourt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallatra.chinacourt.stub.NewsServer;
import com.tallatra.chinacourt.utils.DbHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the news-server stand-in, reached through the JVM's
 * proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The path is relative to the working directory, so the tests must run from the module
		// root.
		server = new NewsServer(new File("src/test/resources/server"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start() returns the port the server listens on.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newDatabase() {
		// DbHandler keeps the first context's database in static fields
		DbHandler.handler = null;
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Lets the main looper and the clock run until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of 20 ms looper time and 10 ms real sleep: about 10 s simulated and 5
		// s real before it fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The real sleep gives background threads, such as network dispatchers, time to
			// deliver their results.
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The texts that the visible views under root show. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// Invisible and gone views are skipped with all their children, so assertions see only
		// what is shown.
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/** What the pull-to-refresh view does when a pull down or up is released. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// Calls the library's private two-way listener directly instead of simulating the drag; it
		// must have been set, or the cast and call fail.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** The channel fragment at a page of the main pager. */
	protected static Fragment channel(MainActivity activity, int page) {
		// fl_content holds the NewsFragment that MainActivity adds; the channels live in its child
		// fragment manager.
		Fragment news = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// FragmentPagerAdapter's tag format, android:switcher:<pager id>:<position>; null until
		// that page has been created.
		return news.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp_activity_main + ":" + page);
	}
}
