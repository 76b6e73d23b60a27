/*
 * Checks the category menu screen. A category tap shows a loading dialog and opens that category's
 * story list. The menu key toggles a panel that back closes before the screen can be left. The
 * menu's and the reader's info buttons show the same about dialog. A rate prompt comes on return
 * from a list until it is answered. The favourites button opens the favourites screen only after a
 * story is saved.
 */
package com.lorvator.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5 and 10: the category menu, its panel, its dialogs and the way to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * The message text of an AlertDialog as Robolectric's shadow records it.
	 */
	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void categoryTapShowsLoadingAndListsThatCategorysStories() throws Exception {
		Page2 menu = App.menu();
		// There are seven categories. getChildAt works because setup has laid out the list, and
		// row 3 is category 3.
		assertEquals(7, menu.lv.getCount());
		assertEquals("Мистические", ((TextView) menu.lv.getChildAt(3)).getText().toString());

		shadowOf(menu.lv).performItemClick(3);
		AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Загрузка...", message(loading));
		// Building the list screen hides the loading dialog that the tap showed.
		Page25 list = App.open(menu, Page25.class);
		assertFalse(loading.isShowing());
		assertEquals(3, list.lv.getCount());
		// A row shows the first 64 characters of its story, and the story's own opening is checked
		// to tie the row to that category's file.
		assertEquals(Var.sAnekdots[3][0].substring(0, 64),
				((TextView) list.lv.getChildAt(0)).getText().toString());
		assertTrue(Var.sAnekdots[3][0].startsWith("Бабушка всегда ставила на стол лишнюю чашку."));
	}

	@Test
	public void menuKeyTogglesPanelAndBackClosesItBeforeLeaving() throws Exception {
		Page2 menu = App.menu();
		App.key(menu, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, menu.fb.getVisibility());
		menu.fb_exit.performClick();
		assertEquals(View.GONE, menu.fb.getVisibility());
		assertEquals(View.GONE, menu.fb_exit.getVisibility());
		// Two more presses leave the panel hidden, so the key toggles the panel and does not only
		// open it.
		App.key(menu, KeyEvent.KEYCODE_MENU);
		App.key(menu, KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, menu.fb.getVisibility());

		App.key(menu, KeyEvent.KEYCODE_MENU);
		// With the panel open, back only closes it and the menu stays.
		App.key(menu, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, menu.fb.getVisibility());
		assertFalse(menu.isFinishing());

		// The current category and a viewed mark are set so that leaving writes the mark under
		// "checked5:2". Leaving also shows the exit dialog and finishes with RESULT_OK.
		Var.currentCategory = 5;
		JokeChecked.setStatusCheked(2);
		App.key(menu, KeyEvent.KEYCODE_BACK);
		assertEquals("Выходим...", message((AlertDialog) ShadowDialog.getLatestDialog()));
		assertEquals(1, App.saved().getInt("checked5:2", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void infoButtonsShowAbout() throws Exception {
		Page3 reader = App.reader(0, 0);
		// App.reader leaves the menu stopped under the reader. The menu key opens the menu's panel
		// and a centre tap opens the reader's menu, so both info buttons are on screen.
		App.key(App.menu, KeyEvent.KEYCODE_MENU);
		App.touch(reader, 160, 200, 160, 200);
		for (View info : new View[] { App.menu.findViewById(R.id.info_page2), reader.findViewById(R.id.info_page3) }) {
			info.performClick();
			AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(about.isShowing());
			assertEquals("Информация", shadowOf(about).getTitle().toString());
			assertEquals(reader.getString(R.string.textInfo), message(about));
			about.dismiss();
		}
	}

	@Test
	public void ratePromptComesOnlyOnceAndOkOpensTheStorePage() throws Exception {
		Page2 menu = App.menu();
		shadowOf(menu.lv).performItemClick(0);
		Page25 list = App.open(menu, Page25.class);
		// Coming back from a list shows the rate prompt.
		App.key(list, KeyEvent.KEYCODE_BACK);
		App.returnTo(menu, list);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.textInfo2), message(prompt));
		// Cancel closes the prompt and starts no activity.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		App.idle(0);
		assertFalse(prompt.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		// A second return shows no new prompt, because the latest dialog is still the old one.
		App.returnTo(menu, list);
		assertSame(prompt, ShadowDialog.getLatestDialog());

		// Clearing the menu's own activity preferences brings the prompt back, so the prompt's
		// answered state is kept there.
		menu.getPreferences(0).edit().clear().commit();
		App.returnTo(menu, list);
		prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK starts a view intent for the app's store page.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle(0);
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.lorvator.story"), store.getData());
	}

	@Test
	public void favouriteButtonOpensFavouritesOnlyWhenThereAreAny() throws Exception {
		Page3 reader = App.reader(0, 0);
		Page2 menu = App.menu;
		// With no favourites, both buttons show only a toast, worded differently on each screen,
		// and start nothing.
		menu.findViewById(R.id.favorite_page2).performClick();
		assertEquals("Нет избранных анекдотов.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		reader.findViewById(R.id.page3_fav).performClick();
		assertEquals("Нет избранных историй.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reader).getNextStartedActivity());

		// One saved story is enough for both buttons to open Page3Fav holding that story.
		reader.findViewById(R.id.save_to_fav_page3).performClick();
		reader.findViewById(R.id.page3_fav).performClick();
		assertEquals(Var.sAnekdots[0][0], App.open(reader, Page3Fav.class).anecdote[0].getText().toString());
		menu.findViewById(R.id.favorite_page2).performClick();
		assertEquals(1, App.open(menu, Page3Fav.class).anecdote.length);
	}
}
