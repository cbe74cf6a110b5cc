/*
 * Drives MainActivity against the NewsServer that AppTestBase starts, over the eight pager pages
 * in NAMES order. Each first page holds ten items and shows a banner where BANNER says. Pull-up
 * appends item 11 and pull-down reloads 1 to 10, and the grid channel asks for a short page again.
 * Tabs and swipes move the pager and its highlight, taps open the article screen, missing banner
 * data still loads, and channels out of the pager's reach stop their request threads.
 */
package com.tallatra.chinacourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.stub.NewsServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChannelTest extends AppTestBase {

	/**
	 * Pager order. Server titles are a name, 新闻 and a number, and banner captions a name, 焦点 and a
	 * number; range and the assertions rebuild both.
	 */
	private static final String[] NAMES = { "高层", "动态", "追案", "视点", "视界", "悦听", "现场", "说法" };
	/**
	 * Index-aligned with NAMES: whether that channel's first page shows a banner.
	 */
	private static final boolean[] BANNER = { true, true, true, false, false, false, true, false };

	/**
	 * Set by each test through startMain, then read by open and assertArticle.
	 */
	private MainActivity activity;

	/** Selects a channel and waits for its first page. */
	private PullToRefreshBase<?> open(final int page) throws Exception {
		((ViewPager) activity.findViewById(R.id.vp_activity_main)).setCurrentItem(page);
		// Waits for both the fragment and its first title: the fragment can exist before its first
		// request is answered and bound.
		waitFor(() -> channel(activity, page) != null
				&& texts(channel(activity, page).getView()).contains(NAMES[page] + "新闻1"));
		// the fragment manager wraps each fragment's view in a frame
		return (PullToRefreshBase<?>) ((ViewGroup) channel(activity, page).getView()).getChildAt(0);
	}

	/** The titles of the items that the channel's list holds, in order. */
	private static List<String> titles(PullToRefreshBase<?> view) {
		// Reads the adapter, not the rendered rows, so items scrolled off screen count too. Header
		// entries that are not NewsBeans are skipped.
		AbsListView list = (AbsListView) view.getRefreshableView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NewsBean) {
				titles.add(((NewsBean) item).getTitle());
			}
		}
		return titles;
	}

	/**
	 * Builds name, 新闻 and i for every i from "from" to "to", both included; range(name, 1, 10)
	 * gives ten titles.
	 */
	private static List<String> range(String name, int from, int to) {
		List<String> titles = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			titles.add(name + "新闻" + i);
		}
		return titles;
	}

	@Test
	public void eachChannelShowsItsFirstPage() throws Exception {
		activity = startMain();
		for (int page = 0; page < NAMES.length; page++) {
			PullToRefreshBase<?> view = open(page);
			assertEquals(range(NAMES[page], 1, 10), titles(view));
			List<String> shown = texts(view);
			// Of the ten items, only the first three are required among the rendered texts.
			assertTrue(shown.containsAll(range(NAMES[page], 1, 3)));
			assertTrue(shown.contains("2026-12-02"));
			// The first banner caption must appear on exactly the channels where BANNER is true.
			assertEquals(BANNER[page], shown.contains(NAMES[page] + "焦点1"));
			if (BANNER[page]) {
				// laid out 180dp high, not squeezed to the caption's height
				float density = activity.getResources().getDisplayMetrics().density;
				// 180dp in pixels, rounded: at density 2 the banner pager must be 360 pixels high.
				assertEquals(Math.round(180 * density), view.findViewById(R.id.vp_my).getHeight());
			}
		}
	}

	@Test
	public void pullUpAppendsPageTwoAndPullDownReloadsPageOne() throws Exception {
		activity = startMain();
		for (int page = 0; page < NAMES.length; page++) {
			final PullToRefreshBase<?> view = open(page);
			final AbsListView list = (AbsListView) view.getRefreshableView();
			final String last = NAMES[page] + "新闻11";
			// Pull-up asks for page two, whose single item must be appended after the first ten.
			pull(view, true);
			waitFor(() -> titles(view).size() == 11);
			assertEquals(range(NAMES[page], 1, 11), titles(view));
			// Scrolls to the last item. A ListView counts its footer rows in getCount, so they are
			// taken off; a grid has none.
			list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
			waitFor(() -> texts(view).contains(last));

			// Pull-down asks for page one again, and its ten items replace the list.
			pull(view, false);
			waitFor(() -> titles(view).size() == 10);
			assertEquals(range(NAMES[page], 1, 10), titles(view));
		}
	}

	@Test
	public void theGridMovesToTheNextPageOnlyAfterAFullOne() throws Exception {
		activity = startMain();
		// Page 4, 视界, is the grid channel.
		final PullToRefreshBase<?> grid = open(4);
		pull(grid, true);
		waitFor(() -> titles(grid).size() == 11);
		// a short page leaves the counter where it is, so the same page comes again and takes
		// the place of its earlier items
		final boolean[] changed = new boolean[1];
		((AbsListView) grid.getRefreshableView()).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// The observer was added only after the first pull, so changed marks the reply to this
		// second one. The count cannot show that reply, since it stays at 11.
		pull(grid, true);
		waitFor(() -> changed[0]);
		assertEquals(range("视界", 1, 11), titles(grid));
	}

	@Test
	public void aTabTapSelectsItsPageAndASwipeMovesTheHighlight() throws Exception {
		activity = startMain();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_activity_main);
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.ll_tab);
		// Child 5 of ll_tab is the sixth tab; its click must select page 5 at once.
		tabs.getChildAt(5).performClick();
		assertEquals(5, pager.getCurrentItem());

		// setCurrentItem scrolls smoothly, so the wait drives computeScroll until scrollX is five
		// page widths and the swipe starts from a settled page.
		waitFor(() -> {
			pager.computeScroll(); // what drawn frames do: scroll to the page
			return pager.getScrollX() == 5 * pager.getWidth();
		});
		// a swipe from right to left across the page
		long start = SystemClock.uptimeMillis();
		int y = pager.getHeight() - 20;
		// Down at x 300, a move every 20 pixels down to 40, up at 40: a 260-pixel drag to the left
		// over 280 ms, which must turn the pager to page 6.
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 40; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 280, MotionEvent.ACTION_UP, 40, y, 0));
		assertEquals(6, pager.getCurrentItem());
		// The current tab carries a bitmap background, so tab 6 must have a BitmapDrawable and tab
		// 5 must be back to a plain color.
		assertTrue(tabs.getChildAt(6).getBackground() instanceof BitmapDrawable);
		assertEquals(0xffc9211b, ((ColorDrawable) tabs.getChildAt(5).getBackground()).getColor());
	}

	@Test
	public void anItemTapAndABannerTapOpenTheArticle() throws Exception {
		activity = startMain();
		for (int page : new int[] { 0, 2, 3 }) {
			AbsListView list = (AbsListView) open(page).getRefreshableView();
			// ListView positions count header rows first, so first is the position of the first
			// item and first - 1 that of the last header.
			int first = ((ListView) list).getHeaderViewsCount();
			// the header above the items opens nothing
			list.performItemClick(list.getChildAt(first - 1), first - 1, 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
			list.performItemClick(list.getChildAt(first), first, 0);
			// An article address carries 1000 plus the page, then the item number: page 2, item 1
			// gives 1002-1.
			assertArticle(NAMES[page] + "新闻1", "http://www.chinacourt.org/article/" + (1000 + page) + "-1.shtml");
		}
		// Child 0 of the first channel's banner pager is its first entry's ImageView, whose tap
		// ImageViewPageAdapter forwards.
		View banner = channel(activity, 0).getView().findViewById(R.id.vp_my);
		((ViewPager) banner).getChildAt(0).performClick();
		assertArticle("高层焦点1", "http://www.chinacourt.org/article/jd1000-1.shtml");
	}

	@Test
	public void aChannelWithoutBannerEntriesOrPicturesStillLoads() throws Exception {
		// Works on a temporary copy of the server data, so the edits below leave the shared files
		// as they were.
		Path data = Files.createTempDirectory("server");
		for (File file : new File("src/test/resources/server").listFiles()) {
			Files.copy(file.toPath(), data.resolve(file.getName()));
		}
		// 高层 and 现场 send no banner entries, 动态 an empty list, 追案's first entry has no picture
		change(data, "1000", all -> all.remove("jdData"));
		// A channel's file number is 1000 plus its pager page, the same number its article
		// addresses carry.
		change(data, "1001", all -> all.add("jdData", new JsonArray()));
		change(data, "1002", all -> all.getAsJsonArray("jdData").get(0).getAsJsonObject().add("pics", new JsonArray()));
		change(data, "1006", all -> all.remove("jdData"));
		// A second server over the edited copy. Setting http.proxyPort sends the app's requests to
		// it until the finally block puts the first port back.
		NewsServer server = new NewsServer(data.toFile());
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		try {
			activity = startMain();
			for (int page : new int[] { 0, 1, 2, 6 }) {
				assertEquals(range(NAMES[page], 1, 10), titles(open(page)));
			}
			// then 追案 drops its banner entries too
			change(data, "1002", all -> all.remove("jdData"));
			PullToRefreshBase<?> view = open(2);
			final ListView list = (ListView) view.getRefreshableView();
			// A reload binds a new adapter, so a different adapter instance shows that the
			// pull-down has been answered.
			final Object before = list.getAdapter();
			pull(view, false);
			waitFor(() -> list.getAdapter() != before);
			assertEquals(range(NAMES[2], 1, 10), titles(view));
		} finally {
			System.setProperty("http.proxyPort", port);
			server.stop();
		}
	}

	private static void change(Path data, String channel, Consumer<JsonObject> change) throws Exception {
		// Parses channel-<channel>.json as one JSON object, lets change edit it, and writes it
		// back as UTF-8.
		Path file = data.resolve("channel-" + channel + ".json");
		JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		change.accept(all);
		Files.write(file, all.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aChannelSwipedOutOfReachStopsItsRequestThreads() throws Exception {
		// Threads alive before the app starts are left out of the count below.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		activity = startMain();
		// from 说法 the pager keeps 视点 to 说法; the four channels before them lose their views
		open(7);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_activity_main);
		waitFor(() -> {
			pager.computeScroll(); // what drawn frames do: scroll to the page
			int running = 0;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Counts only Volley dispatcher threads that this app run started.
				if (thread instanceof NetworkDispatcher && !before.contains(thread)) {
					running++;
				}
			}
			// four threads a queue: the menu's and the four channels'
			return running == 4 * 5;
		});
	}

	private void assertArticle(String title, String url) {
		// Takes the intent the last tap started and launches NewsWebViewActivity with it, then
		// checks the shown title and the WebView's last loaded address.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(url, intent.getStringExtra("url"));
		NewsWebViewActivity article = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
		assertTrue(texts(article.getWindow().getDecorView()).contains(title));
		assertEquals(url, shadowOf((WebView) article.findViewById(R.id.wv_news)).getLastLoadedUrl());
	}

	@Test
	public void offlineTheBannerChannelsShowThreePlaceholders() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A null active network is the offline case; network keeps the old one so it can be
		// restored later.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity = startMain();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_activity_main);
		for (int page = 0; page < NAMES.length; page++) {
			if (BANNER[page]) {
				pager.setCurrentItem(page);
				ViewPager banner = (ViewPager) channel(activity, page).getView().findViewById(R.id.vp_my);
				// Even offline, each banner channel gets three banner pages.
				assertEquals(3, banner.getAdapter().getCount());
				banner.setCurrentItem(1);
			}
		}

		// back online, the channels without a banner load on a pull, even one pulled up first
		shadowOf(manager).setActiveNetworkInfo(network);
		// Exactly the pages where BANNER is false.
		for (int page : new int[] { 3, 4, 5, 7 }) {
			Fragment fragment = channel(activity, page);
			final PullToRefreshBase<?> view = (PullToRefreshBase<?>) ((ViewGroup) fragment.getView()).getChildAt(0);
			// Pulled up before any page has loaded; the wait then sees the fragment's list hold a
			// single item.
			pull(view, true);
			waitFor(() -> items(fragment).size() == 1);
			pull(view, false);
			// A pull-down afterwards must bring back the whole first page.
			waitFor(() -> titles(view).size() == 10);
			assertEquals(range(NAMES[page], 1, 10), titles(view));
		}
	}

	/** The items that a channel fragment holds, shown or not. */
	private static List<?> items(Fragment fragment) throws Exception {
		// getDeclaredField searches only the fragment's own class, so the list must be declared
		// there and not in a superclass.
		Field field = fragment.getClass().getDeclaredField("newsBeanss");
		field.setAccessible(true);
		return (List<?>) field.get(fragment);
	}
}
