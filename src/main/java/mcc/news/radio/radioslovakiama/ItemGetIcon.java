/*
 * Copies an image from an http or https URL into a local file on a new thread, checks that the
 * file decodes as a bitmap and then, on the main thread, sets it as the view's background. The
 * constructor starts all of this and returns at once.
 */
package mcc.news.radio.radioslovakiama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a station icon to its cache path in the background and shows it on the view.
 */
public class ItemGetIcon {

	public ItemGetIcon(final String path, final String url, final View view, final Context context) {
		// A null URL or one with any other scheme does nothing at all: no thread and no file.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(path);
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					// A failed download is deleted, and so is a file that does not decode below,
					// so no partial or broken image is left at the cache path.
					file.delete();
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					file.delete();
					return;
				}
				// Views may only be changed on the main thread, so the bitmap is handed to its
				// looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
					}
				});
			}
		}).start();
	}
}
