/*
 * Exercises the news item page, HaberSayfasi, against the shared portal server, reusing the open,
 * text, picture-waiting and missing-item helpers of YaziSayfasiTest.
 */
package com.elvanor.rssreader;

import static com.elvanor.rssreader.YaziSayfasiTest.GREEN;
import static com.elvanor.rssreader.YaziSayfasiTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class HaberSayfasiTest {
	@Test
	public void newsPageCountsTheHitAndShowsTheNewsItem() throws Exception {
		PortalServer server = Portal.server();
		// The count is read before opening because the server and its counts live for the whole
		// run, so earlier tests may already have hit this item.
		int hits = server.hits("haber", "41");
		// The action is null because the activity is built directly from its class, so no action
		// is needed to reach it.
		HaberSayfasi page = YaziSayfasiTest.open(HaberSayfasi.class, null, "41");
		assertEquals(hits + 1, server.hits("haber", "41"));
		assertEquals("Yeni köprü açıldı", text(page, R.id.title));
		assertEquals("Köprü bugün törenle açıldı.", text(page, R.id.icerik));
		// This item has a second picture but no first one, and no video.
		assertEquals(View.GONE, page.findViewById(R.id.resim1).getVisibility());
		YaziSayfasiTest.waitForPicture(page, R.id.resim2, GREEN);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_videolar).getVisibility());

		page.findViewById(R.id.btn_paylas).performClick();
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Yeni köprü açıldı http://www.newsportal.example/haber.php?xnumber2=41",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newsItemMissingFromTheFeedLeavesThePageEmpty() throws Exception {
		YaziSayfasiTest.openMissing(HaberSayfasi.class, null);
	}
}
