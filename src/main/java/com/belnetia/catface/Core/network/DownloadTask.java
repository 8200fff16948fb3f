/*
 * Runs one download on AsyncTask, using only urls[0]. The dialog is built in the constructor and
 * shown in onPreExecute on the UI thread, and the copy runs in doInBackground. Back on the UI
 * thread, onPostExecute dismisses the dialog and picks the callback.
 */
package com.belnetia.catface.Core.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import photokit.common.lib.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads execute(url) into ImageUtils.stickerDir/fileName behind a progress dialog, then calls
 * onSuccess(), or onFailure() when the request or the write fails.
 */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {

	public interface DownloadCallback {
		void onSuccess();

		void onFailure();
	}

	private final DownloadCallback callback;
	private final String fileName;
	private final ProgressDialog progressDialog;

	public DownloadTask(Context context, DownloadCallback callback, String fileName) {
		this.callback = callback;
		this.fileName = fileName;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Downloading...");
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// try-with-resources closes both streams. Any exception, such as a bad URL or a missing
		// directory, becomes false, and an existing file of that name is overwritten.
		try (InputStream in = new URL(urls[0]).openStream();
				OutputStream out = new FileOutputStream(new File(ImageUtils.stickerDir, fileName))) {
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream. Otherwise n is how many bytes of the 8192-byte
			// buffer it filled, and only those are written.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		progressDialog.dismiss();
		// Unboxing is safe here because doInBackground returns only true or false, never null.
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
	}
}
