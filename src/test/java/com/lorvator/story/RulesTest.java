/*
 * Tests the static helpers that the screens rest on. These are Var's split of a category file into
 * stories and Fav's fixed array of favourite slots backed by the launcher's preferences file. The
 * tests also cover reading positions, list positions and viewed marks across a new process.
 * serving() swaps every raw resource for given CP1251 bytes so that Var reads known text.
 */
package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the jobs rest on: reading a category file, the favourite slots, the saved state. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Resources whose every raw file is {@code text} in CP1251. */
	static Resources serving(String text) {
		// The subclass keeps the app's assets, metrics and configuration and overrides only
		// openRawResource. Any id therefore returns a fresh stream of the same bytes.
		Resources app = RuntimeEnvironment.getApplication().getResources();
		return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(text.getBytes(Charset.forName("CP1251")));
			}
		};
	}

	@Test
	public void categoryFileSplitsAtDividersDropsBlankLinesAndCapsAtAHundred() {
		// Stories end at a divider line. The asserted strings show that blank lines inside a story
		// are dropped and that each story gains a trailing blank line.
		String divider = Var.divider + "\n";
		Var.openFiles();
		// Two dividers give two stories, counted as 2, and slot 2 reads empty.
		Var.fromFileToString(2, serving("Первая строка\n\nвторая\n" + divider + "Третья\n" + divider));
		assertEquals(2, Var.getJokesInCategory(2));
		assertEquals("Первая строка\nвторая\n\n", Var.sAnekdots[2][0]);
		assertEquals("Третья\n\n", Var.sAnekdots[2][1]);
		assertEquals("", Var.sAnekdots[2][2]);

		// Rereading a one-story file leaves slot 1 from the earlier file, and the lookup at (250,
		// 200) still returns it.
		Var.fromFileToString(2, serving("другой файл\n" + divider));
		assertEquals("Третья\n\n", Var.getJokeFromPosX(250, 200));

		StringBuilder many = new StringBuilder();
		// For 102 stories, slots 0 to 98 each hold one story and slot 99 holds stories 99 to 101
		// together, so there are never more than 100 slots.
		for (int n = 0; n < 102; n++) {
			many.append("история ").append(n).append('\n').append(divider);
		}
		Var.fromFileToString(4, serving(many.toString()));
		assertEquals("история 98\n\n", Var.sAnekdots[4][98]);
		assertTrue(Var.sAnekdots[4][99].startsWith("история 99\n"));
		assertTrue(Var.sAnekdots[4][99].contains("история 101\n"));
	}

	@Test
	public void favouriteSlotsFillDeleteSortAndCount() {
		// Fav is pointed at the launcher's file before loading, so its writes land where the
		// splash reads.
		Fav.sp = App.saved();
		Fav.loadOption();
		assertTrue(Fav.addToFav("первая"));
		assertTrue(Fav.addToFav("вторая"));
		assertTrue(Fav.addToFav("третья"));
		// Deleting slot 1 empties it in memory and on file. The countfav field stays 2, while
		// countFav() reads 0 until sort and setCount run.
		Fav.delFav(1);
		assertEquals("", Fav.sFav[1]);
		assertEquals("", App.saved().getString("1", null));
		assertEquals(2, Fav.countfav);
		assertEquals(0, Fav.countFav());

		// sort moves the third story into the gap and setCount brings the count back to 2.
		Fav.sort();
		Fav.setCount();
		assertEquals("третья", Fav.sFav[1]);
		assertEquals("", Fav.sFav[2]);
		assertEquals(2, Fav.countFav());

		// Adding until refusal shows that FAV_LIMIT - 1 slots can be filled: the last slot stays
		// empty, and a reload counts FAV_LIMIT - 1.
		int added = 2;
		while (Fav.addToFav("ещё")) {
			added++;
		}
		assertEquals(Fav.FAV_LIMIT - 1, added);
		assertEquals("", Fav.sFav[Fav.FAV_LIMIT - 1]);
		Fav.loadOption();
		assertEquals(Fav.FAV_LIMIT - 1, Fav.countFav());
	}

	@Test
	public void favouriteSlotsReadBackAsNewEmptyStringsCountAsFree() {
		// A phone reads the empty slots back from the preferences file as new strings.
		SharedPreferences.Editor file = App.saved().edit();
		// new String() gives each empty slot a distinct object equal to "". Slots therefore count
		// as free only when compared by value.
		for (int i = 0; i < Fav.FAV_LIMIT; i++) {
			file.putString(Integer.toString(i), new String());
		}
		file.putString("0", "первая").commit();
		Fav.sp = App.saved();
		Fav.loadOption();
		assertEquals(1, Fav.countFav());
		assertTrue(Fav.addToFav("вторая"));
		assertEquals("вторая", Fav.sFav[1]);
	}

	@Test
	@Config(qualifiers = "h120dp")
	public void readingPositionsListPositionsAndViewedMarksSurviveARestart() throws Exception {
		// With the short h120dp screen, the list shown after story 2 of category 5 is scrolled
		// past row 0.
		Page3 reader = App.reader(5, 2);
		App.key(reader, KeyEvent.KEYCODE_BACK);
		App.returnTo(App.list, reader);
		App.frame(App.list);
		int listPosition = App.list.lv.getFirstVisiblePosition();
		assertTrue(listPosition > 0);
		// Backing out through the list, the menu and the splash leaves everything saved as the
		// splash finishes.
		App.key(App.list, KeyEvent.KEYCODE_BACK);
		App.returnTo(App.menu, App.list);
		App.key(App.menu, KeyEvent.KEYCODE_BACK);
		App.returnTo(App.splash, App.menu);

		// A new process starts with nothing in memory.
		SharedPreferences nothing = RuntimeEnvironment.getApplication().getSharedPreferences("new", 0);
		// Each holder is pointed at an empty file and reloaded, which clears memory. The next
		// launch loads again from the launcher's file, which must restore all three.
		LastPos.sp = JokeChecked.sp = LastPosPage25.sp = nothing;
		LastPos.loadOption();
		JokeChecked.loadOption();
		LastPosPage25.loadOption();

		Page2 menu = App.menu();
		assertEquals(2, LastPos.lastPosInCategory[5]);
		shadowOf(menu.lv).performItemClick(5);
		Page25 list = App.open(menu, Page25.class);
		App.frame(list);
		assertEquals(listPosition, list.lv.getFirstVisiblePosition());
		// Children count from the first visible row, so the read story's row is child 2 -
		// listPosition.
		TextView read = (TextView) list.lv.getChildAt(2 - listPosition);
		assertEquals(Color.GRAY, read.getCurrentTextColor());
	}
}
