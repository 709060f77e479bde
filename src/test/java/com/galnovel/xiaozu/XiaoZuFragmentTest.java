/*
 * Walks the groups tab against data the test creates itself. That data is a new group numbered 100
 * or more with a quiet and a hot topic, a newest topic in group 10, three comments on the hot
 * topic, and the quiet topic marked as a favourite. XiaoZuFragment is hosted in a bare
 * FragmentActivity. The test checks the newest list, opens the new group's topic list to check its
 * hottest and newest orders, then checks the user's own, favourite and joined lists. Finally it
 * opens a topic's detail from the newest list. Every list fills asynchronously, so each content
 * check follows a waitFor.
 */
package com.galnovel.xiaozu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestBackend.waitFor;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.beans.HuaTiItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;
import com.galnovel.xiaozu.views.HuaTiFenZuView;
import com.galnovel.xiaozu.views.HuaTiListView;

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

/** The groups tab: newest and hottest topics, the groups, a group's topics, one's own, favourite and joined topics. */
@RunWith(FortuneTestRunner.class)
public class XiaoZuFragmentTest {

	State s = TestBackend.state();

	@After
	public void signOut() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void browsesNewestHottestGroupsAndOwnTopics() {
		State.User me = TestUser.signIn(RuntimeEnvironment.getApplication(), "xz" + s.nextId("xiaozu.test"), 0, 0);
		// Offsetting by 100 keeps the group id clear of groups the backend starts with.
		int gid = 100 + s.nextId("xiaozu.test");
		XiaoZuApi.addGroup(s, gid, "塔罗" + gid, "");
		XiaoZuApi.Topic quiet = XiaoZuApi.addTopic(s, gid, me.id, "安静的话题", "");
		XiaoZuApi.Topic hot = XiaoZuApi.addTopic(s, gid, me.id, "热闹的话题", "");
		// Created last, so it heads the newest list.
		XiaoZuApi.Topic newest = XiaoZuApi.addTopic(s, 10, me.id, "最新的话题", "");
		// Three comments make this the hottest topic in the group, and they are the only comments
		// by me.
		for (int i = 0; i < 3; i++) {
			XiaoZuApi.addComment(s, hot, me.id, 0, "顶");
		}
		// Marked as favourite directly in backend state, with no request.
		quiet.favs.add(me.id);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PublicUtils.onResumeAction(host); // as the app's screens do on resume
		XiaoZuFragment f = new XiaoZuFragment();
		// commitNow makes the fragment's views exist before the lists below are read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		HuaTiListView zuixin = (HuaTiListView) f.quanbuViews.get(0);
		waitFor(() -> zuixin.listItemBeans.size() > 0);
		assertEquals(newest.id, zuixin.listItemBeans.get(0).getId());

		f.getView().findViewById(R.id.fenzu_layout).performClick();
		HuaTiFenZuView fenZu = (HuaTiFenZuView) f.quanbuViews.get(2);
		// sFenZuItems is shared static state, and more than one entry means the backend's groups
		// have arrived beyond the default.
		waitFor(() -> XiaoZuUtils.sFenZuItems.size() > 1);
		int pos = XiaoZuUtils.sFenZuItems.indexOf(XiaoZuTestData.group(gid, ""));
		fenZu.adapter.getView(pos, null, fenZu.listView).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(HuaTiListActivity.class.getName(), started.getComponent().getClassName());
		// The captured intent is replayed to build the group's topic list screen.
		HuaTiListActivity list = Robolectric.buildActivity(HuaTiListActivity.class, started).setup().get();
		HuaTiListView zuire = (HuaTiListView) list.pages.get(1);
		HuaTiListView zuixinInGroup = (HuaTiListView) list.pages.get(0);
		waitFor(() -> zuire.listItemBeans.size() == 2 && zuixinInGroup.listItemBeans.size() == 2);
		assertEquals(hot.id, zuire.listItemBeans.get(0).getId());
		// quiet was created before hot, so it is second in newest order.
		assertEquals(quiet.id, zuixinInGroup.listItemBeans.get(1).getId());

		f.getView().findViewById(R.id.wode_textview).performClick();
		HuaTiListView faqi = (HuaTiListView) f.wodeViews.get(0);
		// All three topics were created by me.
		waitFor(() -> faqi.listItemBeans.size() == 3);
		f.getView().findViewById(R.id.shoucang_layout).performClick();
		HuaTiListView shoucang = (HuaTiListView) f.wodeViews.get(1);
		waitFor(() -> shoucang.listItemBeans.size() == 1);
		assertEquals(quiet.id, shoucang.listItemBeans.get(0).getId());
		f.getView().findViewById(R.id.canyu_layout).performClick();
		HuaTiListView canyu = (HuaTiListView) f.wodeViews.get(2);
		// Only hot has comments by me, so it is the one joined topic.
		waitFor(() -> canyu.listItemBeans.size() == 1);
		assertEquals(hot.id, canyu.listItemBeans.get(0).getId());

		zuixin.listView.getAdapter().getView(0, null, zuixin.listView).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		// The detail screen is opened with the serialized topic under "item" instead of an id.
		assertEquals(newest.id, ((HuaTiItemBean) detail.getSerializableExtra("item")).getId());
		HuaTiDetailActivity d = Robolectric.buildActivity(HuaTiDetailActivity.class, detail).setup().get();
		assertEquals("最新的话题", ((TextView) d.findViewById(R.id.huati_title)).getText().toString());
	}
}
