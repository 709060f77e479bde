/*
 * Seeds twelve question records (eleven for this device, one for "other") and one record without a
 * question. WenDaActivity must show ten first, and after scrolling reach twelve and the end
 * footer. The total of twelve shows that questions from any device are listed and that the
 * question-less record is not. The store is cleared first because TestBackend state lasts for the
 * whole JVM.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;

import com.galnovel.fortunetarot.TarotRecords;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class WenDaActivityTest {

	/** All questions, 10 a page: scrolling to the end brings the rest, then the end shows. */
	@Test
	public void questionsPaged() {
		TarotRecords.clear();
		String me = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 12; i++) {
			TarotRecords.reading(i < 11 ? me : "other", "问题" + i);
		}
		TarotRecords.reading(me, null);
		WenDaActivity act = Robolectric.buildActivity(WenDaActivity.class).setup().get();
		TestBackend.waitFor(() -> act.adapter.recordSize() == 10);
		// scrollToEnd always returns true, so each poll scrolls to the last row again until the
		// footer reports THE_END.
		TestBackend.waitFor(() -> scrollToEnd(act) && act.loadMoreFooter.getStatus() == LoadMoreFooterView.Status.THE_END);
		assertEquals(12, act.adapter.recordSize());
		// The first-seeded question sits last, at index 11.
		assertEquals("问题0", act.adapter.records.get(11).getBaseinfos().getQuestion());
	}

	/**
	 * Returns true only so it can sit inside waitFor's && condition as a side effect.
	 */
	static boolean scrollToEnd(WenDaActivity act) {
		act.recycler.scrollToPosition(act.recycler.getAdapter().getItemCount() - 1);
		return true;
	}
}
