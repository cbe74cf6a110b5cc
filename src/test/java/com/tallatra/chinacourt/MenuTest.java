/*
 * Drives the app's side menu under Robolectric and checks what each entry shows, stores or starts:
 * favourites, font size, clearing the cache, the about screen and the update check. Each test
 * first sets the activity field with startMain from AppTestBase, and the helpers below read that
 * field. The tap helper follows a menu entry into the activity it launches. The article helper
 * opens a news page directly, which lets a test collect an article or read its web view settings.
 * The update tests poll with waitFor until a toast, dialog or started intent appears.
 */
package com.tallatra.chinacourt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tallatra.chinacourt.bean.JdDataBean;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.utils.DbHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

	/**
	 * Main screen of the running test; tap reads it, so every test must assign it before calling
	 * tap.
	 */
	private MainActivity activity;

	/** Taps a menu entry and starts the activity that it asks for. */
	private <T extends Activity> T tap(int entry, Class<T> type) {
		activity.findViewById(entry).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails when the entry starts a different screen, and throws when it starts none because
		// the intent is then null.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The new activity is built from the intent the app sent, so it gets the same extras it
		// would get on a device.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens the article screen without going through a channel list, with the same url and title
	 * extras the favourites list puts into its own intent.
	 */
	private static NewsWebViewActivity article(String url, String title) {
		Intent intent = new Intent().putExtra("url", url).putExtra("title", title);
		return Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
	}

	@Test
	public void aCollectedArticleIsListedOpenedAndRemoved() throws Exception {
		activity = startMain();
		NewsWebViewActivity article = article("http://www.chinacourt.org/article/1000-1.shtml", "高层新闻1");
		article.findViewById(R.id.bt_collect).performClick();
		// The second click saves the same article again, and the list below must still hold
		// exactly one entry.
		article.findViewById(R.id.bt_collect).performClick();

		ShouCangActivity favourites = tap(R.id.bt_shoucang, ShouCangActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.lv_collect);
		// Runs whatever the list posted to the main thread, so the count reflects the loaded
		// favourites.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertTrue(texts(list).contains("高层新闻1"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals("http://www.chinacourt.org/article/1000-1.shtml", open.getStringExtra("url"));
		assertEquals("高层新闻1", open.getStringExtra("title"));

		// Calls the long-click listener directly with the first row, which is how this test
		// removes the entry.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertTrue(texts(favourites.findViewById(android.R.id.content)).contains("暂无数据"));
		// After the last favourite is removed the lookup gives null rather than an empty list, as
		// StoreTest also expects for a tag with no rows.
		assertNull(DbHandler.getInstance(favourites).getNewsBean(ShouCangActivity.TAG_COLLECT));
	}

	@Test
	public void theChosenFontSizeReachesTheArticle() {
		activity = startMain();
		FontChangeActivity font = tap(R.id.ll_font, FontChangeActivity.class);
		font.findViewById(R.id.rb_large).performClick();
		// The article is created after the choice is made, so the size must come from stored
		// settings rather than from the font screen.
		WebView webView = (WebView) article("about:blank", "").findViewById(R.id.wv_news);
		// 130 is the text zoom that the large size is expected to set.
		assertEquals(130, webView.getSettings().getTextZoom());
	}

	@Test
	public void clearCacheEmptiesTheStoredNewsAndBanners() {
		activity = startMain();
		NewsBean news = new NewsBean();
		news.setId("1");
		// Both a news item and a banner item are stored under tag 1000, so the clear action must
		// empty both kinds.
		DbHandler.getInstance(activity).save(news, "1000");
		DbHandler.getInstance(activity).save(new Gson().fromJson("{\"id\":\"jd1\"}", JdDataBean.class), "1000");
		activity.findViewById(R.id.tv_clear).performClick();
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertNull(DbHandler.getInstance(activity).getNewsBean("1000"));
		assertNull(DbHandler.getInstance(activity).getJdDataBean("1000"));
	}

	@Test
	public void aboutShowsTheVersionName() {
		activity = startMain();
		AboutActivity about = tap(R.id.ll_about, AboutActivity.class);
		assertTrue(texts(about.findViewById(android.R.id.content)).contains("版本号：1.0"));
	}

	@Test
	public void theSameVersionIsAlreadyTheNewest() throws Exception {
		activity = startMain();
		// Sets the installed version name to 2.0, which the test name treats as the same version
		// the server offers, so no update should be proposed.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.0";
		activity.findViewById(R.id.ll_refresh).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// a check left behind by a closed screen answers nobody
		ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
		closed.get().findViewById(R.id.ll_refresh).performClick();
		// If that reply still raised a dialog, getLatestAlertDialog below could hand back its
		// dialog instead of the live screen's.
		closed.destroy();
		activity = startMain();
		activity.findViewById(R.id.ll_refresh).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals.
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Byte-for-byte equality shows that the whole served file was written to the path in the
		// install intent's data URI.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/server/court-2.0.apk")),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}
}
