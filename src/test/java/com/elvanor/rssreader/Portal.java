/*
 * Keeps one server for the whole JVM in a static field, created on first use under the class lock,
 * so every test class shares it and its hit counts.
 */
package com.elvanor.rssreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import portal.PortalServer;

/** Test helpers: the portal stand-in on port 80, waiting for background work, reading pictures. */
final class Portal {
	private static PortalServer server;

	static synchronized PortalServer server() throws IOException {
		if (server == null) server = new PortalServer(Paths.get("src/test/resources/portal"), 80);
		return server;
	}

	/** Runs the main looper until done holds, while the app's background work goes on. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after ten seconds. Between checks it sleeps 20 ms so worker threads can post
		// their results, which the next idle then runs.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(20);
		}
	}

	/** The colour at the middle of a picture, or 0 when it is not a bitmap. */
	static int colour(Drawable drawable) {
		// One centre pixel decides the colour. The 0 returned for other drawables matches none of
		// the opaque colours the tests expect.
		if (!(drawable instanceof BitmapDrawable)) return 0;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
