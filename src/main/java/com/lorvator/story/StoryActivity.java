/*
 * Sets up a fullscreen, titleless screen and, on each start, resets the joke table and records the
 * window brightness. About 600 ms later it loads saved options into four helpers and opens Page2
 * for a result. When Page2 returns, the last positions are saved and this activity finishes. The
 * static context is set in onCreate and is used by goToPage2 to build the intent.
 */
package com.lorvator.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class StoryActivity extends Activity {
	
	public static Context context;
	/**
	 * Replaced in onStart by the window's screenBrightness; a value of -1 there means the window
	 * follows the system brightness.
	 */
	public static float M_BRIGHT = 50;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	context = this.getApplicationContext();
    	
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView at 32, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
		// Empties every joke slot, so Var.fromFileToString reads each category's file again after
		// a restart.
		Var.openFiles();
		Log.v("over", "start");
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		M_BRIGHT = lp.screenBrightness;
		
		// The task below runs on the timer's own thread, not the UI thread.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				// This is the timer's only task, so its thread ends after it.
				t.cancel();
				// Every helper gets this activity's private preferences before its loadOption
				// reads from them.
				Fav.sp = getPreferences(MODE_PRIVATE);
				Fav.loadOption();
				LastPos.sp = getPreferences(MODE_PRIVATE);
				LastPos.loadOption();
				JokeChecked.sp = getPreferences(MODE_PRIVATE);
				JokeChecked.loadOption();
				
				LastPosPage25.sp = getPreferences(MODE_PRIVATE);
				LastPosPage25.loadOption();
				
				// The start that takes Page2's result finishes this activity: no menu opens again.
				if (!isFinishing()) goToPage2();
				
			}
		}, 600L);
	}
    /**
     * Uses request code 0; the return of Page2 arrives in onActivityResult.
     */
    public void goToPage2(){
		
		Intent myIntent = new Intent(context, Page2.class);
		startActivityForResult(myIntent, 0);
		
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		 
		Log.v("over", "page 1 finish()");
		
		// Only the two position helpers are saved here; JokeChecked is saved through
		// savePosBeforeExit.
		LastPos.saveOption();
		LastPosPage25.saveOption();
		
		finish();
	 }

	public static void savePosBeforeExit() {
		
		JokeChecked.saveOption();
		 
	}
	
	@Override 
	protected void onDestroy(){
		
		super.onDestroy();
		
	}
    
}
