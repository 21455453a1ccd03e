/*
 * Shows portal pages inside a WebView, with a bottom row of ImageButtons that either load a page
 * in the WebView or open another app. onCreate reads the "sayfa" URL and "id" button extras, sets
 * up the WebView and loads the page through net, which shows a retry overlay when there is no
 * connection. Every in-app navigation goes through backgroud_degistir, which pushes the previous
 * URL and button id onto the parallel gezinme and gezinmeb arrays and moves the highlight.
 * backButtonHandler pops those arrays to walk back and asks before closing when it reaches the
 * bottom of the stack.
 */
package com.elvanor.rssreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

public class MansetlerWebView extends Activity {
	WebView webView;
	ImageButton retryButton;
	TextView textView;
	CustomWebViewClient customWebViewClient;
	Animation animation;
	GifImageView loaderGif;
	VideoView videoView;
	/**
	 * Number of entries in gezinme and gezinmeb, which is also the next free index in both arrays.
	 */
	int gezi = 0;
	/**
	 * URL last chosen through a button; each button listener pushes it into history before
	 * replacing it.
	 */
	String link = "";
	/**
	 * gezinme holds past URLs and gezinmeb holds, at the same index, the button id that was
	 * highlighted for each one.
	 */
	String[] gezinme = new String[20];
	int[] gezinmeb = new int[20];
	int stayCount = 0;
	/**
	 * eskibuton is the id of the currently highlighted button, handed to backgroud_degistir as the
	 * one to un-highlight.
	 */
	int geri, eskibuton;
	String sayfa,ad;
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mansetlerwebview);
		addListenerOnButton();
		loaderGif = (GifImageView) findViewById(R.id.giff);
		loaderGif.setVisibility(View.INVISIBLE);
		retryButton = (ImageButton) findViewById(R.id.imageButton2);
		retryButton.setVisibility(View.INVISIBLE);
		// The launching Intent must carry extras, because both this value and "sayfa" are read
		// from them without a check.
		int alinan = getIntent().getExtras().getInt("id");
		eskibuton=alinan;

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int x = size.x;
		int y = size.y;

		textView = (TextView) findViewById(R.id.textView);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		sayfa = getIntent().getExtras().getString("sayfa");
		link=sayfa;
		SharedPreferences.Editor editor = prefs.edit();
		// Overwrites the "sayfa" preference, which the messaging service fills with a notification
		// link, once the page has already been taken from the extras.
		editor.putString("sayfa","http://www.cityportal.example");
		editor.commit();

		customWebViewClient = new CustomWebViewClient();
		// eskibuton equals alinan here, so this records sayfa as history entry 0 (gezi becomes 1)
		// and highlights the launching button; the back handler treats gezi == 1 as the bottom of
		// the stack.
		backgroud_degistir(eskibuton,alinan, sayfa);
        webView = (WebView) findViewById(R.id.WebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
        String ua = webView.getSettings().getUserAgentString();
        // Takes the first parenthesised group of the default user agent, such as "(Linux; Android
        // ...)", and puts it in place of a desktop Linux token; if the agent has no such token,
        // replace leaves it unchanged.
        String androidOSString = ua.substring(ua.indexOf("("), ua.indexOf(")") + 1);
		String newUserAgent = ua.replace("(X11; Linux x86_64)", androidOSString);
        webView.getSettings().setUserAgentString(newUserAgent);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(customWebViewClient);
		// Long-pressing the WebView opens the menu built in onCreateContextMenu.
		registerForContextMenu(webView);
		textView.setVisibility(View.INVISIBLE);
		animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate);
		net(sayfa,alinan);
		if(sayfa == null) {
			textView.setVisibility(View.INVISIBLE);
			// With no page given, shows a message, then after two seconds on a background thread
			// starts a fresh instance of this activity with the headline button and the index
			// page.
			Toast.makeText(getApplicationContext(), "Sayfa bulunamadı!  \nAna sayfaya yönlendiriliyorsunuz.", Toast.LENGTH_LONG).show(); Thread MyScreen = new Thread() { public void run() { try { sleep(2000);
			Intent myIntent = new Intent(getApplicationContext(), MansetlerWebView.class);myIntent.putExtra("id",R.id.btn_mansetler); myIntent.putExtra("sayfa", "http://www.cityportal.example/index.php"); startActivity(myIntent); }
			catch (InterruptedException e) { e.printStackTrace(); } } }; MyScreen.start(); }
		webView.reload();
	}

	/**
	 * Loads s when connected; otherwise shows the error text and a retry button. id is used only
	 * to relaunch the activity with the same button highlighted.
	 */
	public void net(final String s, final int id){
		if( networkConnection() == true ) {
			webView.loadUrl(s);
		}
		else{
			webView.loadUrl("");
			textView.setText("Bağlantı problemi oluştu.\nBağlantınızı kontrol edip,\ntekrar deneyiniz!");
			retryButton.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View w) {
					textView.setVisibility(View.INVISIBLE);
					loaderGif.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.INVISIBLE);
					// Shows the loader for two seconds, then brings back the error text and retry
					// button; this thread changes the views only through the runOnUiThread helpers
					// below.
					Thread My = new Thread() {
						public void run(){
							try {
								sleep(2000);
								visible(textView);
							}
							catch (InterruptedException e) {e.printStackTrace();}
							finally {
								visibleb(retryButton);
								invisibleg(loaderGif);
							}
						}
					};My.start();

					// Runs as soon as the button is clicked, not after the wait: if the connection
					// is back, the overlay is hidden and two seconds later a new instance opens
					// with the same s and id while this one finishes.
					if (webView.isShown() == true && networkConnection() == true) {
						retryButton.setVisibility(View.INVISIBLE);
						textView.setVisibility(View.INVISIBLE);
						loaderGif.setVisibility(View.INVISIBLE);
						textView.setText("");
						Toast.makeText(getApplicationContext(), "Bağlantı sağlandı.\nYönlendiriliyorsunuz...", Toast.LENGTH_LONG).show();
						Thread MyScreen = new Thread() {public void run() {try {sleep(2000);
								Intent myIntent = new Intent(getApplicationContext(), MansetlerWebView.class);myIntent.putExtra("id",id);  myIntent.putExtra("sayfa", s); startActivity(myIntent); finish();}
								catch (InterruptedException e) {e.printStackTrace();}
								} }; MyScreen.start();
					}
				}});
		}
	}private void visible(final TextView text) {runOnUiThread(new Runnable() {public void run() {
		// These three helpers post the visibility change to the UI thread, so the retry thread can
		// call them.
		text.setVisibility(View.VISIBLE);}});
	}private void visibleb(final ImageButton button) {runOnUiThread(new Runnable() {public void run() {
			button.setVisibility(View.VISIBLE);}});
	}private void invisibleg(final GifImageView gif) {runOnUiThread(new Runnable() {public void run() {
		gif.setVisibility(View.INVISIBLE);}});}

	/**
	 * Keeps http and https links inside this WebView and passes any other scheme, such as tel: or
	 * mailto:, to an app that handles it, logging when there is none. Both branches return true,
	 * so the WebView never performs the load itself.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!url.startsWith("http")){
				try {startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));}
				catch (ActivityNotFoundException e) {Log.e("Bağlantı", "Bağlantıyı açacak uygulama yok", e);}
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		backButtonHandler();
	}
	/**
	 * Pops one history step. Example: launched with page P from button A, gezinme[0]=P and gezi=1;
	 * tapping button B pushes P and A at index 1, so gezi=2. Back then sets geri=2, reloads
	 * gezinme[1]=P, re-highlights A, clears slot 2 and sets gezi=1. The next back finds geri == 1
	 * and shows the exit dialog.
	 */
	public void backButtonHandler() {
		geri=gezi; link=gezinme[geri-1];
		if(geri == 1){AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Uygulamadan Çıkmak Üzeresiniz!");alertDialog.setMessage("Sayfalar arası geçiş için alttaki butonları kullanınız");
		alertDialog.setIcon(R.drawable.notification_icon2);
		alertDialog.setPositiveButton("Uygulamada Kal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {dialog.cancel();stayCount++;
				if(stayCount==2){stayCount=2;}}});
		alertDialog.setNegativeButton("Uygulamadan Çık",new DialogInterface.OnClickListener() {
			// Leaving finishes the activity and then ends the whole process.
			public void onClick(DialogInterface dialog, int which) {finish(); System.clearProperty(webView.getSettings().getUserAgentString()); System.exit(0);}
		});alertDialog.show();} else{
			// net2 loads the page without the connection check that net performs.
			net2(gezinme[geri-1]);
			backgroud_degistir(eskibuton,gezinmeb[geri-1],gezinme[geri-1]);
			eskibuton=gezinmeb[geri-1];
			gezinmeb[geri]=0; gezinme[geri]=""; geri--; gezi=geri;
		}
	}

	/**
	 * True only when an active network exists and reports itself both available and connected;
	 * with no active network it returns false.
	 */
	public boolean networkConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService( MansetlerWebView.CONNECTIVITY_SERVICE );
		return (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected());
	}

	/**
	 * In-app buttons all follow one pattern; kariyer, emlak and hava hand their address to another
	 * app instead.
	 */
	public void addListenerOnButton() {
		ImageButton btn_haberler = (ImageButton) findViewById(R.id.btn_haberler);
		ImageButton btn_yazilar = (ImageButton) findViewById(R.id.btn_yazilar);
		ImageButton btn_firmalar = (ImageButton) findViewById(R.id.btn_firmalar);
		ImageButton btn_eczaneler = (ImageButton) findViewById(R.id.btn_eczaneler);
		ImageButton btn_mansetler = (ImageButton) findViewById(R.id.btn_mansetler);
		ImageButton btn_kariyer = (ImageButton) findViewById(R.id.btn_kariyer);
		ImageButton btn_emlak = (ImageButton) findViewById(R.id.btn_emlak);
		ImageButton btn_ilan = (ImageButton) findViewById(R.id.btn_ilan);
		ImageButton btn_hava = (ImageButton) findViewById(R.id.btn_hava);
		ImageButton btn_gezi = (ImageButton) findViewById(R.id.btn_gezi);
		ImageButton btn_iletisim = (ImageButton) findViewById(R.id.btn_iletisim);
		ImageButton btn_roportaj = (ImageButton) findViewById(R.id.btn_roportaj);
		ImageButton btn_sinema = (ImageButton) findViewById(R.id.btn_sinema);

		btn_haberler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_haberler;
				// Each in-app button keeps this order: load the page, push the old link and
				// highlighted id through backgroud_degistir, then update link and eskibuton.
				// Updating link first would record the new page instead of the previous one.
				net("http://www.cityportal.example/haberler",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/haberler";
				eskibuton=id;}
		});
		btn_yazilar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_yazilar;
				net("http://www.cityportal.example/yazarlar",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/yazarlar";
				eskibuton=id;}
		});
		btn_firmalar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_firmalar;
				net("http://www.cityportal.example/firmarehberi",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/firmarehberi";
				eskibuton=id;}
		});
		btn_eczaneler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_eczaneler;
				net("http://www.cityportal.example/nobetci_eczaneler.php",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/nobetci_eczaneler.php";
				eskibuton=id;}
		});
		btn_mansetler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_mansetler;
				net("http://www.cityportal.example/index.php",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/index.php";
				eskibuton=id;}
		});
		btn_kariyer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.supereleman.com"));
				startActivity(browserIntent);}
		});
		btn_emlak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cityportal.example/emlak"));
				startActivity(browserIntent);}
		});
		btn_ilan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_ilan;
				net("http://www.cityportal.example/ilanlar_anasayfa.php",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/ilanlar_anasayfa.php";
				eskibuton=id;}
		});
		btn_hava.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mgm.gov.tr/tahmin/il-ve-ilceler.aspx?m=SAKARYA#sfB"));
				startActivity(browserIntent);}
		});
		btn_gezi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_gezi;
				net("http://www.cityportal.example/sehir_yasam_rehberi_icerik.php?id=2",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/sehir_yasam_rehberi_icerik.php?id=2";
				eskibuton=id;}
		});
		btn_sinema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_sinema;
				net("http://www.cityportal.example/sinema-salonlari",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/sinema-salonlari";
				eskibuton=id;}
		});
		btn_iletisim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_iletisim;
				net("http://www.cityportal.example/iletisim",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/iletisim";
				eskibuton=id;}
		});
		btn_roportaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { int id = R.id.btn_roportaj;
				net("http://www.cityportal.example/roportajlar.php",id);
				backgroud_degistir(eskibuton,id,link);
				link = "http://www.cityportal.example/roportajlar.php";
				eskibuton=id;}
		});

	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 and 1 are matched in onContextItemSelected.
		menu.add(0, 0, 0, "Portalı Ara");
		menu.add(0, 1, 1, "Nesne 2");
	}
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case 0:
				try {
					// ACTION_DIAL only fills the number into the dialer; it does not place the
					// call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + "05550000000"));
					startActivity(callIntent);
				} catch (ActivityNotFoundException activityException) {
					Log.e("Numara Aranıyor", "Arama Sırasında Hata Oluştu", activityException);
				}
				return true;
			case 1:
				Toast.makeText(this, "Nesne 2 seçildi.",
						Toast.LENGTH_SHORT).show();
				return true;
			default:
				return false;
		}
	}
	/**
	 * Stores eskilink and button id eski at index gezi, growing both arrays to twice gezi when the
	 * next push would reach their end (at gezi 19 with length 20 they grow to 38). It then
	 * highlights yeni and resets eski's background unless eski is 0. When both ids match and are
	 * nonzero, it just applies the hover background again.
	 */
	public void backgroud_degistir(int eski, int yeni, String eskilink) {ImageButton b = (ImageButton) findViewById(yeni);
		ImageButton eskib = (ImageButton) findViewById(eski);
		if(eskilink!=""){
			if(gezi+1==gezinme.length){gezinme=Arrays.copyOf(gezinme,gezi*2); gezinmeb=Arrays.copyOf(gezinmeb,gezi*2);}
			gezinme[gezi]=eskilink; gezinmeb[gezi]=eski; gezi++; }
		if(eski!=yeni){
			b.setBackgroundResource(R.drawable.alt_menu_gradient_bg_hover);
			if(eski!=0) {eskib.setBackgroundResource(R.drawable.alt_menu_gradient_bg); }}
		else{if(eski==0 || yeni==0) {} else{b.setBackgroundResource(R.drawable.alt_menu_gradient_bg_hover);}}
	}

	public void net2(final String ss){
		webView.loadUrl(ss);
	}
}
