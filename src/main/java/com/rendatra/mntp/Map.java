/*
 * Shows on a map where a phone number was last reported, using extras passed in the Intent.
 * onCreate normalizes the number and reads purchase flags, then waits for the map fragment; once
 * the map is ready, searchnumber posts the number to a server and plots each returned "lat,lng"
 * location. When no location comes back, the map centres on the operator state or country through
 * getLatLongFromPlace, which tries the platform Geocoder and falls back to
 * fetchLatLongFromService, and an SMS invite dialog is offered. The tasks and callbacks share the
 * activity's fields (googleMap, lat, longt, markerLatLng, text, pdia), so googleMap must be set
 * before any marker is added.
 */
package com.rendatra.mntp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rendatra.common.Constant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Map extends FragmentActivity {
	private GoogleMap googleMap;
	/**
	 * text is the marker title and info-window body, built in onCreate as name, newline, number;
	 * response holds the raw reply written by searchnumber's background thread and read on the UI
	 * thread.
	 */
	String name = "", number="", regid = "", offshore ="", response ="", ad_unlimited_enable, theme_unlimited_enable, text = "", unlimited_query_enable, full_combo_enable;
	JSONArray data_json;
	Bundle extras;
	private Button btn_info;
	private TextView tv_updatedtime;
	/**
	 * location keeps the last non-empty location string from the server reply; an empty value
	 * after parsing is what sends the screen to the state or country fallback.
	 */
	private String location = "", timestamp = "", player_id="", purchased_status = "no",  psearch_enable = "";
	private LatLng markerLatLng;
	double lat, longt;
	/**
	 * Shared by both AsyncTasks: each onPreExecute replaces it and the matching onPostExecute
	 * dismisses whichever dialog it holds at that moment.
	 */
	public ProgressDialog pdia;
	Button googlemaps_select_location;
	private SupportMapFragment supportGoogleMap;
	SharedPreferences In_app_purchase;
	private String state_name = "", country_name = "";
	/**
	 * Chooses which server script searchnumber posts to; set from the "is_from_home" extra, true
	 * only for "y" in any letter case.
	 */
	private boolean is_from_home = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try{
    		
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.map);
			btn_info 						= (Button) findViewById(R.id.map_btn_info);
			tv_updatedtime 						= (TextView) findViewById(R.id.map_updatedtime);
			googlemaps_select_location 			= (Button) findViewById(R.id.googlemaps_select_location);
			// Purchase flags fall back to "no" or empty when never written; psearch_enable is
			// later checked for an empty value to decide whether the searched user is notified.
			In_app_purchase = getSharedPreferences("In_app_purchase",0);
			full_combo_enable = In_app_purchase.getString("full_combo", "no");
			ad_unlimited_enable = In_app_purchase.getString("ad_unlimited", "no");
			theme_unlimited_enable = In_app_purchase.getString("theme_unlimited", "");
			psearch_enable = In_app_purchase.getString("private_search", "");

			extras = getIntent().getExtras();
			SharedPreferences sp = getSharedPreferences("Mapfirstrun", Context.MODE_PRIVATE);
			String firstrun = sp.getString("firstrunmap", null);
			
			// The info dialog opens by itself only on the first visit, since firstrunmap is
			// written as "yes" further down whatever the extras hold.
			if(firstrun==null)
				showinfo_popup();		
			if( extras != null) {
				name = extras.getString( "name" );
				number = extras.getString( "number" );
				// Keeps one leading plus and strips every other non-digit: "+1 (555) 010-9999"
				// becomes "+15550109999", and "555-0199" becomes "5550199". A missing "number"
				// extra throws here and the outer catch skips the rest of onCreate.
				if(number.startsWith("+")){
					String temp = number.substring(1, number.length());
					number = "+" + temp.replaceAll("[^0-9]", "");
				} else {
					number = number.replaceAll("[^0-9]", "");
				}
				regid = extras.getString( "regid" );
				offshore = extras.getString( "offshore" );
				state_name = extras.getString( "operator_state" );
				// Placeholder operator states are cleared so that the fallback in searchnumber
				// goes straight to the country.
				if(state_name==null || state_name.length() == 0 || state_name.equalsIgnoreCase("Nationwide") || state_name.equalsIgnoreCase("Not allocated"))
					state_name = "";
				country_name = extras.getString( "country_name" );
				if(extras.getString( "is_from_home" ).equalsIgnoreCase("y"))
					is_from_home = true;
				else
					is_from_home = false;
			}
			
			SharedPreferences.Editor editor_2 = sp.edit();
			
			editor_2.putString("firstrunmap","yes");
			editor_2.apply();
			editor_2.commit();
			
			text = name + "\n" + number;
			btn_info.setOnClickListener(new View.OnClickListener() { 
				@Override public void onClick(View v) {
					showinfo_popup();
				}
			});
			
			googlemaps_select_location.setOnClickListener(new View.OnClickListener() { 
				@Override public void onClick(View v) {
					finish();
				}
			});
						
			// Until a location arrives, lat and longt are both 0.0, so this starting point is 0,0.
			markerLatLng = new LatLng(lat, longt);
			if(!full_combo_enable.equals("yes") && ad_unlimited_enable.equals("yes")){
				
			}

			// Without the Maps app the fragment is never asked for a map, so searchnumber never
			// runs and only the toast appears.
			if(isGoogleMapsInstalled()) {

				try{
					// Loading map
					if (supportGoogleMap == null) {
						supportGoogleMap =  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
						// getMapAsync delivers the map later on the UI thread; every use of
						// googleMap depends on this callback having run first.
						supportGoogleMap.getMapAsync(new OnMapReadyCallback() {
							@SuppressLint("InflateParams")
							@Override
							public void onMapReady(GoogleMap googleMaps) {
								try {
									googleMap = googleMaps;
									googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
									googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
										@Override
										public View getInfoWindow(Marker arg0) {
											// Returning null keeps the default info-window frame
											// and uses getInfoContents for what goes inside it.
											return null;
										}
										@Override
										public View getInfoContents(Marker marker) {
											// Getting view from the marker layout file
											View v = getLayoutInflater().inflate(R.layout.marker, null);
											TextView info = (TextView) v.findViewById(R.id.info);
											// Every marker shows the same text, name and number,
											// whatever its position.
											info.setText(text.trim());
											return v;
										}
									});
								}catch(Exception e){
									e.printStackTrace();
								}
								// The number's place is looked up once the map is there to show it.
								new searchnumber().execute();
							}
						});
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			} else {
				Toast.makeText(this, "Please Install Google Maps First!", Toast.LENGTH_LONG).show();
			}

    	}catch(Exception e){
    		e.printStackTrace();
    	}
    
    }

	/**
	 * Detects the Google Maps app by package name; a NameNotFoundException is the only signal that
	 * it is absent.
	 */
	public boolean isGoogleMapsInstalled()
		{
		   try
		   {
		      getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
		       return true;
		   } 
		   catch(PackageManager.NameNotFoundException e)
		   {
		       return false;
		   }
		}
    
    /**
     * Any failure while building, such as a missing font asset, is printed and no dialog appears.
     */
    private void showinfo_popup(){
		try{
			final Dialog dialog1;
			dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.map_info);
	
			TextView title 		= (TextView) dialog1.findViewById(R.id.mapinfo_tv_title);
			TextView tv1		= (TextView) dialog1.findViewById(R.id.mapinfo_tv1);
			TextView tv2		= (TextView) dialog1.findViewById(R.id.mapinfo_tv2);
			TextView tv3		= (TextView) dialog1.findViewById(R.id.mapinfo_tv3);
			TextView tv4		= (TextView) dialog1.findViewById(R.id.mapinfo_tv4);
			Button ok 		= (Button) dialog1.findViewById(R.id.mapinfo_btn_ok);
			final String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
			// Loading Font Face
			 
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			title.setTypeface(tf);
			tv1.setTypeface(tf);
			tv2.setTypeface(tf);
			tv3.setTypeface(tf);
			tv4.setTypeface(tf);
			ok.setBackgroundResource(R.drawable.rounded_corner4);
			
			// The cast needs rounded_corner4 to be a shape drawable; setColor then tints the
			// button background with Accounts.primary_color.
			GradientDrawable d = (GradientDrawable)ok.getBackground();
			d.setColor(Accounts.primary_color);
			ok.setTextColor(Accounts.text_color);
	
			ok.setOnClickListener(new View.OnClickListener() { 
				@Override public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
  //Show user not found popup with an SMS invite
    private void show_user_not_found_popup(){
		try{
			final Dialog dialog1;
			dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.map_user_not_found);
	
			TextView tv1		= (TextView) dialog1.findViewById(R.id.map_invite_tv1);
			TextView tv2		= (TextView) dialog1.findViewById(R.id.map_invite_tv2);
			TextView tv3		= (TextView) dialog1.findViewById(R.id.map_invite_tv3);
			Button ok 		= (Button) dialog1.findViewById(R.id.mapinfo_btn_ok);
			final String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
			// Loading Font Face
			 
			Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
			tv1.setTypeface(tf);
			tv2.setTypeface(tf);
			tv3.setTypeface(tf);

			ok.setBackgroundResource(R.drawable.rounded_corner4);
			
			GradientDrawable d = (GradientDrawable)ok.getBackground();
			d.setColor(Accounts.primary_color);
			ok.setTextColor(Accounts.text_color);
	
			// The OK button does not close the dialog; it opens the messaging app addressed to the
			// normalized number, with an invite text ending in the store link built from
			// Constant.MARKET_URI and this app's package name.
			ok.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent smsMsgAppVar = new Intent();
	        	    smsMsgAppVar.setAction(Intent.ACTION_VIEW);
	        	    String marketUri = Constant.MARKET_URI + getActivity().getPackageName();
	        	    smsMsgAppVar.setData(Uri.parse("sms:"+number));
	        	    smsMsgAppVar.putExtra("sms_body", "Download Mobile Number Tracker so we can track each other\u2019s location in real-time. " + marketUri);
		            startActivity(smsMsgAppVar);
				}
			});
			dialog1.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void send_notification (String msg, String userid){
    }

    /**
     * Masks a number, keeping only the character at position p (half the trimmed length, counted
     * from 1) and the last character: "98765" gives p = 2 and "*8**5". A one-character input gives
     * p = 0, so only that last character is kept; an empty string yields an empty result.
     */
    public String decodeMob(String tempmob){
    	int p = (tempmob.trim()).length() / 2;
		String t2 = "";
		for(int i=1; i<=tempmob.length(); i++) {
			if(i==p)
				t2+=tempmob.substring(p-1,p);
			else if(i==tempmob.length())
				t2+=tempmob.substring(tempmob.length()-1,tempmob.length());
			else    	
				t2 = t2 +"*";
		}
		Log.e("ConvertMobileNum", t2);
		return t2;
    }
    
    /**
     * Lets the inner task classes pass this activity wherever a Context or Activity is expected.
     */
    private Activity getActivity() {
        return this;
    }

	/**
	 * Places a marker at the first of up to five Geocoder matches and zooms to level 6. Any
	 * exception, including an empty match list or no geocoding service, hands the
	 * whitespace-stripped place to fetchLatLongFromService with the same is_search_country flag; a
	 * null list adds nothing and starts no fallback.
	 */
	public void getLatLongFromPlace(String place, boolean is_search_country){
		try{
			List<Address> address = new Geocoder(getActivity()).getFromLocationName(place, 5);
			if (address != null) {
				Address location = address.get(0);
				lat = location.getLatitude();
				longt = location.getLongitude();
				markerLatLng = new LatLng(lat, longt);
				Marker marker = googleMap.addMarker(new MarkerOptions().position(markerLatLng).title(""+text));
				marker.showInfoWindow();
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLatLng));
				googleMap.animateCamera( CameraUpdateFactory.zoomTo( 6.0f ) );
			}
		} catch (Exception e) {
			e.printStackTrace();
			fetchLatLongFromService fetch_latlng_from_service = new fetchLatLongFromService( place.replaceAll("\\s+",""), is_search_country );
			fetch_latlng_from_service.execute();
		}
	}

	//Looks up the coordinates of a place through the geocoding web service
	public class fetchLatLongFromService extends AsyncTask<Void, Void, StringBuilder> {

		String place;
		boolean is_search_country = false;
		/**
		 * is_search_country marks the last attempt: when true, a failed lookup only shows a toast
		 * instead of retrying with the country.
		 */
		public fetchLatLongFromService(String place, boolean is_search_country) {
			super();
			this.place  = place;
			this.is_search_country = is_search_country;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pdia = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
			pdia.setCanceledOnTouchOutside(false);
			pdia.setMessage("Please wait...");
			pdia.setCancelable(false);
			pdia.show();
		}
		@Override
		protected StringBuilder doInBackground(Void... params) {
			StringBuilder jsonResults = null;
			try {
				jsonResults = new StringBuilder();
				// The caller has removed whitespace from place, so "New South Wales" is sent as
				// "NewSouthWales".
				String googleMapUrl = "https://maps.googleapis.com/maps/api/geocode/json?address=" + place + "&sensor=false&key="+ Constant.GOOGLE_MAP_GEOCODE_KEY;
				URL url = new URL(googleMapUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStreamReader in = new InputStreamReader(conn.getInputStream());
				int read;
				char[] buff = new char[1024];
				// Reads the reply in chunks of up to 1024 chars until the end of the stream.
				while ((read = in.read(buff)) != -1) {
					jsonResults.append(buff, 0, read);
				}
				in.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes result.toString() in onPostExecute throw, which leads to the
				// same fallback as a reply with no matches.
				jsonResults = null;
			}
			return jsonResults;
		}
		@Override
		protected void onPostExecute(StringBuilder result) {
			super.onPostExecute(result);
			try {
				pdia.dismiss();

				// Follows the Geocoding API layout results[0].geometry.location and takes lat and
				// lng from it; an empty results array throws here.
				JSONObject jsonObj = new JSONObject( result.toString() );
				JSONArray resultJsonArray = jsonObj.getJSONArray("results");
				JSONObject before_geometry_jsonObj = resultJsonArray.getJSONObject(0);
				JSONObject after_geometry_jsonObj = before_geometry_jsonObj.getJSONObject("geometry");
				JSONObject location_jsonObj = after_geometry_jsonObj.getJSONObject("location");
				String lat_helper = location_jsonObj.getString("lat");
				lat = Double.valueOf( lat_helper );

				String lng_helper = location_jsonObj.getString("lng");
				longt = Double.valueOf( lng_helper );
				
				markerLatLng = new LatLng(lat, longt);
				Marker marker = googleMap.addMarker(new MarkerOptions().position(markerLatLng).title(""+text));
				marker.showInfoWindow();
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLatLng));
				googleMap.animateCamera( CameraUpdateFactory.zoomTo( 6.0f ) );

			} catch (Exception e) {
				e.printStackTrace();
				// Order of attempts: state via Geocoder, state via this service, then country via
				// Geocoder and this service; only a failed country lookup reaches the toast.
				if(is_search_country)
					Toast.makeText(getActivity(), "Not able to find Location", Toast.LENGTH_SHORT).show();
				else{
					getLatLongFromPlace(country_name, true);
				}
			}
		}
	}

    /**
     * Asks the server where number was last seen and notifies the person whose number was
     * searched.
     */
    class searchnumber extends AsyncTask<Void, Void, Void> {
    	
		@Override
		protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
			pdia.setCanceledOnTouchOutside(false);
            pdia.setMessage("Fetching Number Details");
            pdia.show();
        }
		
		@Override
		protected Void doInBackground(Void... unused) {
			try {
				Log.d("doinback","do in back");
		    	ArrayList<NameValuePair> keyValuePairs = new ArrayList<NameValuePair>();
		    	
				// Form fields posted: the normalized number, offshore in lower case, and regid as
				// received in the extras.
				keyValuePairs.add(new KeyValuePair("number", number));
				keyValuePairs.add(new KeyValuePair("offshore", offshore.toLowerCase()));
				keyValuePairs.add(new KeyValuePair("regid", regid));
			 	
				HttpRequest httpRequest = new HttpRequest();
				// is_from_home picks the script; both scripts get the same fields.
				if(is_from_home)
					response = httpRequest.postData(getResources().getString(R.string.url) + "home_get_location.php?" ,keyValuePairs);
				else
					response = httpRequest.postData(getResources().getString(R.string.url) + "contact_get_location_test.php?" ,keyValuePairs);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The reply reaches onPostExecute through the response field, not through the return
			// value.
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			try{
				pdia.dismiss();
	        	if (response != null) {
					JSONObject jsonObj = new JSONObject(response);
					data_json = jsonObj.getJSONArray("result");
				}
				for (int i = 0; i < data_json.length(); i++) {
					// An entry counts only when it has all four keys and a non-empty player_id;
					// other entries are skipped without changing location.
					if (data_json.getJSONObject(i).has("location") && data_json.getJSONObject(i).has("datetime") && data_json.getJSONObject(i).has("player_id")&& data_json.getJSONObject(i).has("purchased_unlock_num") && data_json.getJSONObject(i).getString("player_id").length() > 0) {
						location = data_json.getJSONObject(i).getString("location");
						if (location!=null && !location.isEmpty() && location !=" ") {
						    // location is "lat,lng": "12.97,77.59" gives lat 12.97 and longt
						    // 77.59. Each valid entry adds its own marker, and markerLatLng ends
						    // at the last one.
						    String[] loc=location.split(",");
						    lat = Double.parseDouble(loc[0]);
						    longt = Double.parseDouble(loc[1]);
							markerLatLng = new LatLng(lat, longt);
							Marker marker = googleMap.addMarker(new MarkerOptions().position(markerLatLng).title(""+text));
							marker.showInfoWindow();
						}
						timestamp = data_json.getJSONObject(i).getString("datetime");
						player_id = data_json.getJSONObject(i).getString("player_id");
						purchased_status = data_json.getJSONObject(i).getString("purchased_unlock_num");
						String msg;
						// The searched user is told this user's own number, masked unless they
						// have unlocked numbers.
						String searcher = getSharedPreferences("DigitsAuth", Context.MODE_PRIVATE).getString("Mobno", "");
						// Only the exact value "no" masks the number; any other
						// purchased_unlock_num value sends it in full.
						if(purchased_status.equals("no")){
							String decodenumber = decodeMob(searcher);
							msg = decodenumber + " just searched for you!";
						} else {
							msg = searcher + " just searched for you!";
						}
						// While private_search holds its default empty value, a notification goes
						// to the returned player_id through Fragment1.send_notification.
						if(psearch_enable == null || psearch_enable == ""){
							if (player_id!=null && !player_id.isEmpty()) {
								Fragment1.send_notification(msg, player_id);
							}
						}
					} 
				}
				// A non-empty location means an entry supplied a position, so the camera zooms to
				// 15 on the last marker and the time shown is the last accepted entry's datetime.
				if(location!=null && location.length() > 0){

					String fontPath = Constant.FONT_ADOBE_CLEAN_REGULAR;
					Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
					tv_updatedtime.setText("Last Updated: " + timestamp );
					tv_updatedtime.setTypeface(tf);
					tv_updatedtime.setVisibility(View.VISIBLE);

					googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLatLng));
					googleMap.animateCamera( CameraUpdateFactory.zoomTo( 15.0f ) );
				} else{ 
					// No position: centre on the operator state at zoom 6, or on the country when
					// the state was cleared in onCreate, and offer the SMS invite.
					if(state_name.length() > 0)
						getLatLongFromPlace(state_name, false);
					else
						getLatLongFromPlace(country_name, true);
					show_user_not_found_popup();
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
