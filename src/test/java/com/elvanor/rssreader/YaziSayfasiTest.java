/*
 * Tests the article page, YaziSayfasi, against the shared portal server, and supplies helpers that
 * the news page test reuses. open waits for the title to become visible, waitForPicture waits for
 * a view's centre colour, and openMissing waits for the latest dialog to close on an item the feed
 * lacks. An article must show its text and pictures, count one hit, open its video in the browser,
 * resize its text within limits and share its title and link.
 */
package com.elvanor.rssreader;

import static com.elvanor.rssreader.YazilarTest.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class YaziSayfasiTest {
	static final int GREEN = 0xFF2E7D32;

	/** Opens a page activity on item id and waits until its content is shown. */
	static <T extends Activity> T open(Class<T> page, String action, String id) throws Exception {
		// Starts the shared server if no earlier test has, since the activity fetches its item
		// from it.
		Portal.server();
		Intent intent = new Intent(action).putExtra("id", id);
		final T activity = Robolectric.buildActivity(page, intent).setup().get();
		// The title stays hidden until the item is filled in, so its visibility marks the end of
		// loading.
		Portal.waitFor(() -> activity.findViewById(R.id.title).getVisibility() == View.VISIBLE);
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForPicture(Activity activity, int id, int colour) throws Exception {
		final ImageView picture = activity.findViewById(id);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// The view is visible at once, but its bitmap arrives later, so the centre colour is
		// polled until it matches.
		Portal.waitFor(() -> Portal.colour(picture.getDrawable()) == colour);
	}

	@Test
	public void articlePageShowsTheItemAndItsButtonsWork() throws Exception {
		PortalServer server = Portal.server();
		int hits = server.hits("yazi", "7");
		YaziSayfasi page = open(YaziSayfasi.class, "android.intent.action.YAZISAYFASI", "7");
		// Opening the page must report exactly one hit for this article.
		assertEquals(hits + 1, server.hits("yazi", "7"));
		assertEquals("Şehrin parkları", text(page, R.id.title));
		assertEquals("Köşe Yazısı", text(page, R.id.haber_kategori));
		assertEquals("14.12.2026", text(page, R.id.haber_tarihi));
		assertEquals("Parklar şehrin nefesidir.", text(page, R.id.icerik));
		waitForPicture(page, R.id.image, RED);
		waitForPicture(page, R.id.resim1, GREEN);
		assertEquals(View.GONE, page.findViewById(R.id.resim2).getVisibility());

		View videos = page.findViewById(R.id.btn_videolar);
		assertEquals(View.VISIBLE, videos.getVisibility());
		videos.performClick();
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.city-guide.example/others/yvideo.php?xnumber2=7", browser.getDataString());

		TextView icerik = page.findViewById(R.id.icerik);
		page.findViewById(R.id.btn_buyut).performClick();
		// getTextSize is in pixels. Each press moves the size by one pixel, here from 20 to 21 and
		// back.
		assertEquals(21f, icerik.getTextSize(), 0f);
		page.findViewById(R.id.btn_kucult).performClick();
		assertEquals(20f, icerik.getTextSize(), 0f);

		page.findViewById(R.id.btn_paylas).performClick();
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Şehrin parkları", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Şehrin parkları http://www.city-guide.example/others/yazi.php?xnumber2=7",
				share.getStringExtra(Intent.EXTRA_TEXT));

		page.findViewById(R.id.geri_butonu).performClick();
		assertTrue(page.isFinishing());
	}

	/** Opens a page activity on an id that the feed lacks: the page stays empty and share does nothing. */
	static void openMissing(Class<? extends Activity> page, String action) throws Exception {
		Portal.server();
		// No item with this id exists in the feed these tests read.
		Activity activity = Robolectric.buildActivity(page, new Intent(action).putExtra("id", "99")).setup().get();
		Portal.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.title).getVisibility());
		activity.findViewById(R.id.btn_paylas).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void articleMissingFromTheFeedLeavesThePageEmpty() throws Exception {
		openMissing(YaziSayfasi.class, "android.intent.action.YAZISAYFASI");
	}

	@Test
	public void noVideoHidesTheButtonAndTextSizeStaysWithinBounds() throws Exception {
		YaziSayfasi page = open(YaziSayfasi.class, "android.intent.action.YAZISAYFASI", "8");
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_videolar).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.resim1).getVisibility());

		TextView icerik = page.findViewById(R.id.icerik);
		// Sizes are set in pixels so getTextSize compares exactly. Neither button may step past 45
		// upward or 15 downward.
		icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f);
		page.findViewById(R.id.btn_buyut).performClick();
		assertEquals(45f, icerik.getTextSize(), 0f);
		icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15f);
		page.findViewById(R.id.btn_kucult).performClick();
		assertEquals(15f, icerik.getTextSize(), 0f);
	}
}
