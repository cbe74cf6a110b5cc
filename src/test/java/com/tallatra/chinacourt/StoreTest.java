/*
 * Tests the storage layer directly, without any screen. DbHandler saves beans under a tag, where
 * saving an existing id replaces that row along with its tag, and a tag with no rows reads as
 * null. ImageCacheManager moves a bitmap pushed out of its size-limited LRU cache into a soft
 * cache, and getBitmap still finds it there.
 */
package com.tallatra.chinacourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.tallatra.chinacourt.bean.JdDataBean;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;
import com.tallatra.chinacourt.utils.DbHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends AppTestBase {

	private static <T> T bean(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	@Test
	public void saveUpsertsByIdWithTheTag() {
		DbHandler db = DbHandler.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.getNewsBean("1000"));
		db.save(bean("{\"id\":\"7\",\"title\":\"旧\"}", NewsBean.class), "1000");
		db.save(bean("{\"id\":\"8\",\"title\":\"另\"}", NewsBean.class), "1000");
		// Id 7 is saved again under tag 1001, which replaces the row rather than adding one. Tag
		// 1001 then holds only "新", and tag 1000 is left with id 8 alone.
		db.save(bean("{\"id\":\"7\",\"title\":\"新\"}", NewsBean.class), "1001");
		List<NewsBean> moved = db.getNewsBean("1001");
		assertEquals(1, moved.size());
		assertEquals("新", moved.get(0).getTitle());
		assertEquals("8", db.getNewsBean("1000").get(0).getId());
		assertEquals(1, db.getNewsBean("1000").size());

		assertNull(db.getJdDataBean("1000"));
		db.save(bean("{\"id\":\"j\",\"title\":\"焦点\"}", JdDataBean.class), "1000");
		// The same banner id is saved twice and still yields one row.
		db.save(bean("{\"id\":\"j\",\"title\":\"焦点\"}", JdDataBean.class), "1000");
		assertEquals(1, db.getJdDataBean("1000").size());
		assertNull(db.getJdDataBean("1001"));
	}

	@Test
	public void aBitmapEvictedFromTheLruCacheIsFoundInTheSoftCache() {
		ImageCacheManager cache = ImageCacheManager.getInstance();
		// two bitmaps of 6 MB overflow the 10 MB cache
		Bitmap first = Bitmap.createBitmap(1024, 1536, Bitmap.Config.ARGB_8888);
		cache.putBitmap("http://a/1.png", first);
		cache.putBitmap("http://a/2.png", Bitmap.createBitmap(1024, 1536, Bitmap.Config.ARGB_8888));
		// Once the second bitmap is put, the first no longer fits beside it. assertSame requires
		// the very same instance in the soft cache, not a copy.
		assertSame(first, cache.softCacheManager.getBitmap("http://a/1.png"));
		// The public lookup must fall back to the soft cache when the LRU part misses.
		assertSame(first, cache.getBitmap("http://a/1.png"));
	}
}
