/*
 * Seeds four records in TestBackend: three for this device (two on spread 1, one on spread 2) and
 * one for device "other". It then opens RecordActivity on spread 1 and follows its right-hand
 * menu. The store is cleared first because TestBackend state lasts for the whole JVM, and other
 * tests' records would change every count below.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galnovel.fortunetarot.TarotRecords;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.TarotApi;

@RunWith(FortuneTestRunner.class)
public class RecordActivityTest {

	/** A spread's records, then all mine (switch), then cleared on the server. */
	@Test
	public void historySwitchedAndCleared() {
		TarotRecords.clear();
		String me = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		TarotRecords.reading(-2, me, 1, null);
		TarotRecords.reading(-2, me, 1, null);
		TarotRecords.reading(-2, me, 2, null);
		TarotApi.Record other = TarotRecords.reading(-2, "other", 1, null);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("matrixname", "恋爱发展").putExtra("matrixid", "1");
		RecordActivity act = Robolectric.buildActivity(RecordActivity.class, in).setup().get();
		// 2 is this device's spread-1 records; the spread-2 record and the other device's record
		// are left out.
		TestBackend.waitFor(() -> act.adapter.recordSize() == 2);
		assertEquals("恋爱发展的记录", act.titleView.getText().toString());

		act.rightView.performClick();
		ShadowDialog.getLatestDialog().findViewById(com.galnovel.buy.R.id.tv_switch).performClick();
		// After the switch the list shows all 3 of this device's records across both spreads.
		TestBackend.waitFor(() -> act.adapter.recordSize() == 3);

		act.rightView.performClick();
		// tv_clear opens a second dialog whose tv_update confirms. Once the server handles it,
		// only the other device's record is left in the store.
		ShadowDialog.getLatestDialog().findViewById(com.galnovel.buy.R.id.tv_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.galnovel.buy.R.id.tv_update).performClick();
		TestBackend.waitFor(() -> TarotApi.records(TestBackend.state()).size() == 1);
		assertEquals(other, TarotApi.records(TestBackend.state()).values().iterator().next());
	}
}
