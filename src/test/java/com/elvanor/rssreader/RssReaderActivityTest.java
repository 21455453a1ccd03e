/*
 * Follows the launcher into the screen it opens. The started intent is fed to a real
 * MansetlerWebView, which must request the home page and highlight the headlines button. HIGHLIGHT
 * is the centre colour a highlighted button's background must have, and other tests import it.
 */
package com.elvanor.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssReaderActivityTest {
	static final int HIGHLIGHT = 0xFFFFB300;

	@Test
	public void launcherOpensHeadlinesPage() {
		RssReaderActivity launcher = Robolectric.buildActivity(RssReaderActivity.class).setup().get();
		// Only the intent is recorded; Robolectric does not start the next activity, so the test
		// builds it from that intent.
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MansetlerWebView.class.getName(), opened.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MansetlerWebView screen = Robolectric.buildActivity(MansetlerWebView.class, opened).setup().get();
		WebView webView = screen.findViewById(R.id.WebView);
		String page = shadowOf(webView).getLastLoadedUrl();
		assertEquals("http://www.cityportal.example/index.php", page);
		assertEquals(HIGHLIGHT, Portal.colour(screen.findViewById(R.id.btn_mansetler).getBackground()));
		System.out.println("Screen opened: " + screen.getClass().getSimpleName() + ", page " + page
				+ ", highlighted button: " + screen.getResources().getResourceEntryName(opened.getIntExtra("id", 0)));
	}
}
