/*
 * Checks both push paths. In one, a Firebase message goes straight into
 * MyFirebaseMessagingService. In the other, a GCM broadcast goes through GcmBroadcastReceiver into
 * GcmIntentService. Each test inspects the single notification posted and the intent saved in its
 * content PendingIntent, which is what a tap would open.
 */
package com.elvanor.rssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Asserts there is exactly one notification, so a test also fails if a message posts twice or
	 * not at all.
	 */
	private Notification onlyNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/**
	 * Builds a fresh service for every message and calls onMessageReceived directly, with the
	 * bundle's keys as the message fields.
	 */
	private void receive(Bundle message) {
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
				.onMessageReceived(new RemoteMessage(message));
	}

	@Test
	public void firebaseDataMessageOpensThePortalOnItsLink() {
		Bundle data = new Bundle();
		data.putString("title", "Son haber");
		data.putString("body", "Köprü açıldı");
		data.putString("link", "http://www.cityportal.example/haber.php?xnumber2=41");
		receive(data);

		Notification notification = onlyNotification();
		assertEquals("Son haber", title(notification));
		assertEquals("Köprü açıldı", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MansetlerWebView.class.getName(), opens.getComponent().getClassName());
		assertEquals("http://www.cityportal.example/haber.php?xnumber2=41", opens.getStringExtra("sayfa"));
		assertEquals("Son haber", opens.getStringExtra("ad"));
		assertEquals(R.id.btn_mansetler, opens.getIntExtra("id", 0));
		// The link must also be kept in the default preferences under sayfa, not only in the
		// intent.
		assertEquals("http://www.cityportal.example/haber.php?xnumber2=41",
				PreferenceManager.getDefaultSharedPreferences(app).getString("sayfa", null));
	}

	@Test
	public void firebaseNotificationWithoutTitleIsBreakingNewsOnItsOwnLink() {
		Bundle message = new Bundle();
		// The gcm. keys make this a notification message rather than a data message. With no title
		// given, the posted title must start with the Son Dakika text, and that same title goes
		// into the ad extra.
		message.putString("gcm.n.e", "1");
		message.putString("gcm.notification.body", "Yol kapandı");
		message.putString("gcm.n.link", "http://www.cityportal.example/haber.php?xnumber2=42");
		receive(message);
		Notification notification = onlyNotification();
		assertTrue(title(notification).startsWith("Son Dakika"));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(title(notification), opens.getStringExtra("ad"));
		assertEquals("http://www.cityportal.example/haber.php?xnumber2=42", opens.getStringExtra("sayfa"));
	}

	@Test
	public void firebaseDataMessageWithoutLinkStillNotifies() {
		Bundle data = new Bundle();
		data.putString("title", "Duyuru");
		data.putString("body", "Bugün tören var");
		receive(data);
		Notification notification = onlyNotification();
		assertEquals("Duyuru", title(notification));
		// Without a link the notification is still posted, and its intent just carries no sayfa.
		assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("sayfa"));
	}

	@Test
	public void gcmBroadcastPostsNotificationThatOpensTheLauncher() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Kent Portalı")
				.putExtra("notification_message", "Yeni haberler var")
				.setPackage(app.getPackageName());
		// The broadcast is delivered on the main looper, so idling the looper is what runs the
		// receiver.
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();

		// The receiver only queued the service start. The test builds the service and calls
		// onHandleIntent itself, checking that the wake lock is held before and released after.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(wakeLock.isHeld());

		Notification notification = onlyNotification();
		assertEquals("Kent Portalı", title(notification));
		assertEquals("Yeni haberler var", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(RssReaderActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void gcmPushWithoutMessageReleasesTheWakeLockAndPostsNothing() {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message_type", "deleted_messages").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
