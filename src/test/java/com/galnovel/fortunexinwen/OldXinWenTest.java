/*
 * Robolectric tests of the news app's list, detail, picture viewer, item adapter and server fetch,
 * all run against TestBackend. The first test is one chain of steps. The main activity loads
 * articles and categories, and taps on category rows switch what the list shows. A click on the
 * first row starts the detail activity, whose favourite button writes sc.txt. Each asynchronous
 * result is polled with TestBackend.waitFor before it is asserted, and Utils' static storage
 * directory and favourite set carry state between steps.
 */
package com.galnovel.fortunexinwen;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovel.fortunexinwen.adapter.ItemDeatilListAdapter;
import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenItemBean;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.NewsApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(FortuneTestRunner.class)
public class OldXinWenTest {

	/**
	 * Looks up the row by building a XinWenLeiBie with only the id and a blank name, so the lookup
	 * works only if XinWenLeiBie.equals ignores the name; an unknown id gives pos -1.
	 */
	static void tapLeibie(MainActivity act, int id) {
		int pos = act.leibieBeans.indexOf(new XinWenLeiBie(id, ""));
		// Inflates a fresh row view for that position through the adapter and clicks it, so the
		// row's own click listener runs as a real tap would.
		act.leibieListViewAdapter.getView(pos, null, act.leibieListView).performClick();
	}

	@Test
	public void oldListArticleFavouriteAndPicture() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.waitFor(() -> act.xinwenBeans.size() >= 10 && act.jiazaiView.getVisibility() == View.GONE);
		// The first list row must carry the title of the backend's article at index 24, and the
		// detail check below expects id 24 from that same row.
		assertEquals(NewsApi.articles(TestBackend.state()).get(24).title, act.xinwenBeans.get(0).getZongbiaoti());
		// the categories of the server, in Chinese (GB2312 on the wire), joined to the built-in ones
		XinWenLeiBie news = new XinWenLeiBie(1, "");
		// lb.txt is created once the server categories have been stored, so waiting for it makes
		// sure leibieBeans already holds category 1 before indexOf runs.
		TestBackend.waitFor(() -> new File(Utils.sStorageDir, "lb.txt").exists());
		assertEquals("新闻", act.leibieBeans.get(act.leibieBeans.indexOf(news)).getName());

		// No favourite has been saved yet at this point, so category -1 must end with the
		// xinwen_shoucangno tip.
		tapLeibie(act, -1);
		TestBackend.waitFor(() -> act.taolunTipView.getText().toString().equals(act.getString(R.string.xinwen_shoucangno)));

		ListView list = act.newsListView;
		tapLeibie(act, -2);
		TestBackend.waitFor(() -> act.xinwenBeans.size() >= 10);
		list.getAdapter().getView(0, null, list).performClick();
		// getNextStartedActivity removes the intent it returns, so a later check sees only
		// activities started after this one.
		Intent open = shadowOf(act).getNextStartedActivity();
		XinWenBean bean = (XinWenBean) open.getSerializableExtra("item");
		assertEquals(24, bean.getId());

		// Building the detail activity from the same intent hands it the "item" extra that the
		// list put there.
		XinWenDeatilActivity detail = Robolectric.buildActivity(XinWenDeatilActivity.class, open).setup().get();
		detail.favoriteButton.performClick();
		File sc = new File(Utils.sStorageDir, "sc.txt");
		// Waits for both the file and the in-memory set, because the click saves asynchronously;
		// with a single favourite, sc.txt holds exactly "24".
		TestBackend.waitFor(() -> sc.exists() && Utils.sAllShouCang.contains("24"));
		assertEquals("24", new String(Files.readAllBytes(sc.toPath())));

		// Built with no intent, the viewer must still show a drawable and wire its save button.
		PicViewerActivity pic = Robolectric.buildActivity(PicViewerActivity.class).setup().get();
		assertNotNull(((ImageView) pic.findViewById(R.id.imageView)).getDrawable());
		assertTrue(pic.findViewById(R.id.baocun).hasOnClickListeners());
	}

	@Test
	public void aLongPressCopiesAnItemWithoutTitle() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		XinWenItemBean item = new XinWenItemBean();
		item.setNeirong("正文");
		ArrayList<XinWenItemBean> items = new ArrayList<XinWenItemBean>();
		items.add(item);
		ListView list = new ListView(act);
		// The item has content but no title, and the long press on its content view copies it.
		new ItemDeatilListAdapter(act, items, list).getView(0, null, list).findViewById(R.id.item_neirong).performLongClick();
		// With no title set, the copied text is a newline followed by the content.
		assertEquals("\n正文", ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	/** A news page whose answer breaks off mid-body is a net error, not an empty last page. */
	@Test
	public void aBrokenAnswerIsNoNewsPage() throws Exception {
		TestBackend.withBrokenAnswer(() -> {
			ArrayList<XinWenBean> list = new ArrayList<XinWenBean>();
			// The broken answer must yield SERVER_NET_ERROR, and the list passed in must stay
			// empty.
			assertEquals(Utils.SERVER_NET_ERROR, Utils.getXinWensFromServer(list, 1, Utils.SIZE, Utils.LEIBIE_QUANBU));
			assertTrue(list.isEmpty());
		});
	}
}
