/*
 * Turns the screen into a light. The window is forced to full brightness, and a full wake lock is
 * held while the activity is in front. A drawer of tiles either paints a fixed background colour
 * or starts one of three self-reposting flashing loops run on Handlers. All three loops share the
 * isStrobe flag, and opening the drawer clears it. Touching the background shows the brightness
 * buttons for 4000 ms, after which they fade out and are set GONE; the drawer shows and hides with
 * the same fade scheme. Free mode keeps an ad banner and an upgrade prompt, a rate button appears
 * after 90 seconds, and an analytics session brackets onStart and onStop.
 */
package com.tallarex.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.flurry.android.FlurryAgent;

import java.util.Random;

public class Flashlight extends Activity 
{
	// GLOBALS
	private float mBrightness = 0.0f;
	/**
	 * Milliseconds the brightness buttons stay shown after the last touch or button click before
	 * mFadeOutTimeTask fades them; each touch or click restarts this count.
	 */
	private long menuDisplayTime = 4000;
	/**
	 * Set true by the three flashing-tile listeners and read by each loop after it paints; while
	 * true a loop reposts itself, and once false the next tick paints one last colour and stops.
	 */
	private boolean isStrobe = false;

	/**
	 * Acquired in onResume and released in onPause, so the two calls stay paired over each
	 * foreground period.
	 */
	private PowerManager.WakeLock wl;
	private TextView tv;
	private Button btnHideDrawer, btnRateApp, btnDimmer, btnBrighter, btnDrawer;


	/**
	 * Hex colour strings parsed with Color.parseColor on every use; CLR_4, CLR_10 and CLR_11 are
	 * also used by the random flashing loops, so editing them changes those loops too.
	 */
	private String 
	CLR_1 = "#CC6622",
	CLR_2 = "#AA8822",
	CLR_3 = "#CC8844",
	CLR_4 = "#C04830",
	CLR_5 = "#263D14",
	CLR_6 = "#888536",
	CLR_7 = "#BDC940",
	CLR_8 = "#208A7D", 
	CLR_9 = "#EE00EE", 
	CLR_10 = "#EEEE00", 
	CLR_11 = "#4D4DFF", 
	CLR_12 = "#00FF66"
	;

	private RelativeLayout mainLayout, layStrobe, layPolice, layEmergency, adLayout;

	private LinearLayout buttonsLayout, drawerLayout, layFlashlight;
	private FrameLayout layClr1, layClr2, layClr3, layClr4, layClr5, layClr6, layClr7, layClr8, layClr9, layClr10, layClr11, layClr12;

	private AdView ad;
	private TextView btnRemoveAds, txtAdSpace;

	/**
	 * Decides whether the ad banner shows or the ad area and upgrade button are removed, and which
	 * store listing the rate button opens; the shown code never reassigns it.
	 */
	private boolean IS_FREE_VERSION = true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView or Android throws; the
		// fullscreen flag hides the status bar so the colour fills the screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume, which always follows onCreate, does the first acquire.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		// Initialize brightness to max.
		mBrightness = 1.0f;
		// Runs through the clamp in setBrightness and writes the window attribute, overriding
		// system brightness for this window only.
		setBrightness(mBrightness);

		this.btnBrighter = (Button) findViewById(R.id.btn_brighter);
		this.btnBrighter.setOnClickListener(this.btnBrighterListener);

		this.btnDimmer = (Button) findViewById(R.id.btn_dimmer);
		this.btnDimmer.setOnClickListener(this.btnDimmerListener);

		this.btnRateApp = (Button) findViewById(R.id.btn_rate);
		this.btnRateApp.setOnClickListener(this.btnRateAppListener);

		this.btnDrawer = (Button) findViewById(R.id.btn_drawer);
		this.btnDrawer.setOnClickListener(this.btnDrawerListener);

		this.btnHideDrawer = (Button) findViewById(R.id.btn_hide_drawer);
		this.btnHideDrawer.setOnClickListener(this.btnHideDrawerListener);

		// Stays hidden until mRateAppTimeTask shows it.
		this.btnRateApp.setVisibility(View.GONE);

