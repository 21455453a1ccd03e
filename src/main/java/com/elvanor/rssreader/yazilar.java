/*
 * Shows a list of articles read from a remote RSS feed, along with a bottom menu that opens other
 * pages. On creation the activity starts arkaPlanIsleri, which shows a progress dialog, fills four
 * lists (title, category, image, id) from the feed on a background thread, and then binds
 * MyCustomAdapter to the list view on the UI thread. The lists are shared fields read by index, so
 * entry i of each must belong to the same feed item. Tapping a row sends that item's id to the
 * article screen through an action intent, and menu buttons restart screens or pass a URL to
 * MansetlerWebView.
 */
package com.elvanor.rssreader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class yazilar extends Activity{
  /**
   * doInBackground replaces these four lists rather than filling them in place. The adapter's row
   * count comes from xmlKategori, and getView reads the other lists at the same position.
   */
  ArrayList<String> xmlKategori = new ArrayList<String>();
  ArrayList<String> xmlTitle = new ArrayList<String>();
  ArrayList<String> xmlImage = new ArrayList<String>();
     ArrayList<String> xmlId = new ArrayList<String>();
  /**
   * The same bundle and intent are reused for every row click, and each click overwrites the "id"
   * key, so the extras hold only the latest id.
   */
  final Bundle bundle = new Bundle();
  final Intent intent = new Intent( "android.intent.action.YAZISAYFASI" );

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
  }

