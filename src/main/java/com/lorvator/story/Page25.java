/*
 * Lists the stories of Var.currentCategory from Var.sAnekdots and opens Page3 for the tapped one,
 * drawing stories already marked read in JokeChecked in gray. It closes Page2's spinner when
 * created and shows its own when a story is tapped. The list's scroll position is saved to
 * LastPosPage25 on pause and on back, and restored on start and resume. On return from Page3 the
 * position is taken from LastPos, which is set at tap time.
 */
package com.lorvator.story;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class Page25 extends Activity 
{
	static ProgressDialog dialog;
	private static Context context;

    int ScreenSizeX, ScreenSizeY;
    
    ListView lv;  
   
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Closes the loading spinner that Page2 showed before starting this screen.
    	if (Page2.dialog!=null) Page2.dialog.dismiss();
    	context = getApplicationContext();
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.page25);
        
        changeBGImage();
        
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();  
        ScreenSizeX = display.getWidth();
        ScreenSizeY = display.getHeight();

        lv = (ListView) findViewById(R.id.page25ListView);
        myListAdapter mAdapter = new myListAdapter (getApplicationContext());
        lv.setAdapter(mAdapter);
        int[] colors = {0, 0xFF696969, 0};
        lv.setDivider(new GradientDrawable(Orientation.LEFT_RIGHT, colors));
        lv.setDividerHeight(1);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setClickable(true);
        lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?>  adapter, View view, int index, long arg3) {
				Page25.dialog = ProgressDialog.show(Page25.this, "", "Загрузка...", true);			
				// The tapped index is recorded in both LastPos and LastPosPage25 before Page3
				// starts.
				LastPos.lastPosInCategory[Var.currentCategory] = index;
				LastPosPage25.setLastItem(index);
				Intent myIntent = new Intent(context, Page3.class);
				startActivityForResult(myIntent,0);
			}
		});        

    }
    
	@Override
    protected void onStart(){
	   Log.v("over","page 2.5 onStart");
       super.onStart();
       lv.setSelection(LastPosPage25.getLastPosY());
	}
	
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK){
     		// Saves the first visible row, not the tapped one, so the list reopens where it was
     		// scrolled.
     		LastPosPage25.setLastItem(lv.getFirstVisiblePosition());
    		Log.v("over","page 2.5 click BACK");
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
    		result = true;     	  
    	}
    	return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Copies the category's LastPos entry into LastPosPage25 and scrolls to it.
    	// invalidateViews then rebinds the visible rows so their gray or white color follows the
    	// current JokeChecked flags.
    	LastPosPage25.setLastItem (LastPos.lastPosInCategory[Var.currentCategory]);
    	lv.setSelection(LastPosPage25.getLastPosY()); 
    	lv.invalidateViews();
    	Log.v("over","page 2.5/3 finish()");
    }
    
    @Override
    public void onPause() {
      super.onPause();
      // This also runs when Page3 opens; on return, onActivityResult runs before onResume, so the
      // LastPos value replaces the one saved here.
      LastPosPage25.setLastItem(lv.getFirstVisiblePosition());
    }
    
    @Override
    public void onResume() {
      super.onResume();
      lv.setSelection(LastPosPage25.getLastPosY());
    }
    
    private class myListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public myListAdapter (Context context) {
            mInflater = LayoutInflater.from(context);  
        }
        public int getCount() {
        	// The row count comes from Var for the current category, so the list always shows
        	// whichever category Page2 last loaded.
        	return Var.getJokesInCategory(Var.currentCategory);
        }
        public Object getItem(int position) {
            return Var.sAnekdots[Var.currentCategory][position];
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mylist, null);
                holder = new ViewHolder();
                holder.v1 = (TextView)convertView.findViewById(R.id.listitem2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }           
        	// Each row shows the first 64 characters as a preview, so every story must be at least
        	// 64 characters long.
        	String t = Var.sAnekdots[Var.currentCategory][position].substring(0, 64);
            holder.v1.setText (t);
            // Status 1 means read. getStatus reads the row of Var.currentCategory, the same row
            // this adapter lists.
            if (JokeChecked.getStatus(position) == 1 ){
            	holder.v1.setTextColor(Color.GRAY);
            } else {
                holder.v1.setTextColor(Color.WHITE); 
            }
            return convertView;
        }
        class ViewHolder {
            TextView v1;
        }
    }
    
    /**
     * Picks bg2 in portrait and bg otherwise, using the orientation at the time onCreate runs.
     */
    public void changeBGImage(){
		int orientation = getResources().getConfiguration().orientation;
		LinearLayout bg = (LinearLayout) findViewById(R.id.page25bg);
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
   		    bg.setBackgroundResource(R.drawable.bg2);
   		} else {
   	    	bg.setBackgroundResource(R.drawable.bg);
		}
        Log.v("over","change bg");    
    }
    
}
