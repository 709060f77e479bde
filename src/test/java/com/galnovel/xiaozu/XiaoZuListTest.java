package com.galnovel.xiaozu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestBackend.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.beans.HuaTiItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;
import com.galnovel.xiaozu.views.HuaTiFenZuView;
import com.galnovel.xiaozu.views.HuaTiListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.XiaoZuApi;

/** Groups and topic lists, posting a topic, following a group, against the stand-in. */
@RunWith(FortuneTestRunner.class)
public class XiaoZuListTest {

	State s = TestBackend.state();

	@Test
	public void browsesNewestHottestGroupsAndOwnTopics() {
		State.User me = HuaTiDetailActivityTest.login(s);
		int gid = 100 + s.nextId("t");
		XiaoZuApi.addGroup(s, gid, "塔罗" + gid, "");
		XiaoZuApi.Topic quiet = XiaoZuApi.addTopic(s, gid, me.id, "安静的话题", "");
		XiaoZuApi.Topic hot = XiaoZuApi.addTopic(s, gid, me.id, "热闹的话题", "");
		XiaoZuApi.Topic newest = XiaoZuApi.addTopic(s, 10, me.id, "最新的话题", "");
		for (int i = 0; i < 3; i++) {
			XiaoZuApi.addComment(s, hot, me.id, 0, "顶");
		}
		quiet.favs.add(me.id);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XiaoZuFragment f = new XiaoZuFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		HuaTiListView zuixin = (HuaTiListView) f.quanbuViews.get(0);
		waitFor(() -> zuixin.listItemBeans.size() > 0);
		assertEquals(newest.id, zuixin.listItemBeans.get(0).getId());

		f.getView().findViewById(R.id.fenzu_layout).performClick();
		HuaTiFenZuView fenZu = (HuaTiFenZuView) f.quanbuViews.get(2);
		waitFor(() -> XiaoZuUtils.sFenZuItems.size() > 1);
		int pos = XiaoZuUtils.sFenZuItems.indexOf(group(gid));
		fenZu.adapter.getView(pos, null, fenZu.listView).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(HuaTiListActivity.class.getName(), started.getComponent().getClassName());
		HuaTiListActivity list = Robolectric.buildActivity(HuaTiListActivity.class, started).setup().get();
		HuaTiListView zuire = (HuaTiListView) list.pages.get(1);
		HuaTiListView zuixinInGroup = (HuaTiListView) list.pages.get(0);
		waitFor(() -> zuire.listItemBeans.size() == 2 && zuixinInGroup.listItemBeans.size() == 2);
		assertEquals(hot.id, zuire.listItemBeans.get(0).getId());
		assertEquals(quiet.id, zuixinInGroup.listItemBeans.get(1).getId());

		f.getView().findViewById(R.id.wode_textview).performClick();
		HuaTiListView faqi = (HuaTiListView) f.wodeViews.get(0);
		waitFor(() -> faqi.listItemBeans.size() == 3);
		f.getView().findViewById(R.id.shoucang_layout).performClick();
		HuaTiListView shoucang = (HuaTiListView) f.wodeViews.get(1);
		waitFor(() -> shoucang.listItemBeans.size() == 1);
		assertEquals(quiet.id, shoucang.listItemBeans.get(0).getId());
		f.getView().findViewById(R.id.canyu_layout).performClick();
		HuaTiListView canyu = (HuaTiListView) f.wodeViews.get(2);
		waitFor(() -> canyu.listItemBeans.size() == 1);
		assertEquals(hot.id, canyu.listItemBeans.get(0).getId());

		zuixin.listView.getAdapter().getView(0, null, zuixin.listView).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(newest.id, ((HuaTiItemBean) detail.getSerializableExtra("item")).getId());
	}

	static FenZuItemBean group(int id) {
		FenZuItemBean b = new FenZuItemBean();
		b.setId(id);
		b.setTitle("综合讨论");
		return b;
	}

	@Test
	public void postsTopicWithPictureAndKeepsDraftUntilPosted() throws Exception {
		State.User me = HuaTiDetailActivityTest.login(s);
		Intent in = new Intent().putExtra("item", group(10));
		FaTieActivity a = Robolectric.buildActivity(FaTieActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.huati_title)).setText("草稿标题");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		FaTieActivity b = Robolectric.buildActivity(FaTieActivity.class, in).setup().get();
		b.confirmAction();
		assertEquals("草稿标题", ((EditText) b.findViewById(R.id.huati_title)).getText().toString());
		((EditText) b.findViewById(R.id.huati_title)).setText("短");
		b.findViewById(R.id.action_button).performClick();
		assertEquals("标题不能少于4个字", ShadowToast.getTextOfLatestToast());

		File pic = new File(b.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(pic.getPath());
		b.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("data", pics));
		((EditText) b.findViewById(R.id.huati_title)).setText("我的第一个话题");
		((EditText) b.findViewById(R.id.huati_content)).setText("内容在这里");
		b.findViewById(R.id.action_button).performClick();
		waitFor(b::isFinishing);
		Intent result = shadowOf(b).getResultIntent();
		assertEquals("5", result.getStringExtra("result"));
		XiaoZuApi.Topic t = XiaoZuApi.topicMap(s).get(result.getIntExtra("talkid", 0));
		assertEquals("我的第一个话题", t.title);
		assertEquals(me.id, t.userId);
		assertEquals(1, t.pics.size());

		FaTieActivity c = Robolectric.buildActivity(FaTieActivity.class, in).setup().get();
		c.confirmAction();
		assertEquals("", ((EditText) c.findViewById(R.id.huati_title)).getText().toString());
	}

	@Test
	public void followsAndUnfollowsAGroup() {
		State.User me = HuaTiDetailActivityTest.login(s);
		GengDuoXiaoZuActivity a = Robolectric.buildActivity(GengDuoXiaoZuActivity.class).setup().get();
		waitFor(() -> a.fenZuItemBeans.size() > 0);
		int pos = a.fenZuItemBeans.indexOf(group(10));
		XiaoZuApi.Group g = XiaoZuApi.groupMap(s).get(10);
		a.adapter.getView(pos, null, a.listView).findViewById(R.id.fenzu_action).performClick();
		waitFor(() -> a.fenZuItemBeans.get(pos).getGuanZhu() == 1);
		assertTrue(g.followers.contains(me.id));
		a.adapter.getView(pos, null, a.listView).findViewById(R.id.fenzu_action).performClick();
		waitFor(() -> a.fenZuItemBeans.get(pos).getGuanZhu() == 0);
		assertFalse(g.followers.contains(me.id));
	}
}
