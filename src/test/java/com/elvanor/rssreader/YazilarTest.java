/*
 * Tests the yazilar list screen, reached through its YAZILAR action. Before each test it is
 * opened, and the test waits for the adapter, which is set once the feed has been fetched. Rows
 * show category, title and picture. A tap opens the article page by action with the row's id, and
 * the bottom buttons open the portal screen, restart the list or dial.
 */
package com.elvanor.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YazilarTest {
	static final int RED = 0xFFC62828;
	private yazilar list;

	@Before
	public void openList() throws Exception {
		Portal.server();
		Intent intent = new Intent("android.intent.action.YAZILAR");
		// Resolving the action first proves that the manifest maps it to this class, which later
		// clicks rely on.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(yazilar.class.getName(), target.activityInfo.name);
		list = Robolectric.buildActivity(yazilar.class, intent).setup().get();
		final ListView rows = list.findViewById(R.id.list);
		Portal.waitFor(() -> rows.getAdapter() != null);
	}

	@Test
	public void rowsShowTheFeedAndOpenTheArticle() throws Exception {
		ListView rows = list.findViewById(R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Köşe Yazısı", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("Şehrin parkları", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		final ImageView picture = row.findViewById(R.id.img);
		Portal.waitFor(() -> Portal.colour(picture.getDrawable()) == RED);

		// Position 1 is the second feed entry, whose id is 8.
		rows.performItemClick(null, 1, 1);
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals("android.intent.action.YAZISAYFASI", article.getAction());
		assertEquals("8", article.getStringExtra("id"));
		ResolveInfo target = list.getPackageManager().resolveActivity(article, 0);
		assertEquals(YaziSayfasi.class.getName(), target.activityInfo.name);
	}

	@Test
	public void recycledPictureDoesNotTakeTheEarlierAddress() throws Exception {
		ImageView picture = new ImageView(list);
		ImageLoader loader = new ImageLoader(list);
		// The same view gets two urls in a row, as a reused row would. The first download's bitmap
		// is dropped because the url recorded for the view is now the second one.
		loader.DisplayImage("http://news-portal.example/resimler/kare.png", R.drawable.loader, picture);
		loader.DisplayImage("http://news-portal.example/resimler/yok.png", R.drawable.loader, picture);
		// A fixed second lets both downloads finish before idling the main looper runs their
		// posted results.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF90A4AE, Portal.colour(picture.getDrawable()));
	}

	@Test
	public void refreshStartsTheListAgain() {
		// Refresh finishes this activity and starts a new one for the same action.
		list.findViewById(R.id.tazele_butonu).performClick();
		assertTrue(list.isFinishing());
		assertEquals("android.intent.action.YAZILAR", shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void bottomButtonsOpenThePortalScreenOrDialer() {
		list.findViewById(R.id.btn_firmalar).performClick();
		Intent portal = shadowOf(list).getNextStartedActivity();
		assertEquals(MansetlerWebView.class.getName(), portal.getComponent().getClassName());
		assertEquals(R.id.btn_firmalar, portal.getIntExtra("id", 0));
		assertEquals("http://www.news-portal.example/m_arama.php", portal.getStringExtra("sayfa"));
		// The firmalar button leaves the list open beneath the portal screen, while the haberler
		// button finishes it.
		assertFalse(list.isFinishing());

		list.findViewById(R.id.btn_haberler).performClick();
		assertTrue(list.isFinishing());
		assertEquals(R.id.btn_haberler, shadowOf(list).getNextStartedActivity().getIntExtra("id", 0));

		list.findViewById(R.id.btn_iletisim).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:05550000000", dial.getDataString());
	}
}
