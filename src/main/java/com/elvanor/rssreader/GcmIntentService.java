/*
 * Turns an incoming push message into a system notification: onHandleIntent runs on the service's
 * worker thread and looks for a notification_message extra. When one is present, it passes the
 * title and the extras through onMessageReceived to sendNotification, which builds and posts the
 * notification. Tapping the notification opens RssReaderActivity.
 */
package com.elvanor.rssreader;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class GcmIntentService extends IntentService {
	/**
	 * Every message is posted with this same ID, so each new message replaces the previous
	 * notification instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager; 


	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Intents with no extras or no message are ignored, but the wakeful completion below still
		// runs for them.
		if (extras != null && extras.getString("notification_message") != null) {
			String mesaj = intent.getExtras().getString("notification_message");
			String baslik = intent.getExtras().getString("title");
			Log.d("mesaj--->>>",mesaj);
			onMessageReceived(baslik,extras);
		}
		// Runs on every path so the wake lock taken when the receiver started this service is
		// released; skipping it would keep the device awake.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	protected void onMessageReceived(String baslik, Bundle data) {
		String mesaj = data.getString("notification_message");
        sendNotification(mesaj,baslik);
	}
	private void sendNotification(String msg,String title) {
		 
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RssReaderActivity.class), 0);

        // The vibration pattern alternates off and on durations in milliseconds: wait 1 s, buzz 1
        // s, wait 1 s, buzz 1 s, wait 1 s.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        .setContentTitle(title)
        .setSmallIcon(R.drawable.notification_icon2)
        .setStyle(new NotificationCompat.BigTextStyle()
        .bigText(msg))
        .setContentText(msg)
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
}
}
