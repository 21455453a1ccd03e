/*
 * Has no screen of its own: it starts MansetlerWebView on the home page with the headlines button
 * marked as current, then finishes, so back from there does not return here.
 */
package com.elvanor.rssreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the portal's headlines page in MansetlerWebView and closes itself.
 */
public class RssReaderActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getApplicationContext(), MansetlerWebView.class);
		intent.putExtra("id", R.id.btn_mansetler);
		intent.putExtra("sayfa", "http://www.cityportal.example/index.php");
		startActivity(intent);
		finish();
	}
}
