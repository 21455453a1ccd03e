/*
 * Shows one news item, chosen by the "id" extra of the starting intent. onCreate hides the content
 * views and starts arkaPlanIsleri, whose background step calls getListFromXml. That method reports
 * a view to the server and copies the matching item's fields from the RSS feed into xmlList.
 * onPostExecute then fills and reveals the views from fixed list positions. The button handlers
 * read the same id extra and xmlList, and sharing does nothing until the list is loaded.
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

public class HaberSayfasi extends Activity {
	
	/**
	 * Receives the id in onPostExecute, but only when the item reports a video.
	 */
	final Intent intent2 = new Intent("android.intent.action.DETAYVIDEOLARI");
	Bundle bundle = new Bundle();
    /**
     * Holds the current item's fields in the order getListFromXml adds them: 0 title, 1 category,
     * 2 main image, 3–8 extra images, 9 description, 10 detail, 11 video flag, 12 date. It is
     * empty until the background task replaces it, and it stays empty when no item matches.
     */
    ArrayList<String> xmlList = new ArrayList<>();
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.habersayfasi);
        TextView baslik =(TextView)findViewById(R.id.title);
        ImageView image1 =(ImageView)findViewById(R.id.image);
        TextView icerik1 =(TextView)findViewById(R.id.icerik);
        LinearLayout thumb =(LinearLayout)findViewById(R.id.thumbnail);
        
        // These views stay hidden until onPostExecute has data, so an empty result leaves them
        // hidden behind the dismissed dialog.
        baslik.setVisibility(View.INVISIBLE);
        image1.setVisibility(View.INVISIBLE);
        icerik1.setVisibility(View.INVISIBLE);
        thumb.setVisibility(View.INVISIBLE);
        
        // The task starts after setContentView because onPostExecute looks its views up by ID.
        new arkaPlanIsleri().execute();
        ImageButton geri = (ImageButton) findViewById(R.id.geri_butonu);
        geri.setVisibility(View.VISIBLE);
        addListenerOnButton();
     }
    
    public void addListenerOnButton() {
    	
    	final ImageButton btn_videolar = (ImageButton) findViewById(R.id.btn_videolar);
    	final ImageButton btn_geri = (ImageButton) findViewById(R.id.geri_butonu);
    	final ImageButton btn_buyut = (ImageButton) findViewById(R.id.btn_buyut);
    	final ImageButton btn_kucult = (ImageButton) findViewById(R.id.btn_kucult);
    	final ImageButton btn_paylas = (ImageButton) findViewById(R.id.btn_paylas);
    	
    	btn_videolar.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			// Opens the video page in an external app for ACTION_VIEW, keyed by the same id
    			// extra that selected the item.
    			String id = getIntent().getExtras().getString("id");
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/avideo.php?xnumber2="+id));
    			startActivity(browserIntent);
    		}
    	});
    	btn_geri.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			finish();
    		}
    	});
    	btn_buyut.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			TextView icerik = (TextView) findViewById(R.id.icerik);
    			// getTextSize returns pixels, so the size is set back with COMPLEX_UNIT_PX to stay
    			// in the same unit; each tap grows the text by one pixel, up to 45 px.
    			float size2 = icerik.getTextSize();
    			if(size2 < 45){
    				size2 = size2+1;
    				icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
    			}
    			// These checks use the new size: at 44 px one tap gives 45, which disables this
    			// button in the same click, while the >15 check re-enables the shrink button.
    			if(size2 >= 45){
    				btn_buyut.setEnabled(false);
    				btn_buyut.setClickable(false);
    			}
    			if(size2 > 15){
    				btn_kucult.setEnabled(true);
    				btn_kucult.setClickable(true);
    			}
    		}
    	});
    	
    	btn_kucult.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			TextView icerik = (TextView) findViewById(R.id.icerik);
    			float size2 = icerik.getTextSize();
    			// Mirrors the enlarge handler with a 15 px floor: at 16 px a tap gives 15 and
    			// disables this button, and the <45 check re-enables the enlarge button.
    			if(size2 > 15){
    				size2 = size2-1;
    				icerik.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);
    			}
    			if(size2 <= 15){
    				btn_kucult.setEnabled(false);
    				btn_kucult.setClickable(false);
    			}
    			if(size2 < 45){
    				btn_buyut.setEnabled(true);
    				btn_buyut.setClickable(true);
    			}	
    		}
    	});	
    	
    	btn_paylas.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			// There is nothing to share until the background load has filled xmlList.
    			if(xmlList.isEmpty()) return;
    			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    			emailIntent.setType("text/plain");
                // The title may hold HTML markup, so it is reduced to plain text for the subject;
                // the body appends a link built from the id extra.
                String baslik = Html.fromHtml(xmlList.get(0)).toString();
                String id = getIntent().getExtras().getString("id");
                String icerik = baslik +" http://www.newsportal.example/haber.php?xnumber2="+id;
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, baslik);
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, icerik);
	            startActivity(Intent.createChooser(emailIntent, "Haberi Paylaş"));		 
    		}
    	});
    }
    
    /**
     * Runs on the background thread. It first sends a hit request for id, then downloads and
     * parses xmlUrl as XML and walks the item elements. At the first item whose id child text
     * equals id, it appends thirteen field values in a fixed order and stops. It returns an empty
     * list when no item matches; parse and I/O exceptions are only printed.
     */
    public ArrayList<String> getListFromXml(String xmlUrl,String id){
    	 URI requestUri = null;
		try {		
			requestUri = new URI("http://www.newsportal.example/gp_hit_arttir.php?id="+ id+"&t=haber" );
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		// Tell the server this item was viewed; the response is ignored.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(requestUri); 
		try {
			httpclient.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    	ArrayList<String> list =  new ArrayList<>();
    	try { 
	  	    final URL url = new URL(xmlUrl);
	  	    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();	  	    
	  	    final DocumentBuilder dBuilder = dbf.newDocumentBuilder();
	  	    final Document document = dBuilder.parse(new InputSource(url.openStream()));
	  	    // Merges adjacent text nodes, so the first child of each element read below holds that
	  	    // element's whole text.
	  	    document.getDocumentElement().normalize();
	  	    final NodeList nodeListItem = document.getElementsByTagName("item");
	  	    for (int i = 0; i < nodeListItem.getLength(); i++) {
	  	      final Node node = nodeListItem.item(i);
	  	      final Element elementMain = (Element) node;
	  	      final NodeList nodeListText = elementMain.getElementsByTagName("id");
	  	      // Reads the first child's value, so every item is expected to carry a non-empty id
	  	      // element.
	  	      String ara_id = nodeListText.item(0).getChildNodes().item(0).getNodeValue();
	  	      
	  	      // Plain string equality, so ids must match exactly, including any whitespace.
	  	      if(ara_id.equals(id)){		  
	  	    	final NodeList node_title = elementMain.getElementsByTagName("title");
	  	        final String title = node_title.item(0).getChildNodes().item(0).getNodeValue();
	  	        list.add(title);
	  	        
	  	        final NodeList node_kategori = elementMain.getElementsByTagName("kategori");
                final String kategori = node_kategori.item(0).getChildNodes().item(0).getNodeValue();
                list.add(kategori);
                
	  	        final NodeList node_image = elementMain.getElementsByTagName("image");
	  	        final String image = node_image.item(0).getChildNodes().item(0).getNodeValue();
	  	        list.add(image);
	  	        
	  	        final NodeList node_resim1 = elementMain.getElementsByTagName("resim1");
  	        	// The image fields use getTextContent, which returns an empty string for an empty
  	        	// element, where the first-child reads above would find no child. onPostExecute
  	        	// relies on that empty string to hide unused image slots.
  	        	final String resim1 = node_resim1.item(0).getTextContent();
  	        	list.add(resim1);
  	        	final NodeList node_resim2 = elementMain.getElementsByTagName("resim2");
  	        	final String resim2 = node_resim2.item(0).getTextContent();
  	        	list.add(resim2);
  	        	final NodeList node_resim3 = elementMain.getElementsByTagName("resim3");
  	        	final String resim3 = node_resim3.item(0).getTextContent();
  	        	list.add(resim3);
  	        	final NodeList node_resim4 = elementMain.getElementsByTagName("resim4");
  	        	final String resim4 = node_resim4.item(0).getTextContent();
  	        	list.add(resim4);
  	        	final NodeList node_resim5 = elementMain.getElementsByTagName("resim5");
  	        	final String resim5 = node_resim5.item(0).getTextContent();
  	        	list.add(resim5);
  	        	final NodeList node_resim6 = elementMain.getElementsByTagName("resim6");
  	        	final String resim6 = node_resim6.item(0).getTextContent();
  	        	list.add(resim6);

	  	        final NodeList node_description = elementMain.getElementsByTagName("description");
	  	        final String description = node_description.item(0).getChildNodes().item(0).getNodeValue();
	  	        list.add(description);
	  	        
	  	        final NodeList node_detay = elementMain.getElementsByTagName("detay");
  	        	final String detay = node_detay.item(0).getChildNodes().item(0).getNodeValue();
  	        	list.add(detay);
  	        	
	  	        final NodeList node_video = elementMain.getElementsByTagName("video");
  	        	final String video = node_video.item(0).getChildNodes().item(0).getNodeValue();
  	        	list.add(video);
  	        	
	  	        final NodeList node_pubDate = elementMain.getElementsByTagName("pubDate");
  	        	final String pubDate = node_pubDate.item(0).getChildNodes().item(0).getNodeValue();
  	        	list.add(pubDate);
  	        	
	  	        // Only the first matching item is used; later items with the same id are never
	  	        // read.
	  	        break;
	  	      }	  	      
	  	    }
    	} catch (final MalformedURLException e) { e.printStackTrace();
	    } catch (final ParserConfigurationException e) { e.printStackTrace();
	    } catch (final SAXException e) { e.printStackTrace();
	    } catch (final IOException e) { e.printStackTrace(); 
	    }  
		return list;
    }  
    
    /**
     * Loads the item off the UI thread: onPreExecute shows a progress dialog, doInBackground fills
     * xmlList, and onPostExecute runs back on the UI thread to populate the views and dismiss the
     * dialog on both of its exit paths.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
   	 
    	/**
    	 * Built with the activity as its context when the task object is created in onCreate.
    	 */
    	private ProgressDialog dialog = new ProgressDialog(HaberSayfasi.this);
    	
    	@Override
         protected void onPostExecute(Void result) {
             	// When no item matched, it only closes the dialog and leaves the content views
             	// hidden.
             	if(xmlList.isEmpty()){
             		this.dialog.dismiss();
             		return;
             	}
             	TextView baslik =(TextView)findViewById(R.id.title);
             	baslik.setVisibility(View.VISIBLE);
			    baslik.setText(Html.fromHtml(xmlList.get(0)));
			    
			    Bundle veriler = getIntent().getExtras();
		        String id = veriler.getString("id");
			    
			    TextView icerik1 =(TextView)findViewById(R.id.icerik);
			    icerik1.setVisibility(View.VISIBLE);
			    // The body text comes from index 10, the detay field, and is rendered as HTML; the
			    // category comes from index 1 and the date from index 12.
			    icerik1.setText(Html.fromHtml(xmlList.get(10)));
			    
			    TextView haber_kategori = (TextView)findViewById(R.id.haber_kategori);
			    haber_kategori.setVisibility(View.VISIBLE);
			    haber_kategori.setText(Html.fromHtml(xmlList.get(1)));
                
			    TextView haber_tarihi = (TextView)findViewById(R.id.haber_tarihi);
			    haber_tarihi.setVisibility(View.VISIBLE);
			    haber_tarihi.setText(Html.fromHtml(xmlList.get(12)));
                
			    LinearLayout thumb = (LinearLayout)findViewById(R.id.thumbnail);
                thumb.setVisibility(View.VISIBLE);
                
                int loader = R.drawable.loader;
    		    int bloader = R.drawable.bloader;
                
    		    ImageView image =(ImageView)findViewById(R.id.image);
    		    image.setVisibility(View.VISIBLE);
    		    String image_url = xmlList.get(2);
		        // The main image is given the loader drawable, while the six extra slots below are
		        // given bloader.
		        ImageLoader imgLoader = new ImageLoader(getApplicationContext());
			    imgLoader.DisplayImage(image_url, loader, image);
			    
			    ImageView resim1 = (ImageView)findViewById(R.id.resim1);
			    String image_url1 = xmlList.get(3);
			    // A slot whose value has one character or fewer is set to GONE so it takes no
			    // space; for example, an empty resim1 element yields "" and hides this view.
			    if(image_url1.length()>1){
	    			resim1.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader1 = new ImageLoader(getApplicationContext());
	    		    imgLoader1.DisplayImage(image_url1, bloader, resim1);
	    		}
	    		else{
	    			resim1.setVisibility(View.GONE);
	    		}
			    
			    ImageView resim2 =(ImageView)findViewById(R.id.resim2);
	    		String image_url2 = xmlList.get(4);
	    		if(image_url2.length()>1){
	    			resim2.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader2 = new ImageLoader(getApplicationContext());
	    		    imgLoader2.DisplayImage(image_url2, bloader, resim2);
	    		}
	    		else{
	    			resim2.setVisibility(View.GONE);
	    		}
	    		
	    		ImageView resim3 =(ImageView)findViewById(R.id.resim3);
	    		String image_url3 = xmlList.get(5);
	    		if(image_url3.length()>1){
	    			resim3.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader3 = new ImageLoader(getApplicationContext());
	    		    imgLoader3.DisplayImage(image_url3, bloader, resim3);
	    		}
	    		else{
	    			resim3.setVisibility(View.GONE);
	    		}
	    		
	    		ImageView resim4 =(ImageView)findViewById(R.id.resim4);
	    		String image_url4 = xmlList.get(6);
	    		if(image_url4.length()>1){
	    			resim4.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader4 = new ImageLoader(getApplicationContext());
	    		    imgLoader4.DisplayImage(image_url4, bloader, resim4);
	    		}
	    		else{
	    			resim4.setVisibility(View.GONE);
	    		}
	    		
	    		ImageView resim5 =(ImageView)findViewById(R.id.resim5);
	    		String image_url5 = xmlList.get(7);
	    		if(image_url5.length()>1){
	    			resim5.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader5 = new ImageLoader(getApplicationContext());
	    		    imgLoader5.DisplayImage(image_url5, bloader, resim5);
	    		}
	    		else{
	    			resim5.setVisibility(View.GONE);
	    		}
	    		
	    		ImageView resim6 =(ImageView)findViewById(R.id.resim6);
	    		String image_url6 = xmlList.get(8);
	    		if(image_url6.length()>1){
	    			resim6.setVisibility(View.VISIBLE);
	    		    ImageLoader imgLoader6 = new ImageLoader(getApplicationContext());
	    		    imgLoader6.DisplayImage(image_url6, bloader, resim6);
	    		}
	    		else{
	    			resim6.setVisibility(View.GONE);
	    		}
	    		String video = xmlList.get(11);
	    		// Index 11 must equal "var" exactly; only then is the video button shown and the
	    		// id stored in bundle and intent2.
	    		if(video.equals("var")){
	    			ImageButton btn_videolar = (ImageButton) findViewById(R.id.btn_videolar);
	    			btn_videolar.setVisibility(View.VISIBLE);
	    			bundle.putString("id", id);
	    			intent2.putExtras(bundle);
	    		}
			    // Reached after all views are filled, so the dialog closes only once the page is
			    // shown.
			    this.dialog.dismiss();
         }
    	 
        @Override
        protected void onPreExecute() {
        	this.dialog.setMessage("Haber içeriği yükleniyor...");
        	this.dialog.show();
        }
       
	        @Override
	        protected Void doInBackground(Void... params) {   
	        	// Runs off the UI thread, so the network calls and parsing inside getListFromXml
	        	// don't block it; onPostExecute reads the assigned xmlList only after this method
	        	// returns.
	        	String id = getIntent().getExtras().getString("id");
			    String xml_url = "http://newsportal.example/rss/android_rss.xml";
			    xmlList =  getListFromXml(xml_url,id);
		        return null;
	        }
    }
}