@Override
  public void onCreate( Bundle savedInstanceState )
  {
  super.onCreate( savedInstanceState );
  setContentView( R.layout.yazilar );
  // The list has no adapter until onPostExecute, so no row can be clicked, and xmlId is not read,
  // before the lists are filled.
  new arkaPlanIsleri().execute( );
  ImageButton tazele = (ImageButton) findViewById(R.id.tazele_butonu);
  tazele.setVisibility(View.VISIBLE);
  addListenerOnButton();
  ImageButton btn_yazilar = (ImageButton) findViewById( R.id.btn_yazilar );
  // Marks this screen's menu button as the current one by giving it the hover background.
  btn_yazilar.setBackgroundResource( R.drawable.alt_menu_gradient_bg_hover );
  ListView listView = (ListView) findViewById(R.id.list);        
  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position,long id){
              
          // position indexes xmlId. This holds because rows come from xmlKategori, which
          // doInBackground empties unless all four lists have the same size.
          bundle.putString( "id",xmlId.get( position) );
          intent.putExtras( bundle );
          startActivity( intent );
      }
  });
  }
  public void addListenerOnButton() {
        
          ImageButton tazele = (ImageButton) findViewById(R.id.tazele_butonu);
          ImageButton haberler = (ImageButton) findViewById(R.id.btn_haberler);
          ImageButton yazilar = (ImageButton) findViewById(R.id.btn_yazilar);
          ImageButton firmalar = (ImageButton) findViewById(R.id.btn_firmalar);
          ImageButton eczaneler = (ImageButton) findViewById(R.id.btn_eczaneler);
          ImageButton mansetler = (ImageButton) findViewById(R.id.btn_mansetler);
          ImageButton kariyer = (ImageButton) findViewById(R.id.btn_kariyer);
          ImageButton emlak = (ImageButton) findViewById(R.id.btn_emlak);
          ImageButton ilan = (ImageButton) findViewById(R.id.btn_ilan);
          ImageButton hava = (ImageButton) findViewById(R.id.btn_hava);
          ImageButton gezi = (ImageButton) findViewById(R.id.btn_gezi);
          ImageButton iletisim = (ImageButton) findViewById(R.id.btn_iletisim);
          ImageButton roportaj = (ImageButton) findViewById(R.id.btn_roportaj);

          
          tazele.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                           // Finishing and then starting the same intent recreates the activity,
                           // and its onCreate fetches the feed again.
                           finish();
                          startActivity(getIntent());

                  }

          });
          
          haberler.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                           finish();
                           // This activity is finished before the web view starts, so going back
                           // does not return to this list. Buttons that call mansetveri without
                           // finish keep this screen on the back stack.
                           mansetveri(R.id.btn_haberler, "http://www.news-portal.example/haberler");

                  }

          });
          
          yazilar.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                           finish();
                          // Relaunches this list screen through its action string rather than
                          // through getIntent.
                          startActivity(new Intent("android.intent.action.YAZILAR"));

                  }

          });
          
          firmalar.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          
                          mansetveri(R.id.btn_firmalar, "http://www.news-portal.example/m_arama.php");
                  }

          });
          
          eczaneler.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          
                          mansetveri(R.id.btn_eczaneler, "http://www.news-portal.example/nobetci_eczaneler.php");
                  }

          });
          
          mansetler.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          
                           finish();
                                // Does the same as mansetveri, except that finish has already been
                                // called just above.
                                Intent intent = new Intent(getApplicationContext(),MansetlerWebView.class);
                                intent.putExtra("id",  R.id.btn_mansetler);
                                intent.putExtra("sayfa","http://www.news-portal.example/index.php");
                                startActivity(intent);
                  }

          });
          
          kariyer.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          
                          mansetveri(R.id.btn_kariyer, "http://www.jobs-portal.example");
                  }

          });
          
          emlak.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          mansetveri(R.id.btn_emlak, "http://www.news-portal.example/emlak");
                  }

          });
          
          ilan.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          mansetveri(R.id.btn_ilan, "http://www.news-portal.example/ilanlar_anasayfa.php");
                  }

          });
          
          hava.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          mansetveri(R.id.btn_hava, "http://www.mgm.gov.tr/tahmin/il-ve-ilceler.aspx?m=SAKARYA#sfB");
                  }

          });
          
          gezi.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                           mansetveri(R.id.btn_gezi, "http://www.news-portal.example/sehir_yasam_rehberi_icerik.php?id=2");
                  }

          });
          
          iletisim.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                          try {
                              // ACTION_DIAL opens the dialer with the number filled in but does
                              // not place the call. If no app handles it, startActivity throws and
                              // the catch logs the error.
                              Intent callIntent = new Intent(Intent.ACTION_DIAL);
                              callIntent.setData(Uri.parse("tel:05550000000"));
                              startActivity(callIntent);
                            } catch (ActivityNotFoundException activityException) {
                              Log.e("Numara Aranıyor", "Arama Sırasında Hata Oluştu", activityException);
                            }
                  }

          });
          roportaj.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                       mansetveri(R.id.btn_roportaj, "http://www.news-portal.example/roportajlar.php");
                  }

          });

  }

  /**
   * Moves the highlighted background from button eski to button yeni. Both ids must be present in
   * the current layout, because findViewById returns null otherwise and setBackgroundResource
   * would then throw.
   */
  public void backgroud_degistir(int eski,int yeni) {
      ImageButton b = (ImageButton)findViewById( yeni  );
      
      ImageButton eskib = (ImageButton)findViewById( eski );
      b.setBackgroundResource(R.drawable.alt_menu_gradient_bg_hover );
      eskib.setBackgroundResource(R.drawable.alt_menu_gradient_bg );
  }

  /**
   * Downloads address, parses it as XML, and returns the text of the first tagName element inside
   * each item, in document order. It opens a network stream, so it must run off the UI thread.
   * Checked failures are printed and swallowed.
   */
  public ArrayList<String> getListFromXml(String address,String tagName) {

            ArrayList<String> list = new ArrayList<String>();
          
              try {

                  //Create a URL object holding our url
                  URL url = new URL(address);
                  //Create a new instance of a document builder that will build a document
                  DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
                  DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
                  // Never fetch external entities referenced by the remote feed
                  dBuilder.setEntityResolver(new EntityResolver() {
                      @Override
                      public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                          return new InputSource(new StringReader(""));
                      }
                  });
                  //Create a document by parsing an xml file grabbed from the url path
                  Document document = dBuilder.parse(new InputSource(url.openStream()));
                  // normalize merges adjacent text nodes, so getTextContent returns each value as
                  // one string.
                  document.getDocumentElement().normalize();
                  //Create a nodelist for a tag of type "item"
                  NodeList nodeListItem = document.getElementsByTagName("item");

                  //Iterate through the nodelist
                  for (int i = 0; i < nodeListItem.getLength(); i++){
                      // A missing or empty tag adds an empty string, so the four lists stay
                      // aligned by item.
                      Node node = nodeListItem.item(i);
                      // getElementsByTagName returns only element nodes, so this cast holds for
                      // every item.
                      Element elementMain = (Element) node;
                      //Take the first element of the item with the requested tag
                      Element  elementText = (Element)elementMain.getElementsByTagName(tagName).item(0);
                      //Add its text to the list
                      list.add(elementText == null ? "" : elementText.getTextContent());

                  }
              }
              catch (MalformedURLException e) {
                  e.printStackTrace();
              } catch (ParserConfigurationException e) {
                  e.printStackTrace();
              } catch (SAXException e) {
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              }
              // Parsing happens before the loop and the loop throws no checked exception, so a
              // failed fetch returns an empty list. For example, an IOException from openStream
              // gives size 0, which doInBackground then compares against the other lists.
              return list;
      }

  /**
   * Passes the menu button id as "id" and the page URL as "sayfa" to MansetlerWebView. This
   * activity stays open underneath.
   */
  public void mansetveri(int id,String sayfa) {
                     Intent intent = new Intent(getApplicationContext(),MansetlerWebView.class);
                     intent.putExtra("id",id);
                     intent.putExtra("sayfa",sayfa);
                     startActivity(intent);
  }
  
  /**
   * The row count comes from the list given to super, which is xmlKategori. getView reads the
   * outer fields xmlKategori, xmlTitle and xmlImage by position, so all three must be at least
   * that long.
   */
  public class MyCustomAdapter extends ArrayAdapter<String>{
    

    public MyCustomAdapter(Context context, int textViewResourceId,  ArrayList<String> xmlKategori) {
        super(context, textViewResourceId, xmlKategori);
    }

        public View getView(int position, View convertView, ViewGroup parent) {
           View row = convertView;
           // Reuses a recycled row when one is passed in, and inflates yazilar_list only when
           // convertView is null.
           if(row==null) {
         LayoutInflater inflater=getLayoutInflater();
         row=inflater.inflate(R.layout.yazilar_list, parent, false);
           }   
           
          TextView label=(TextView)row.findViewById(R.id.text1);
             // Html.fromHtml turns markup and entities in the feed text into styled text for the
             // label.
             label.setText(Html.fromHtml(xmlKategori.get(position)));
             
          TextView label2=(TextView)row.findViewById(R.id.text2);
             label2.setText(Html.fromHtml(xmlTitle.get(position)));
             
         int loader = R.drawable.loader;
         
         // image view
         ImageView image = (ImageView) row.findViewById(R.id.img);
       
         // A new ImageLoader is created each time a row is bound.
         ImageLoader imgLoader = new ImageLoader(getApplicationContext());
         
         // whenever you want to load an image from url
         // call DisplayImage function
         // url - image url to load
         // loader - loader image, will be displayed before getting image
         // image - ImageView
         imgLoader.DisplayImage(xmlImage.get(position), loader, image);
       
           return row;
        }
  }
 
  public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
    /**
     * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole fetch.
     */
    private ProgressDialog dialog = new ProgressDialog(yazilar.this);


    @Override
            protected void onPostExecute(Void result) {
              ListView listView = (ListView) findViewById(R.id.list);
              // xmlKategori here is whatever doInBackground assigned. If that is the empty
              // replacement, the list view shows no rows.
              MyCustomAdapter adapter = new MyCustomAdapter(yazilar.this,R.layout.yazilar_list, xmlKategori);
               listView.setAdapter(adapter);    
                dialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
              // onPreExecute runs on the UI thread before doInBackground starts on a worker
              // thread, and onPostExecute runs back on the UI thread afterwards.
              dialog.setMessage("Yazılar yükleniyor...");
              dialog.show();
            }

    @Override
    protected Void doInBackground(Void... params) {
        // Each call downloads and parses the feed again, which makes four requests per load. The
        // lists line up only if every download sees the same items.
        xmlTitle = getListFromXml("http://news-portal.example/rss/android_rss_yazilar.xml","title");
        xmlKategori = getListFromXml("http://news-portal.example/rss/android_rss_yazilar.xml","kategori");
        xmlImage = getListFromXml("http://news-portal.example/rss/android_rss_yazilar.xml","image");     
        xmlId = getListFromXml("http://news-portal.example/rss/android_rss_yazilar.xml","id");
        // A fetch that failed leaves its list shorter, so the rows would not line up: show none.
        if (xmlTitle.size() != xmlKategori.size() || xmlImage.size() != xmlKategori.size() || xmlId.size() != xmlKategori.size())
            xmlKategori = new ArrayList<String>();
        // The result type is Void, so null is the only value to return. onPostExecute reads the
        // fields instead.
        return null;
    }
    
    }


}