		// The buttons start hidden
		this.buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		// INVISIBLE keeps the layout space; fadeInButtons below shows the buttons at once, and the
		// queued fade-out later sets them GONE.
		this.buttonsLayout.setVisibility(View.INVISIBLE);

		this.mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		// Any touch on the background re-shows the buttons and restarts their hide timer.
		this.mainLayout.setOnTouchListener(touchListener);

		this.adLayout = (RelativeLayout) findViewById(R.id.ad_layout);

		this.drawerLayout = (LinearLayout) findViewById(R.id.drawer);
		// The colour drawer starts removed and appears only through fadeInDrawer from the drawer
		// button.
		this.drawerLayout.setVisibility(View.GONE);
		this.layFlashlight = (LinearLayout) findViewById(R.id.clr_flashlight);
		// Every tile listener returns true, so it receives each event of a touch (down, moves, up)
		// and repeats its action once per delivered event.
		this.layFlashlight.setOnTouchListener(clrFlashlightListener);
		this.layStrobe = (RelativeLayout) findViewById(R.id.clr_strobe);
		this.layStrobe.setOnTouchListener(clrStrobeListener);
		this.layPolice = (RelativeLayout) findViewById(R.id.clr_police);
		this.layPolice.setOnTouchListener(clrPoliceListener);
		this.layEmergency = (RelativeLayout) findViewById(R.id.clr_emergency);
		this.layEmergency.setOnTouchListener(clrEmergencyListener);
		this.layClr1 = (FrameLayout) findViewById(R.id.clr_1);
		this.layClr1.setOnTouchListener(clr1Listener);
		this.layClr2 = (FrameLayout) findViewById(R.id.clr_2);
		this.layClr2.setOnTouchListener(clr2Listener);
		this.layClr3 = (FrameLayout) findViewById(R.id.clr_3);
		this.layClr3.setOnTouchListener(clr3Listener);
		this.layClr4 = (FrameLayout) findViewById(R.id.clr_4);
		this.layClr4.setOnTouchListener(clr4Listener);
		this.layClr5 = (FrameLayout) findViewById(R.id.clr_5);
		this.layClr5.setOnTouchListener(clr5Listener);
		this.layClr6 = (FrameLayout) findViewById(R.id.clr_6);
		this.layClr6.setOnTouchListener(clr6Listener);
		this.layClr7 = (FrameLayout) findViewById(R.id.clr_7);
		this.layClr7.setOnTouchListener(clr7Listener);
		this.layClr8 = (FrameLayout) findViewById(R.id.clr_8);
		this.layClr8.setOnTouchListener(clr8Listener);
		this.layClr9 = (FrameLayout) findViewById(R.id.clr_9);
		this.layClr9.setOnTouchListener(clr9Listener);
		this.layClr10 = (FrameLayout) findViewById(R.id.clr_10);
		this.layClr10.setOnTouchListener(clr10Listener);
		this.layClr11 = (FrameLayout) findViewById(R.id.clr_11);
		this.layClr11.setOnTouchListener(clr11Listener);
		this.layClr12 = (FrameLayout) findViewById(R.id.clr_12);
		this.layClr12.setOnTouchListener(clr12Listener);

		this.tv = (TextView) findViewById(R.id.textview);
		// Shows the starting brightness as text, "1.0" here; the brightness buttons do not update
		// it afterwards.
		this.tv.setText(Float.toString(mBrightness));

		this.ad = (AdView) findViewById(R.id.ad);
		// The listener's overrides only pass each ad callback on to the base class.
		this.ad.setAdListener(new FlashlightAdListener());

		this.btnRemoveAds = (TextView) findViewById(R.id.upgrade_btn);
		this.btnRemoveAds.setOnClickListener(upgradeClickListener);
		
		if(this.IS_FREE_VERSION)
		{
			// Free mode shows the banner, and the upgrade button also stays visible.
			this.ad.setVisibility(View.VISIBLE);
		}
		else
		{
			// Paid mode removes the whole ad area together with the upgrade button.
			this.adLayout.setVisibility(View.GONE);
			this.btnRemoveAds.setVisibility(View.GONE);
		}

