/*
 * Shows the jokes of the current category as a horizontal book of pages and handles reading
 * gestures, a pop-up menu and the settings that shape the text. Each joke becomes a vertical
 * ScrollView exactly displayWidth wide inside one HorizontalScrollView, so a page index is always
 * scrollX divided by displayWidth, and that index is written to LastPos for the current category
 * whenever the reader moves or leaves. One transparent layer gets all touches and sorts them into
 * page flips, a brightness swipe, a pinch that resizes text, or a centre tap that opens the menu.
 * onCreate builds the pages, onStart scrolls to the saved page, and onResume reapplies the stored
 * preferences to every page.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.HashMap;

public class Page3 extends Activity implements SeekBar.OnSeekBarChangeListener {
	TextView tv;
	/**
	 * One TextView per joke, indexed by page; sized in onCreate from the joke count of the current
	 * category.
	 */
	TextView[] anecdote;
	Toast toast;
	SeekBar sb;
	/**
	 * One ScrollView per page, each wrapping the TextView with the same index; the array is
	 * allocated when addTextScrollView receives id 0.
	 */
	ScrollView[] sv;
	HorizontalScrollView horizontalScrollView;
	LinearLayout horizontalScrollLayout;
	FrameLayout topLayout, bottomLayout, exitFromMenu3;

	AdView adView;

	/**
	 * Holds the page-turn sound; loaded in initSounds and released in onDestroy.
	 */
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Set to the application context in onCreate, and used for intents, sound loading and the
	 * audio service.
	 */
	static private Context context;
	public static final int SOUND_SCROLL = 1;

	/**
	 * Horizontal travel in pixels above which a lift counts as a swipe (MOVE_TO_SCROLL), and
	 * travel in both axes below which it counts as a tap (MOVE_TO_CLK).
	 */
	int MOVE_TO_SCROLL = 70;
	int MOVE_TO_CLK = 50;
	/**
	 * The thirds of the screen used to classify taps, plus the display size taken once in
	 * onCreate.
	 */
	int sizeXLeftSide, sizeXRightSide, displayHeight, displayWidth;
	static int TEXT_PADDING_TOP = 8, TEXT_PADDING_LEFT = 8,
			TEXT_PADDING_RIGHT = 8, TEXT_PADDING_BOTTOM = 8;
	static int actDownX, actDownY, x_, y_;

	String text;
	/**
	 * zoomZ_ is the finger distance at the start of a pinch or at its last size step; zero means
	 * no pinch is in progress.
	 */
	float downX = 0, downY = 0, moveX = 0, moveY = 0, fromPosition, zoomX,
			zoomY, zoomZ_, zoomZ;
	boolean forceExit = false;
	boolean sound = true;
	int orient = -1;
	int PointerCount;
	/**
	 * Brightness values stepped through by the right-edge swipe; the first entry is the default
	 * brightness that onResume also uses when custom brightness is off.
	 */
	float[] cycleBright = { StoryActivity.M_BRIGHT, 0.05f, 0.5f, 1f };
	/**
	 * currentCycleBright is the index of the next brightness to apply; tempTextSize of zero means
	 * no pinch-resized size is waiting to be applied.
	 */
	int currentCycleBright = 0, JokeInCategory, tempTextSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("over", "Page 3 onCreate");
		// Dismisses the dialog held in the static Page25.dialog, if one is set, before this page
		// is built.
		if (Page25.dialog != null) {
			Page25.dialog.dismiss();
		}

		context = getApplicationContext();

		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.page3);

		// These three calls look up views, so they must follow setContentView.
		changeBGImage();

		changeOrientation();

		initMenu();

		// The display size is read before the pages are built, because every page width, tap zone
		// and scroll target is derived from it.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		displayHeight = display.getHeight();
		displayWidth = display.getWidth();

		Log.v("over", "sizeX(page3):" + displayWidth);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		horizontalScrollLayout = (LinearLayout) findViewById(R.id.kniga);

		text = "тут будет текст анекдота";
		JokeInCategory = Var.jokesInTheCat[Var.currentCategory];
		anecdote = new TextView[JokeInCategory];
		Log.v("over", "joke in the cat: " + Integer.toString(JokeInCategory));

		// Pages must be added in order starting from 0, since index 0 is what allocates the
		// ScrollView array.
		for (int i = 0; i < JokeInCategory; i++) {
			addTextScrollView(i, JokeInCategory,
					Var.sAnekdots[Var.currentCategory][i], displayWidth,
					horizontalScrollLayout);
		}

		// The touch zones need displayWidth, and the seek bar needs the joke count, so both run
		// after the pages exist.
		loadTouchLayout();
		initSeekBar();

		initSounds();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Marks the saved page of this category as read when the page opens.
		JokeChecked.setStatusCheked(LastPos.lastPosInCategory[Var.currentCategory]);

		// настройки
		ImageView iv = (ImageView) findViewById(R.id.page3_config);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.v("over", "click preferences");

				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				Intent i = new Intent(context, PreferencesActivity.class);

				// Opens the settings screen; the changed settings take effect through onResume
				// when this page returns.
				startActivityForResult(i, 0);
			}
		});

		// день-ночь
		ImageView iv2 = (ImageView) findViewById(R.id.page3_daynight);
		iv2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.v("over", "click day night");

				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(StoryActivity.context);
				// Flips the stored day/night flag, which defaults to night, then repaints the text
				// with the colour of the new mode.
				boolean day = prefs.getBoolean("mday", false);
				Log.v("over", Boolean.toString(day));
				if (day) {
					day = false;
				} else {
					day = true;
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("mday", day);
				editor.commit();

				Log.v("over", Boolean.toString(day));
				setDayNight();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("over", Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));
		// проскролл до последней позиции
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int smoothto = LastPos.lastPosInCategory[Var.currentCategory] * displayWidth;
				horizontalScrollView.smoothScrollTo(smoothto, 0);
				
				initTouch();
			}
		}, 100);
		
		// A new ad request is made every time the activity starts.
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Seek bar progress is the page index, so it is turned into pixels for both saving and
	 * scrolling. For 11 jokes, progress 5 gives 5*100/10 = 50%.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		savePosAt(sb.getProgress() * displayWidth);
		horizontalScrollView.smoothScrollTo(sb.getProgress() * displayWidth, 0);
		playScrollSound();
		int percent = sb.getProgress() * 100 / (Var.getJokesInCategory(Var.currentCategory)-1);
		tv.setText(Integer.toString(percent)+"%");
		Log.v("over", "stop tracking seekBar");
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/**
	 * Dragging the seek bar hides the hint overlay.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
	}

	private void initSeekBar() {
		tv = (TextView) findViewById(R.id.seekBarText);
		// The first label divides the page index by the full joke count and adds no percent sign;
		// later labels divide by the count minus one. The maximum is the count minus one, so the
		// progress values 0..count-1 map one to one onto page indices.
		int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth)*100/Var.getJokesInCategory(Var.currentCategory);
		tv.setText(Integer.toString(percent));
		sb = (SeekBar) findViewById(R.id.seekBar1);
		sb.setMax(Var.getJokesInCategory(Var.currentCategory)-1);
		sb.setOnSeekBarChangeListener(this);
	}

	private void loadTouchLayout() {
		// слои для определения куда кликнул пользователь
		sizeXLeftSide = displayWidth / 3;
		sizeXRightSide = displayWidth - sizeXLeftSide;

		final FrameLayout tl = (FrameLayout) findViewById(R.id.touchLayour);
		// The empty click listener makes the layer clickable, with its click sound turned off, so
		// it receives the full touch sequence.
		tl.setSoundEffectsEnabled(false);
		tl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

		tl.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				final int pointerCount = event.getPointerCount();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger lift after a pinch that took a step, the size previewed on the
					// current page is applied to all pages and stored; tempTextSize is reset to
					// zero so the next pinch reloads the saved size.
					if (zoomZ_ != 0) {
						zoomZ_ = 0;
						if (tempTextSize != 0) changeAllTextSizeAfterZoom();
						tempTextSize = 0;
					}
				}

				// zoom
				if (pointerCount == 2) {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						zoomX = event.getX(0) - event.getX(1);
						zoomY = event.getY(0) - event.getY(1);
						if (zoomZ_ == 0) {
							zoomZ_ = FloatMath.sqrt(zoomX * zoomX + zoomY
									* zoomY);
						}
						zoomZ = FloatMath.sqrt(zoomX * zoomX + zoomY * zoomY);
						if (Math.abs(zoomZ_ - zoomZ) > (displayWidth + displayHeight) / 2 * 0.1) {
							if (zoomZ > zoomZ_) {
								cycleChangeTextSize(+1);

							} else {
								cycleChangeTextSize(-1);

							}
							zoomZ_ = zoomZ;
						}
						// Two-finger moves are consumed here so they never reach the page scroller
						// or the tap logic.
						return true;
					}

				} else {
					// Forwards single-finger events to the ScrollView of the current page, so the
					// same touch also scrolls the text vertically.
					sv[horizontalScrollView.getScrollX() / displayWidth]
							.onTouchEvent(event); // скролл по аналогии с книгой

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						downX = event.getX();
						downY = event.getY();
						Log.v("over", "DOWN X " + Float.toString(downX) + "DOWN Y " + Float.toString(downY));
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						moveX = event.getX();
						moveY = event.getY();
					}
					// The checks on lift run in order and the first match wins: brightness swipe,
					// left tap, right tap, swipe right, swipe left, centre tap. Taps in the side
					// zones are therefore settled before swipe distance is considered.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						float x = event.getX();
						float y = event.getY();
						Log.v("over", "UP X " + Float.toString(x) + "DOWN Y " + Float.toString(y));
						// вертикальный свайп у правого края меняет яркость
						if (                      
								x > displayWidth * 0.8
								&&
								downX > displayWidth * 0.8
								&&
								downY < displayHeight * 0.45
								&&
								y > displayHeight * 0.55
						) {
							Log.v("over", "need change bright");
							cycleChangeBright();
							return true;

						} else if (x < sizeXLeftSide
								&&
								downX < sizeXLeftSide
								&&
								Math.abs(x - downX) < MOVE_TO_CLK 
								&& 
								Math.abs(y - downY) < MOVE_TO_CLK) {
							scrollLeft();
							Log.v("over", "+click left side");
							return true;

						} else if (x > sizeXRightSide
								&&
								downX > sizeXRightSide
								&& Math.abs(x - downX) < MOVE_TO_CLK 
								&& Math.abs(y - downY) < MOVE_TO_CLK) {
							scrollRight();
							Log.v("over", "+click right side");
							return true;
						}

						else if (downX < x && MOVE_TO_SCROLL < x - downX) {
							scrollLeft();
							Log.v("over", "left roll");
							return true;

						} else if (downX > x && MOVE_TO_SCROLL < downX - x) {
							scrollRight();
							Log.v("over", "right roll");
							return true;

						} else if (downX > sizeXLeftSide
								&&
								downX < sizeXRightSide
								&&
								x > sizeXLeftSide
								&&
								x < sizeXRightSide
								&&
								Math.abs(x - downX) < MOVE_TO_CLK 
								&& 
								Math.abs(y - downY) < MOVE_TO_CLK) {
							showMenu();
							return true;
						}
					}
				}
				// Unmatched events are reported as not handled.
				return false;
			}
		});
	}

	private void initMenu() {
		// меню при нажатие на экран
		topLayout = (FrameLayout) findViewById(R.id.topLayoutPage3);
		bottomLayout = (FrameLayout) findViewById(R.id.bottomPage3);
		exitFromMenu3 = (FrameLayout) findViewById(R.id.exitFromMenuPage3);

		// заглушки от "клика вне"
		topLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		// The menu panels and the close layer start hidden; showMenu and hideMenu switch all three
		// together.
		topLayout.setVisibility(View.GONE);
		topLayout.setSoundEffectsEnabled(false);

		bottomLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		bottomLayout.setVisibility(View.GONE);
		bottomLayout.setSoundEffectsEnabled(false);

		// btn for close
		exitFromMenu3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				hideMenu();
			}
		});
		exitFromMenu3.setVisibility(View.GONE);
		exitFromMenu3.setSoundEffectsEnabled(false);

		// info
		ImageView info = (ImageView) findViewById(R.id.info_page3);
		info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				showAuthorDialog();
			}
		});

		// add to fav
		ImageView addfav = (ImageView) findViewById(R.id.save_to_fav_page3);
		addfav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				// Adds the joke at the current scroll position; a false result from Fav.addToFav
				// shows the message about too many favourites.
				String joke = Var.getJokeFromPosX(horizontalScrollView.getScrollX(),displayWidth);
				if (Fav.addToFav(joke)) {
					Toast.makeText(
						getApplicationContext(),
						"История добавлена в избранное",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
						getApplicationContext(),
						"Избранных историй слишком много, очистите избранное",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// back
		ImageView iback = (ImageView) findViewById(R.id.page3_back);
		iback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				goToPage2();
				view.setAnimation(null);
			}
		});

		// show fav
		ImageView iViewFav = (ImageView) findViewById(R.id.page3_fav);
		iViewFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				// Sorts and recounts the favourites before reading countfav, and opens the
				// favourites screen only when there is at least one.
				Fav.sort();
				Fav.setCount();
				if (Fav.countfav > 0) {
					if (toast != null) {
						toast.cancel();
						Log.v("over", "toast cancel");
					}
					Intent myIntent = new Intent(context, Page3Fav.class);
					startActivityForResult(myIntent, 0);
				} else {
					Toast.makeText(getApplicationContext(),
							"Нет избранных историй.", Toast.LENGTH_SHORT)
							.show();
				}
				view.setAnimation(null);
				savePos();
			}
		});

		// share
		ImageView iShare = (ImageView) findViewById(R.id.page3_share);
		iShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
				anim.setDuration(500);
				view.startAnimation(anim);

				if (toast != null) {
					toast.cancel();
					Log.v("over", "toast cancel");
				}
				savePos();
				// Shares the fixed text resource textInfo3 through the system chooser, not the
				// joke on screen.
				String r = getResources().getString(R.string.textInfo3);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, r);
				startActivity(Intent.createChooser(intent, "Share with"));
			}
		});
	}

	/**
	 * Appends one page. The caller must start with id 0, because that call allocates the
	 * ScrollView array of length maxid. The text width equals sizeX, which is the display width,
	 * so each page fills the screen. The size 18 and padding 8 set here are defaults that onResume
	 * replaces with the stored settings.
	 */
	public void addTextScrollView(int id, int maxid, String text, int sizeX,
			LinearLayout horizontalScrollLayout) {
		// добавляет страницу книги в ScrollView
		if (id == 0) {
			sv = new ScrollView[maxid];
		}
		sv[id] = new ScrollView(this);
		sv[id].setId(-id);
		sv[id].setHorizontalFadingEdgeEnabled(false);
		horizontalScrollLayout.addView(sv[id], new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		anecdote[id] = new TextView(this);
		anecdote[id].setId(id);
		anecdote[id].setText(text);
		anecdote[id].setTextSize(18);
		anecdote[id].setTextColor(Color.BLACK);
		anecdote[id].setWidth(sizeX);
		anecdote[id].setPadding(TEXT_PADDING_LEFT, TEXT_PADDING_TOP,TEXT_PADDING_RIGHT, TEXT_PADDING_BOTTOM);
		anecdote[id].setClickable(false);

		sv[id].addView(anecdote[id], new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	private void initTouch(){
		showTouch();
	}
	/**
	 * Inflates the hint layout into a full-screen short toast; showMenu, the page flips and the
	 * buttons cancel it.
	 */
	private void showTouch() {
		Log.v("over", "page 3: show touch");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.mytoast,
				(ViewGroup) findViewById(R.id.llToast));

		// проиницилизировать всплывающее сообщение
		toast = new Toast(getApplicationContext());

		// короткая длительность показа
		toast.setDuration(Toast.LENGTH_SHORT);

		// установим вид для Toast, который мы загрузили из XML
		toast.setView(layout);

		// подсказка на весь экран
		toast.setGravity(Gravity.FILL, 0, 0);

		// покажем Toast
		toast.show();
	}

	/**
	 * When the hint toast is still on screen, a tap only dismisses it and returns false. Otherwise
	 * it saves the position, moves the seek bar to the current page, shows the percent label and
	 * fades in the panels.
	 */
	private boolean showMenu() {
		if (toast != null && toast.getView().isShown()) {
			toast.cancel();
			return false;
		} else {
			if (toast != null) {
				toast.cancel();
				Log.v("over", "toast cancel");
			}
			savePos();
			// Holds the page index first, and the percentage only after the next assignment.
			int percent = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
			sb.setProgress(percent);
			// Page index becomes a percent; with 11 jokes, page 5 gives 5*100/10 = 50%.
			percent  = percent*100/(Var.getJokesInCategory(Var.currentCategory)-1);
			tv.setText(Integer.toString(percent)+"%");
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			exitFromMenu3.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
			anim.setDuration(500);
			topLayout.setAnimation(anim);
			bottomLayout.setAnimation(anim);
			return true;
		}
	}

	private void hideMenu() {
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		// Fades the panels out from full to 0.1 alpha and hides them, along with the close layer.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setDuration(500);
		topLayout.setAnimation(anim);
		topLayout.setVisibility(View.GONE);
		bottomLayout.setAnimation(anim);
		bottomLayout.setVisibility(View.GONE);
		exitFromMenu3.setVisibility(View.GONE);
	}

	/**
	 * Up and left keys turn back, down and right turn forward. Menu toggles the panels, and Back
	 * closes the panels if they are open, otherwise it returns to the category screen.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			Log.v("over", Integer.toString(keyCode));
			scrollRight();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Log.v("over", Integer.toString(keyCode));
			scrollLeft();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (topLayout.getVisibility() == View.GONE) {
				showMenu();
			} else {
				hideMenu();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (topLayout.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				goToPage2();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returning false without calling super leaves every key press here unconsumed; all actions
	 * happen on release in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Converts a pixel offset into a page index by integer division, e.g. 1440 / 480 = 3, then
	 * stores it and marks that page as read.
	 */
	private void savePosAt(int pos) {// pos - в пикселах
		int i = pos / displayWidth;
		LastPos.lastPosInCategory[Var.currentCategory] = i;
		JokeChecked.setStatusCheked(i);
		Log.v("over",
				"save pos"+Integer.toString(i) + "|" + Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));
	}
	private void savePos() {
		// Truncates mid-scroll offsets to the page they started from, e.g. 1000 / 480 = 2.
		int pos = horizontalScrollView.getScrollX() / displayWidth;
		LastPos.lastPosInCategory[Var.currentCategory] = pos;
		JokeChecked.setStatusCheked(pos);
		Log.v("over",
				"save pos"+Integer.toString(pos) + "|" + Integer.toString(LastPos.lastPosInCategory[Var.currentCategory]));
	}

	private void goToPage2() {// выполняться выход на второй экран
		// The forceExit flag makes only the first call save, set RESULT_OK and finish, so repeated
		// Back presses during the close do nothing more.
		if (!forceExit) {
			forceExit = true;

			Log.v("over", "page 3 click BACK");
			if (toast != null) {
				toast.cancel();
				Log.v("over", "toast cancel");
			}
			savePos();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	void scrollLeft() {// скролл на страницу назад
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}

		int x;
		// Snaps to the start of the current page and steps back one width, e.g. scrollX 1000 on
		// 480 gives 960, then 480. At 0 it stays at 0.
		if (horizontalScrollView.getScrollX() != 0) {
			x = horizontalScrollView.getScrollX() / displayWidth;
			x = x * displayWidth;
			x = x - displayWidth;
		} else
			x = 0;
		savePosAt(x);
		horizontalScrollView.smoothScrollTo(x, 0);
		playScrollSound();
	}

	void scrollRight() {// скролл на страницу вперед
		if (toast != null) {
			toast.cancel();
			Log.v("over", "toast cancel");
		}
		int x;
		// Snaps to the current page and adds one width, e.g. scrollX 1000 on 480 gives 960, then
		// 1440; from 0 it goes to 480. No upper bound is applied here.
		if (horizontalScrollView.getScrollX() != 0) {
			x = horizontalScrollView.getScrollX() / displayWidth;
			x = x * displayWidth;
			x = x + displayWidth;
		} else
			x = displayWidth;
		savePosAt(x);
		horizontalScrollView.smoothScrollTo(x, 0);
		playScrollSound();
	}

	void scrollDown() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	@SuppressWarnings("deprecation")
	private void initSounds() {
		// Up to 4 simultaneous streams on the music stream; load returns the sound ID, which is
		// stored under SOUND_SCROLL.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SOUND_SCROLL,
				soundPool.load(context, R.raw.scroll, 1));
	}

	public void playScrollSound() {
		if (sound) {
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Plays at the music volume as a fraction of its maximum, e.g. 5 of 15 gives 0.33 on
			// both channels, with no loop at normal rate. Nothing plays when the msound setting is
			// off.
			float volume = streamVolumeCurrent / streamVolumeMax;
			soundPool.play(soundPoolMap.get(SOUND_SCROLL), volume, volume, 1, 0,
					1.0f);
		}
	}

	@SuppressWarnings("deprecation")
	public void showAuthorDialog() {
		// A cancelable information dialog showing the textInfo resource, closed by its OK button.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Информация");
		builder.setMessage(R.string.textInfo)
				.setCancelable(true)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on every return to the page, including back from settings, so all preference-driven
	 * styling is reapplied here.
	 */
	protected void onResume() {
		super.onResume();

		changeOrientation();

		// зависимые от настроек вещи
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(StoryActivity.context);
		sound = prefs.getBoolean("msound", true);

		// Preferences are stored as strings and parsed, so a non-numeric value throws
		// NumberFormatException. Each setting is compared against page 0 only, and pushed to every
		// page when it differs.
		int textPadding = Integer.parseInt(prefs.getString("textPadding", "8"));
		int i;
		if (anecdote[0].getPaddingLeft() != textPadding) {
			for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
				anecdote[i].setPadding(textPadding, textPadding, textPadding,
						textPadding);
			}
		}
		int textSize = Integer.parseInt(prefs.getString("textSize", "18"));
		if (anecdote[0].getTextSize() != textSize) {
			for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
				anecdote[i].setTextSize(textSize);
			}
		}

		// The stored integer is passed straight to setGravity.
		int textAlign = Integer.parseInt(prefs.getString("textAlign", "3"));
		if (anecdote[0].getGravity() != textAlign) {
			for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
				anecdote[i].setGravity(textAlign);
			}
		}

		setDayNight();

		boolean EnableBrightPreferences = prefs.getBoolean(
				"EnableBrightPreferences", false);
		// Custom brightness is stored as a percent string, e.g. "50" becomes 0.5; when it is
		// disabled, the default brightness is used.
		if (EnableBrightPreferences) {
			float mBright = Float
					.parseFloat(prefs.getString("mBright", "50"));
			setBrightness(mBright / 100);
		} else {
			setBrightness(StoryActivity.M_BRIGHT);
		}

		// Font indices 0 to 3 pick a built-in typeface, and any other value falls back to the
		// default one.
		int mFont = Integer.parseInt(prefs.getString("mFont", "0"));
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
		}
		for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
			anecdote[i].setTypeface(tf);
		}
	}

	private void setBrightness(float value) {
		// 0..1, отрицательное значение - системная яркость
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window attributes are modified and then set back, because changes to the returned
		// object take effect only through setAttributes.
		lp.screenBrightness = value;
		getWindow().setAttributes(lp);
	}

	/**
	 * Day mode uses dayColorText (red by default) and night mode uses nightColorText (white by
	 * default); both are stored as decimal ARGB strings. Both modes set the same half-transparent
	 * black background. The pages are recoloured only when page 0 differs from the chosen colour.
	 */
	void setDayNight() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(StoryActivity.context);
		boolean day = prefs.getBoolean("mday", false);
		int colorText;
		int i;
		if (day) {
			colorText = Integer.parseInt(prefs.getString("dayColorText", Integer
					.toString(Color.RED)));
			horizontalScrollView.setBackgroundColor(0x80000000);
		} else {
			colorText = Integer.parseInt(prefs.getString("nightColorText", Integer
					.toString(Color.WHITE)));
			horizontalScrollView.setBackgroundColor(0x80000000);
		}

		if (anecdote[0].getCurrentTextColor() != colorText) {
			for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
				anecdote[i].setTextColor(colorText);
			}
		} else
			return;
	}

	boolean changeOrientation() {
		int mOrientation = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(StoryActivity.context).getString(
						"mOrientation", "0"));
		// orient remembers the last requested mode, starting at -1, so the first call always
		// applies and later calls change the orientation only when the setting changed. Values
		// other than 0, 1 and 2 change nothing.
		if (mOrientation == 1 && orient != 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orient = 1;
		} else if (mOrientation == 2 && orient != 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orient = 2;
		} else if (mOrientation == 0 && orient != 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // авто
			orient = 0;
		}
		return true;
	}

	/**
	 * Applies the current entry, then stores it. Entry 0 turns custom brightness off so onResume
	 * uses the default again, while the others store a percent, e.g. 0.05 as "5" and 1 as "100".
	 * The index then advances and wraps to 0 after the fourth value.
	 */
	void cycleChangeBright() {//изменяет яркость на заранее заданные значение по кругу
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(StoryActivity.context);
		SharedPreferences.Editor editor = prefs.edit();
		setBrightness(cycleBright[currentCycleBright]);
		if (currentCycleBright == 0) {
			editor.putBoolean("EnableBrightPreferences", false);
		} else {
			editor.putBoolean("EnableBrightPreferences", true);
			editor.putString("mBright",
					Integer.toString((int) (cycleBright[currentCycleBright] * 100)));
		}
		currentCycleBright++;
		if (currentCycleBright >= cycleBright.length) {
			currentCycleBright = 0;
		}
		editor.commit();
	}

	void changeAllTextSizeAfterZoom() {
		
		// The progress dialog is shown and dismissed within this one call on the UI thread.
		ProgressDialog dialog = ProgressDialog.show(Page3.this, "",
                "Обработка...", true);
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(StoryActivity.context);
				int i;

		// Rounds an odd size up to even, e.g. 19 becomes 20, then clamps it to 4..40 before
		// applying it to every page and saving it as textSize.
		if (tempTextSize % 2 >= 1) {
			tempTextSize++;
		}
		if (tempTextSize < 4)
			tempTextSize = 4;
		if (tempTextSize > 40)
			tempTextSize = 40;

		for (i = 0; i < Var.getJokesInCategory(Var.currentCategory); i++) {
			anecdote[i].setTextSize(tempTextSize);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("textSize", Integer.toString(tempTextSize));
		editor.commit();
		
		dialog.dismiss();
	}

	/**
	 * The first step of a pinch loads the saved size; each step adds c, clamps to 4..40 and
	 * resizes only the current page, so the preview is cheap. For example, a saved 18 with two
	 * outward steps shows 20, which changeAllTextSizeAfterZoom then applies to all pages when the
	 * fingers lift.
	 */
	void cycleChangeTextSize(int c) {//изменяет размер шрифта на единицу, а потом когда закончиться zoom будет вызвано changeAllTextSizeAfterZoom() и все шрифты быстро изменяться до нужного размера
		
		if (tempTextSize == 0) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(StoryActivity.context);
			tempTextSize = Integer.parseInt(prefs.getString("textSize", "18"));
		}
		int pos = Var.getJokePos(horizontalScrollView.getScrollX(), displayWidth);
		tempTextSize = tempTextSize + c;
		if (tempTextSize < 4)
			tempTextSize = 4;
		if (tempTextSize > 40)
			tempTextSize = 40;
		anecdote[pos].setTextSize(tempTextSize);
	}

	@SuppressWarnings("deprecation")
	public void changeBGImage() {
		int orientation = getResources().getConfiguration().orientation;
		FrameLayout bg = (FrameLayout) findViewById(R.id.page3bg);
		// image у нас размещен в res/drawable
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bg.setBackgroundResource(R.drawable.bg2);
		} else {
			bg.setBackgroundResource(R.drawable.bg);
		}
		Log.v("over", "change bg");
	}
}
