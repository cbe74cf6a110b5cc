/*
 * Holds two static network helpers. One is a connectivity check that reports offline when there is
 * no active network. The other tears down a Volley RequestQueue by cancelling every request in it
 * and then stopping its dispatcher threads.
 */
package com.tallatra.chinacourt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class NetUtil {
	/**
	 * True when the active network is connected.
	 */
	public static boolean getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 界面销毁时调用：取消还没送达的请求，并停止请求队列的线程。
	 */
	public static void stopQueue(RequestQueue queue) {
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// A filter that matches every request cancels all of them, whatever their tag.
				return true;
			}
		});
		queue.stop();
	}
}
