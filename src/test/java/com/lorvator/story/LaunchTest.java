/*
 * Seeds the launcher's own preferences file before launch. It then checks that the splash loads
 * favourites, reading positions, viewed marks and list positions into the static holders and opens
 * the menu. Once the menu returns, the splash must write back the changed positions and finish
 * without opening the menu a second time.
 */
package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher's splash loads the saved state and opens the category menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashLoadsSavedStateOpensMenuAndFinishesWithPositionsSaved() throws Exception {
		// Key "0" is favourite slot 0; the other keys carry category 3, and "checked3:1" names
		// story 1 of it.
		App.saved().edit().putString("0", "Сохранённая история").putInt("lastpos3", 2)
				.putInt("checked3:1", 1).putInt("lastpospage253", 1).commit();

		StoryActivity splash = App.launch();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertNotNull(content.getChildAt(0).getBackground());

		Page2 menu = App.open(splash, Page2.class);
		// The holders look values up by the current category, so it is set to 3 to match the
		// seeded keys.
		Var.currentCategory = 3;
		assertEquals("Сохранённая история", Fav.sFav[0]);
		assertEquals(1, Fav.countFav());
		assertEquals(2, LastPos.lastPosInCategory[3]);
		assertEquals(1, JokeChecked.getStatus(1));
		assertEquals(1, LastPosPage25.getLastPosY());

		// Changing the values in memory before leaving shows that the splash writes the current
		// values back, not the seeded ones.
		LastPos.lastPosInCategory[3] = 0;
		LastPosPage25.setLastItem(2);
		App.key(menu, KeyEvent.KEYCODE_BACK);
		App.returnTo(splash, menu);
		assertTrue(splash.isFinishing());
		assertEquals(0, App.saved().getInt("lastpos3", -1));
		assertEquals(2, App.saved().getInt("lastpospage253", -1));

		// Its timer, set again as it started to take the result, does not reopen the menu.
		Thread.sleep(1000);
		// The sleep gives the timer real time to run out, as App.launch waits for it, and idling
		// runs whatever the timer posted.
		App.idle(0);
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}
}
