/*
 * Walks the mall flow from the main app: the "more" tab's shop row, the category list, a
 * category's items, and the Taobao item page where a favourite is added and removed. It then
 * checks that the favourites list and its file follow the toggle. Robolectric does not launch the
 * activities the app starts, so each started intent is taken from the shadow and built into the
 * next activity by hand. A second test opens a closed mall and checks that its notice stays on
 * screen.
 */
package com.galnovel.fortunemall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.fortunemall.beans.ShangChenInfoBean;
import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.zyytaobao.TaoBaoActivity;
import com.galnovel.zyytaobao.bean.TaoBaoBean;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class MallTest {

	@Test
	public void categoriesItemsAndAFavouriteKeptFromTheTaobaoPage() {
		// the "more" tab's shop row, the shop open by the app config's help text
		FortuneMainActivity main = Robolectric.buildActivity(FortuneMainActivity.class).setup().get();
		// Waits for the app config's shopHelp to arrive before the two taps that open the mall.
		TestBackend.waitFor(() -> main.shopHelp != null);
		main.findViewById(com.galnovel.fortune.R.id.item_gengduo).performClick();
		main.findViewById(com.galnovel.fortune.R.id.gengduo_shangcheng_item).performClick();
		// Replays the intent the main activity started, so the mall opens with whatever extras it
		// was given.
		MainActivity mall = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> mall.xinwenShadowBeans.size() == 4); // 3 categories and the search
		ExpandableListView groups = (ExpandableListView) mall.findViewById(R.id.mall_listview);
		// Asks the adapter directly for the view of group 0, child 0 and clicks it. This reaches
		// the row without expanding the group on screen.
		groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups).performClick(); // 服饰 - 女装

		ItemDetailActivity list = Robolectric.buildActivity(ItemDetailActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		TestBackend.waitFor(() -> list.xinwenShadowBeans.size() == 2);
		assertEquals("碎花连衣裙", list.xinwenShadowBeans.get(0).getTitle());
		ListView items = (ListView) list.findViewById(R.id.mall_listview);
		items.getAdapter().getView(0, null, items).performClick();

		// The item page is started for a result, so its answer can later be fed back to the list.
		Intent page = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("碎花连衣裙", ((TaoBaoBean) page.getSerializableExtra("item")).getTitle());
		TaoBaoActivity taobao = Robolectric.buildActivity(TaoBaoActivity.class, page).setup().get();
		taobao.findViewById(com.galnovel.zyytaobao.R.id.shoucang_imageview).performClick();
		TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Hands the Taobao page's result intent back to the list, as it would receive it when that
		// page closes.
		shadowOf(list).receiveResult(page, Activity.RESULT_OK, shadowOf(taobao).getResultIntent());

		// A separate ItemDetailActivity with isshoucang set lists the favourites. The one item
		// added above should be there.
		ItemDetailActivity favs = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent().putExtra("isshoucang", true)).setup().get();
		TestBackend.waitFor(() -> favs.xinwenShadowBeans.size() == 1);
		TaoBaoChanPin fav = favs.xinwenShadowBeans.get(0);
		assertEquals("碎花连衣裙", fav.getTitle());

		// A second tap on the same page removes the favourite. The favourites file mallsc0.txt
		// under databasesm is then left blank once trimmed.
		taobao.findViewById(com.galnovel.zyytaobao.R.id.shoucang_imageview).performClick();
		TestBackend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PublicUtils.readFile(new File(PublicUtils.getFilePath(taobao, "databasesm"), "mallsc0.txt").getPath()).trim());
	}

	/** A closed mall's info stays shown; the loading tips do not cycle over it. */
	@Test
	public void aClosedMallKeepsItsInfo() {
		// The mall info is passed in the intent, marked closed, with its notice text.
		ShangChenInfoBean info = new ShangChenInfoBean();
		info.setOpen(false);
		info.setInfo("商城暂停营业");
		MainActivity mall = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("shangchenginfo", info)).setup().get();
		// Advances the main looper by 2 seconds, so any timed tip change would already have run
		// over the notice.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("商城暂停营业", ((TextView) mall.findViewById(R.id.jiazai_taolun_tishi)).getText().toString());
	}
}
