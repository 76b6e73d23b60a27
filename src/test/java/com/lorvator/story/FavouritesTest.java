/*
 * Drives the favourites reader end to end. Three stories are saved from the normal reader and the
 * favourites screen is opened from it. The test then checks pinch sizing, tap paging with sound,
 * the centre-tap menu, the favourites screen's own meaning of its buttons, and leaving. Finally it
 * reopens the screen to see the marked story gone. App keeps each screen's started intent and
 * controller, so each App.open must come right after the click that started that screen.
 */
package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the favourites reader. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void favouritesReaderPagesAndDeletesTheShownStory() throws Exception {
		// Category 0, story 0; w is the display width, which is the width of one page in the
		// horizontal scroller.
		Page3 reader = App.reader(0, 0);
		int w = reader.displayWidth;
		// Each pass saves the shown story and turns one page with the right key. The frame lets
		// the smooth scroll end so that the next save takes the next story, which leaves stories
		// 0, 1 and 2 saved.
		for (int story = 0; story < 3; story++) {
			reader.findViewById(R.id.save_to_fav_page3).performClick();
			App.key(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
			App.frame(reader);
		}
		reader.findViewById(R.id.page3_fav).performClick();
		Page3Fav favourites = App.open(reader, Page3Fav.class);
		App.frame(favourites);
		assertTrue(ShadowToast.showedToast("Избранное."));
		assertEquals(3, favourites.anecdote.length);
		// A pinch too small for a step changes no size.
		App.finger(favourites, MotionEvent.ACTION_DOWN, 100, 100);
		// Fingers 70 then 90 pixels apart is a 20-pixel change. That is less than a step, so the
		// last page keeps the 18 that the pages start with.
		App.pinch(favourites, 70);
		App.pinch(favourites, 90);
		App.finger(favourites, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(18f, favourites.anecdote[2].getTextSize(), 0f);

		// A tap near the right edge turns one page, which scrolls from 0 to w and plays the page
		// sound.
		App.touch(favourites, w - 20, 200, w - 20, 200);
		assertEquals(w, favourites.horizontalScrollView.getScrollX());
		assertTrue(App.pageSoundPlayed(favourites));
		// A tap at x 160 opens the menu. On the second of three pages the label shows 50%, one
		// step of two.
		App.touch(favourites, 160, 200, 160, 200);
		assertEquals(View.VISIBLE, favourites.topLayout.getVisibility());
		assertEquals("50%", favourites.tv.getText().toString());

		// Here the favourites button only shows a toast, and the save button marks the shown story
		// for deletion instead of adding it.
		favourites.findViewById(R.id.page3_fav).performClick();
		assertEquals("Вы уже в избранном.", ShadowToast.getTextOfLatestToast());
		favourites.findViewById(R.id.save_to_fav_page3).performClick();
		assertEquals("История помечена на удаление.", ShadowToast.getTextOfLatestToast());
		// As in the reader, the first back closes the menu that the centre tap opened, and the
		// second back finishes with RESULT_OK.
		App.key(favourites, KeyEvent.KEYCODE_BACK);
		App.key(favourites, KeyEvent.KEYCODE_BACK);
		assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());
		assertTrue(favourites.isFinishing());

		// The reopened screen is built fresh: story 1, marked before leaving, is gone, and stories
		// 0 and 2 keep their order.
		reader.findViewById(R.id.page3_fav).performClick();
		Page3Fav again = App.open(reader, Page3Fav.class);
		assertEquals(2, again.anecdote.length);
		assertEquals(Var.sAnekdots[0][0], again.anecdote[0].getText().toString());
		assertEquals(Var.sAnekdots[0][2], again.anecdote[1].getText().toString());
	}
}
