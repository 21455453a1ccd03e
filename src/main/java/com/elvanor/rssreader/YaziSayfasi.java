/*
 * Shows one article from a remote RSS feed, chosen by the "id" extra of the launching intent.
 * onCreate hides the article views and starts arkaPlanIsleri, which shows a progress dialog and,
 * on a background thread, calls getListFromXml. That method first sends a view-count request, then
 * parses the feed into a fixed-order list of strings stored in xmlList. onPostExecute reads that
 * list by index to fill the title, category, date, body text and up to seven images. The button
 * listeners handle sharing, text resizing, opening the video page and going back; sharing reads
 * xmlList too.
 */
package com.elvanor.rssreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YaziSayfasi extends Activity{
	/**
	 * Only gets the "id" extra in onPostExecute when the article has a video; the video button
	 * opens a browser page instead of starting this intent.
	 */
	final Intent intent2 = new Intent("android.intent.action.DETAYVIDEOLARI");
	/**
	 * Holds the id copied into intent2.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Empty until the background task ends; index 0 is the title, 1 category, 2 main image, 3 to 8
	 * the six extra images, 9 description, 10 detay, 11 video flag, 12 pubDate.
	 */
	ArrayList<String> xmlList = new ArrayList<String>(); 	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);   
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are hidden so that nothing shows until onPostExecute has data; if the feed
		// yields no entry they stay hidden.
		setContentView(R.layout.yazisayfasi);		
		TextView baslik 			= (TextView) findViewById(R.id.title);
		ImageView image1 			= (ImageView) findViewById(R.id.image);
		TextView icerik1 			= (TextView) findViewById(R.id.icerik);
        LinearLayout thumb 			= (LinearLayout) findViewById(R.id.thumbnail);  
		
        baslik.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		icerik1.setVisibility(View.INVISIBLE);
		thumb.setVisibility(View.INVISIBLE);
		
		// Starts loading before the listeners are attached; the share listener checks xmlList
		// itself, so an early tap does nothing.
		new arkaPlanIsleri().execute();
		ImageButton geri 	= (ImageButton) findViewById(R.id.geri_butonu);
		geri.setVisibility(View.VISIBLE);
		addListenerOnButton();
	}
	public void addListenerOnButton() {
		ImageButton btn_videolar = (ImageButton) findViewById(R.id.btn_videolar);
		ImageButton btn_geri = (ImageButton) findViewById(R.id.geri_butonu);
		final ImageButton btn_buyut = (ImageButton) findViewById(R.id.btn_buyut);
		final ImageButton btn_kucult = (ImageButton) findViewById(R.id.btn_kucult);
		final ImageButton btn_paylas = (ImageButton) findViewById(R.id.btn_paylas);
		btn_videolar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Needs the launching intent to carry an "id" extra, read here and again in the
				// background task.
				String id = getIntent().getExtras().getString("id");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.city-guide.example/others/yvideo.php?xnumber2="+id));
				startActivity(browserIntent);
			}
		});
		btn_geri.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					YaziSayfasi.this.finish();
			}
		});
		btn_buyut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView icerik = (TextView) findViewById(R.id.icerik);
				// getTextSize is in pixels, so the new size is set with COMPLEX_UNIT_PX to grow by
				// exactly one pixel.
				float size2 	= icerik.getTextSize();
				// Sizes are kept between 15 and 45 pixels; at 44.0 one tap gives 45.0, which
				// disables this button and enables the shrink button.
				if (size2 < 45.0f) {
					size2 += 1.0f;
					icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
				}
				// Checks the size after the step, so the button is disabled on the tap that
				// reaches the limit, not on the next one.
				if (size2 >= 45) {
					btn_buyut.setEnabled(false);
					btn_buyut.setClickable(false);
				}
				if (size2 > 15) {
					btn_kucult.setEnabled(true);
					btn_kucult.setClickable(true);					
				}
			}
		});
		btn_kucult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView icerik = (TextView) findViewById(R.id.icerik);
				float size2 	= icerik.getTextSize();
				// At 16.0 one tap gives 15.0, which disables this button and enables the grow
				// button; at 15.0 the size is not changed.
				if (size2 > 15.0f) {
					size2 -= 1.0f;
					icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
				}
				if (size2 <= 15) {
					btn_kucult.setEnabled(false);
					btn_kucult.setClickable(false);
				}
				if (size2 < 45) {
					btn_buyut.setEnabled(true);
					btn_buyut.setClickable(true);
				}
			}
		});
		btn_paylas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is shared until the background task has stored a list, for example while
				// loading or after a failed load.
				if (xmlList.isEmpty()) return;
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");							 
				// Html.fromHtml removes markup so the subject and text are plain; the text is the
				// title followed by the article link built from the same id.
				String baslik   = Html.fromHtml(xmlList.get(0)).toString();
				String id = getIntent().getExtras().getString("id");
				String icerik = baslik+" http://www.city-guide.example/others/yazi.php?xnumber2="+id;
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, baslik);
				emailIntent.putExtra(Intent.EXTRA_TEXT, icerik);
				startActivity(Intent.createChooser(emailIntent, "Haberi Paylas"));
			}
		});
	}
	public class arkaPlanIsleri  extends AsyncTask<Void, Void, Void>{
        /**
         * Built when the task object is created, which happens on the UI thread in onCreate, so it
         * belongs to this activity.
         */
        private ProgressDialog dialog = new ProgressDialog(YaziSayfasi.this);
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(Void result) {
	    	// An empty list means a network or parse error or no item with this id; the dialog is
	    	// closed and the views stay hidden.
	    	if (xmlList.isEmpty()) {
	    		dialog.dismiss();
	    		return;
	    	}
	    	TextView baslik 			= (TextView) findViewById(R.id.title);
			baslik.setVisibility(View.VISIBLE);
			baslik.setText(Html.fromHtml(xmlList.get(0)));						
			Bundle veriler = getIntent().getExtras();
			String id   = veriler.getString("id");
			TextView icerik1 			= (TextView) findViewById(R.id.icerik);
			icerik1.setVisibility(View.VISIBLE);
			// The body shows the detay entry at index 10, not the description at index 9.
			icerik1.setText(Html.fromHtml(xmlList.get(10)));
			TextView haber_kategori = (TextView) findViewById(R.id.haber_kategori);
			haber_kategori.setVisibility(View.VISIBLE);
			haber_kategori.setText(Html.fromHtml(xmlList.get(1)));
			TextView haber_tarihi = (TextView) findViewById(R.id.haber_tarihi);
			haber_tarihi.setVisibility(View.VISIBLE);
			// Index 12 is pubDate, the last value getListFromXml adds.
			haber_tarihi.setText(Html.fromHtml(xmlList.get(12)));
	        LinearLayout thumb 			= (LinearLayout) findViewById(R.id.thumbnail);
	        thumb.setVisibility(View.VISIBLE);
	        int loader = R.drawable.loader;
			int bloader = R.drawable.bloader;
	        ImageView image 			= (ImageView) findViewById(R.id.image);			
			image.setVisibility(View.VISIBLE);
			String image_url= xmlList.get(2);
			ImageLoader imgLoader = new ImageLoader(getApplicationContext());
			imgLoader.DisplayImage(image_url, loader, image);
			
			ImageView resim1 	= (ImageView) findViewById(R.id.resim1);
        	String image_url1= xmlList.get(3);
        	// The extra images come from getTextContent, so an empty tag gives ""; a value of one
        	// character or less is taken as no image and the view is set to GONE, so it takes no
        	// space.
        	if (image_url1.length() > 1) {
				resim1.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader1 = new ImageLoader(getApplicationContext());
	        	imgLoader1.DisplayImage(image_url1, bloader , resim1);
			}else{
				resim1.setVisibility(View.GONE);}
        	
        	ImageView resim2 	= (ImageView) findViewById(R.id.resim2);
        	String image_url2= xmlList.get(4);
        	if (image_url2.length() > 1) {
        		resim2.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader2 = new ImageLoader(getApplicationContext());
	        	imgLoader2.DisplayImage(image_url2, bloader , resim2);
			}else{
				resim2.setVisibility(View.GONE);}                	
        	
        	ImageView resim3 	= (ImageView) findViewById(R.id.resim3);
        	String image_url3= xmlList.get(5);
        	if (image_url3.length() > 1) {
				resim3.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader3 = new ImageLoader(getApplicationContext());
	        	imgLoader3.DisplayImage(image_url3, bloader , resim3);
			}else{
				resim3.setVisibility(View.GONE);}                	
        	
        	ImageView resim4 	= (ImageView) findViewById(R.id.resim4);
        	String image_url4= xmlList.get(6);
        	if (image_url4.length() > 1) {
				resim4.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader4 = new ImageLoader(getApplicationContext());
	        	imgLoader4.DisplayImage(image_url4, bloader , resim4);
			}else{
				resim4.setVisibility(View.GONE);}                	
        	
        	ImageView resim5 	= (ImageView) findViewById(R.id.resim5);
        	String image_url5= xmlList.get(7);
        	if (image_url5.length() > 1) {
				resim5.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader5 = new ImageLoader(getApplicationContext());
	        	imgLoader5.DisplayImage(image_url5, bloader, resim5);
			}else{
				resim5.setVisibility(View.GONE);}                	
        	
        	ImageView resim6 	= (ImageView) findViewById(R.id.resim6);
        	String image_url6= xmlList.get(8);
        	if (image_url6.length() > 1) {
				resim6.setVisibility(View.VISIBLE);	
	        	ImageLoader imgLoader6 = new ImageLoader(getApplicationContext());
	        	imgLoader6.DisplayImage(image_url6, bloader, resim6);
			}else{
				resim6.setVisibility(View.GONE);}                	
        	
			// The video flag at index 11 must be exactly "var" for the video button to show; any
			// other value leaves it as the layout sets it.
			if (xmlList.get(11).equals("var")) {
				final ImageButton btn_videolar = (ImageButton) findViewById(R.id.btn_videolar);
				btn_videolar.setVisibility(View.VISIBLE);
				bundle.putString("id", id);	
				intent2.putExtras(bundle);
			}
			// Closed on both paths, after the views are filled here or at the empty check above.
			dialog.dismiss();
		}
		@Override
		protected void onPreExecute()
		{
			dialog.setMessage("Yazı içeriği yükleniyor...");
			dialog.show();
	    }
		@Override        
		protected Void doInBackground(Void... params) {
			// Takes the same "id" extra the listeners use; every item in the feed is scanned for
			// it.
			Bundle veriler = getIntent().getExtras();
			String id   = veriler.getString("id");
			String xml_url = "http://city-guide.example/rss/android_rss_yazilar.xml";
			// Assigned on the background thread; AsyncTask runs onPostExecute on the UI thread
			// only after this returns, so it sees the new list.
			xmlList=getListFromXml(xml_url,id);
			return null;
	    }
	}
	public ArrayList<String> getListFromXml(String xml_url, String id){		
		// increase the view counter of this article on the server
		URI requestUri = null;
		try {
			// The id is put into the query string as given, with no encoding.
			requestUri = new URI("http://www.city-guide.example/gp_hit_arttir.php?id="+id+"&t=yazi");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}		
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        request.setURI(requestUri);
        try {
			// The response is neither read nor checked; a failure is only printed and does not
			// stop the feed from loading.
			httpclient.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// Stays empty if no item matches; every caught exception below happens before the first
		// add, so the result is either empty or holds all 13 values.
		ArrayList<String> list = new ArrayList<String>();
		URL url;
		try {
	        String ara_id = null; 
			url = new URL(xml_url);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turning off external entities keeps the parser from fetching outside content
				// named in the feed; a parser without these features still parses, just with its
				// defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			}
		    DocumentBuilder dBuilder = dbf.newDocumentBuilder();
		    Document document = dBuilder.parse(new InputSource(url.openStream()));
		    // Merges adjacent text nodes so that the first child of each tag holds its whole text,
		    // which the item(0) reads below depend on.
		    document.getDocumentElement().normalize();
		    NodeList nodeListItem = document.getElementsByTagName("item");
		    for (int i = 0; i < nodeListItem.getLength(); i++) {
		     Node node = nodeListItem.item(i);
		     Element elementMain = (Element) node;
		     NodeList nodeListText = elementMain.getElementsByTagName("id");		     
		     // Each item needs an id tag with a text child; otherwise this throws
		     // NullPointerException, which none of the catches below handle.
		     ara_id  = nodeListText.item(0).getChildNodes().item(0).getNodeValue();	     
		    	// The first matching item wins; the break after pubDate stops the scan.
		    	if (ara_id.equals(id)) {
		    	     NodeList node_title = elementMain.getElementsByTagName("title");
		    	     // From here every listed tag must exist in the matching item and, but for resim1
		    	     // to resim6, have a text child. Adding, removing or reordering one shifts every
		    	     // index used in onPostExecute.
		    	     String title  = node_title.item(0).getChildNodes().item(0).getNodeValue();		    	     
		    	     list.add(title);
		    	     NodeList node_kategori = elementMain.getElementsByTagName("kategori");
		    	     String kategori = node_kategori.item(0).getChildNodes().item(0).getNodeValue();
		    	     list.add(kategori);
		    	     NodeList node_image = elementMain.getElementsByTagName("image1");
		    	     String image  = node_image.item(0).getChildNodes().item(0).getNodeValue();
		    	     list.add(image);
		    	     NodeList node_resim1 = elementMain.getElementsByTagName("resim1");
		    	     // getTextContent gives "" for an empty tag, while the other tags are read
		    	     // through their first child, which must exist.
		    	     String resim1  = node_resim1.item(0).getTextContent();
		    	     list.add(resim1);
		    	     NodeList node_resim2 = elementMain.getElementsByTagName("resim2");
		    	     String resim2  = node_resim2.item(0).getTextContent();
		    	     list.add(resim2);
		    	     NodeList node_resim3 = elementMain.getElementsByTagName("resim3");
		    	     String resim3  = node_resim3.item(0).getTextContent();
		    	     list.add(resim3);
		    	     NodeList node_resim4 = elementMain.getElementsByTagName("resim4");
		    	     String resim4  = node_resim4.item(0).getTextContent();
		    	     list.add(resim4);
		    	     NodeList node_resim5 = elementMain.getElementsByTagName("resim5");
		    	     String resim5  = node_resim5.item(0).getTextContent();
		    	     list.add(resim5);
		    	     NodeList node_resim6 = elementMain.getElementsByTagName("resim6");
		    	     String resim6  = node_resim6.item(0).getTextContent();
		    	     list.add(resim6);
		    	     NodeList node_description = elementMain.getElementsByTagName("description");
		    	     String description  = node_description.item(0).getChildNodes().item(0).getNodeValue();		    	     
		    	     list.add(description);
		    	     NodeList node_detay = elementMain.getElementsByTagName("detay");
	    	         String detay  = node_detay.item(0).getChildNodes().item(0).getNodeValue();		    	     
	    	         list.add(detay);
		    	     NodeList node_video = elementMain.getElementsByTagName("video");
		    	     String video  = node_video.item(0).getChildNodes().item(0).getNodeValue();		    	     
		    	     list.add(video);
		    	     NodeList node_pubDate = elementMain.getElementsByTagName("pubDate");
		    	     String pubDate  = node_pubDate.item(0).getChildNodes().item(0).getNodeValue();
		    	     list.add(pubDate);
		    	     // Ends the loop so that a later item with the same id cannot add a second set
		    	     // of values and shift the indices.
		    	     break;
		     	}     
		    }
		} catch (MalformedURLException e) {e.printStackTrace();} catch
		(ParserConfigurationException e) {e.printStackTrace();}		 catch (SAXException e) {e.printStackTrace();} catch
		(IOException e) {e.printStackTrace();}
		// The caller keeps this list as xmlList; onPostExecute reads indices up to 12 only when it
		// is non-empty.
		return list;
	}
}
