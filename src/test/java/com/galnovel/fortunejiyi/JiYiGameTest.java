/*
 * Plays the memory card game to its end on MainActivity, then checks the result it produces.
 * playGame taps the cards pair by pair, using the card list read by reflection, and stamps the
 * elapsed time before each tap. The first game must start InfoShowActivity and save its time as
 * the best score. A slower second game on the same activity must leave the stored best and its
 * label unchanged.
 */
package com.galnovel.fortunejiyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class JiYiGameTest {

	/** Plays a whole game: pairs are found by the cards' types, the last pair ends it. */
	private Intent playGame(MainActivity act, long seconds) throws Exception {
		// Views are only created after measure and layout. The very tall bounds let the grid
		// create a cell for every card, so findViewWithTag can reach each index.
		GridView grid = (GridView) act.findViewById(R.id.pai_grid);
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 100000);
		grid.findViewWithTag(0).performClick(); // the first tap deals and turns a card
		// beans is private and only filled once the first tap deals the cards, so it is read by
		// reflection after that tap.
		Field f = MainActivity.class.getDeclaredField("beans");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		ArrayList<PaiItemBean> beans = (ArrayList<PaiItemBean>) f.get(act);
		// The loop starts from the type of the already turned card 0, so its partner is tapped
		// first. Types then go round modulo 6: for first = 4 the order is 4, 5, 0, 1, 2, 3. Only
		// cards still PAI_BACK are tapped, which skips card 0 and any card already matched.
		int first = beans.get(0).type;
		for (int t = 0; t < 6; t++) {
			for (PaiItemBean b : beans) {
				if (b.type == (first + t) % 6 && b.status == Utils.PAI_BACK) {
					// Set before every tap, because it is unknown which tap ends the game and that
					// tap's elapsed value is the time that gets scored.
					act.elapsed = seconds;
					grid.findViewWithTag(beans.indexOf(b)).performClick();
				}
			}
		}
		// This is the intent the game-over step started, or null if no activity was started.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void aFinishedGameShowsTheResultAndKeepsOnlyABetterTime() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent result = playGame(act, 10);
		assertEquals(InfoShowActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(Utils.JIEGUO_TYPE, result.getIntExtra("type", 0));
		assertEquals(10L, PreferenceManager.getDefaultSharedPreferences(act).getLong(Utils.PAI_CHENGJI_KEY, 0));

		// A 20 s game does not beat 10 s, so the stored best and the "最好成绩" label both stay at 10.
		playGame(act, 20);
		assertEquals(10L, PreferenceManager.getDefaultSharedPreferences(act).getLong(Utils.PAI_CHENGJI_KEY, 0));
		assertEquals("最好成绩：10s", ((TextView) act.findViewById(R.id.best_timetextview)).getText().toString());

		// The first game's result intent, carrying JIEGUO_TYPE, opens the result screen with its
		// result title.
		InfoShowActivity info = Robolectric.buildActivity(InfoShowActivity.class, result).setup().get();
		assertEquals("游戏结果", ((TextView) info.findViewById(R.id.info_titletextview)).getText().toString());
	}
}
