/*
 * Shows the favourite stories as a horizontally paged reader. onCreate builds one ScrollView page
 * per entry of Fav.sFav inside a HorizontalScrollView, each page as wide as the display, so the
 * current page index is always scrollX divided by displayWidth. A full-screen touch layer turns
 * gestures into actions: edge taps and swipes change page, a centre tap opens the menu, a downward
 * drag on the right edge cycles brightness, and a two-finger pinch resizes text. onResume
 * reapplies text padding, size, alignment, colour, brightness and font from default
 * SharedPreferences, and the pinch and brightness gestures write back to those same keys.
 */
package com.lorvator.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.HashMap;

public class Page3Fav extends Activity implements OnSeekBarChangeListener {
	
	/**
	 * Progress is a page index from 0 to countFav - 1, so one step of the bar moves one page.
	 */
	SeekBar sb;
	TextView tv;
	
	/**
	 * Application context, set at the start of onCreate; initSounds, playScrollSound and the
	 * preferences intent all use it.
	 */
	static private Context context;
	
	/**
	 * Full-screen hint toast created in onStart; stays null until then, which is why most actions
	 * null-check it before cancelling it.
	 */
	Toast toast;
	
	int displayHeight;
	int displayWidth;
	
	int PointerCount;
	
	FrameLayout topLayout;
	FrameLayout bottomLayout;
	FrameLayout exitFromMenu3;
	
	/**
	 * One TextView per favourite, indexed the same as sv and as the page index.
	 */
	TextView[] anecdote;
	ScrollView[] sv;
	HorizontalScrollView horizontalScrollView;
	LinearLayout horizontalScrollLayout;
	float fromPosition;
	
	String text;
	
	/**
	 * Pixel thresholds: horizontal travel over 70 counts as a swipe, travel under 50 on both axes
	 * counts as a tap, and travel between 50 and 70 does neither.
	 */
	int MOVE_TO_SCROLL = 70;
	int MOVE_TO_CLK = 50;
	
	/**
	 * Initial padding for new pages; onResume replaces it with the textPadding preference.
	 */
	static int TEXT_PADDING_TOP = 8;
	static int TEXT_PADDING_LEFT = 8;
	static int TEXT_PADDING_RIGHT = 8;
	static int TEXT_PADDING_BOTTOM = 8;
	
	/**
	 * Position of the last single-finger ACTION_DOWN, compared with the ACTION_UP position to
	 * classify the gesture.
	 */
	float downX = 0;
	float downY = 0;
	
	float moveX = 0;
	float moveY = 0;
	
	/**
	 * Lets goToPage2 run only once, so a second back press cannot call setResult and finish again.
	 */
	boolean forceExit = false;
	
	boolean sound = true;
	
	/**
	 * Last orientation requested; -1 matches no preference value, so the first changeOrientation
	 * call always requests one.
	 */
	int orient = -1;
	
	/**
	 * Brightness steps walked through by cycleChangeBright. Step 0 also clears
	 * EnableBrightPreferences, so onResume falls back to StoryActivity.M_BRIGHT.
	 */
	float cycleBright[] = new float[] { StoryActivity.M_BRIGHT, 0.05f, 0.5f, 1f };
	int currentCycleBright = 0;
	
	/**
	 * Working text size during a pinch; 0 means it has not yet been loaded from the textSize
	 * preference.
	 */
	int tempTextSize = 0;
	
	static int x_, y_;
	
	static int actDownX, actDownY;
	
	AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.v("over", "Page 3Fav onCreate");
		
		// Must be set before initSounds, which loads the scroll sound through this context.
		context = getApplicationContext();
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Every findViewById call below depends on this layout already being set.
		setContentView(R.layout.page3);
		
		changeBGImage();
		
		changeOrientation();
		
		initMenu();
		
		// Sizes are in pixels. Pages are created exactly displayWidth wide, so every page
		// calculation divides or multiplies scrollX by this width.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();
		
