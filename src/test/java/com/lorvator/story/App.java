package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Runs the app the way a user does: each screen is built from the intent that the screen before
 * it started, and a screen that finishes hands its result back.
 */
final class App {
	/**
	 * The intent each screen last started, keyed by the starter. returnTo hands it back as the
	 * request a result answers.
	 */
	static final Map<Activity, Intent> started = new HashMap<>();
	/**
	 * Every built screen's controller, so that later lifecycle steps drive that same instance.
	 */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	/** The screens that the last {@link #launch} and {@link #reader} calls went through. */
	static StoryActivity splash;
	static Page2 menu;
	static Page25 list;

	/** Starts the launcher activity and waits for its timer to start the category menu. */
	static StoryActivity launch() throws InterruptedException {
		// The maps are static, so entries from an earlier launch are dropped first.
		started.clear();
		controllers.clear();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorvator.story");
		ActivityController<StoryActivity> controller = Robolectric.buildActivity(StoryActivity.class, launcher).setup();
		splash = controller.get();
		controllers.put(splash, controller);
		// Polls up to 100 times at 50 ms, about five seconds. If nothing starts, the loop ends
		// quietly, and a later open() gets no intent.
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle(0);
		}
		return splash;
	}

	static Page2 menu() throws InterruptedException {
		return open(launch(), Page2.class);
	}

	/** The reader, opened from the category menu and the story list as a user opens it. */
	static Page3 reader(int category, int story) throws InterruptedException {
		menu = menu();
		shadowOf(menu.lv).performItemClick(category);
		list = open(menu, Page25.class);
		shadowOf(list.lv).performItemClick(story);
		Page3 reader = open(list, Page3.class);
		frame(reader);
		return reader;
	}

	/** Builds the activity that {@code from} started last; {@code from} stops under it. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Unlike peekNextStartedActivity, this takes the intent off the queue, so each started
		// screen is opened once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		started.put(from, intent);
		// returnTo and pauseAndResume later restart this screen, which needs it stopped.
		controllers.get(from).pause().stop();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Hands a finished screen's result back to the screen that started it, which starts again,
	 * takes the result and resumes, in the order that Android follows.
	 */
	static void returnTo(Activity parent, Activity child) {
		// The restart comes before the result and the resume after it, because Android delivers
		// onActivityResult between onStart and onResume.
		ActivityController<?> controller = controllers.get(parent).restart();
		// The request is the intent that open() stored for this parent, so the child must have
		// been opened through open().
		shadowOf(parent).receiveResult(started.get(parent), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		controller.resume();
		idle(0);
	}

	/** Leaves the screen for another app and comes back, so onResume runs again. */
	static void pauseAndResume(Activity screen) {
		controllers.get(screen).pause().stop().restart().resume();
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets a second pass and draws a frame, so that smooth scrolls reach their end. */
	static void frame(Activity screen) {
		// A second lets delayed posts, such as scroll steps, run.
		idle(1000);
		View decor = screen.getWindow().getDecorView();
		// Scrollers apply their position in computeScroll during draw, so a drawn frame moves
		// them. createBitmap rejects a zero size, so the decor view must already be laid out.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	static void key(Activity screen, int code) {
		// Both halves are sent, since a handler may act on either.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** One finger down at (x0, y0) and up at (x1, y1) on the reader's touch layer. */
	static void touch(Activity reader, float x0, float y0, float x1, float y1) {
		// Nothing idles between down and up, so under Robolectric's clock the gesture takes no
		// time. Only the distance moved tells taps from swipes.
		finger(reader, MotionEvent.ACTION_DOWN, x0, y0);
		finger(reader, MotionEvent.ACTION_UP, x1, y1);
		frame(reader);
	}

	static void finger(Activity reader, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		reader.findViewById(R.id.touchLayour).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A two-finger move with the fingers {@code spacing} pixels apart on a diagonal. */
	static void pinch(Activity reader, float spacing) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		// The first pointer keeps the default id 0.
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = at[0].y = 100;
		// An offset of spacing/√2 on each axis puts the fingers spacing apart. For 70: about 49.5
		// on each axis, and √(49.5² + 49.5²) ≈ 70.
		at[1].x = at[1].y = 100 + spacing / (float) Math.sqrt(2);
		long now = SystemClock.uptimeMillis();
		// Two pointers, then meta, button, x and y precision 1, and zeros for device, edge flags,
		// source and flags.
		reader.findViewById(R.id.touchLayour).dispatchTouchEvent(MotionEvent.obtain(now, now,
				MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Whether the reader played its page sound since the last call. */
	static boolean pageSoundPlayed(Activity reader) throws ReflectiveOperationException {
		// getDeclaredField does not search superclasses, so each reader class must declare its own
		// soundPool.
		Field pool = reader.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(reader));
		boolean played = sounds.wasResourcePlayed(R.raw.scroll);
		// Clearing the record makes the next call report only new plays.
		sounds.clearPlayed();
		return played;
	}

	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(StoryActivity.context);
	}

	/** The state StoryActivity keeps between runs of the app. */
	static SharedPreferences saved() {
		// Activity.getPreferences names its file by the local class name, so this is the file that
		// StoryActivity's getPreferences(0) opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("StoryActivity", 0);
	}

	private App() {
	}
}
