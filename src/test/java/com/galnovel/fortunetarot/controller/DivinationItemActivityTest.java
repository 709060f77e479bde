/*
 * Drives DivinationItemActivity with Robolectric against TestBackend. Each test builds the
 * activity from an intent carrying the first three spread entries from CardUtil, waits until the
 * pager's fragments have views, then clicks and checks the intents the shadow activity records.
 * The first test walks the begin button across a free page and a locked page, then the 78-card
 * switch without and with membership; the second recreates the activity and finds the restored
 * page through the fragment manager. AdUtils.isMember and PublicUtils.is78mode are static, so
 * tearDown resets both after every test so that neither membership nor the mode carries into the
 * next test.
 */
package com.galnovel.fortunetarot.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.fragment.DivinationDetailFragment;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;
import com.galnovel.zyytarot.TarotGameActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class DivinationItemActivityTest {

	/**
	 * Runs after each test; the first test turns on both static flags, and leaving them set would
	 * change what the next test's gates allow.
	 */
	@After
	public void tearDown() {
		AdUtils.isMember = false;
		PublicUtils.is78mode = false;
	}

	/** A free spread starts the game, which deals it; a locked one doesn't; the 78-card mode opens only when unlocked. */
	@Test
	public void startAnd78ModeGated() {
		// The subList is copied into a new ArrayList because putParcelableArrayListExtra takes an
		// ArrayList, not a List view.
		ArrayList<DivinationItemEntity> love = new ArrayList<DivinationItemEntity>(CardUtil.getDivinationItemEntity().subList(0, 3));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DivinationItemActivity.class).putExtra("id", 0).putExtra("type", 1)
				.putParcelableArrayListExtra("DivinationItemEntityList", love);
		DivinationItemActivity act = Robolectric.buildActivity(DivinationItemActivity.class, in).setup().get();
		// The adapter fills fragments[] only as pages are created, so the wait checks both the
		// slot and its view before the title is read or the button is clicked.
		TestBackend.waitFor(() -> act.adapter.fragments[0] != null && act.adapter.fragments[0].getView() != null);
		assertEquals(love.get(0).getTitle(), act.titleView.getText().toString());

		// Page 0 is free: the click must start TarotGameActivity with matrixid "1" and
		// is_78mode_key "-1", the default value SPUtil returns while the mode is off.
		act.findViewById(R.id.tv_begin).performClick();
		Intent game = shadowOf(act).getNextStartedActivity();
		assertEquals(TarotGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("matrixid"));
		assertEquals("-1", game.getStringExtra("is_78mode_key"));
		// the stand-in deals that spread: its name, its three cards
		TarotGameActivity played = TarotGameActivityTest.open(game);
		assertEquals(love.get(0).getTitle(), ((TextView) played.findViewById(R.id.tarot_top_title)).getText().toString());
		TarotGameActivityTest.deal(played, 3);

		// Page 1 is locked. The assertion accepts either no started activity or a different one,
		// so it pins only that the game is not opened.
		act.viewPager.setCurrentItem(1);
		TestBackend.waitFor(() -> act.adapter.fragments[1] != null && act.adapter.fragments[1].getView() != null);
		act.findViewById(R.id.tv_begin).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertTrue(next == null || !TarotGameActivity.class.getName().equals(next.getComponent().getClassName()));

		DivinationDetailFragment page = (DivinationDetailFragment) act.adapter.fragments[1];
		// Without membership the switch click is refused: the static mode stays off and the switch
		// is left unchecked.
		page.mode78Switch.performClick();
		assertFalse(PublicUtils.is78mode);
		assertFalse(page.mode78Switch.isChecked());

		// With isMember set, the same click turns the mode on and stores "1" under is_78mode_key.
		// The next start then carries page 1's matrixid "2" and that stored value.
		AdUtils.isMember = true;
		page.mode78Switch.performClick();
		assertTrue(PublicUtils.is78mode);
		assertEquals("1", SPUtil.get(act, "is_78mode_key", "-1"));
		act.findViewById(R.id.tv_begin).performClick();
		game = shadowOf(act).getNextStartedActivity();
		assertEquals("2", game.getStringExtra("matrixid"));
		assertEquals("1", game.getStringExtra("is_78mode_key"));
	}

	/** Recreated (rotation, or restored after the process was killed), the pages keep their spread. */
	@Test
	public void pagesKeepTheirSpreadWhenRecreated() {
		// Same three-entry intent as the first test, so page 0 holds love.get(0).
		ArrayList<DivinationItemEntity> love = new ArrayList<DivinationItemEntity>(CardUtil.getDivinationItemEntity().subList(0, 3));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DivinationItemActivity.class).putExtra("id", 0).putExtra("type", 1)
				.putParcelableArrayListExtra("DivinationItemEntityList", love);
		ActivityController<DivinationItemActivity> ctl = Robolectric.buildActivity(DivinationItemActivity.class, in).setup();
		TestBackend.waitFor(() -> ctl.get().adapter.fragments[0] != null && ctl.get().adapter.fragments[0].getView() != null);
		// recreate() destroys the activity and rebuilds it from saved state. The restored pages
		// come back through the fragment manager, so they are searched there and not in the new
		// adapter's array.
		ctl.recreate();
		DivinationDetailFragment page = null;
		for (Fragment f : ctl.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof DivinationDetailFragment && ((DivinationDetailFragment) f).current == 1) {
				page = (DivinationDetailFragment) f;
			}
		}
		// If no restored fragment has current == 1, page stays null and this line fails with a
		// NullPointerException, not with an assertion message.
		assertEquals(love.get(0).getInfoId(), page.id);
		assertEquals("1", page.currentPageView.getText().toString());
	}
}
