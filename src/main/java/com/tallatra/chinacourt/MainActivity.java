/*
 * Puts NewsFragment in fl_content and LeftFragment in fl_left of a drawer layout. showLeftList
 * slides the left drawer open from the start edge.
 */
package com.tallatra.chinacourt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.tallatra.chinacourt.fragment.LeftFragment;
import com.tallatra.chinacourt.fragment.NewsFragment;

/**
 * 主界面: the channels in the content, the menu in a left drawer.
 */
public class MainActivity extends FragmentActivity {

	private DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Only on a fresh start: after recreation the fragment manager restores both fragments
		// itself, and adding them again would stack a second copy of each.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, new NewsFragment())
					.add(R.id.fl_left, new LeftFragment()).commit();
		}
	}

	public void showLeftList() {
		drawerLayout.openDrawer(GravityCompat.START);
	}
}
