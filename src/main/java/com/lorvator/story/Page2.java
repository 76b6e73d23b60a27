/*
 * Shows the fixed list of story categories full screen; tapping one loads that category through
 * Var.fromFileToString and opens Page25. The static dialog field carries the loading spinner
 * across to Page25, which dismisses it in its own onCreate, and onDestroy dismisses whatever is
 * still open. The menu key toggles a bottom panel holding the info and favorites buttons. Back
 * closes that panel first, and otherwise saves positions through StoryActivity and finishes with
 * RESULT_OK. Every return from a child screen goes to showHelpDialog, which shows only while the
 * "showhelp" preference is still true.
 */
package com.lorvator.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Page2 extends Activity implements OnClickListener
{
	/**
	 * Static so that Page25 can dismiss the spinner started here. Each new show overwrites the
	 * reference.
	 */
	static ProgressDialog dialog;
	/**
	 * The application context, used to build intents inside the anonymous listeners.
	 */
	private static Context context;
	FrameLayout fb, fb_exit;
    int ScreenSizeX, ScreenSizeY;
    
    ListView lv;  
    
    /**
     * A row's position in this array is the index passed to loadCategory, so the order of the
     * titles sets which category each row loads.
     */
    public static String[] storyText = {"Городские Истории","Лагерные","Легенды","Мистические","Полтергейст",
    									"Реальные Истории","Самые Самые"};
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	context = getApplicationContext();
    	super.onCreate(savedInstanceState);
    	
    	// requestWindowFeature must run before setContentView, otherwise Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.page2);
        
        changeBGImage();
        
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();  
        ScreenSizeX = display.getWidth();
        ScreenSizeY = display.getHeight();

        lv = (ListView) findViewById(R.id.page2ListView);
        myListAdapter mAdapter = new myListAdapter (getApplicationContext());        
        lv.setAdapter(mAdapter);
        // Transparent at both ends and gray in the middle, so each 1-pixel divider fades out
        // toward the edges.
        int[] colors = {0, 0xFF696969, 0};
        lv.setDivider(new GradientDrawable(Orientation.LEFT_RIGHT, colors));
        lv.setDividerHeight(1);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setClickable(true);
        lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?>  adapter, View view, int index, long arg3) {
				// The spinner goes up before the load, which runs on this thread, and stays up
				// until Page25 dismisses it.
				Page2.dialog = ProgressDialog.show(Page2.this, "", "Загрузка...", true);
				loadCategory (index);
				Intent myIntent = new Intent(context, Page25.class);
				// The request code is ignored; any return lands in onActivityResult.
				startActivityForResult(myIntent,0);
			}
		});        

        fb = (FrameLayout) findViewById(R.id.bottomPage2); 
        fb_exit = (FrameLayout) findViewById(R.id.exitFromMenu);
        initBottomMenu();
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    protected void onStart(){
    	super.onStart();
    }
    
	public void onClick(View v){
		Log.v("over", "touch2: "); 
	}
	
    /**
     * Only the menu and back keys are reported as handled; other keys return false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	if (fb.getVisibility()==View.GONE) showMenu();
     			else hideMenu();
        	result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK){
     		if (fb.getVisibility()==View.VISIBLE) {
    			hideMenu();
    		} else {
    			Log.v("over","page 2 click BACK");
    			// The spinner is made cancelable after it is shown; onDestroy dismisses it once
    			// finish() takes effect.
    			Page2.dialog = ProgressDialog.show(Page2.this, "", "Выходим...", true);
    			StoryActivity.savePosBeforeExit();
    	    	dialog.setCancelable(true);
    			Intent intent = new Intent();
    			setResult(Activity.RESULT_OK, intent);
    			finish();
    		}
    		result = true;     	  
    	}
    	return result;
    }

    private void loadCategory (int i){
    	Log.v("over", "load caregory " + Integer.toString(i));
    	Var.fromFileToString (i, getResources());
    }
    
    private void initBottomMenu() {
		// A click listener makes the panel clickable, so taps on its empty area stop at the panel,
		// and turning off sound effects keeps those taps silent.
		fb.setSoundEffectsEnabled (false);
		fb.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			Log.v("over","click menu click");
    		}
		});
		// The panel starts hidden, and the menu key or the exit view toggles it.
		fb.setVisibility(View.GONE);
		fb_exit.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			Log.v("over","click menu exit");
    			hideMenu();
    		}
		});
		fb.setVisibility(View.GONE);
		ImageView info = (ImageView) findViewById(R.id.info_page2);
		info.setClickable(true);
		info.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    		    AlphaAnimation animation1 = new AlphaAnimation(0.3f, 1.0f);
 	  			animation1.setDuration(500);
 	  			animation1.setFillEnabled(true);
    			v.startAnimation(animation1);    			
    			showAuthorDialog();
    		}
		});
		ImageView fav = (ImageView) findViewById(R.id.favorite_page2);
		fav.setClickable(true);
		fav.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
  				AlphaAnimation animation1 = new AlphaAnimation(0.3f, 1.0f);
  	  			animation1.setDuration(500);
  	  			animation1.setFillEnabled(true);
     			v.startAnimation(animation1);

  			   // sort packs the favorites to the front and setCount recounts them, so countfav and
  			   // the snapshot that Fav.countFav returns match the array before Page3Fav opens.
  			   // With no favorites a toast is shown instead.
  			   Fav.sort();
  			   Fav.setCount();
  			   if (Fav.countfav>0) {
  				   Intent myIntent = new Intent(context, Page3Fav.class);
  				   startActivityForResult(myIntent,0);
  			   } else {
  				 Toast.makeText(getApplicationContext(),"Нет избранных анекдотов.", Toast.LENGTH_SHORT).show();
  			   }
    		}
		});		
    }
    
    public void showAuthorDialog (){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Информация")
		 	   .setMessage(R.string.textInfo)
		       .setCancelable(true)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		 AlertDialog alert = builder.create();
		 alert.show();    	
    }
    
    /**
     * Fades the panel in from 30% to full opacity over 500 ms.
     */
    private void showMenu(){
			fb.setVisibility(View.VISIBLE);
			fb_exit.setVisibility(View.VISIBLE);
			AlphaAnimation animation1 = new AlphaAnimation(0.3f, 1.0f);
			animation1.setDuration(500);
			fb.setAnimation(animation1);
  
    }
    
    private void hideMenu(){
    		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.1f);
			animation1.setDuration(500);
			fb.setAnimation(animation1);
			fb.setVisibility(View.GONE);
			fb_exit.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	showHelpDialog();
    	Log.v("over","page 2 finish()");
    }
    
    @Override
    protected void onDestroy (){
    	if (dialog != null) dialog.dismiss();
    	super.onDestroy();
    }
    
    /**
     * "showhelp" defaults to true and is set to false as soon as the dialog is shown, so it
     * appears once until the app's preferences are cleared. It is stored in this activity's own
     * preferences, not in the shared sp fields.
     */
    public void showHelpDialog (){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 SharedPreferences sp = getPreferences(MODE_PRIVATE);
		 boolean showhelp = sp.getBoolean("showhelp", true);
		 if (showhelp) {
			 builder
		 	   .setMessage(R.string.textInfo2)
		       .setCancelable(true)
		       .setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int id) {
		    		   dialog.cancel();
		    		   Log.v("over", "click help dialog");			
		    		   // The positive button opens this package's store listing through the
		    		   // market: URI scheme.
		    		   Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
		    			 		Uri.parse("market://details?id=com.lorvator.story"));
		    		   startActivity(goToMarket);
		       }
		   })
			.setNegativeButton("Отмена",  new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
		 }});
		 AlertDialog alert = builder.create();
		 alert.show();
	     // The flag is written whichever button the user later picks, because this runs right
	     // after show() and not inside a button callback.
	     SharedPreferences.Editor editor = sp.edit();
		 editor.putBoolean("showhelp", false);
	     editor.commit();
		 }
    }
    
    /**
     * Builds one row per category title and reuses row views through ViewHolder, so findViewById
     * runs only when a row is first inflated.
     */
    private class myListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public myListAdapter (Context context) {
            mInflater = LayoutInflater.from(context);  
        }
        public int getCount() {
            return Page2.storyText.length;
        }
        public Object getItem(int position) {
            return Page2.storyText [position];
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mylistpage2, null);
                holder = new ViewHolder();
                holder.v1 = (TextView)convertView.findViewById(R.id.listitem2page2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }           
            holder.v1.setText (Page2.storyText [position]);
            holder.v1.setTextColor(Color.WHITE);
            return convertView;
        }
        class ViewHolder {
            TextView v1;
        }
    }
    
    /**
     * Picks bg2 in portrait and bg otherwise. It runs only from onCreate, so it uses the
     * orientation the activity was created in.
     */
    public void changeBGImage(){
		int orientation = getResources().getConfiguration().orientation;
		FrameLayout bg = (FrameLayout) findViewById(R.id.page2bg);
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
   		    bg.setBackgroundResource(R.drawable.bg2);
   		} else {
   	    	bg.setBackgroundResource(R.drawable.bg);
		}
        Log.v("over","change bg");    
    }
    
}
