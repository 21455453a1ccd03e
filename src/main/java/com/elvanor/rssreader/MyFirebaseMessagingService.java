/*
 * Turns incoming Firebase messages into system notifications that open MansetlerWebView on the
 * linked page. onMessageReceived handles the data payload and the notification payload separately,
 * so a message that carries both produces two notifications. Both paths go through
 * sendNotification, which also stores the link in the "sayfa" preference.
 */
package com.elvanor.rssreader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyFirebaseMsgService";
	String title,body,link;
	/**
	 * Counter for notification payloads without a title; it is incremented before use, so the
	 * first such message gets suffix 2.
	 */
	int i=1;
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		if (remoteMessage.getData().size() > 0) {
			Log.d(TAG, "Mesaj data içeriği: " + remoteMessage.getData());
			JSONObject jsonObject = new JSONObject(remoteMessage.getData());
				// Reset so a key missing from this message leaves null rather than a value from an
				// earlier message; each getString has its own try, so one missing key does not
				// lose the others.
				title = body = link = null;
				try { title = jsonObject.getString("title");} catch (JSONException e) { e.printStackTrace();}
				try { body = jsonObject.getString("body");} catch (JSONException e) { e.printStackTrace();}
				try { link = jsonObject.getString("link");} catch (JSONException e) { e.printStackTrace();}
				// The body passed on is read straight from the data map.
				sendNotification(title,remoteMessage.getData().get("body"),link);
		}
		if (remoteMessage.getNotification() != null) {
			Log.d(TAG, "Mesaj Notification Başlığı: " + remoteMessage.getNotification().getTitle() +" Mesaj Notification İçeriği: " + remoteMessage.getNotification().getBody());
			String t = remoteMessage.getNotification().getTitle();
			if(t==null){i++;
				t = "Son Dakika"+String.valueOf(i);
			}
			Uri l = remoteMessage.getNotification().getLink();
			sendNotification(t,remoteMessage.getNotification().getBody(),l == null ? null : l.toString());
		}
	}
	/**
	 * Builds an id from the current day and time: "ddHHmmss" on the 7th at 14:05:09 gives 7140509,
	 * and the largest possible value, 31235959, fits in an int. It serves as both the
	 * PendingIntent request code and the notification id, so notifications only replace each other
	 * within the same second.
	 */
	private void sendNotification(String messageTitle, String messageBody, String link) {
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
		int id =Integer.parseInt(sdf.format(new Date()));

		Intent intent = new Intent(this, MansetlerWebView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// These extra keys match what MansetlerWebView reads in onCreate; a null link reaches its
		// null-page branch.
		intent.putExtra("sayfa", link);
		intent.putExtra("ad", messageTitle);
		intent.putExtra("id",R.id.btn_mansetler);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,PendingIntent.FLAG_ONE_SHOT);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sayfa",link);
		editor.commit();
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle( messageTitle );
		notificationBuilder.setContentText( messageBody );
		notificationBuilder.setSmallIcon(R.drawable.icon);
		// Android's pattern starts with a delay, so this waits 500 ms and then vibrates for 500
		// ms.
		long[] vibratePattern = new long[]{500,500,0,0};
		notificationBuilder.setVibrate(vibratePattern);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		notificationBuilder.setLights(Color.RED,500,500);
		notificationBuilder.setContentIntent( pendingIntent );
		NotificationManager notificationManager =
				(NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		try
		{
			// Plays the bundled raw "notification" sound at once; any failure is caught, so the
			// notification is still posted.
			Uri alarmSound = Uri.parse("android.resource://" + MyFirebaseMessagingService.this.getPackageName() + "/raw/" + "notification");
			Ringtone r = RingtoneManager.getRingtone(this, alarmSound);
			r.play();
		} catch (Exception e){e.printStackTrace();}
		notificationManager.notify(id, notificationBuilder.build());
	}
}
