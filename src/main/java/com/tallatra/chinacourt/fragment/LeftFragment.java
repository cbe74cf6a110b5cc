/*
 * Side menu fragment whose entries open the favorites, font and about screens, clear locally
 * stored news and focus data, and check for an app update. The update check fetches a JSON
 * document with version and updateurl fields, reads the installed versionName through getVersion,
 * and starts UpdateManager only when the two strings differ. A Volley queue is created in
 * onCreateView and handed to NetUtil.stopQueue in onDestroyView.
 */
package com.tallatra.chinacourt.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallatra.chinacourt.AboutActivity;
import com.tallatra.chinacourt.FontChangeActivity;
import com.tallatra.chinacourt.R;
import com.tallatra.chinacourt.ShouCangActivity;
import com.tallatra.chinacourt.UpdateManager;
import com.tallatra.chinacourt.utils.DbHandler;
import com.tallatra.chinacourt.utils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftFragment extends Fragment {
	private TextView bt_shoucang;// 收藏
	private LinearLayout ll_refresh;
	private LinearLayout ll_about;
	private LinearLayout ll_font;// 设置字体

	/**
	 * Created anew in each onCreateView; the update request from the refresh entry runs on it.
	 */
	private RequestQueue requestQueue = null;
	private TextView tv_clear;

	private String version1; // 服务器端 获取的值
	private String version; // 本地的值
	private String updateurl;

	private UpdateManager mUpdateManager;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestQueue = Volley.newRequestQueue(getActivity().getApplication());
		View view = inflater.inflate(R.layout.fragment_left, null);
		initView(view);
		setListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NetUtil.stopQueue(requestQueue);
	}

	private void setListener() {
		bt_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ShouCangActivity.class);
				startActivity(intent);
			}
		});
		ll_font.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						FontChangeActivity.class);
				startActivity(intent);
			}
		});
		tv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The toast is shown before the two clears actually run.
				Toast.makeText(getActivity(), "缓存已清空", Toast.LENGTH_LONG).show();				
		        //清空缓存
				DbHandler.getInstance(getActivity()).clearNewsBean();
				//清空焦点图的数据
				DbHandler.getInstance(getActivity()).clearJdDataBean();
			}
		});

		ll_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						AboutActivity.class);
				startActivity(intent);
			}
		});

		ll_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				StringRequest stringRequest = new StringRequest(
						"http://courtapp.chinacourt.org/jiekou/app-gengxin.html",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {

									JSONObject jsonObject = new JSONObject(
											response);
									// getString throws if a key is missing, which lands in the
									// catch below, so nothing is shown to the user.
									version1 = jsonObject.getString("version");
									System.out
											.println(version1 + "网络获取到的版本号");
									updateurl = jsonObject
											.getString("updateurl");
									// Must run before the comparison, because it fills the version
									// field that is compared next.
									getVersion();

									// Exact string comparison: "1.0" and "1.0.0" count as
									// different and lead to the update prompt.
									if (version1.equals(version)) {
										Toast.makeText(getActivity(), "已经是最新版本",
												Toast.LENGTH_SHORT).show();
									} else {
										mUpdateManager = new UpdateManager(
												getActivity(), updateurl);
										mUpdateManager.checkUpdateInfo();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							// Network failures are ignored here, so the user sees no feedback for
							// them.
							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});

				requestQueue.add(stringRequest);
			}
		});
	}

	/**
	 * Returns the installed versionName and also stores it in version. On any exception it returns
	 * an empty string and leaves version unchanged.
	 */
	public String getVersion() {

		try {

			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			version = info.versionName;
			System.out.println(version + "本地版本号");
			return version;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Must run before setListener, which attaches click listeners to these views.
	 */
	private void initView(View view) {

		bt_shoucang = (TextView) view.findViewById(R.id.bt_shoucang);
		ll_font = (LinearLayout)view.findViewById(R.id.ll_font);
		ll_refresh=(LinearLayout)view.findViewById(R.id.ll_refresh);
		ll_about = (LinearLayout)view.findViewById(R.id.ll_about);
		tv_clear = (TextView)view.findViewById(R.id.tv_clear);
	}	
}
