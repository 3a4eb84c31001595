/*
 * Shows image ads described by config lines of the form "link,image URL", fetched from configUrl
 * at most once per local day. Init either loads the cached lines from SharedPreferences or hides
 * the views and downloads them in the background, then ApplyConfigs binds each valid line to the
 * next WebCachedImageView with a click that opens its link. A successful download is saved and
 * day-stamped before it is applied, and UpdateViews rebinds the current lines when the hosting
 * views are recreated.
 */
package com.telvevo.wortsuche2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WebCachedImageView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TelvevoAdViewer 
{
  /**
   * One entry per config line. It stays null until it is loaded, and becomes null again after a
   * failed download.
   */
  private  ArrayList<String> adConfigs;
	
  private Context context;
  private String configUrl;
  private String packageName;
  private View containerView;
  private ArrayList<WebCachedImageView> adViews;
  
  public TelvevoAdViewer(Context context, String configFileUrl, String packageName, View containerView, ArrayList<WebCachedImageView>  adViews) {
	this.context = context;
	this.configUrl = configFileUrl;
	this.packageName = packageName;
	this.containerView = containerView;
	this.adViews = adViews;
	
	Init();
  }
  
  public void UpdateViews(View containerView, ArrayList<WebCachedImageView> adViews)
  {
	  this.containerView = containerView;
	  this.adViews = adViews;
	  // Before the first config arrives there is nothing to bind, so the new views keep whatever
	  // visibility they had.
	  if( adConfigs != null)
	    ApplyConfigs();
  }
  
  private boolean isUpdatedRecently()
  {
	  // The stored day is compared with today's Julian day number. The default 0 never matches,
	  // so a first run always downloads.
	  SharedPreferences prefs = context.getSharedPreferences(packageName, context.MODE_PRIVATE);
	  Time now = new Time();
      now.setToNow();
	  int updateDay = prefs.getInt("day", 0);
	  
	  // gmtoff makes the comparison use the local calendar day rather than the UTC day.
	  if( updateDay == Time.getJulianDay(now.toMillis(false), now.gmtoff) )
		  return true;
	  
	  return false;
  }
  
  private void setUpdateTime()
  {
	  SharedPreferences prefs = context.getSharedPreferences(packageName, context.MODE_PRIVATE);
	  Time now = new Time();
      now.setToNow();
	  int updateDay = Time.getJulianDay(now.toMillis(false), now.gmtoff);
	  // Only stamped after a download succeeds. A run that starts with no network, or whose
	  // download fails, still finds the old day and tries again next time.
	  prefs.edit().putInt("day", updateDay).commit();
  }
  
  private void saveConfigs()
  {
	  SharedPreferences prefs = context.getSharedPreferences(packageName, context.MODE_PRIVATE);
	  // Stores the count under "numAd" and each line under its index as a string key ("0", "1",
	  // …), committing each write separately.
	  prefs.edit().putInt("numAd", adConfigs.size()).commit();
	  for(int i=0;i< adConfigs.size();i++)
		  prefs.edit().putString( Integer.toString(i), adConfigs.get(i)).commit();
  }
  
  private void loadConfigs()
  {
	  SharedPreferences prefs = context.getSharedPreferences(packageName, context.MODE_PRIVATE);
	  // With nothing saved the count defaults to 0, so the list comes back empty and ApplyConfigs
	  // hides the ads.
	  int numAd = prefs.getInt("numAd", 0);
	   
	  if( adConfigs == null)
		  adConfigs = new ArrayList<String>();
	  for(int i=0;i< numAd ;i++)
		  adConfigs.add( prefs.getString(Integer.toString(i), "") );
  }
  
  private void Init()
  {
	  if( isUpdatedRecently() == false)
	  { 
		  // The views stay hidden until the download finishes; if it never succeeds, they remain
		  // hidden for this run.
		  Hide();
		  
		  if( haveNetworkConnection() )
		  {
			   DownloadConfigTask configTask = new DownloadConfigTask();
			   configTask.execute(configUrl);
		  }
	  }
	  else
	  {
		  Log.d("REKLAM","Resimler guncel....");
		  loadConfigs();
		  if( adConfigs != null)
		    ApplyConfigs();
	  }
  }
  
  /**
   * True when any network reported as WIFI or MOBILE is connected; other network types are
   * ignored.
   */
  public boolean haveNetworkConnection() {
	    boolean haveConnectedWifi = false;
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                haveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return haveConnectedWifi || haveConnectedMobile;
	}
  
  public void Hide()
	{
		if(containerView != null )
			containerView.setVisibility(View.GONE);
		
	   for(ImageView i : adViews)
		   i.setVisibility(View.GONE);
	}
  
  private void ApplyConfigs()
  {
	  // This covers an empty config list or no connection; the loop below only makes views visible
	  // for well-formed lines.
	  if( adConfigs.size() == 0 || haveNetworkConnection() == false )
	  {
		  Hide();
	  }
	  
	  int adNum = 0;
	  for( String s : adConfigs )
	  {
		  // Lines that do not split into exactly two fields are skipped and use no view slot; for
		  // a line "a,b", a becomes the link and b the image URL.
		  String tokens[] = s.split(",");
		  
		  if( tokens.length == 2 )
		  {
			  // Declared final so the click listener can capture it.
			  final String marketPath = tokens[0];
			  String imgPath = tokens[1];
 		      
			  // Extra lines beyond the number of views are ignored, but any well-formed line still
			  // makes the container visible.
			  if( adNum < adViews.size())
			  {
				  WebCachedImageView imgView = adViews.get(adNum);
				  imgView.setVisibility(View.VISIBLE);
				  imgView.setImageUrl(imgPath);
				  imgView.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// Clicks do nothing while offline; when online they open the link with
							// any app that can view it.
							if(haveNetworkConnection())
							{
							  Intent intent = new Intent();
							  intent.setAction(Intent.ACTION_VIEW);
							  intent.addCategory(Intent.CATEGORY_BROWSABLE);
							  intent.setData(Uri.parse( marketPath ) );
							  context.startActivity(intent);
							}
						}
				  });
			  }
			  if( containerView != null )
			     containerView.setVisibility(View.VISIBLE);
			  ++adNum;
		  }
	  }
  }
  
  
  private class DownloadConfigTask extends AsyncTask<String, Void, ArrayList<String> > {
      @Override
      protected ArrayList<String>  doInBackground(String... urls) {
    	  // Reads the response line by line; any I/O or URL error returns null, so onPostExecute
    	  // skips saving, the day stamp and applying.
    	  String address = urls[0];
    	  ArrayList<String> configs = new ArrayList<String>();
    	  BufferedReader in = null;
    	  
          try {
				URL url = new URL(address);
				String str;
				
				in = new BufferedReader(
						new InputStreamReader(url.openStream()));
				while ((str = in.readLine()) != null) 
				{
					configs.add(str);
		        }
				in.close();
		      
			} catch (MalformedURLException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				if( in != null )
					try { in.close(); } catch (IOException e) { }
			}
    	  
    	  return configs;
      }

      @Override
      protected void onPostExecute(ArrayList<String> configs) {
    	  Log.d("REKLAM","Resimler download edildi.");
    	  // A failed download sets adConfigs to null, so a later UpdateViews call does not apply
    	  // anything.
    	  adConfigs = configs;
    	 
    	  if(adConfigs != null )
    	  {
    		saveConfigs();
    	    setUpdateTime();
    	    ApplyConfigs();
    	  }
      }
  }
}
