/*
 * Starts the main screen and checks the eight channel tab labels in order, then waits until the
 * first channel lists the first served item. It then opens the drawer from the settings button and
 * waits until it reports open. The printed texts are only output for reading and are not asserted.
 */
package com.tallatra.chinacourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheEightChannelsAndTheMenuOpens() throws Exception {
		final MainActivity activity = startMain();
		assertEquals(Arrays.asList("高层", "动态", "追案", "视点", "视界", "悦听", "现场", "说法"),
				texts(activity.findViewById(R.id.ll_tab)));
		// Polls because the first channel's items appear only after its content loads.
		waitFor(() -> texts(channel(activity, 0).getView()).contains("高层新闻1"));
		System.out.println("start: " + texts(channel(activity, 0).getView()));
		final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
		activity.findViewById(R.id.ib_set).performClick();
		waitFor(() -> {
			drawer.computeScroll(); // what a drawn frame does: moves the drawer on
			return drawer.isDrawerOpen(GravityCompat.START);
		});
		System.out.println("start: " + texts(activity.findViewById(R.id.fl_left)));
	}
}
