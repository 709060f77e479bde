/*
 * Checks the group list screen against the test backend. After the asynchronous load fills
 * fenZuItemBeans, tapping the follow control on group 10's row twice sets and then clears the
 * follow. Both the row's bean and the group's followers set in the backend state must change each
 * time.
 */
package com.galnovel.xiaozu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.TestBackend.waitFor;

import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.XiaoZuApi;

/** The groups, and following and unfollowing one (class_attention) through the stand-in. */
@RunWith(FortuneTestRunner.class)
public class GengDuoXiaoZuActivityTest {

	State s = TestBackend.state();

	@After
	public void signOut() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void followsAndUnfollowsAGroup() {
		State.User me = TestUser.signIn(RuntimeEnvironment.getApplication(), "xz" + s.nextId("xiaozu.test"), 0, 0);
		GengDuoXiaoZuActivity a = Robolectric.buildActivity(GengDuoXiaoZuActivity.class).setup().get();
		// The list fills asynchronously, so nothing is read before it has entries.
		waitFor(() -> a.fenZuItemBeans.size() > 0);
		// besides the default group, groups the stand-in starts with (the tests' own are 100 on), with topics
		assertTrue(a.fenZuItemBeans.stream().anyMatch(g -> g.getId() != 10 && g.getId() < 100 && g.getTalkNum() > 0));
		// The row is located with a probe bean from XiaoZuTestData.group holding only the id and
		// title.
		int pos = a.fenZuItemBeans.indexOf(XiaoZuTestData.group(10, "综合讨论"));
		// The group is taken straight from backend state so its followers can be checked without
		// another request.
		XiaoZuApi.Group g = XiaoZuApi.groupMap(s).get(10);
		// getView builds a fresh row for pos, and clicking its action control runs the adapter's
		// handler for that position.
		a.adapter.getView(pos, null, a.listView).findViewById(R.id.fenzu_action).performClick();
		// The bean's flag changes only when the server answer arrives, so it is polled.
		waitFor(() -> a.fenZuItemBeans.get(pos).getGuanZhu() == 1);
		assertTrue(g.followers.contains(me.id));
		// A second click on the same row toggles the follow back off.
		a.adapter.getView(pos, null, a.listView).findViewById(R.id.fenzu_action).performClick();
		waitFor(() -> a.fenZuItemBeans.get(pos).getGuanZhu() == 0);
		assertFalse(g.followers.contains(me.id));
	}
}
