/*
 * Signs in a user, opens TouZiActivity with pagestatus 1 and waits until it holds taroterInfo. The
 * matrix record id in taroterInfo names a record in TarotApi's store that must belong to that
 * user. The test then asks a question and checks that the roll marks the record played and shows
 * its first result's name. It next opens that spread's records from the menu and finally the paid
 * reader dialog. tearDown signs the user out so no later test runs signed in.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galnovel.fortunetarot.R;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.TarotApi;

@RunWith(FortuneTestRunner.class)
public class TouZiActivityTest {

	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	/** Roll: the server's planet, sign and house show and the record counts; its records; ask about it. */
	@Test
	public void rollSeeRecordsAndAsk() {
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "dice", 0, 0);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TouZiActivity.class).putExtra("pagestatus", 1);
		TouZiActivity act = Robolectric.buildActivity(TouZiActivity.class, in).setup().get();
		TestBackend.waitFor(() -> act.taroterInfo != null);
		// The record id comes back as a string and is parsed to look the record up in the server
		// store.
		TarotApi.Record r = TarotApi.records(TestBackend.state()).get(Integer.parseInt(act.taroterInfo.getMatrix().getRecord_id()));
		assertEquals(u.id, r.userId);

		((EditText) act.findViewById(R.id.taroter_edittext)).setText("今年运气如何？");
		act.findViewById(R.id.begin_taroter).performClick();
		// The action text switching to touzi_beginzixun_tip marks the roll as done, so the record
		// and the planet view are checked only after it.
		TestBackend.waitFor(() -> act.getString(R.string.touzi_beginzixun_tip).equals(act.actionTextView.getText().toString()));
		assertTrue(r.played);
		assertEquals(r.result.get(0).get("name"), act.planetNameView.getText().toString());

		act.rightView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_01).performClick();
		Intent records = shadowOf(act).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), records.getComponent().getClassName());
		// The records screen is opened on this page's spread, matrixid "92".
		assertEquals("92", records.getStringExtra("matrixid"));

		// After the roll, the same button opens the reader dialog, whose first row shows the tier
		// with its price.
		act.findViewById(R.id.begin_taroter).performClick();
		assertTrue(act.taroterDialog.isShowing());
		assertEquals("中级占星师 60星币", ((android.widget.TextView) act.taroterDialog.findViewById(R.id.taroter_name)).getText().toString());
	}
}
