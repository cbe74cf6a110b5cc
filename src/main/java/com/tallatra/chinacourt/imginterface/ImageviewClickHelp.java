/*
 * Callback for a click on a view, with position and another int.
 */
package com.tallatra.chinacourt.imginterface;

import android.view.View;

/**
 * @ClassName: ImageviewClickHelp
 * @Title:  按钮点击事件
 */
public interface ImageviewClickHelp {
	public void onClick(View view, int position,int cha);
}
