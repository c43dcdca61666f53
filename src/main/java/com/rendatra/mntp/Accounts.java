/*
 * Runs the app's main navigation-drawer screen. onCreate sets up analytics and the in-app billing
 * helper, and the init override prepares the bundled database, applies the saved theme colours to
 * the toolbar, drawer and status bar, and registers one account and eleven sections. The contacts,
 * call-log and call-blocking fragments are held in fields so that permission results delivered to
 * this activity can be routed to them by request code. On the Home section, two back presses
 * within two seconds finish this screen and start Exiter. Activity results go to the billing
 * helper before the base class.
 */
package com.rendatra.mntp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.rendatra.common.Constant;
import com.rendatra.util.IabHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Accounts extends MaterialNavigationDrawer implements MaterialAccountListener{

	/**
	 * Both stay empty, so the account built in init gets the name " ", a single space.
	 */
	String fname="",lname="";
	int i=0;
	SqlLiteDbHelper dbHelper;
	SharedPreferences color;
	/**
	 * Set in init from the theme_color preferences. If parsing fails, they keep their earlier
	 * value, which is 0 on a first run, and the sections are coloured with that.
	 */
	public static int text_color;
	public static int primary_color;

	/**
	 * Volatile because StartTimer's task resets the counter on the Timer's own thread, while
	 * onBackPressed reads and increments it on the main thread.
	 */
	volatile int backpressedcount=0;

	/**
	 * These are the same instances that are added as drawer sections, so permission callbacks
	 * reach the fragments the user actually sees.
	 */
	Fragment5 fragment5 = new Fragment5();
	Fragment1 fragment1 = new Fragment1();
	Fragment_Call_Block fragment_call_block = new Fragment_Call_Block(); 
	
	SimpleDateFormat sdf=new SimpleDateFormat("ss");
	String currentDateandTime;
	String duration;
	private EasyTracker easyTracker = null;
	private boolean backPressedToExitOnce = false;

	/**
	 * Set to opaque black in onCreate.
	 */
	public static int	whitetoblacktext;
	/**
	 * Code 1 is shared by the contacts and call-log requests, which are told apart by their first
	 * permission name. Each of the other three codes is forwarded to a single fragment.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int PERMISSION_REQUEST_CODE_CALL_BLOCK = 101;
	private static final int PERMISSION_REQUEST_CODE_CALL = 201;
	private static final int PERMISSION_REQUEST_CODE_CONTACT = 301;
	
	// In-app purchase
	public static IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Accounts","Accounts");
		whitetoblacktext=Color.parseColor("#000000");
		easyTracker = EasyTracker.getInstance(this);
		// The field is static, so every new Accounts, including the one onKeyDown starts, replaces
		// the helper that onActivityResult uses.
		mHelper = new IabHelper(this, Constant.base64EncodedPublicKey);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void init(Bundle savedInstanceState) {
		
	// This outer try only catches SQLException from the database steps. Theming failures are
	// caught by the inner try, so they don't stop the sections from being added.
	try{
			
			AppRater.app_launched(this);
		  // Initialize your database
			dbHelper=new SqlLiteDbHelper(this);
			
			 //Create database If not exists
			try {
				// A failed copy is only logged, and openDataBase still runs afterwards.
				dbHelper.CopyDataBaseFromAsset();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			
			//Open Database
			dbHelper.openDataBase();
			
		 //Set the theme colors for toolbar, drawer and status bar
		try{
			color=getSharedPreferences("theme_color", MODE_PRIVATE);
			
			// A missing preference yields the empty default, which parseColor rejects by throwing.
			// The catch below then skips the rest of the theming, so the layout's own colours
			// remain.
			primary_color=Color.parseColor(color.getString("primary_color", ""));
			text_color=Color.parseColor(color.getString("text_color", ""));
			
			// These are static views of the base class. They must already exist here; if either is
			// null, the exception is caught below with the rest of the theming.
			MaterialNavigationDrawer.toolbar.setTitleTextColor(text_color);
			MaterialNavigationDrawer.toolbar.setBackgroundColor(primary_color);
			MaterialNavigationDrawer.view_nav_drawer.setBackgroundColor(primary_color);
			
			if(text_color==Color.parseColor("#FFFFFF")){
			}
			
			// Checks for API 21 or later, where Window.setStatusBarColor exists; the NewApi lint
			// suppression on init covers this call.
			if(Build.VERSION.SDK_INT>20){
				
				 Window window = this.getWindow();
	
				 // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clear FLAG_TRANSLUCENT_STATUS
				 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				 // The status bar colour only shows when the window draws the system bar
				 // backgrounds and the status bar is not translucent, hence these two flag
				 // changes.
				 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	
				 // finally change the color
				 window.setStatusBarColor(primary_color);
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		 // create your account
        MaterialAccount account = new MaterialAccount(this.getResources(),fname+" "+lname,"user@mail.example",R.drawable.ic_launcher, R.drawable.ic_launcher );
        // The account listener callbacks below are empty, so the account header only displays the
        // name and the images.
        this.addAccount(account);
		
        this.setAccountListener(this);
        
        // The "Home" title given here is the string that onKeyDown and onBackPressed compare with
        // the action bar title.
        this.addSection(newSection("Home",R.drawable.home,new Home()).setSectionColor(primary_color));
        this.addSection(newSection("Contacts",R.drawable.contact,fragment5).setSectionColor(primary_color));
        this.addSection(newSection("Call Logs",R.drawable.callogs,fragment1).setSectionColor(primary_color));  
        this.addSection(newSection("Call Blocking",R.drawable.call_block,fragment_call_block).setSectionColor(primary_color));
        this.addSection(newSection("ISD Codes",R.drawable.isd,new SwipeFragment()).setSectionColor(primary_color));
        this.addSection(newSection("STD Codes",R.drawable.std,new SwipeFragment2()).setSectionColor(primary_color));
        this.addSection(newSection("Number Submission",R.drawable.plus,new Fragment_Submit_Number()).setSectionColor(primary_color));
        this.addSection(newSection("Theme",R.drawable.themeicon,new Theme_TabFragment()).setSectionColor(primary_color));
        this.addSection(newSection("Premium",R.drawable.premium,new In_App_purchase()).setSectionColor(primary_color));
        this.addSection(newSection("About",R.drawable.about,new About()).setSectionColor(primary_color));
        this.addSection(newSection("Help",R.drawable.help,new Help()).setSectionColor(primary_color));
        
	}catch(SQLException sqle){
		
		sqle.printStackTrace();
		
	}
	}

	@Override
	public void onAccountOpening(MaterialAccount account) {
	}

	@Override
	public void onChangeAccount(MaterialAccount newAccount) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Off the Home section, back replaces this Accounts with a new one, which opens on Home, with
		// custom animations; that back press goes no further. Other keys reach super.
		if (getSupportActionBar().getTitle().equals("Home")) {	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("keyCode", "keyCode" + keyCode);
		}
		}else{
			// The delete key is only logged and then falls through to super.
			if(keyCode==KeyEvent.KEYCODE_DEL){
				Log.d("keyCode", "keyCode" + keyCode);
			    
			}else if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(getApplicationContext(),Accounts.class));
			overridePendingTransition(R.anim.anim1, R.anim.anim2);
			finish();
			return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                	// Only the first permission in the result decides which fragment is told. Any
                	// permission other than READ_CONTACTS or READ_CALL_LOG notifies no fragment.
                	if(permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS))
                		fragment5.requestgranted();
                	
                	else if(permissions[0].equalsIgnoreCase(Manifest.permission.READ_CALL_LOG))
                		fragment1.requestgranted();
                    
                } else if (permissions.length > 0) {
                
                	// The length check guards the cancelled case: there permissions is empty too,
                	// so no fragment is called.
                	if(permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS))
                		fragment5.requestdismiss();
                	
                	else if(permissions[0].equalsIgnoreCase(Manifest.permission.READ_CALL_LOG))
                		fragment1.requestdismiss();
                    
                }
                return;
            }
            
            // for call block
            case PERMISSION_REQUEST_CODE_CALL_BLOCK: {
                
                // This is forwarded whatever grantResults holds, so the fragment must check the
                // grant itself. The same holds for the two codes below.
                fragment_call_block.RequestPermissionCallBack();
                
                return;
            }
            
            case PERMISSION_REQUEST_CODE_CALL: {
                
                fragment5.RequestPermissionCallBack();
                
                return;
            }
            
            case PERMISSION_REQUEST_CODE_CONTACT: {
                
                fragment1.RequestPermissionCallBack();
                
                return;
            }

        }
    }
	
	@Override
	protected void onStart() {
		
		super.onStart();

		// Get an Analytics tracker to report app starts & uncaught exceptions etc.
		EasyTracker.getInstance(this).activityStart(this);
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);
		
	}
	
	  // Resets the back press counter after two seconds
	  private void StartTimer()
      {
          // Cancelling the timer makes the task run only once, resetting the counter two seconds
          // after the first press, and ends the Timer's own thread, where the reset runs.
          final Timer timer = new Timer();
          TimerTask TT = new TimerTask() { public void run()        { try
          { backpressedcount=0;  timer.cancel();  } catch (Exception e) { } } };
          timer.scheduleAtFixedRate(TT,2000, 2000);
      }

	@Override
	public void onBackPressed() {
		
		// Chartboost returns true when an interstitial consumed the press. In that case the
		// counter and the exit logic are left alone.
		boolean interstitialIsHandling = Chartboost.onBackPressed();
		
		if(!interstitialIsHandling)
		{
			
			// The press is counted before the Home check. Trace: a press at 0 s makes the count 1
			// and starts the timer; a second press at 1.5 s makes it 2 and exits. If the second
			// press comes at 2.5 s instead, the count has been reset to 0, so that press counts as
			// 1 again.
			backpressedcount++;
			
			if (getSupportActionBar().getTitle().equals("Home")) {	
				
			if(backpressedcount==1)	{
				Log.d("frag","frag->"+backpressedcount);
				StartTimer();
			}	
			
			if(backpressedcount==2){
				
				Log.d("frog2","frog2->"+backpressedcount);
			// finish runs first. CLEAR_TASK with NEW_TASK then empties the task, so Exiter becomes
			// its only activity.
			finish();
				
				Intent i= new Intent(getApplicationContext(),Exiter.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
			
				// This is shown on every counted Home press, including the one that exits.
				Toast.makeText(getBaseContext(), "Press back again to exit", 500).show();
			}
		}
		
	}

	/**
	 * The billing helper gets the result first, and super only sees request codes the helper does
	 * not claim.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		        // Pass on the activity result to the helper for handling
		        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		            // not handled, so handle it ourselves
		            super.onActivityResult(requestCode, resultCode, data);
		        }
		
		}

	
}
