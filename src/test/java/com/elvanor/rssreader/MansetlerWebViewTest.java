/*
 * Drives MansetlerWebView through Robolectric: menu buttons, browser and dialer hand-offs, back
 * navigation and the leave prompt, the offline retry screen, the missing-page fallback and the
 * context menu. Each test builds a fresh activity from an intent that carries the page under sayfa
 * and the button to highlight under id. The helpers read back the WebView's last requested url and
 * whether a button's background shows HIGHLIGHT.
 */
package com.elvanor.rssreader;

import static com.elvanor.rssreader.RssReaderActivityTest.HIGHLIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MansetlerWebViewTest {
	static final String HOME = "http://www.cityportal.example/index.php";

	/**
	 * setup runs create, start and resume, so the first page load has already been requested when
	 * this returns.
	 */
	private static MansetlerWebView open(String sayfa, int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MansetlerWebView.class).putExtra("id", id);
		if (sayfa != null) intent.putExtra("sayfa", sayfa);
		return Robolectric.buildActivity(MansetlerWebView.class, intent).setup().get();
	}

	/**
	 * The shadow records load requests instead of rendering them, so this is the url asked for
	 * last.
	 */
	private static String page(MansetlerWebView screen) {
		return shadowOf((WebView) screen.findViewById(R.id.WebView)).getLastLoadedUrl();
	}

	/**
	 * Compares the colour at the centre of the background. A background that is not a bitmap reads
	 * as 0, so it never counts as highlighted.
	 */
	private static boolean highlighted(MansetlerWebView screen, int id) {
		return Portal.colour(screen.findViewById(id).getBackground()) == HIGHLIGHT;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void menuButtonLoadsItsPageAndMovesHighlight() {
		MansetlerWebView screen = open(HOME, R.id.btn_mansetler);
		screen.findViewById(R.id.btn_haberler).performClick();
		assertEquals("http://www.cityportal.example/haberler", page(screen));
		assertTrue(highlighted(screen, R.id.btn_haberler));
		assertFalse(highlighted(screen, R.id.btn_mansetler));
	}

	@Test
	public void outsideButtonsOpenTheBrowser() {
		MansetlerWebView screen = open(HOME, R.id.btn_mansetler);
		int[] buttons = {R.id.btn_kariyer, R.id.btn_emlak, R.id.btn_hava};
		// The hosts line up by index with the buttons. None of these clicks may change the
		// WebView, which is checked once after the loop.
		String[] hosts = {"www.supereleman.com", "www.cityportal.example", "www.mgm.gov.tr"};
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent browser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(hosts[i], browser.getData().getHost());
		}
		assertEquals(HOME, page(screen));
	}

	@Test
	public void backWalksThePagesThenAsksBeforeLeaving() {
		MansetlerWebView screen = open(HOME, R.id.btn_mansetler);
		screen.findViewById(R.id.btn_haberler).performClick();
		screen.findViewById(R.id.btn_yazilar).performClick();

		// Each back step reloads the previous page and moves the highlight with it. Only once the
		// history is empty does back raise a dialog.
		screen.onBackPressed();
		assertEquals("http://www.cityportal.example/haberler", page(screen));
		assertTrue(highlighted(screen, R.id.btn_haberler));
		assertFalse(highlighted(screen, R.id.btn_yazilar));
		screen.onBackPressed();
		assertEquals(HOME, page(screen));
		assertTrue(highlighted(screen, R.id.btn_mansetler));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's dismissal is posted to the main looper, so the looper must run before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void longSessionKeepsItsWholeBackHistory() {
		MansetlerWebView screen = open(HOME, R.id.btn_mansetler);
		// Thirty alternating clicks and then thirty backs must land exactly on the home page with
		// no dialog, so the history may not be capped below thirty entries.
		for (int i = 0; i < 30; i++) screen.findViewById(i % 2 == 0 ? R.id.btn_haberler : R.id.btn_iletisim).performClick();
		for (int i = 0; i < 30; i++) screen.onBackPressed();
		assertEquals(HOME, page(screen));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkShowsRetryWhichReopensThePageOnceBack() throws Exception {
		// The connected network info is kept so it can be restored before the second retry.
		NetworkInfo connected = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		MansetlerWebView screen = open("http://www.cityportal.example/haberler", R.id.btn_haberler);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textView).getVisibility());
		View retry = screen.findViewById(R.id.imageButton2);
		assertEquals(View.VISIBLE, retry.getVisibility());

		retry.performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(connectivity()).setActiveNetworkInfo(connected);
		retry.performClick();
		// The relaunch may come from background work, so the test polls the main looper instead of
		// reading the started intent once.
		Intent reopened = waitForStart(screen);
		assertEquals(MansetlerWebView.class.getName(), reopened.getComponent().getClassName());
		assertEquals("http://www.cityportal.example/haberler", reopened.getStringExtra("sayfa"));
		assertEquals(R.id.btn_haberler, reopened.getIntExtra("id", 0));
	}

	@Test
	public void missingPageGoesHomeAfterToast() throws Exception {
		// No sayfa extra at all: the screen shows a toast and then restarts itself on the home
		// page with the headlines button highlighted.
		MansetlerWebView screen = open(null, R.id.btn_haberler);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sayfa bulunamadı!"));
		Intent home = waitForStart(screen);
		assertEquals(HOME, home.getStringExtra("sayfa"));
		assertEquals(R.id.btn_mansetler, home.getIntExtra("id", 0));
	}

	@Test
	public void contextMenuDialsThePortalOrShowsToast() {
		MansetlerWebView screen = open(HOME, R.id.btn_mansetler);
		ContextMenuBuilder menu = new ContextMenuBuilder(screen);
		screen.findViewById(R.id.WebView).createContextMenu(menu);
		assertEquals(2, menu.size());

		// Both items report themselves handled. The first dials, and the second only shows a
		// toast.
		assertTrue(screen.onContextItemSelected(menu.getItem(0)));
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:05550000000", dial.getDataString());
		assertTrue(screen.onContextItemSelected(menu.getItem(1)));
		assertEquals("Nesne 2 seçildi.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A one-element array carries the result out of the lambda, which can capture only effectively
	 * final locals. Each read consumes an intent from the shadow's queue.
	 */
	private static Intent waitForStart(final MansetlerWebView screen) throws Exception {
		final Intent[] started = new Intent[1];
		Portal.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return started[0];
	}
}