		this.txtAdSpace = (TextView) findViewById(R.id.ad_space);
		// Converts 48 density-independent pixels to raw pixels, e.g. 48 × 1.5 = 72 px at density
		// 1.5; the int cast drops any fraction.
		this.txtAdSpace.setHeight( (int) (48 * getResources().getDisplayMetrics().density) );

		// First hide of the buttons, 4000 ms after start, unless a touch or click reschedules it
		// first.
		mHandler.postDelayed(mFadeOutTimeTask, this.menuDisplayTime);
		
		// 1000 × 90 = 90,000 ms before the rate button appears; it is posted once and nothing here
		// removes it.
		long rateAppTime = 1000 * 90;
		mRateAppHandler.postDelayed(mRateAppTimeTask, rateAppTime);

		// Display the start animation
		this.fadeInButtons();
		// Registers device ids that should receive test ads rather than live ones.
		AdManager.setTestDevices( new String[] 
		                                     {
				"YOUR_TEST_DEVICE_ID",   // Test phone
				"emulator"               // Android emulator
		                                     } ); 
	}


	/*******************************************
     LISTENERS SECTION
	 *******************************************/
     private View.OnTouchListener touchListener = new View.OnTouchListener() 
     {	 
    	 public boolean onTouch(View v, MotionEvent event) 
    	 {
    		 // Removing first keeps a single queued fade-out, so the 4000 ms always counts from
    		 // the latest touch event.
    		 mHandler.removeCallbacks(mFadeOutTimeTask); // Reset the fadeout runnable
    		 fadeInButtons();// Fade In the buttons
    		 mHandler.postDelayed(mFadeOutTimeTask, menuDisplayTime); // Queue the runnable
    		 // Consuming the event lets the later move and up events reach this listener too, each
    		 // restarting the timer.
    		 return true;
    	 }
     };

  	private View.OnTouchListener clrFlashlightListener = new View.OnTouchListener() 
  	{	 
        	 public boolean onTouch(View v, MotionEvent event) 
        	 {
        		 // Fixed white background, then the drawer hides; opening the drawer already
        		 // cleared isStrobe and dropped any queued loop tick.
        		 int col = Color.WHITE;		// set the color for the flashlight
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
			}
	     };
	
     private View.OnTouchListener clrStrobeListener = new View.OnTouchListener() 
     {	 
        	 public boolean onTouch(View v, MotionEvent event) 
        	 {
        		 // isStrobe is shared by the strobe, police and emergency loops. Only fadeInDrawer
        		 // clears it, and it also drops each loop's queued tick.
        		 isStrobe = true;
        		 // First tick after 50 ms. Repeated touch events queue several copies, but the
        		 // first copy to run removes the others before reposting, so only one chain
        		 // survives.
        		 mStrobeHandler.postDelayed(mStrobeTimeTask, 50); 
        		 fadeOutDrawer();
        		 return true;
			}
	     };
      
      
	     private View.OnTouchListener clrPoliceListener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
        		 isStrobe = true;
        		 // Starts the random three-colour loop; its ticks remove duplicate copies the same
        		 // way the strobe does.
        		 mPoliceHandler.postDelayed(mPoliceTimeTask, 50); 
        		 fadeOutDrawer();
        		 return true;
        	 }
	     };     
     
	     
	     private View.OnTouchListener clrEmergencyListener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
        		 isStrobe = true;
        		 // Same start as the other two loops, with its own handler and task.
        		 mEmergencyHandler.postDelayed(mEmergencyTimeTask, 50); 
        		 fadeOutDrawer();
        		 return true;
        	 }
	     };     
	     	     
	     private View.OnTouchListener clr1Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 // Parses the stored string on each event; a malformed hex string would make
	    		 // parseColor throw IllegalArgumentException.
	    		 int col = Color.parseColor(CLR_1);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };
	     
	     private View.OnTouchListener clr2Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_2);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr3Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_3);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr4Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_4);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };
	   
	     private View.OnTouchListener clr5Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_5);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr6Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_6);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr7Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_7);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr8Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_8);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr9Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_9);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	     private View.OnTouchListener clr10Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_10);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };


	     private View.OnTouchListener clr11Listener = new View.OnTouchListener() 
	     {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 int col = Color.parseColor(CLR_11);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	      private View.OnTouchListener clr12Listener = new View.OnTouchListener() 
	      {	 
	    	 public boolean onTouch(View v, MotionEvent event) 
        	 {
	    		 // Follows the same parse, paint and hide-drawer pattern as the other colour
	    		 // tiles.
	    		 int col = Color.parseColor(CLR_12);		
	    		 mainLayout.setBackgroundColor(col);
	    		 fadeOutDrawer();
	    		 return true;
        	 }
	     };

	
	/**********************************************************************
     RUNNABLE SECTION 
	 **********************************************************************/          
     // Clears the buttons after menudisplaytime milliseconds
     private Handler mHandler = new Handler();        
     /**
      * touchListener and resetFadeOut remove and repost it, so it fires 4000 ms after the latest
      * activity.
      */
     private Runnable mFadeOutTimeTask = new Runnable() 
     {
    	 public void run(){ fadeOutButtons(); }
     };
     
     // Changes background color every x milliseconds
     private Handler mStrobeHandler = new Handler();
     /**
      * Strobe phase, 0 for white and 1 for black. It keeps its value between runs, so a restarted
      * strobe resumes from the phase where it stopped.
      */
     private int currentStrobe = 0;
     private Runnable mStrobeTimeTask = new Runnable() 
	     {
	    	 public void run()
	    	 {
	    		// These defaults are always overwritten because currentStrobe is only ever 0 or 1;
	    		// one full cycle is 75 ms white plus 150 ms black, 225 ms in all.
	    		int milliseconds = 100;
	    		int colour = Color.WHITE;
	    		if(currentStrobe == 0)
		 		{
	    			colour = Color.WHITE;
	    			milliseconds = 75;
		 		}
		 		else if(currentStrobe == 1)
		 		{
		 			colour = Color.BLACK;
		 			milliseconds = 150;
		 		}
		 		// increment the strobe pulse state
		 		if(currentStrobe == 0)
		 			currentStrobe = 1;
		 		else
		 			currentStrobe = 0;
		 		
		 		mainLayout.setBackgroundColor(colour);
	 			// Drops copies queued by repeated touch events before posting the next tick,
	 			// keeping a single chain.
	 			mStrobeHandler.removeCallbacks(mStrobeTimeTask); // Remove the queued command
	    		if(isStrobe) // If we're still waiting for a strobe...
	    			mStrobeHandler.postDelayed(mStrobeTimeTask, milliseconds);
	    	 }
	    };
	         
     // Police feature handler/task
      private Handler mPoliceHandler = new Handler();
      private Runnable mPoliceTimeTask = new Runnable() 
	     {
	    	
	    	 public void run()
	    	 {
	    		int milliseconds = 50;
	    		int colour = Color.WHITE;
	    		
	    		// nextInt(3) returns 0, 1 or 2, so one branch always runs and the defaults are
	    		// never used; e.g. 0 shows white for 25 ms, and 2 shows CLR_11 for 50 ms. A new
	    		// Random is built on each tick.
	    		int rand = new Random().nextInt(3);			
	    		
	    		if(0 == rand)
	    		{
					colour = Color.WHITE;
					milliseconds = 25;
				}
				else if(1 == rand)
				{
					colour = Color.parseColor(CLR_4);
					milliseconds = 50;
				}
				else if(2 == rand)
				{
					colour = Color.parseColor(CLR_11);
					milliseconds = 50;
				}
	    		// Each tick picks independently, so one colour may repeat for several ticks in a
	    		// row.
	    		mainLayout.setBackgroundColor(colour);
	 			mPoliceHandler.removeCallbacks(mPoliceTimeTask); // Remove the queued command
	    		if(isStrobe) // If we're still waiting for a strobe...
	    			mPoliceHandler.postDelayed(mPoliceTimeTask, milliseconds);
	    	 }
	    };     

	    
	    private Handler mEmergencyHandler = new Handler();
	      private Runnable mEmergencyTimeTask = new Runnable() 
		     {
		    	
		    	 public void run()
		    	 {
		    		int milliseconds = 75;
		    		int colour = Color.WHITE;
		    		
		    		// Same scheme with other timings: 25 ms white, 75 ms CLR_4 and 30 ms CLR_10,
		    		// about (25 + 75 + 30) / 3 ≈ 43 ms per tick on average.
		    		int rand = new Random().nextInt(3);			
		    		
		    		if(0 == rand)
		    		{
						colour = Color.WHITE;
						milliseconds = 25;
					}
					else if(1 == rand)
					{
						colour = Color.parseColor(CLR_4);
						milliseconds = 75;
					}
					else if(2 == rand)
					{
						colour = Color.parseColor(CLR_10);
						milliseconds = 30;
					}
		    		mainLayout.setBackgroundColor(colour);
		 			mEmergencyHandler.removeCallbacks(mEmergencyTimeTask); // Remove the queued command
		    		// Checked after painting, so clearing the flag alone still lets one queued
		    		// tick show its colour unless that tick is also removed, as fadeInDrawer does.
		    		if(isStrobe) // If we're still waiting for a strobe...
		    			mEmergencyHandler.postDelayed(mEmergencyTimeTask, milliseconds);
		    	 }
		    };        
	    
	 
     // After 90 seconds, display the rate app button
     private Handler mRateAppHandler = new Handler();
     private Runnable mRateAppTimeTask = new Runnable() 
     {
    	 // Only reveals the button; which listing it opens is decided at click time.
    	 public void run(){ btnRateApp.setVisibility(View.VISIBLE); }
     };
     
     
    
	 /*******************************
     HANDLER & RUNNABLE SECTION 
	 *******************************/         
     // Hides the buttons menu once its fade-out animation is done
     private Handler mMakeUnclickableHandler = new Handler();
     /**
      * Posted by fadeOutButtons to run as its 400 ms fade ends; a view left at alpha 0 by
      * fill-after still takes clicks, and GONE stops that.
      */
     private Runnable mMakeUnclickableTimeTask = new Runnable() 
     {
    	 public void run()
    	 {
    		 // Dropping the filled-after transparency leaves the next fade-in to start from a
    		 // clean state.
    		 buttonsLayout.clearAnimation();	// Ensure the animation is finished
    		 buttonsLayout.setVisibility(View.GONE);
    	 }
     };
     
     // Hides the drawer menu once its fade-out animation is done
    private Handler mMakeDrawerUnclickableHandler = new Handler();
    /**
     * Posted by fadeOutDrawer; fadeInDrawer removes it so a pending hide cannot remove a drawer
     * that was just reopened.
     */
    private Runnable mMakeDrawerUnclickableTimeTask = new Runnable() 
    {
		 public void run()
		 {
			 drawerLayout.clearAnimation(); // Ensure the animation is finished
			 drawerLayout.setVisibility(View.GONE);
		 }
    };
         
     @Override
     protected void onPause() 
     {
         super.onPause();
         // Matches the acquire in onResume; a pause always follows a resume, so the lock is held
         // when this runs.
         this.wl.release();
     }
     @Override
     protected void onResume() 
     {
         super.onResume();
         // Keeps the screen on and bright while the activity is in front.
         this.wl.acquire();
     }
     @Override
     protected void onDestroy() 
     {
         super.onDestroy();
         // A running strobe, police or emergency loop stops at its next tick instead of
         // rescheduling itself forever.
         isStrobe = false;
     }

                  
     // Create the button listeners
     private View.OnClickListener btnBrighterListener = new View.OnClickListener()
     {
     	@Override
         public void onClick(View v) 
     	{
     		// A click counts as activity, so the buttons stay up another 4000 ms.
     		resetFadeOut();
         	// Steps by 0.2 and leaves the range to setBrightness, e.g. from 1.0 it asks for 1.2
         	// and stays at 1.0.
         	setBrightness(mBrightness + .20f);
         }
     };
     
     private View.OnClickListener btnDimmerListener = new View.OnClickListener()
     {
     	@Override
         public void onClick(View v) 
     	{
     		resetFadeOut();
         	// From 1.0 the clicks give 0.8, 0.6, 0.4, 0.2 and then about 0.0, which clamps to the
         	// 0.05 floor; one brighter click then gives 0.25.
         	setBrightness(mBrightness - .20f);
         }
     };
     
     private View.OnClickListener btnDrawerListener = new View.OnClickListener() 
     {
		
		@Override
		public void onClick(View v) 
		{
			// Also stops any flashing loop and resets the background to white before the drawer
			// shows.
			fadeInDrawer();
			
		}
     };
     
     private View.OnClickListener btnHideDrawerListener = new View.OnClickListener() 
     {
		
		@Override
		public void onClick(View v) 
		{
			fadeOutDrawer();	
		}
     };
     
     private View.OnClickListener btnRateAppListener = new View.OnClickListener() 
     {
		public void onClick(View v) 
		{
			// Both branches open a store listing through a market: URI with ACTION_VIEW; only the
			// listing differs between free and paid modes.
			if(IS_FREE_VERSION)
			{
				// Make them rate the free version
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		         	   Uri.parse("market://details?id=com.tallarex.flashlight"));                		
		            	startActivity(marketIntent);
			}
			else
			{
				// Make them rate the paid version
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		         	   Uri.parse("market://details?id=com.tallarex.flashlight.pro"));                		
		            	startActivity(marketIntent);				
			}

		}
    	 
     };
     
     
     
	    // When they click the remove-ads button, notify them it's a paid feature, prompt for upgrade.
	    private View.OnClickListener upgradeClickListener = new View.OnClickListener() 
	    {		
			public void onClick(View view) 
			{
				// Make them buy the upgrade for this feature
				paidFeatureAlert();
			}
	   };

	    
     /***********************************
     ANIMATION SECTION 
	 ***********************************/
     private void resetFadeOut()
     {
 		// Same remove-then-post as touchListener but without re-showing, since clicks can only
 		// reach buttons that are already shown.
 		mHandler.removeCallbacks(mFadeOutTimeTask); // Remove the queued command
 		mHandler.postDelayed(mFadeOutTimeTask, menuDisplayTime); // Queue the runnable
     }
     private void fadeInButtons()
     {
         Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
         // Zero duration with fill-after makes the buttons fully opaque at once, replacing the
         // alpha 0 kept by a previous fade-out.
         anim1.setDuration(0);
         anim1.setFillAfter(true);
         anim1.setInterpolator(new AccelerateInterpolator());
         buttonsLayout.clearAnimation();
         // A hide still pending from that fade-out would otherwise make them GONE again.
         mMakeUnclickableHandler.removeCallbacks(mMakeUnclickableTimeTask);
         buttonsLayout.setVisibility(View.VISIBLE);
         buttonsLayout.startAnimation(anim1);
     }
     
     private void fadeOutButtons()
     {
 		// Make the buttons fade out and then not clickable
 		long animationTime = 400;
 		Animation anim1 = new AlphaAnimation(1.0f, 0.0f);
         anim1.setDuration(animationTime);
         anim1.setFillAfter(true);
         anim1.setInterpolator(new AccelerateInterpolator());
         buttonsLayout.startAnimation(anim1);   
         // The hide waits the same 400 ms as the animation, so the buttons are removed just as
         // they reach alpha 0.
         mMakeUnclickableHandler.postDelayed(mMakeUnclickableTimeTask, animationTime);
     }
     
     private void fadeInDrawer()
     {    	 
    	// Only when a loop was started: clear the flag so no tick reposts, then return the
    	// background to plain white.
    	if(isStrobe)
    	{
 			isStrobe = false; 
 			// Drop each loop's queued tick, which would otherwise paint over the white.
 			mStrobeHandler.removeCallbacks(mStrobeTimeTask);
 			mPoliceHandler.removeCallbacks(mPoliceTimeTask);
 			mEmergencyHandler.removeCallbacks(mEmergencyTimeTask);
 			mainLayout.setBackgroundColor(Color.WHITE);
    	}
    	
 		// Make the drawer fade in
 		long animationTime = 400;
 		Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
         anim1.setDuration(animationTime);
         anim1.setFillAfter(true);
         anim1.setInterpolator(new AccelerateInterpolator());
         // Clearing the animation and the pending hide lets a reopen during a fade-out restart
         // from alpha 0 without being hidden 400 ms later.
         drawerLayout.clearAnimation();
         mMakeDrawerUnclickableHandler.removeCallbacks(mMakeDrawerUnclickableTimeTask);
         drawerLayout.setVisibility(View.VISIBLE);
         drawerLayout.startAnimation(anim1);
     }
     
     private void fadeOutDrawer()
     {
 		// Make the drawer fade out and then not clickable
 		long animationTime = 400;
 		Animation anim1 = new AlphaAnimation(1.0f, 0.0f);
         anim1.setDuration(animationTime);
         anim1.setFillAfter(true);
         anim1.setInterpolator(new AccelerateInterpolator());
         // Restarts the fade from full opacity even if a fade-in is midway; each call posts its
         // own hide, and a second hide only repeats GONE.
         drawerLayout.clearAnimation();
         drawerLayout.startAnimation(anim1);   
         mMakeDrawerUnclickableHandler.postDelayed(mMakeDrawerUnclickableTimeTask, animationTime);
     }
     
     
	/*******************************************
     BRIGHTNESS FN
	 *******************************************/
     // Function for changing the brightness of the window
     private void setBrightness(float brightness) 
     {
     	// Ensure we have a valid value
     	if(brightness > 1.0f)
     		brightness = 1.0f;
     	else if(brightness < .05f)
     		brightness = 0.05f;

     	// The stored value, always between 0.05 and 1.0, is what the brighter and dimmer buttons
     	// step from; the change takes effect only once setAttributes writes the params back to the
     	// window.
     	this.mBrightness = brightness;
         
         //Get the current window attributes
         WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
         
         //Set the brightness of this window
         layoutpars.screenBrightness = brightness;
         
         //Apply attribute changes to this window
         getWindow().setAttributes(layoutpars);
         
 	}

	    // The alert message, when they click to turn off the ads
	    private void paidFeatureAlert()
	    {
	    	// The positive button opens the paid listing through dialogClickListener; Cancel has a
	    	// null listener, so it only dismisses the dialog.
	    	new AlertDialog.Builder(this)
		        .setMessage("This feature is only available in the paid version, want to upgrade?")
		        .setPositiveButton("Yes, Upgrade", dialogClickListener)
		        .setNegativeButton("Cancel", null)
		        .setOnCancelListener(null)
		        .show();
	    }
	    
	    private DialogInterface.OnClickListener dialogClickListener= new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        	{
	        	// Ignores which; it is attached only to the positive button.
	        	Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	            Uri.parse("market://details?id=com.tallarex.flashlight.pro"));
	           	startActivity(marketIntent);
	         }};
	    
	 // Provides listener methods for ad callbacks.
	    private class FlashlightAdListener extends SimpleAdListener 
	    {

			/** An ad request failed. */
			@Override
			public void onFailedToReceiveAd(AdView adView) 
			{
				// Each override only calls the base class; no layout changes when an ad fails or
				// arrives.
				super.onFailedToReceiveAd(adView);
			}

			/** A replacement ad request failed. */
			@Override
			public void onFailedToReceiveRefreshedAd(AdView adView) 
			{
				super.onFailedToReceiveRefreshedAd(adView);
			}

			/** An ad was received. */
			@Override
			public void onReceiveAd(AdView adView) 
			{
				super.onReceiveAd(adView);
			}

			/** A replacement ad was received. */
			@Override
			public void onReceiveRefreshedAd(AdView adView) 
			{
				super.onReceiveRefreshedAd(adView);
			}
	    
	    }
     
     /*****************************************
     FLURRY METHODS
	 *****************************************/
     @Override
 	public void onStart() 
     {
 		super.onStart();
 		// Starts an analytics session each time the activity becomes visible; onStop ends it, so
 		// each visible period is one session.
 		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
 	}

 	@Override
 	public void onStop() 
 	{
 		super.onStop();
 		FlurryAgent.onEndSession(this);
 	}
}
