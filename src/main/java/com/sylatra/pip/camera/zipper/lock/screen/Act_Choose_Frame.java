/*
 * Shows fifteen square frame thumbnails sized from the screen height, and opens Act_Make_Frame
 * with the tapped thumbnail's position from 1 to 15. When the device is online, a DownloadXML task
 * fetches the XML feed at Global.feedUrl on a background thread and turns each "item" into a
 * horizontal record in the static arr_tick. Its onPostExecute then calls Setdata, which builds a
 * row of clickable icons that open store links. An interstitial ad is requested in onCreate, and
 * loadAds shows it after a thumbnail tap, a restart or a back press. A banner ad is added to
 * mainLayout1 when connected.
 */
package com.sylatra.pip.camera.zipper.lock.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lockscreen.adnetwork.ImageLoader;
import com.lockscreen.adnetwork.horizontal;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Act_Choose_Frame  extends Activity implements View.OnClickListener {

	/**
	 * This static list is replaced as a whole in onPostExecute, so it holds the last feed result
	 * for every instance of this screen. Setdata iterates it.
	 */
	public static ArrayList<horizontal> arr_tick = new ArrayList<horizontal>();
	public ImageLoader imageLoader;
	ProgressDialog pDialog;
	/**
	 * Written by doInBackground and read by onPostExecute only after that method returns. It stays
	 * null when any step before the assignment throws.
	 */
	NodeList nodelist;
	ImageView pipphoto1,pipphoto2,pipphoto3,pipphoto4,pipphoto5;

	ImageView pipphoto6,pipphoto7,pipphoto8,pipphoto9,pipphoto10,
	pipphoto11,pipphoto12,pipphoto13,pipphoto14,pipphoto15;
	
	
	/**
	 * The order matches pipphoto1 to pipphoto15 and is used only by the resize loop. onClick
	 * hard-codes each frame position separately.
	 */
	int ids[]={R.id.pipphoto1,R.id.pipphoto2,R.id.pipphoto3,R.id.pipphoto4,R.id.pipphoto5
	,R.id.pipphoto6,R.id.pipphoto7,R.id.pipphoto8,R.id.pipphoto9,R.id.pipphoto10,
	R.id.pipphoto11,R.id.pipphoto12,R.id.pipphoto13,R.id.pipphoto14,R.id.pipphoto15};
	
	ImageView img_for_display_frame,imageView;
	InterstitialAd interstitialAds;

	/**
	 * The same request object is reused for every interstitial reload in loadAds.
	 */
	AdRequest adRequest1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_frame);

		
		
		// The download starts only when connected. Otherwise Setdata is never called, so no icon
		// row is built.
		if (Global.isNetworkConnected(this))

		{

			// execute first runs onPreExecute on the UI thread, which shows the progress dialog
			// before the fetch begins.
			new DownloadXML().execute(Global.feedUrl);

		}
		
		
		
		interstitialAds = new InterstitialAd(Act_Choose_Frame.this);
		interstitialAds.setAdUnitId(Global.interstitial);
		adRequest1 = new AdRequest.Builder().build();
		interstitialAds.loadAd(adRequest1);
		
		
		// Any exception while building the banner, such as a missing mainLayout1, is swallowed,
		// and the screen continues without a banner.
		try {

			if (Global.isNetworkConnected(getApplicationContext())) {

				AdView mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
				RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.mainLayout1);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Full width and wrapped height, with no RelativeLayout rules, so the banner sits
				// at the layout's default top-left position.
				mainlayout.addView(mAdView, params);
				AdRequest request = new AdRequest.Builder().build();
				mAdView.loadAd(request);

			}
		} catch (Exception e) {

		}
		
		
		pipphoto1 = (ImageView) findViewById(R.id.pipphoto1);
		pipphoto2 = (ImageView) findViewById(R.id.pipphoto2);
		pipphoto3 = (ImageView) findViewById(R.id.pipphoto3);
		pipphoto4 = (ImageView) findViewById(R.id.pipphoto4);
		pipphoto5 = (ImageView) findViewById(R.id.pipphoto5);
		pipphoto6 = (ImageView) findViewById(R.id.pipphoto6);
		pipphoto7 = (ImageView) findViewById(R.id.pipphoto7);
		pipphoto8 = (ImageView) findViewById(R.id.pipphoto8);
		pipphoto9 = (ImageView) findViewById(R.id.pipphoto9);
		pipphoto10 = (ImageView) findViewById(R.id.pipphoto10);
		pipphoto11 = (ImageView) findViewById(R.id.pipphoto11);
		pipphoto12 = (ImageView) findViewById(R.id.pipphoto12);
		pipphoto13 = (ImageView) findViewById(R.id.pipphoto13);
		pipphoto14 = (ImageView) findViewById(R.id.pipphoto14);
		pipphoto15 = (ImageView) findViewById(R.id.pipphoto15);
		
		// All fifteen thumbnails share this activity as their listener, and onClick tells them
		// apart by view id.
		pipphoto1.setOnClickListener(this);
		pipphoto2.setOnClickListener(this);
		pipphoto3.setOnClickListener(this);
		pipphoto4.setOnClickListener(this);
		pipphoto5.setOnClickListener(this);
		pipphoto6.setOnClickListener(this);
		pipphoto7.setOnClickListener(this);
		pipphoto8.setOnClickListener(this);
		pipphoto9.setOnClickListener(this);
		pipphoto10.setOnClickListener(this);
		pipphoto11.setOnClickListener(this);
		pipphoto12.setOnClickListener(this);
		pipphoto13.setOnClickListener(this);
		pipphoto14.setOnClickListener(this);
		pipphoto15.setOnClickListener(this);
		
		
		
		   DisplayMetrics display_matrix = new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(display_matrix);
		    // get window height
	       int height = display_matrix.heightPixels;
		    // calculate image width for the screen
		  
		    int imagewidth = height /4;
		  
		 for (int i = 0; i < ids.length; i++)
		{
			img_for_display_frame = (ImageView) findViewById(ids[i]);
			
			// The params are changed in onCreate, before the first layout pass, so the new size is
			// used when the views are first measured.
			img_for_display_frame.getLayoutParams().width = imagewidth;
			img_for_display_frame.getLayoutParams().height = imagewidth;
		}

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// Every branch is identical except the "frame_position" value. The flags start
		// Act_Make_Frame as the only activity in a fresh task, and finish removes this screen;
		// loadAds then shows the interstitial if one is ready.
		if (v.getId() == R.id.pipphoto1) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",1);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
		loadAds();
		} 
		else if (v.getId() == R.id.pipphoto2) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",2);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
		loadAds();
		} 
		else if (v.getId() == R.id.pipphoto3) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",3);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
		loadAds();
		} 
		else if (v.getId() == R.id.pipphoto4) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",4);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto5) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",5);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto6) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",6);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto7) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",7);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto8) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",8);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto9) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",9);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto10) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",10);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto11) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",11);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto12) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",12);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto13) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",13);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto14) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",14);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		else if (v.getId() == R.id.pipphoto15) {

			Intent next = new Intent(this, Act_Make_Frame.class);
			next.putExtra("frame_position",15);
			next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(next);
			finish();
			loadAds();
		} 
		
	}
	
	/**
	 * An ad is shown only if an earlier load has finished, so an early call shows nothing. A new
	 * load is always requested so that a later call can show one.
	 */
	public void loadAds() {
		if (interstitialAds.isLoaded()) {
			interstitialAds.show();
		}
		interstitialAds.loadAd(adRequest1);
	}
	
	
	/**
	 * Runs when the user comes back to this stopped activity, giving the interstitial another
	 * chance to show.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadAds();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Act_Set_PIPCamera_Photo is started in a cleared task, so going back from it does not
		// return here.
		super.onBackPressed();
		Intent i = new Intent(Act_Choose_Frame.this,
				Act_Set_PIPCamera_Photo.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	loadAds();
		
	}
	
	
	/**
	 * Returns the text of the first sTag element under eElement, for example "x" for
	 * <Applink>x</Applink>. It returns "" when the tag is missing or empty. If the first child is
	 * an element rather than text, getNodeValue returns null under the DOM standard.
	 */
	private static String getNode(String sTag, Element eElement) {

		Node nTag = eElement.getElementsByTagName(sTag).item(0);
		if (nTag == null || !nTag.hasChildNodes()) {
			return "";
		}
		NodeList nlList = nTag.getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();

	}
	
	
	
	@SuppressLint("NewApi")
	private void Setdata() {

		// Connectivity is checked again, so if the network was lost after the download, no icons
		// are added.
		if (Global.isNetworkConnected(Act_Choose_Frame.this)) {

			imageLoader = new ImageLoader(getApplicationContext());
			LinearLayout lin = (LinearLayout) findViewById(R.id.adView);

			for (int i = 0; i < arr_tick.size(); i++) {
				

				imageView = new ImageView(Act_Choose_Frame.this);
				imageView.setPadding(8, 8, 8, 8);

				// Each icon is a square one eighth of the display height, for example 240 px on a
				// 1920 px screen, which is half the size of a frame thumbnail. It also has 8 px of
				// padding.
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int height = size.y;

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						height / 8, height / 8);

				imageView.setLayoutParams(layoutParams);
				horizontal c = arr_tick.get(i);

				String iconlink = c.iconlink;
				String Applink = c.Applink;

				// For an entry whose Applink matches Global.appspackage, the Global link and icon
				// are used instead of the feed's values.
				if (Applink.equalsIgnoreCase(Global.appspackage)) {
					imageView.setTag(Global.appslink);
					imageLoader.DisplayImage(Global.appsicon, imageView);

				} else {

					imageView.setTag(Applink);
					imageLoader.DisplayImage(iconlink, imageView);
				}

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String link = (String) v.getTag();
						// The stored tag is compared with Global.appspackage. A match opens
						// Global.appslink, and anything else opens the tag itself.
						if (link
								.equalsIgnoreCase(Global.appspackage)) {
							try {
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(Global.appslink));
								startActivity(goToMarket);
							} catch (Exception e) {
								try {
									String webLink = Global.appslink
											.replace(
													"market://details?id=",
													"https://play.google.com/store/apps/details?id=");
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(webLink));
									startActivity(goToMarket);

								} catch (Exception ejk) {
									Toast.makeText(
											Act_Choose_Frame.this
													.getApplicationContext(),
											"Opps.. Something Wrong..!!!",
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							try {
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW, Uri.parse(link));
								startActivity(goToMarket);
							} catch (Exception e) {
								try {
									String webLink = link
											.replace(
													"market://details?id=",
													"https://play.google.com/store/apps/details?id=");
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(webLink));

									startActivity(goToMarket);
								} catch (Exception ejk) {
									Toast.makeText(
											Act_Choose_Frame.this
													.getApplicationContext(),
											"Opps.. Something Wrong..!!!",
											Toast.LENGTH_LONG).show();

								}
							}
						}
					}
				});

				// Icons are added to the adView layout in feed order, one per record.
				lin.addView(imageView);
			}

		
		}

	}
	
	
	
	/**
	 * Only the first URL argument is used, and the parsed result is passed back through the
	 * nodelist field rather than a return value.
	 */
	private class DownloadXML extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created here so that it exists before onPostExecute dismisses it.
			pDialog = new ProgressDialog(Act_Choose_Frame.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);

			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... Url) {
			try {

				URL url = new URL(Url[0]);
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// remote feed: do not expand entity references
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc;
				// try-with-resources closes the stream after parsing, even if parse throws.
				try (InputStream stream = url.openStream()) {
					doc = db.parse(new InputSource(stream));
				}
				// Merges adjacent text nodes so that getNode's first child holds the complete text
				// of each tag.
				doc.getDocumentElement().normalize();
				nodelist = doc.getElementsByTagName("item");

			}

			catch (Exception e)

			{
				// Errors are only logged. The task still returns normally, so onPostExecute runs
				// and handles the null nodelist.
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// A fresh list is assigned even on failure, so earlier entries are discarded and
			// Setdata then adds no icons.
			arr_tick = new ArrayList<horizontal>();

			// nodelist stays null when the download failed
			if (nodelist != null) {
				for (int temp = 0; temp < nodelist
						.getLength(); temp++) {
					Node nNode = nodelist
							.item(temp);

					horizontal item = new horizontal();
					// getElementsByTagName returns only element nodes, so this cast always holds.
					Element eElement = (Element) nNode;

					item.id = getNode("id", eElement);
					item.Applink = getNode("Applink",
							eElement);
					item.iconlink = getNode(
							"iconlink", eElement);
					arr_tick.add(item);

				}
			}

			// Runs on the UI thread after arr_tick is rebuilt, and the dialog is dismissed only
			// once the icon row has been built.
			Setdata();

			pDialog.dismiss();

		}
	}
	
	
	
	
	
	
	
}
