/*
 * Runs six list adapters over one four-item list parsed by Gson. For items with no, one, two and
 * three pictures, the view type must be 0, 1, 2 and 2, and each row must show its title. A
 * three-picture row reused for the two-picture item must clear its third picture. The grid adapter
 * must also render a first item that has no picture. Pictures are found by walking the view tree,
 * and their addresses are read by reflection.
 */
package com.tallatra.chinacourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallatra.chinacourt.adapter.CaseAdapter;
import com.tallatra.chinacourt.adapter.MoveAdapter;
import com.tallatra.chinacourt.adapter.SiteAdapter;
import com.tallatra.chinacourt.adapter.TopAdapter;
import com.tallatra.chinacourt.adapter.TopListSightAdapter;
import com.tallatra.chinacourt.adapter.TopListSpeakAdapter;
import com.tallatra.chinacourt.adapter.TopListVoiceAdapter;
import com.tallatra.chinacourt.bean.NewsBean;
import com.tallatra.chinacourt.cache.ImageCacheManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

	@Test
	public void theRowTypeFollowsThePictureCount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The adapters need an ImageLoader, so it gets a real Volley request queue and the app's
		// image cache.
		ImageLoader loader = new ImageLoader(Volley.newRequestQueue(context), ImageCacheManager.getInstance());
		// the rows have no, one, two and three pictures; two take the three-picture row
		List<NewsBean> items = new Gson().fromJson("[{\"title\":\"t0\",\"pics\":[]},"
				+ "{\"title\":\"t1\",\"pics\":[\"http://p/1\"]},"
				+ "{\"title\":\"t2\",\"pics\":[\"http://p/1\",\"http://p/2\"]},"
				+ "{\"title\":\"t3\",\"pics\":[\"http://p/1\",\"http://p/2\",\"http://p/3\"]}]",
				new TypeToken<List<NewsBean>>() { }.getType());
		BaseAdapter[] adapters = { new TopAdapter(context, loader, items), new CaseAdapter(context, loader, items),
				new MoveAdapter(context, loader, items), new SiteAdapter(context, loader, items),
				new TopListSpeakAdapter(context, loader, items), new TopListVoiceAdapter(context, loader, items) };
		// types[i] is the view type expected for item i.
		int[] types = { 0, 1, 2, 2 };
		for (BaseAdapter adapter : adapters) {
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], adapter.getItemViewType(i));
				// Each row is inflated fresh, with no view to reuse, and must show t0 to t3 for
				// items 0 to 3.
				assertTrue(AppTestBase.texts(adapter.getView(i, null, new FrameLayout(context))).contains("t" + i));
			}
			// a three-picture row reused for two pictures shows no third one
			View row = adapter.getView(3, null, new FrameLayout(context));
			// Passing row as the view to reuse makes the adapter rebind it to item 2 instead of
			// inflating a new one.
			adapter.getView(2, row, new FrameLayout(context));
			// The rebound row's third picture must have no address, so a picture left over from
			// item 3 fails here.
			assertNull(url(pictures(row).get(2)));
		}
		// the grid's first cell may have no picture
		assertTrue(AppTestBase.texts(new TopListSightAdapter(context, loader, items)
				.getView(0, null, new FrameLayout(context))).contains("t0"));
	}

	/**
	 * Collects every NetworkImageView under view depth-first, so index 2 is the third picture in
	 * layout order.
	 */
	private static List<NetworkImageView> pictures(View view) {
		List<NetworkImageView> pictures = new ArrayList<NetworkImageView>();
		if (view instanceof NetworkImageView) {
			pictures.add((NetworkImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pictures.addAll(pictures(((ViewGroup) view).getChildAt(i)));
			}
		}
		return pictures;
	}

	/** The address that a picture view loads. */
	private static String url(NetworkImageView picture) throws Exception {
		// Reads Volley's private mUrl field, which holds the address set on the view.
		Field field = NetworkImageView.class.getDeclaredField("mUrl");
		field.setAccessible(true);
		return (String) field.get(picture);
	}
}
