/*
 * Checks the story list and the reader, mostly through App.reader, which opens a category and a
 * story from the menu the way a user does. The reader is a horizontal scroller with one
 * display-wide page per story, so page() divides the scroll offset by the width. The tests cover
 * paging by tap, swipe and key, the centre-tap menu and its seek bar, favourites, sharing,
 * settings, day and night colours, pinch sizing and brightness. They also check what each action
 * writes to the static holders and the preferences.
 */
package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 9 and 12 to 16: the story list and the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	static int page(Page3 reader) {
		// A scroll offset of 2 * w gives page 2. Integer division rounds a partial scroll down, so
		// App.frame must let a smooth scroll end before this is read.
		return reader.horizontalScrollView.getScrollX() / reader.displayWidth;
	}

	@Test
	public void storyListOpensTheTappedStoryAndGreysItOnReturn() throws Exception {
		// Opening story 1 starts the reader on page 1.
		Page3 reader = App.reader(0, 1);
		assertEquals(1, page(reader));
		reader.findViewById(R.id.page3_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertTrue(reader.isFinishing());

		Page25 list = App.list;
		// After the return, the row of the story just read is grey, the unread first row stays
		// white, and row 1 is kept as the list position.
		App.returnTo(list, reader);
		App.frame(list);
		TextView first = (TextView) list.lv.getChildAt(0), read = (TextView) list.lv.getChildAt(1);
		assertEquals(Var.sAnekdots[0][0].substring(0, 64), first.getText().toString());
		assertEquals(Color.WHITE, first.getCurrentTextColor());
		assertEquals(Color.GRAY, read.getCurrentTextColor());
		assertEquals(1, LastPosPage25.getLastPosY());

		App.key(list, KeyEvent.KEYCODE_BACK);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
	}

	@Test
	public void readerPagesByTapSwipeAndKeysWithSoundAndSavesThePageRead() throws Exception {
		// Category 2, story 1. The first toast uses a custom layout, and the banner is an AdView.
		Page3 reader = App.reader(2, 1);
		int w = reader.displayWidth;
		assertEquals(R.id.llToast, ShadowToast.getLatestToast().getView().getId());
		assertTrue(reader.findViewById(R.id.adView) instanceof AdView);
		assertEquals(3, reader.anecdote.length);
		assertEquals(Var.sAnekdots[2][1], reader.anecdote[1].getText().toString());

		// A tap near the right edge turns forward. Reaching page 2 stores 2 as the category's
		// position, marks story 2 viewed and plays the sound.
		App.touch(reader, w - 20, 200, w - 20, 200);
		assertEquals(2, page(reader));
		assertEquals(2, LastPos.lastPosInCategory[2]);
		assertEquals(1, JokeChecked.getStatus(2));
		assertTrue(App.pageSoundPlayed(reader));
		// A tap near the left edge turns back.
		App.touch(reader, 20, 200, 20, 200);
		assertEquals(1, page(reader));
		// A 150-pixel move to the left is a swipe forward, and the same move to the right is a
		// swipe back.
		App.touch(reader, 250, 200, 100, 200);
		assertEquals(2, page(reader));
		App.touch(reader, 100, 200, 250, 200);
		assertEquals(1, page(reader));
		// DPAD_RIGHT turns forward and DPAD_UP turns back.
		App.key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
		App.frame(reader);
		assertEquals(2, page(reader));
		App.key(reader, KeyEvent.KEYCODE_DPAD_UP);
		App.frame(reader);
		assertEquals(1, page(reader));

		// Too long for a tap, too short for a swipe: nothing turns.
		App.pageSoundPlayed(reader);
		// The sound record is cleared first, so false means that this 60-pixel move played
		// nothing.
		App.touch(reader, 10, 200, 70, 200);
		assertEquals(1, page(reader));
		assertFalse(App.pageSoundPlayed(reader));
	}

	@Test
	public void centreTapOpensTheMenuWhoseSeekBarJumpsToAPage() throws Exception {
		Page3 reader = App.reader(1, 0);
		// A tap at x 160 opens both bars, and the first page shows 0%.
		App.touch(reader, 160, 200, 160, 200);
		assertEquals(View.VISIBLE, reader.topLayout.getVisibility());
		assertEquals(View.VISIBLE, reader.bottomLayout.getVisibility());
		assertEquals("0%", reader.tv.getText().toString());

		SeekBar bar = reader.sb;
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A press at the bar's middle and a 2-pixel drag go in as real touch events so that the
		// bar's listener runs. It jumps to page 1, which shows 50% and is stored as the category's
		// position.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x - 2, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x - 2, y, 0));
		App.frame(reader);
		assertEquals(1, page(reader));
		assertEquals("50%", reader.tv.getText().toString());
		assertEquals(1, LastPos.lastPosInCategory[1]);

		// The exit button hides the top bar and itself. The menu key brings the bars back, the
		// first back only hides them, and the second back finishes.
		reader.findViewById(R.id.exitFromMenuPage3).performClick();
		assertEquals(View.GONE, reader.topLayout.getVisibility());
		assertEquals(View.GONE, reader.exitFromMenu3.getVisibility());
		App.key(reader, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, reader.bottomLayout.getVisibility());
		App.key(reader, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, reader.bottomLayout.getVisibility());
		assertFalse(reader.isFinishing());
		App.key(reader, KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void saveButtonAddsTheShownStoryUntilFavouritesAreFull() throws Exception {
		// Category 4, story 2: saving writes the shown story to slot 0 of the launcher's file.
		Page3 reader = App.reader(4, 2);
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals("История добавлена в избранное", ShadowToast.getTextOfLatestToast());
		assertEquals(Var.sAnekdots[4][2], App.saved().getString("0", ""));

		// Fills every free slot through Fav until addToFav refuses, so the next click meets the
		// full case.
		while (Fav.addToFav("другая история")) {
		}
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals("Избранных историй слишком много, очистите избранное", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareButtonsOfferTheShareText() throws Exception {
		Page3 reader = App.reader(3, 0);
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		reader.findViewById(R.id.page3_fav).performClick();
		Page3Fav favourites = App.open(reader, Page3Fav.class);
		for (Activity screen : new Activity[] { reader, favourites }) {
			screen.findViewById(R.id.page3_share).performClick();
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(screen.getString(R.string.textInfo3), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	/**
	 * Clicks the setting's row, and the entry at {@code item} in its list dialog if it has one.
	 * The entry posts the dialog's dismissal to a window that Robolectric never attaches, so the
	 * test dismisses it as that post would.
	 */
	static void choose(PreferencesActivity settings, String key, int item) {
		// Rows are found by preference key, not by position. The click opens a list preference's
		// dialog, or, with item -1 as for msound, the click itself is the change.
		ListView rows = settings.getListView();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItemAtPosition(i)).getKey())) {
				rows.performItemClick(null, i, i);
			}
		}
		if (item >= 0) {
			AlertDialog entries = (AlertDialog) ShadowDialog.getLatestDialog();
			shadowOf(entries).clickOnItem(item);
			entries.dismiss();
			App.idle(0);
		}
	}

	@Test
	public void settingsApplyToEveryPageOnReturn() throws Exception {
		Page3 reader = App.reader(6, 0);
		// Entry 2 of textSize stores "24", entry 3 of mFont gives the serif face, and the msound
		// click turns off the page sound.
		reader.findViewById(R.id.page3_config).performClick();
		PreferencesActivity settings = App.open(reader, PreferencesActivity.class);
		choose(settings, "textSize", 2);
		choose(settings, "mFont", 3);
		choose(settings, "msound", -1);
		assertEquals("24", App.settings().getString("textSize", ""));
		// Finishing first sets the result that returnTo hands back.
		settings.finish();

		// After the restart, every page shows size 24 in the serif face.
		App.returnTo(reader, settings);
		for (TextView page : reader.anecdote) {
			assertEquals(24f, page.getTextSize(), 0f);
			assertEquals(Typeface.SERIF, page.getTypeface());
		}
		// A tap at x 300 still turns a page, but no sound plays.
		App.touch(reader, 300, 200, 300, 200);
		assertEquals(1, page(reader));
		assertFalse(App.pageSoundPlayed(reader));
	}

	@Test
	public void dayNightButtonRecoloursEveryPage() throws Exception {
		Page3 reader = App.reader(5, 0);
		for (TextView page : reader.anecdote) {
			assertEquals(Color.WHITE, page.getCurrentTextColor());
		}
		// The button stores mday as true and turns every page's text red; a second click brings
		// back white.
		reader.findViewById(R.id.page3_daynight).performClick();
		assertTrue(App.settings().getBoolean("mday", false));
		for (TextView page : reader.anecdote) {
			assertEquals(Color.RED, page.getCurrentTextColor());
		}
		reader.findViewById(R.id.page3_daynight).performClick();
		assertEquals(Color.WHITE, reader.anecdote[2].getCurrentTextColor());
	}

	@Test
	public void pinchResizesTheShownPageThenEveryPageOnLift() throws Exception {
		Page3 reader = App.reader(0, 0);
		App.finger(reader, MotionEvent.ACTION_DOWN, 100, 100);
		// The fingers go 70, 130, then 190 pixels apart. Each 60-pixel widening adds a step to the
		// shown page, taking it from 18 to 20. Narrowing by 60 takes one step off, leaving 19,
		// while page 1 stays at 18 until the fingers lift.
		App.pinch(reader, 70);
		App.pinch(reader, 130);
		App.pinch(reader, 190);
		assertEquals(20f, reader.anecdote[0].getTextSize(), 0f);
		App.pinch(reader, 130);
		assertEquals(19f, reader.anecdote[0].getTextSize(), 0f);
		assertEquals(18f, reader.anecdote[1].getTextSize(), 0f);

		// Lifting gives every page 20 and stores "20".
		App.finger(reader, MotionEvent.ACTION_UP, 100, 100);
		for (TextView page : reader.anecdote) {
			assertEquals(20f, page.getTextSize(), 0f);
		}
		assertEquals("20", App.settings().getString("textSize", ""));

		// A pinch too small for a step changes no size.
		App.finger(reader, MotionEvent.ACTION_DOWN, 100, 100);
		// Moving from 70 to 90 is 20 pixels, less than a step, so the sizes and the stored value
		// stay 20.
		App.pinch(reader, 70);
		App.pinch(reader, 90);
		App.finger(reader, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(20f, reader.anecdote[1].getTextSize(), 0f);
		assertEquals("20", App.settings().getString("textSize", ""));
	}

	@Test
	public void downSwipeAtTheRightEdgeCyclesAndStoresBrightness() throws Exception {
		Page3 reader = App.reader(1, 0);
		// Each downward swipe at x 300 moves brightness to the next value: -1 (the window's
		// no-override level), then 0.05, 0.5 and 1. Ending at full brightness stores "100".
		float[] cycle = { -1f, 0.05f, 0.5f, 1f };
		for (float brightness : cycle) {
			App.touch(reader, 300, 100, 300, 400);
			assertEquals(brightness, reader.getWindow().getAttributes().screenBrightness, 0f);
		}
		assertEquals("100", App.settings().getString("mBright", ""));
		// Leaving and coming back keeps brightness at 1, and the reader is still on page 0.
		App.pauseAndResume(reader);
		assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0f);
		assertEquals(0, page(reader));
	}
}
