/*
 * Runs the update in three steps. It asks in a dialog, then downloads on a background thread while
 * a horizontal progress dialog counts percent, then starts an ACTION_VIEW intent typed as a
 * package archive. The handler on the main looper carries every progress step and the final
 * dismissal back to the UI thread, since dialogs may only be touched there. checkUpdateInfo has to
 * be called on the UI thread with a context that can show dialogs.
 */
package com.tallatra.chinacourt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks, downloads updateurl into the app's files, then hands it to the installer.
 */
public class UpdateManager {

	private Context mContext;
	private String updateurl;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String updateurl) {
		this.mContext = context;
		this.updateurl = updateurl;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle(R.string.update_title)
				.setMessage(R.string.update_msg)
				.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				})
				.setNegativeButton(R.string.update_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(R.string.downloading);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up as long as the thread is still posting progress
		// to it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Named after the last path segment of updateurl, so a later download from the same
		// address overwrites the earlier file.
		final File apkFile = new File(mContext.getFilesDir(),
				Uri.parse(updateurl).getLastPathSegment());
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(updateurl).openConnection();
					// -1 when the server sends no length.
					final int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					// Copies in 4096-byte chunks until read signals the end of the stream with -1.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						count += n;
						// Percent of bytes received: for example, 8192 of 16384 bytes gives 8192 *
						// 100 / 16384 = 50. With an unknown length it stays 0.
						final int progress = length > 0 ? count * 100 / length : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(progress);
							}
						});
					}
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// done becomes true only when the whole copy finished without an exception. It is
				// copied into a final local so the posted Runnable can read it.
				final boolean downloaded = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						// After a failed download the dialog still closes, but nothing is
						// installed.
						if (downloaded) {
							installApk(apkFile);
						}
					}
				});
			}
		}.start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
