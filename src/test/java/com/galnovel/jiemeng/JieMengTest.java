/*
 * Robolectric tests of the dream app: the category list, keyword search through a dialog,
 * sub-category listing from the local database, and detail text fetched from the server. The
 * favourite flow saves a dream from the detail screen and reads it back through the favourites
 * list. ZiLeiItemsActivity serves search results, normal sub-categories and favourites, picked by
 * the "type" extra. Toasts and asynchronous loads are awaited with TestBackend.waitFor.
 */
package com.galnovel.jiemeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.jiemeng.beans.ItemDetailBean;
import com.galnovel.jiemeng.beans.MengBean;
import com.galnovel.jiemeng.beans.ZiLeiItemBean;
import com.galnovel.jiemeng.utils.Utils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class JieMengTest {

	/**
	 * Clicks the search button, fills the keyword into the most recently shown dialog and starts
	 * the search, so no other dialog may open in between.
	 */
	private void search(MainActivity main, String keyword) {
		main.findViewById(R.id.jiemeng_search).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.jiemeng_keyword)).setText(keyword);
		dialog.findViewById(R.id.search_begin).performClick();
	}

	@Test
	public void categoriesSearchAndADreamWithItsFavourite() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.mall_listview);
		// The 20 groups are there right after setup, with no waiting, so they come from local
		// data.
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());

		search(main, "龙王");
		// The first keyword must end with the not-found toast; the second must start a search-type
		// results screen with exactly one entry.
		TestBackend.waitFor(() -> "没有找到相关的梦".equals(ShadowToast.getTextOfLatestToast()));
		search(main, "狗");
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// below still returns it.
		TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent found = shadowOf(main).getNextStartedActivity();
		assertEquals(Utils.TYPE_SEARCH, found.getIntExtra("type", 0));
		ZiLeiItemsActivity results = Robolectric.buildActivity(ZiLeiItemsActivity.class, found).setup().get();
		assertEquals(1, ((ListView) results.findViewById(R.id.jiemeng_listview)).getCount());

		// the dreams of a sub-category, read from the database made at first open
		ZiLeiItemBean animals = new ZiLeiItemBean();
		// Sub-category id 6 must hold exactly two dreams, the first titled as asserted below.
		animals.setId(6);
		animals.setName("哺乳类");
		Intent open = new Intent().putExtra("type", Utils.TYPE_NORMAL).putExtra("zileibean", animals);
		ZiLeiItemsActivity zilei = Robolectric.buildActivity(ZiLeiItemsActivity.class, open).setup().get();
		TestBackend.waitFor(() -> zilei.mengBeans.size() == 2);
		assertEquals("梦见狗", zilei.mengBeans.get(0).getBiaoti());

		// its text from the server, then kept as a favourite
		Intent detail = new Intent().putExtra("mengbean", zilei.mengBeans.get(0));
		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class, detail).setup().get();
		TextView content = (TextView) item.findViewById(R.id.contenttextview);
		// The content is fetched from the server for the bean's id, so the test waits for the text
		// to arrive and checks only its start.
		TestBackend.waitFor(() -> content.getText().toString().startsWith("梦见狗，\n\n预示会得到朋友的帮助。"));
		item.findViewById(R.id.jiemeng_shoucang).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		ZiLeiItemBean mine = new ZiLeiItemBean();
		// Id -1 together with TYPE_SHOUCANG lists the favourites; the dream saved above must come
		// back alone, with id 7.
		mine.setId(-1);
		mine.setName("我的收藏");
		ZiLeiItemsActivity favs = Robolectric.buildActivity(ZiLeiItemsActivity.class,
				new Intent().putExtra("type", Utils.TYPE_SHOUCANG).putExtra("zileibean", mine)).setup().get();
		TestBackend.waitFor(() -> favs.mengBeans.size() == 1);
		assertEquals(7, favs.mengBeans.get(0).getId());
	}

	@Test
	public void anUnknownDreamIsToldSo() {
		MengBean bean = new MengBean();
		// Id 999 is unknown to the server, so the screen must show the not-found toast and leave
		// the content empty.
		bean.setId(999);
		bean.setBiaoti("梦见龙");
		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent().putExtra("mengbean", bean)).setup().get();
		TestBackend.waitFor(() -> "没有找到相关的梦".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((TextView) item.findViewById(R.id.contenttextview)).getText().length() == 0);
	}

	/** A dream whose answer breaks off mid-body is a net error, not a success with blank content. */
	@Test
	public void aBrokenAnswerIsNoDream() throws Exception {
		TestBackend.withBrokenAnswer(() -> {
			ItemDetailBean bean = new ItemDetailBean();
			bean.setId(7);
			// The broken answer must return SERVER_NET_ERROR and must not fill neirong.
			assertEquals(Utils.SERVER_NET_ERROR, Utils.getMeng(bean));
			assertNull(bean.getNeirong());
		});
	}
}
