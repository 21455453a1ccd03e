/*
 * Loads remote pictures into views through one pool of three worker threads shared by all
 * instances, and a Handler on the main looper. The static map records the last url asked for per
 * view. A finished download is shown only if that entry still matches, so a reused view never gets
 * an older picture. Weak keys let views that are gone drop out of the map.
 */
package com.elvanor.rssreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a loader picture in an ImageView at once, downloads the picture at url off the UI thread
 * and sets it on the UI thread, unless the view has been given another url meanwhile.
 */
public class ImageLoader {
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, int loader, final ImageView imageView) {
		// Recorded before any work is queued, so a later call for the same view always overrides
		// this one when the results are compared.
		imageViews.put(imageView, url);
		imageView.setImageResource(loader);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download leaves the loader picture in place, and nothing retries it.
				if (bitmap == null) return;
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
