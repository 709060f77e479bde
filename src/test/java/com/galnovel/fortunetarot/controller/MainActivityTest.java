/*
 * Exercises MainActivity's bottom tabs, its sub-app config fetch and its push routing against
 * TestBackend state. Each test seeds TarotApi's history, config or record stores before building
 * the activity. It then polls with TestBackend.waitFor until the asynchronous loads reach the
 * fragments' views. The fragments keep static instance fields, and PublicUtils and AdUtils keep
 * static flags, so tearDown nulls every one of them. It also resets goodisok and indexurlv2 in the
 * config store, so each test starts from the same empty fragments, flags and config.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.TarotRecords;
import com.galnovel.fortunetarot.fragment.CardArrayFragment;
import com.galnovel.fortunetarot.fragment.CardMeaningFragment;
import com.galnovel.fortunetarot.fragment.DailyFragment;
import com.galnovel.fortunetarot.fragment.DivinationFragment;
import com.galnovel.fortunetarot.fragment.InfoFragment;
import com.galnovel.fortunetarot.fragment.InfoListFragment;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.TarotApi;

@RunWith(FortuneTestRunner.class)
public class MainActivityTest {

	/**
	 * Nulling the static fragment instances means no fragment from this test's activity is carried
	 * into the next one through them.
	 */
	@After
	public void tearDown() {
		DailyFragment.instance = null;
		InfoFragment.instance = null;
		DivinationFragment.instance = null;
		CardMeaningFragment.instance = null;
		CardArrayFragment.instance = null;
		PublicUtils.goodIsOk = false;
		PublicUtils.isDefaultFree = false;
		AdUtils.isMember = false;
		TarotApi.configStore(TestBackend.state()).put("goodisok", "0");
		TarotApi.configStore(TestBackend.state()).put("indexurlv2", "");
	}

	/** The tabs: spreads by category, daily card with today in history, news, the 78 meanings, the spreads list and its gate. */
	@Test
	public void tabs() {
		// The history entry is dated with today's month and day from DateUtil, so the daily tab's
		// today-in-history picks it up. The store is cleared first so this entry is the only one.
		Map<String, String> h = new LinkedHashMap<String, String>();
		h.put("id", "99");
		h.put("month", DateUtil.getMonth());
		h.put("day", DateUtil.getDay());
		h.put("year", "1900");
		h.put("title", "今天的大事");
		h.put("title_pic", "");
		TarotApi.historyStore(TestBackend.state()).clear();
		TarotApi.historyStore(TestBackend.state()).add(h);
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(7, act.divinationFragment.adapter.getCount());

		act.bottomNavigationBar.selectTab(0);
		// contentView is checked for null first, because the condition can be polled before the
		// daily fragment has created its view.
		TestBackend.waitFor(() -> act.dailyFragment.contentView != null && "今天的大事".equals(act.dailyFragment.contentView.getText().toString()));
		assertFalse(act.dailyFragment.cardNameView.getText().toString().isEmpty());

		act.bottomNavigationBar.selectTab(1);
		// newsPage returns null until the news list exists and has an adapter, so it is called
		// again for the item count only after that check passes.
		TestBackend.waitFor(() -> newsPage(act) != null && newsPage(act).adapter.getItemCount() == 10);

		act.bottomNavigationBar.selectTab(3);
		TestBackend.waitFor(() -> act.cardMeaningFragment.adapter != null && act.cardMeaningFragment.adapter.getItemCount() == 85);

		act.bottomNavigationBar.selectTab(4);
		CardArrayFragment spreads = act.cardArrayFragment;
		// Waiting for the holder at position 1 makes sure at least two rows are laid out before
		// either is clicked.
		TestBackend.waitFor(() -> spreads.recyclerView != null && spreads.recyclerView.findViewHolderForAdapterPosition(1) != null);
		assertEquals(90, spreads.adapter.getItemCount());
		// Row 1 is gated: its click must not open CardArrayItemActivity. Row 0's click must open
		// it, checked just below.
		spreads.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertTrue(next == null || !CardArrayItemActivity.class.getName().equals(next.getComponent().getClassName()));
		spreads.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(CardArrayItemActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Looks for the type-0 InfoListFragment among InfoFragment's child fragments. It returns null
	 * while InfoFragment is not added, or while no match has an adapter, so waitFor keeps polling;
	 * if several fragments match, the first is returned.
	 */
	static InfoListFragment newsPage(MainActivity act) {
		if (!act.infoFragment.isAdded()) {
			return null;
		}
		for (Fragment f : act.infoFragment.getChildFragmentManager().getFragments()) {
			if (f instanceof InfoListFragment && ((InfoListFragment) f).type == 0 && ((InfoListFragment) f).adapter != null) {
				return (InfoListFragment) f;
			}
		}
		return null;
	}

	/** The sub-app config is fetched and kept; "2" makes everything free, "no" hides the store entry. */
	@Test
	public void configKept() {
		// Per the test's doc comment, goodisok "2" makes everything free and indexurlv2 "no" hides
		// the store entry.
		TarotApi.configStore(TestBackend.state()).put("goodisok", "2");
		TarotApi.configStore(TestBackend.state()).put("indexurlv2", "no");
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fetched config is written to SPUtil under BaseConfig. Waiting for a non-empty value
		// means the flags and views below are checked only after the fetch has been handled.
		TestBackend.waitFor(() -> !"".equals(SPUtil.get(act, "BaseConfig", "")));
		assertTrue(PublicUtils.isDefaultFree);
		assertTrue(SPUtil.get(act, "BaseConfig", "").toString().contains("123456"));
		assertEquals(View.GONE, act.divinationFragment.storeView.getVisibility());
	}

	/** A push opens the record it names through MainActivity's className route. */
	@Test
	public void pushOpensRecord() {
		// The record belongs to device "someone" and carries a question. The push intent names it
		// by recordid and names RecordDetailActivity in className for MainActivity to route to.
		TarotApi.Record r = TarotRecords.reading("someone", "问题");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", "com.fairytable.fortunetarot.pushaction")
				.putExtra("className", RecordDetailActivity.class.getName()).putExtra("recordid", r.id).putExtra("isscrollbottom", true);
		MainActivity act = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		// peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
		// can still return it on the next line.
		TestBackend.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(RecordDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(r.id, open.getIntExtra("recordid", 0));
	}
}
