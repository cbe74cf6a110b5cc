/*
 * Offers three article text zooms in a radio group and saves the checked one in the private "font"
 * preferences. Other screens read it back through the static getTextZoom, which returns 100 when
 * nothing is saved yet.
 */
package com.tallatra.chinacourt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

/**
 * 设置字体: keeps the article text zoom in SharedPreferences.
 */
public class FontChangeActivity extends Activity {

	private static final String PREFS = "font";
	private static final String KEY_ZOOM = "textZoom";
	/**
	 * Parallel to ZOOMS: the button at index i stands for the zoom at index i, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] BUTTONS = { R.id.rb_small, R.id.rb_middle, R.id.rb_large };
	private static final int[] ZOOMS = { 80, 100, 130 };

	public static int getTextZoom(Context context) {
		return context.getSharedPreferences(PREFS, MODE_PRIVATE).getInt(KEY_ZOOM, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_change);
		RadioGroup group = (RadioGroup) findViewById(R.id.rg_font);
		// Checks the button whose zoom equals the saved one. A saved value not in ZOOMS leaves no
		// button checked.
		int zoom = getTextZoom(this);
		for (int i = 0; i < ZOOMS.length; i++) {
			if (ZOOMS[i] == zoom) {
				group.check(BUTTONS[i]);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < BUTTONS.length; i++) {
					if (BUTTONS[i] == checkedId) {
						getSharedPreferences(PREFS, MODE_PRIVATE).edit()
								.putInt(KEY_ZOOM, ZOOMS[i]).commit();
					}
				}
			}
		});
	}
}