		Log.v("over", "sizeX(page3):" + displayWidth);
		
		changeBGImage();
		// ---------------
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		
		horizontalScrollLayout = (LinearLayout) findViewById(R.id.kniga);
		
		text = "тут будет текст анекдота";
		
		// Fav is prepared before the pages are built, and the count is kept in Fav.countfav_Page3.
		Fav.sort();
		
		Fav.setCount();
		
		Fav.countfav_Page3 = Fav.countFav();
		
		anecdote = new TextView[Fav.countfav];
		// Pages are appended in order, so page i shows Fav.sFav[i]; addTextScrollView allocates sv
		// when i is 0.
		for (int i = 0; i < Fav.countFav(); i++) {
			addTextScrollView(i, Fav.countFav(), Fav.sFav[i], displayWidth,
					horizontalScrollLayout);
		}
		
		// ---------------------
		loadTouchLayout();
		
		initSeekBar(); // seekBar
		
		initSounds();
		
		// Volume keys now adjust the music stream, which is the stream the scroll sound plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // edit sound vol
		
		ImageView p = (ImageView) findViewById(R.id.page3_config);
		p.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("over", "click preferences");
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				Intent i = new Intent(context, PreferencesActivity.class);
				// When PreferencesActivity returns, onResume runs and applies the changed
				// settings.
				startActivityForResult(i, 0);
			}
		});
		
		ImageView dn = (ImageView) findViewById(R.id.page3_daynight);
		dn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("over", "click day night");
				
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(StoryActivity.context);
				
				// The mday value is flipped and committed before setDayNight is called, because
				// setDayNight reads the value back from the preferences.
				boolean day = prefs.getBoolean("mday", false);
				Log.v("over", Boolean.toString(day));
				if (day) {
					day = false;
				} else
					day = true;
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("mday", day);
				editor.commit();
				Log.v("over", Boolean.toString(day));
				
				setDayNight();
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Toast.makeText(getApplicationContext(),
				"Избранное.", Toast.LENGTH_SHORT)
				.show();
		
		// Creates the hint toast on every start, so the toast field is replaced each time the
		// activity becomes visible.
		initTouch();
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
		
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (Fav.countFav() > 1) {
			// Scrolls only when the thumb is released. For example, progress 2 with a width of 480
			// scrolls to 960. The count > 1 guard prevents a division by zero in the percent
			// calculation.
			horizontalScrollView.smoothScrollTo((sb.getProgress() * displayWidth), 0);
			
			playScrollSound();
			
			// The percent is a share of the last index: with 5 stories, progress 2 gives 2*100/4 =
			// 50%.
			int percent = sb.getProgress() * 100
					/ (Fav.countFav() - 1);
			
			tv.setText(Integer.toString(percent) + "%");
			
			Log.v("over", "stop tracking seekBar");
		}
	}
	
	/**
	 * Left empty on purpose, so dragging the thumb does not move pages until release.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
	}
	
	private void initSeekBar() {
		
		tv = (TextView) findViewById(R.id.seekBarText);
		
		int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth) * 100
				/ Fav.countFav();
		
		tv.setText(Integer.toString(percent));
		
		sb = (SeekBar) findViewById(R.id.seekBar1);
		
		// With zero or one story the max stays at 1, so the bar still has a range.
		if (Fav.countFav() > 1)
			sb.setMax(Fav.countFav() - 1);
		else
			sb.setMax(1);
		
		sb.setOnSeekBarChangeListener(this);
		
	}
	
	int sizeXLeftSide;
	int sizeXRightSide;
	
	float zoomX;
	float zoomY;
	float zoomZ;
	float zoomZ_;
	
	private void loadTouchLayout()
	{
		// With a width of 480 the left zone is x < 160 and the right zone is x > 320; the middle
		// third is for opening the menu.
		sizeXLeftSide = displayWidth / 3;
		sizeXRightSide = displayWidth - sizeXLeftSide;
		
		FrameLayout touchLayour = (FrameLayout) findViewById(R.id.touchLayour);
		touchLayour.setSoundEffectsEnabled(false);
		// The empty listener makes the layer clickable. Its own onTouchEvent then claims
		// ACTION_DOWN, so the MOVE and UP events of the gesture keep arriving here even when the
		// listener returns false.
		touchLayour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		touchLayour.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int pointerCount = event.getPointerCount();
				
				// end of a pinch: apply the zoomed text size to all pages
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A non-zero baseline means a pinch took place in this gesture. Only when it
					// took a step is the size applied to all pages and saved; tempTextSize is
					// reset so the next pinch reads the saved size again.
					if (zoomZ_ != 0) {
						zoomZ_ = 0;
						if (tempTextSize != 0) changeAllTextSizeAfterZoom();
						tempTextSize = 0;
					}
				}
				
				// Pinch: the finger distance on the first two-pointer move becomes the baseline.
				// Each time the distance moves more than a tenth of the average screen side away
				// from it, the size changes by one step and the baseline moves up. For 480x800
				// that threshold is 640*0.1 = 64 px.
				if (pointerCount == 2) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						
						// pinch zoom
						zoomX = event.getX(0) - event.getX(1);
						zoomY = event.getY(0) - event.getY(1);
						if (zoomZ_ == 0) {
							zoomZ_ = FloatMath.sqrt(zoomX * zoomX + zoomY * zoomY);
						}
						zoomZ = FloatMath.sqrt(zoomX * zoomX + zoomY * zoomY);
						if (Math.abs(zoomZ_ - zoomZ) > (displayWidth + displayHeight) / 2 * 0.1) {
							if (zoomZ > zoomZ_)
								cycleChangeTextSize(1);
							else
								cycleChangeTextSize(-1);
							zoomZ_ = zoomZ;
						}
						
						return true;
					}
				} else {
					// Single-finger events are passed to the current page's ScrollView, so
					// vertical reading scroll still works under this touch layer.
					sv[horizontalScrollView.getScrollX() / displayWidth].onTouchEvent(event);
					
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = event.getX();
						downY = event.getY();
						Log.v("over", "DOWN X " + Float.toString(downX) + "DOWN Y "
								+ Float.toString(downY));
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						moveX = event.getX();
						moveY = event.getY();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						float x = event.getX();
						float y = event.getY();
						Log.v("over", "UP X " + Float.toString(x) + "DOWN Y "
								+ Float.toString(y));
						
						// Brightness gesture: the finger starts and ends in the rightmost 20% of
						// the width, starting above 45% of the height and ending below 55%. For a
						// height of 800, that means down y < 360 and up y > 440.
						if (x > displayWidth * 0.8 && downX > displayWidth * 0.8) {
							if (downY < displayHeight * 0.45 && y > displayHeight * 0.55) {
								// -------------- change bright
								Log.v("over", "need change bright");
								cycleChangeBright();
								
								return true;
							}
						}
						// ------------ change bright END
						
						// Scroll with +click
						if (x < sizeXLeftSide && downX < sizeXLeftSide
								&& Math.abs(x - downX) < MOVE_TO_CLK
								&& Math.abs(y - downY) < MOVE_TO_CLK) { // нажали и отпустили в рамках CLK
							scrollLeft();
							Log.v("over", "+click left side");
							return true;
						}
						
						if (x > sizeXRightSide && downX > sizeXRightSide
								&& Math.abs(x - downX) < MOVE_TO_CLK
								&& Math.abs(y - downY) < MOVE_TO_CLK) {
							scrollRight();
							Log.v("over", "+click right side");
							return true;
						}
						
						// A finger moving right by more than 70 px shows the previous page; a
						// finger moving left shows the next page.
						if (downX < x && MOVE_TO_SCROLL < (x - downX)) {
							scrollLeft();
							Log.v("over", "left roll");
							return true;
						}
						
						if (downX > x && MOVE_TO_SCROLL < (downX - x)) {
							scrollRight();
							Log.v("over", "right roll");
							return true;
						}
						// A tap that both starts and ends in the middle third opens the menu.
						if (downX > sizeXLeftSide && downX < sizeXRightSide && x > sizeXLeftSide
								&& x < sizeXRightSide
								&& Math.abs(x - downX) < MOVE_TO_CLK
								&& Math.abs(y - downY) < MOVE_TO_CLK) {
							// Show Menu
							
							showMenu();
							return true;
						}
					}
				}
				
				// Events that match no gesture are not consumed here.
				return false;
			}
		});
	}
	
	private void initMenu()
	{
		topLayout = (FrameLayout) findViewById(R.id.topLayoutPage3);
		bottomLayout = (FrameLayout) findViewById(R.id.bottomPage3);
		exitFromMenu3 = (FrameLayout) findViewById(R.id.exitFromMenuPage3);
		
		// Empty click listeners make the menu bars consume taps, so a tap on a bar does not reach
		// the touch layer beneath it.
		topLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		topLayout.setVisibility(View.GONE);
		topLayout.setSoundEffectsEnabled(false);
		
		bottomLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setSoundEffectsEnabled(false);
		
		// The area outside the bars closes the menu when tapped.
		exitFromMenu3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		exitFromMenu3.setVisibility(View.GONE);
		exitFromMenu3.setSoundEffectsEnabled(false);
		
		ImageView i = (ImageView) findViewById(R.id.info_page3);
		i.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				showAuthorDialog();
			}
		});
		
		ImageView fav = (ImageView) findViewById(R.id.save_to_fav_page3);
		fav.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				
				// Marks the story on the current page in Fav; the pages are not rebuilt here, so
				// the story stays on screen.
				int del = horizontalScrollView.getScrollX() / displayWidth;
				Fav.delFav(del);
				Toast.makeText(getApplicationContext(),
						"История помечена на удаление.",
						Toast.LENGTH_SHORT).show();
				
			}
		});
		
		ImageView back = (ImageView) findViewById(R.id.page3_back);
		back.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				goToPage2();
				v.setAnimation(null);
			}
		});
		
		ImageView alfav = (ImageView) findViewById(R.id.page3_fav);
		alfav.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				
				Toast.makeText(getApplicationContext(),
						"Вы уже в избранном.",
						Toast.LENGTH_SHORT).show();
				
			}
			
		});
		
		ImageView sh = (ImageView) findViewById(R.id.page3_share);
		sh.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				v.startAnimation(anim);
				
				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				
				// Shares the fixed textInfo3 string resource as plain text, not the current story.
				String r = getResources().getString(R.string.textInfo3);
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, r);
				startActivity(Intent.createChooser(intent, "Share with"));
			}
		});
	}
	
	/**
	 * Builds one page: a ScrollView holding a TextView exactly sizeX wide. Callers must start at
	 * id 0 with the same maxid each time, because sv is allocated on id 0.
	 */
	public void addTextScrollView(int id, int maxid, String text, int sizeX,
			LinearLayout horizontalScrollLayout) {
		
		if (id == 0)
			sv = new ScrollView[maxid];
		
		sv[id] = new ScrollView(this);
		// Page 0 gets id 0 for both views, because -0 is 0.
		sv[id].setId(-id); // ID ScV is negative, ID anektod is possitive
		sv[id].setHorizontalFadingEdgeEnabled(false);
		horizontalScrollLayout.addView(sv[id], new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		
		anecdote[id] = new TextView(this);
		anecdote[id].setId(id);
		anecdote[id].setText(text);
		// These starting values are overridden by the preferences in onResume.
		anecdote[id].setTextSize(18);
		anecdote[id].setTextColor(Color.BLACK);
		anecdote[id].setWidth(sizeX);
		anecdote[id].setPadding(TEXT_PADDING_LEFT, TEXT_PADDING_TOP, TEXT_PADDING_RIGHT,
				TEXT_PADDING_BOTTOM);
		anecdote[id].setClickable(false);
		sv[id].addView(anecdote[id], new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		
	}
	
	// ---------------------------------------
	// TOAST
	// ---------------------------------------
	private void initTouch()
	{
		showTouch();
	}
	
	private void showTouch()
	{
		Log.v("over", "page 3: show touch");
		
		LayoutInflater inflater = getLayoutInflater();
		
		// The toast uses the mytoast layout and Gravity.FILL, so it covers the screen; the field
		// keeps it so later actions can cancel it.
		View layout = inflater.inflate(R.layout.mytoast,
				(ViewGroup) findViewById(R.id.llToast));
		
		toast = new Toast(getApplicationContext());
		
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.show();
	}
	
	/**
	 * If the hint toast is still showing, the first centre tap only dismisses it and returns
	 * false. Otherwise the seek bar and label are synced to the current page and the bars fade in.
	 */
	private boolean showMenu()
	{
		boolean b;
		if (toast.getView().isShown()) { // Если тост виден, то
			toast.cancel(); // убираем его.
			b = false;
		} else {// Если тост не видно, то
			if (toast != null) {
				toast.cancel();
				Log.v("over", "toast cancel");
			}
			
			// The page index becomes a percent of the last index, and the seek bar is set to
			// the page; with 5 stories on page 3 the result is 75%.
			int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
			
			if (Fav.countFav() > 1) {
				sb.setProgress(percent);
				percent = percent * 100 / (Fav.countFav() - 1);
			} else {
				// With one story the bar sits at 1 of max 1 and reads 100%.
				percent = 100;
				sb.setProgress(1);
			}
			
			tv.setText(Integer.toString(percent) + "%");
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			exitFromMenu3.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
			anim.setDuration(500);
			topLayout.setAnimation(anim);
			bottomLayout.setAnimation(anim);
			b = true;
		}
		return b;
	}
	
	private void hideMenu()
	{
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		// Fades the bars out, then sets them to GONE; exitFromMenu3 is hidden without an
		// animation.
		AlphaAnimation anim = new AlphaAnimation(1f, 0.1f);
		anim.setDuration(500);
		topLayout.setAnimation(anim);
		topLayout.setVisibility(View.GONE);
		bottomLayout.setAnimation(anim);
		bottomLayout.setVisibility(View.GONE);
		exitFromMenu3.setVisibility(View.GONE);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean b;
		// D-pad up and left go to the previous page, and down and right go to the next page. The
		// menu key toggles the menu based on topLayout visibility. Back closes an open menu first
		// and only leaves the activity when no menu is open.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (topLayout.getVisibility() == View.GONE) {
				showMenu();
			} else {
				hideMenu();
			}
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (topLayout.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				goToPage2();
			}
			b = true;
		} else
			b = false;
		
		return b;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys are acted on in onKeyUp only; key-down events are not handled here.
		return false;
	}
	
	private void goToPage2()
	{
		if (!forceExit) {
			forceExit = true;
			Log.v("over", "page 3FAV click BACK");
			if (toast != null) {
				toast.cancel();
				Log.v("over", "toast cancel");
			}
			Intent intent = new Intent();
			// The caller gets RESULT_OK with an empty intent.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	void scrollLeft()
	{
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		int newScrollPos;
		// Snaps to the page edge one page back: scrollX 1000 with a width of 480 is page 2, so the
		// target is 480. At scrollX 0 the target stays 0.
		if (horizontalScrollView.getScrollX() != 0) {
			newScrollPos = horizontalScrollView.getScrollX() / displayWidth;
			newScrollPos = newScrollPos * displayWidth - displayWidth;
		} else
			newScrollPos = 0;
		horizontalScrollView.smoothScrollTo(newScrollPos, 0);
		
		playScrollSound();
	}
	
	void scrollRight()
	{
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		int newScrollPos;
		// Snaps to the page edge one page forward: scrollX 1000 with a width of 480 gives 1440,
		// and scrollX 0 gives displayWidth.
		if (horizontalScrollView.getScrollX() != 0) {
			newScrollPos = horizontalScrollView.getScrollX() / displayWidth;
			newScrollPos = newScrollPos * displayWidth + displayWidth;
		} else
			newScrollPos = displayWidth;
		horizontalScrollView.smoothScrollTo(newScrollPos, 0);
		
		playScrollSound();
	}
	
	void scrollDown()
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the native sound resources that the pool holds.
		soundPool.release();
	}
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	public static final int SOUND_SCROLL = 1;
	
	private void initSounds()
	{
		// This plays at most 4 streams on STREAM_MUSIC. Playback volume follows the music volume,
		// so it matches setVolumeControlStream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Maps the SOUND_SCROLL key to the sound id that load returns, and play uses that id.
		soundPoolMap.put(SOUND_SCROLL,
				soundPool.load(context, R.raw.scroll, 1));
	}
	
	public void playScrollSound()
	{
		if (sound) {
			AudioManager mgr = (AudioManager) context.getSystemService(AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, music volume 7 of a maximum of 15 plays at about 0.47 on both channels,
			// with no loop and normal rate.
			float volume = streamVolumeCurrent / streamVolumeMax;
			soundPool.play(soundPoolMap.get(SOUND_SCROLL), volume, volume, 1, 0,
					1f);
		}
	}
	
	public void showAuthorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Информация")
				.setMessage(R.string.textInfo)
				.setCancelable(true)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		changeOrientation();
		
		// Runs after onCreate and after each return from PreferencesActivity. Preference values
		// are stored as strings and parsed here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
		sound = prefs.getBoolean("msound", true);
		
		int textPadding = Integer.parseInt(prefs.getString("textPadding", "8"));
		// Only page 0 is compared; when it differs, every page is updated.
		if (anecdote[0].getPaddingLeft() != textPadding) {
			for (int i = 0; i < Fav.countFav(); i++) {
				anecdote[i].setPadding(textPadding, textPadding, textPadding, textPadding);
			}
		}
		
		int textSize = Integer.parseInt(prefs.getString("textSize", "18"));
		if (anecdote[0].getTextSize() != textSize) {
			for (int i = 0; i < Fav.countFav(); i++) {
				anecdote[i].setTextSize(textSize);
			}
		}
		
		// The default of 3 is the value of Gravity.LEFT.
		int textAlign = Integer.parseInt(prefs.getString("textAlign", "3"));
		if (anecdote[0].getGravity() != textAlign) {
			for (int i = 0; i < Fav.countFav(); i++) {
				anecdote[i].setGravity(textAlign);
			}
		}
		
		setDayNight();
		
		boolean EnableBrightPreferences = prefs.getBoolean("EnableBrightPreferences", false);
		if (EnableBrightPreferences) {
			// mBright is stored from 0 to 100, so 50 becomes a window brightness of 0.5.
			float mBright = Float.parseFloat(prefs.getString("mBright", "50"));
			setBrightness(mBright / 100); // 0 - (dark), 1 - (brighter)
		} else {
			setBrightness(StoryActivity.M_BRIGHT);
		}
		
		// Font indexes 0 to 3 select a built-in typeface; any other value uses the default.
		int mFont = Integer.parseInt(prefs.getString("mFont", "0")); // Default, Monospace, Sans, Serif
		Typeface tf;
		switch (mFont) {
		case 0:
			tf = Typeface.DEFAULT;
			break;
		case 1:
			tf = Typeface.MONOSPACE;
			break;
		case 2:
			tf = Typeface.SANS_SERIF;
			break;
		case 3:
			tf = Typeface.SERIF;
			break;
		default:
			tf = Typeface.DEFAULT;
			break;
		}
		for (int i = 0; i < Fav.countFav(); i++) {
			anecdote[i].setTypeface(tf);
		}
	}
	
	private void setBrightness(float value)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Changes the brightness of this window only, from 0 for darkest to 1 for brightest.
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}
	
	void setDayNight()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
		int colorText;
		boolean day = prefs.getBoolean("mday", false);
		if (day) {
			// Text colours are stored as decimal int strings; red is the day default and white the
			// night default. Both modes use a half-transparent black background.
			colorText = Integer.parseInt(prefs.getString("dayColorText", Integer.toString(Color.RED)));
			horizontalScrollView.setBackgroundColor(0x80000000);
		} else { // NIGHT
			colorText = Integer.parseInt(prefs.getString("nightColorText", Integer.toString(Color.WHITE)));
			horizontalScrollView.setBackgroundColor(0x80000000);
		}
		// Page 0 is the only page checked; when its colour differs, all pages are recoloured.
		if (anecdote[0].getCurrentTextColor() != colorText) {
			for (int i = 0; i < Fav.countFav(); i++) {
				
				anecdote[i].setTextColor(colorText);
			}
		}
	}
	
	boolean changeOrientation()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
		int mOrientation = Integer.parseInt(prefs.getString("mOrientation", "0")); // 0-auto,
																					// 1-portrait,
																					// 2-landscape
		if (mOrientation == 1 && orient != 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orient = 1;
		} else if (mOrientation == 2 && orient != 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orient = 2;
		} else if (mOrientation == 0 && orient != 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			orient = 0;
		}
		
		return true;
	}
	
	void cycleChangeBright()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Applies the current step, then advances: M_BRIGHT, 0.05, 0.5, 1, then back to M_BRIGHT.
		// Steps other than the first are saved as a percent, so 0.5 is saved as "50".
		setBrightness(cycleBright[currentCycleBright]);
		if (currentCycleBright == 0) {
			editor.putBoolean("EnableBrightPreferences", false);
		} else {
			editor.putBoolean("EnableBrightPreferences", true);
			editor.putString("mBright", Integer.toString((int) (cycleBright[currentCycleBright] * 100)));// 0 - (dark), 1 - (brighter)
		}
		currentCycleBright++;
		if (currentCycleBright >= cycleBright.length)
			currentCycleBright = 0;
		editor.commit();
		
	}
	
	void changeAllTextSizeAfterZoom()
	{
		// The dialog is shown and dismissed on the UI thread around the loop.
		ProgressDialog dialog = ProgressDialog.show(this, "",
				"Обработка...", true);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
		// Rounds an odd size up to an even one (19 becomes 20), then clamps the size to the range
		// 4 to 40 before applying and saving it.
		if (tempTextSize % 2 >= 1) {
			tempTextSize++;
		}
		if (tempTextSize < 4)
			tempTextSize = 4;
		if (tempTextSize > 40)
			tempTextSize = 40;
		
		for (int i = 0; i < Fav.countFav(); i++) {
			anecdote[i].setTextSize(tempTextSize);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("textSize", Integer.toString(tempTextSize));
		editor.commit();
		
		dialog.dismiss();
	}
	
	void cycleChangeTextSize(int c)
	{
		// The first step of a pinch starts from the saved size. The change is applied only to the
		// current page; the others wait for changeAllTextSizeAfterZoom on finger release. For
		// example, saved 18 and three outward steps show 21 here, and 22 on every page after
		// release.
		if (tempTextSize == 0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
			tempTextSize = Integer.parseInt(prefs.getString("textSize", "18"));
		}
		int pos = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
		tempTextSize += c;
		if (tempTextSize < 4)
			tempTextSize = 4;
		if (tempTextSize > 40)
			tempTextSize = 40;
		
		anecdote[pos].setTextSize(tempTextSize);
	}
	
	public void changeBGImage()
	{
		int orientation = getResources().getConfiguration().orientation;
		FrameLayout page3l = (FrameLayout) findViewById(R.id.page3bg);
		// Portrait uses bg2; any other orientation uses bg.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			page3l.setBackgroundResource(R.drawable.bg2);
		} else {
			page3l.setBackgroundResource(R.drawable.bg);
		}
		Log.v("over", "change bg");
	}
}
