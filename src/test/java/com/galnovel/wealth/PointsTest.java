/*
 * Checks the level screen and both rankings against the users on the test backend. The first test
 * adds a user far ahead on points, signs in a level-2 user with 120 points and reads the level
 * text and the points still needed. It then follows the rank row to the points ranking, where the
 * user's own rank must match their place among all backend users sorted by points. The second test
 * seeds a rich user and renders the first row of the money ranking through its adapter.
 */
package com.galnovel.wealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class PointsTest {

	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void levelsAndTheRanking() {
		State.User rich = TestBackend.state().addUser("rich", "rich@mail.example", "x");
		rich.points = 99999;
		rich.level = 7;
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "climber", 0, 120);
		u.level = 2;
		// signIn stores only id, auth code, money and points, so the level is written to the prefs
		// here and read back into the cached user.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt(com.galnovel.login.utils.UserInfoUtils.LEVEL_KEY, 2).commit();
		com.galnovel.login.utils.UserInfoUtils.readUserInfo(RuntimeEnvironment.getApplication());

		PointsActivity points = Robolectric.buildActivity(PointsActivity.class).setup().get();
		// Waits until all seven levels have loaded before any text is read.
		TestBackend.waitFor(() -> points.levelItems.size() == 7);
		assertEquals("等级 2 经验值 120", ((TextView) points.findViewById(R.id.levelinfo_textview)).getText().toString());
		// level 2 starts at 50 points, level 3 at 200
		assertEquals("还差 80 经验值升级", ((TextView) points.findViewById(R.id.leveluptip_textview)).getText().toString());

		points.findViewById(R.id.rank_layout).performClick();
		Intent intent = shadowOf(points).getNextStartedActivity();
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
		TestBackend.waitFor(() -> rank.items.size() > 1);
		assertEquals("rich", rank.items.get(0).name);
		assertEquals(99999, rank.items.get(0).points);
		java.util.List<State.User> all = new java.util.ArrayList<State.User>(TestBackend.state().users.values());
		// Sorts from most points down, so each user's index plus one is the rank the screen should
		// show; rich, with 99999, comes first.
		all.sort((a, b) -> b.points - a.points);
		int mine = all.indexOf(u) + 1;
		assertEquals("我的排名：第 " + mine + " 名",
				((TextView) rank.findViewById(R.id.myrank_textview)).getText().toString());
	}

	/** The money ranking's rows show the user's name and rank. */
	@Test
	public void theMoneyRankingShowsItsRows() {
		TestBackend.state().addUser("wealthy", "wealthy@mail.example", "x").money = 99999;
		RankActivity rank = Robolectric.buildActivity(RankActivity.class,
				new Intent().putExtra("ismoney", 1)).setup().get();
		TestBackend.waitFor(() -> rank.items.size() > 0);
		// Passing no recycled view makes the adapter build and fill a fresh row for position 0.
		android.view.View row = rank.adapter.getView(0, null, rank.rankListView);
		assertEquals("wealthy", ((TextView) row.findViewById(R.id.username)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.item_ranknum)).getText().toString());
	}
}
