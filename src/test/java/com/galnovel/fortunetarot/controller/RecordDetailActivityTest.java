/*
 * Opens RecordDetailActivity on records seeded in TarotApi's store and drives its answers,
 * right-hand menu, paid-question dialog and note screens. open() builds the activity from a record
 * id and returns only once the record has loaded. menu() clicks the right view, then an item in
 * the newest dialog, so it must follow the open() of that same activity. Membership and the
 * signed-in user outlast a test, so tearDown clears both. The last test writes into ZyyTarotApi's
 * store and reads the record back through TarotApi.records.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.TarotRecords;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.PurchaseActivity;
import com.galnovel.wealth.TestUser;
import com.galnovel.zyytarot.TarotGameActivity;
import com.galnovel.zyytarot.TarotGameActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.TarotApi;
import standin.server.ZyyTarotApi;

@RunWith(FortuneTestRunner.class)
public class RecordDetailActivityTest {

	/**
	 * Runs after each test so that neither membership nor the user signed in by
	 * paidQuestionStaysUnpaid reaches the next test.
	 */
	@After
	public void tearDown() {
		AdUtils.isMember = false;
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	/**
	 * The record loads asynchronously; waiting for act.record lets callers read the record and its
	 * views right after open returns.
	 */
	static RecordDetailActivity open(TarotApi.Record r) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra("recordid", r.id);
		RecordDetailActivity act = Robolectric.buildActivity(RecordDetailActivity.class, in).setup().get();
		TestBackend.waitFor(() -> act.record != null);
		return act;
	}

	/**
	 * getLatestDialog is the menu the click just showed, so item must be an id inside that menu.
	 */
	static void menu(RecordDetailActivity act, int item) {
		act.rightView.performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/** A question of mine: its cards, its answers; then delete it. */
	@Test
	public void cardsAnswersAndDelete() {
		String me = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		TarotApi.Record r = TarotRecords.reading(me, "他会回来吗？");
		// One answer is added before the activity opens, so the answers layout should end with
		// exactly one row holding its content.
		r.answers.add(TarotRecords.map("addtime", "2026-01-01", "content", "会的，耐心等待。", "faceicon", "", "feedbackurl", "", "id", "7",
				"jianjieurl", "", "name", "初级塔罗师", "soundtime", "", "soundurl", "", "tarottype", "1"));
		RecordDetailActivity act = open(r);
		assertEquals(3, act.cardContainer.getChildCount());
		assertEquals("他会回来吗？", ((TextView) act.findViewById(R.id.record_wenti)).getText().toString());
		LinearLayout answers = (LinearLayout) act.findViewById(R.id.taroter_daan_content_layout);
		TestBackend.waitFor(() -> answers.getChildCount() == 1);
		assertEquals("会的，耐心等待。", ((TextView) answers.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
		// The card click has no assertion; it only has to run without throwing.
		act.cardContainer.getChildAt(0).performClick();

		// a question still waiting: the waiting answer
		RecordDetailActivity waiting = open(TarotRecords.reading(me, "什么时候有答案？"));
		// A record with a question but no answers still gets one row, filled with the
		// taroter_defaultcontent_tip string.
		LinearLayout none = (LinearLayout) waiting.findViewById(R.id.taroter_daan_content_layout);
		TestBackend.waitFor(() -> none.getChildCount() == 1);
		assertEquals(act.getString(R.string.taroter_defaultcontent_tip), ((TextView) none.getChildAt(0).findViewById(R.id.item_content)).getText().toString());

		// menu_03 opens a confirmation dialog whose tv_update confirms. The activity finishes with
		// result code 1, and the record then leaves the server store.
		menu(act, R.id.menu_03);
		ShadowDialog.getLatestDialog().findViewById(com.galnovel.buy.R.id.tv_update).performClick();
		assertEquals(1, shadowOf(act).getResultCode());
		TestBackend.waitFor(() -> !TarotApi.records(TestBackend.state()).containsKey(r.id));
	}

	/** Re-divining opens the game for a free spread; a locked one goes to the purchase, until a member, whose game deals it. */
	@Test
	public void reDivineGate() {
		String me = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		// Spread 1 is free: menu_01 starts the game at once with matrixid "1".
		RecordDetailActivity free = open(TarotRecords.reading(-2, me, 1, null));
		menu(free, R.id.menu_01);
		Intent game = shadowOf(free).getNextStartedActivity();
		assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("matrixid"));

		// Spread 45 is locked: without membership menu_01 must not start the game.
		TarotApi.Record locked = TarotRecords.reading(-2, me, 45, null);
		RecordDetailActivity act = open(locked);
		menu(act, R.id.menu_01);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertTrue(next == null || !TarotGameActivity.class.getName().equals(next.getComponent().getClassName()));

		// Membership is set before a new activity is opened on the same record; this time the game
		// starts with matrixid "45", shows that spread's title and deals ten cards.
		AdUtils.isMember = true;
		RecordDetailActivity member = open(locked);
		menu(member, R.id.menu_01);
		Intent again = shadowOf(member).getNextStartedActivity();
		assertEquals("45", again.getStringExtra("matrixid"));
		// the stand-in deals that spread (大十字占卜) with its ten cards
		TarotGameActivity played = TarotGameActivityTest.open(again);
		assertEquals("大十字占卜", ((TextView) played.findViewById(R.id.tarot_top_title)).getText().toString());
		TarotGameActivityTest.deal(played, 10);
	}

	/** Asking a paid question: the reader tiers come from the server, the coin buy is not paid. */
	@Test
	public void paidQuestionStaysUnpaid() {
		// The record is tied to the signed-in user's id with an empty device id, so the activity
		// finds it through the user.
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "asker", 0, 0);
		TarotApi.Record r = TarotRecords.reading(u.id, "", 3, null);
		RecordDetailActivity act = open(r);
		((EditText) act.findViewById(R.id.taroter_edittext)).setText("我的事业会好吗？");
		// The tier dialog appears only after the tiers load from the server, hence the wait; its
		// first name row joins the tier and its price.
		act.findViewById(R.id.begin_taroter).performClick();
		TestBackend.waitFor(() -> act.taroterDialog != null && act.taroterDialog.isShowing());
		assertEquals("中级塔罗师 60星币", ((TextView) act.taroterDialog.findViewById(R.id.taroter_name)).getText().toString());
		// Paying takes the user, who has no coins, to PurchaseActivity. The record keeps ispay "0"
		// and an empty question, so nothing was charged or saved.
		act.taroterDialog.findViewById(R.id.pay).performClick();
		TestBackend.waitFor(() -> {
			Intent n = shadowOf(act).peekNextStartedActivity();
			return n != null && PurchaseActivity.class.getName().equals(n.getComponent().getClassName());
		});
		assertEquals("0", r.ispay);
		assertEquals("", r.question);
	}

	/** Notes: from the record's menu to the note, edited and saved on the server. */
	@Test
	public void noteSaved() {
		String me = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		TarotApi.Record r = TarotRecords.reading(me, null);
		RecordDetailActivity act = open(r);
		menu(act, R.id.menu_02);
		// Each screen is built from the intent the previous one started: the record's menu_02
		// opens RecordCheckBiJiActivity, and its right view opens RecordBiJiActivity.
		RecordCheckBiJiActivity check = Robolectric.buildActivity(RecordCheckBiJiActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		check.rightView.performClick();
		RecordBiJiActivity edit = Robolectric.buildActivity(RecordBiJiActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
		edit.editText.setText("记下了");
		// The counter reads "497" after the three characters are typed.
		assertEquals("497", edit.numTipTextView.getText().toString());
		edit.rightView.performClick();
		// Saving finishes the editor only after the server write, so the stored note and the
		// result are read once isFinishing is true.
		TestBackend.waitFor(() -> edit.isFinishing());
		assertEquals("记下了", r.biji);
		assertEquals(2, shadowOf(edit).getResultCode());
		assertEquals("记下了", shadowOf(edit).getResultIntent().getStringExtra("biji"));
	}

	/** A reading played in the tarot game opens as a record, its cards placed. */
	@Test
	public void gameReadingOpens() {
		// A record made only in ZyyTarotApi's store, under an id from the same nextId counter:
		// three cards with positions 0, 1, 0. TarotApi.records(...).get(z.id) must then return it,
		// and the second result's position "1" follows positions[1].
		ZyyTarotApi.Record z = new ZyyTarotApi.Record();
		z.id = TestBackend.state().nextId("zyytarot.record");
		z.matrixId = 91;
		z.deviceId = PublicUtils.getDeviceIdentifier(RuntimeEnvironment.getApplication());
		z.cards = new int[] { 0, 30, 77 };
		z.positions = new int[] { 0, 1, 0 };
		z.status = 1;
		ZyyTarotApi.records(TestBackend.state()).put(z.id, z);
		RecordDetailActivity act = open(TarotApi.records(TestBackend.state()).get(z.id));
		assertEquals(3, act.cardContainer.getChildCount());
		assertEquals("1", act.record.getResult().get(1).getPosition());
	}
}
