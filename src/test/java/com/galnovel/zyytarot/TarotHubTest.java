/*
 * Robolectric tests, under zh-rCN and the test backend, of the tarot hub and the screens around
 * it. They check the hub's tabs and lists, and a local three-card reading that is cut by hand,
 * saved from the menu and reopened with the same card rotations. They also check buying the
 * 78-card mode for a signed-in user, that the about, deck and buy pages start on their own, and
 * how CardImageView treats asset streams and its drawable's bitmap. The signed-in user and
 * Utils.sCardCount are static state shared across tests, so tearDown resets both.
 */
package com.galnovel.zyytarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.TestUser;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TarotHubTest {

	/**
	 * performItemClick needs a real child view at that position. populateItems makes the shadow
	 * ListView build its children without a layout pass, so getChildAt(position) is not null. The
	 * position is also passed as the row id.
	 */
	static void click(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void hubTabsListSpreadsReadingsAndCards() {
		TartorMainActivity a = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
		TextView title = (TextView) a.findViewById(R.id.tarot_top_title);
		a.findViewById(R.id.tarot_matrix_item).performClick();
		assertEquals(a.getString(R.string.tartor_matrixmain_title), title.getText().toString());
		// the spread files of the three folders, read from the assets
		ListView spreads = (ListView) a.findViewById(R.id.tartor_matrix_listview);
		assertEquals(5, spreads.getAdapter().getCount());
		spreads.getAdapter().getView(0, null, spreads).performClick();
		TarotMatrixDetailActivity spread = Game.follow(a, TarotMatrixDetailActivity.class);
		// The first spread has three cards; three sprites with a title show that its scene has
		// finished loading.
		TestBackend.waitFor(() -> Game.find(spread, CardSprite.class, c -> c.getCardBiaoti() != null).size() == 3);

		a.findViewById(R.id.tarot_allkinds_item).performClick();
		assertEquals(78, ((GridView) a.findViewById(R.id.tarot_cards_grid)).getAdapter().getCount());

		a.findViewById(R.id.tarot_ceshi_item).performClick();
		assertEquals(a.getString(R.string.tarot_ceshimain22_title), title.getText().toString());
		// 78 cards want a membership or the purchase: without, the mode stays
		a.findViewById(R.id.tarot_reading_mode).performClick();
		// Without membership or purchase, the tap leaves sCardCount at its default of 22.
		assertEquals(22, Utils.sCardCount);
		click((ListView) a.findViewById(R.id.tarot_reading_listview), 0);
		TartorListActivity list = Game.follow(a, TartorListActivity.class);
		assertEquals(2, ((ListView) list.findViewById(R.id.tartor_listview)).getAdapter().getCount());
	}

	@Test
	public void localReadingCutByHandIsSavedAndReopened() {
		PublicUtils.PIC_DIR = null;
		PublicUtils.init(RuntimeEnvironment.getApplication());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TartorListActivity.class).putExtra("tartortypekey", 0)
				.putExtra("cardtypekey", "Original Rider");
		TartorListActivity list = Robolectric.buildActivity(TartorListActivity.class, i).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.tartor_listview);
		lv.getAdapter().getView(0, null, lv).performClick();
		TarotGameActivity a = Game.follow(list, TarotGameActivity.class);
		// Row 0 of the list opened with type key 0 starts the game titled with the love spread.
		assertEquals("爱情牌阵", ((TextView) a.findViewById(R.id.tarot_top_title)).getText().toString());

		Game.tap(a, R.string.tarot_begin_game);
		Game.tap(a, R.string.qiepai_shoudong_game);
		// Tags up to 3 pick the cut piles; the wait below needs at least four of them (indices 0
		// to 3).
		List<CardSprite> piles = Game.find(a, CardSprite.class, c -> c.getTag() <= 3);
		// This waits for the cut to spread out: pile 0 must be more than 200 px above pile 3 and
		// pile 1 more than 200 px below it, so the drags hit the piles where they finally lie.
		TestBackend.waitFor(() -> piles.get(0).getY() < piles.get(3).getY() - 200 && piles.get(1).getY() > piles.get(3).getY() + 200);
		// the middle card onto each pile, then both piles back onto the middle
		Game.drag(a, piles.get(2), piles.get(0));
		Game.drag(a, piles.get(2), piles.get(1));
		Game.drag(a, piles.get(0), piles.get(3));
		Game.drag(a, piles.get(1), piles.get(3));
		Game.tap(a, R.string.choose_card);
		TarotGameActivityTest.fillSlots(a);
		Game.tap(a, R.string.kaipai_action_tip);
		TestBackend.waitFor(() -> Game.find(a, CardSprite.class, c -> c.getCardBiaoti() != null).size() == 3);
		// Rotations are kept by each card's index in the reading (0 to 2), because the reopened
		// spread may list its sprites in another order.
		float[] rotation = new float[3];
		for (CardSprite c : Game.find(a, CardSprite.class, CardSprite::isPlaced)) {
			// Touching a placed card opens it; only then does getOpenedCardSprite give the face
			// whose rotation is recorded.
			Game.touch(a, org.andengine.input.touch.TouchEvent.ACTION_UP, c);
			rotation[c.getCardIndexInDivineBean()] = c.getOpenedCardSprite().getRotation();
		}

		a.findViewById(R.id.tarot_menu_tip).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// After item 01 of the menu popup is pressed, the saved-spreads screen must list exactly
		// one entry.
		menu.getContentView().findViewById(R.id.tarot_pop_item01).performClick();

		TarotSavedSpreadsActivity saved = Robolectric.buildActivity(TarotSavedSpreadsActivity.class).setup().get();
		ListView sl = (ListView) saved.findViewById(R.id.tartor_savedspreads_listview);
		assertEquals(1, sl.getAdapter().getCount());
		sl.getAdapter().getView(0, null, sl).performClick();
		TarotMatrixDetailActivity detail = Game.follow(saved, TarotMatrixDetailActivity.class);
		// the saved card comes back with its face, upright or reversed as it was dealt
		TestBackend.waitFor(() -> Game.find(detail, CardSprite.class, c -> c.getOpenedCardSprite() != null).size() == 3);
		assertEquals("爱情牌阵", ((TextView) detail.findViewById(R.id.tarot_top_title)).getText().toString());
		for (CardSprite c : Game.find(detail, CardSprite.class, c -> c.getOpenedCardSprite() != null)) {
			// The comparison is exact (delta 0): a card dealt at 180 degrees must come back at
			// 180.
			assertEquals(rotation[c.getCardIndexInDivineBean()], c.getOpenedCardSprite().getRotation(), 0f);
		}
	}

	/**
	 * This runs after each test, failed ones included, so a signed-in user or the 78-card count
	 * does not reach the next test.
	 */
	@After
	public void tearDown() {
		TestUser.signOut(RuntimeEnvironment.getApplication());
		Utils.sCardCount = 22;
	}

	/** The reading tab's 78-card switch buys the hub's unlock (item 2) for coins; then it switches. */
	@Test
	public void the78CardModeIsBoughtWithCoins() {
		// The balance checked below ends at 50, so with 150 passed in here the unlock costs 100
		// coins.
		State.User u = TestUser.signIn(RuntimeEnvironment.getApplication(), "hubbuyer", 150, 0);
		TartorMainActivity a = Robolectric.buildActivity(TartorMainActivity.class).setup().get();
		a.findViewById(R.id.tarot_ceshi_item).performClick();
		// The dialog already showing is kept so that the wait can tell the new purchase dialog
		// apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.tarot_reading_mode).performClick();
		// The purchase dialog may only come after a backend round trip; it is recognised by being
		// new and having the queding button.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.queding) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		// After the confirmation, the latest dialog's content must become the purchase success
		// tip; only then is the balance read.
		TestBackend.waitFor(() -> {
			View tip = ShadowDialog.getLatestDialog().findViewById(R.id.content);
			return tip instanceof TextView && ((TextView) tip).getText().toString().equals(a.getString(R.string.tarot_buy_succ_tip));
		});
		assertEquals(50, u.money);
		// Once the unlock is bought, the same switch changes the count to 78.
		a.findViewById(R.id.tarot_reading_mode).performClick();
		assertEquals(78, Utils.sCardCount);
	}

	@Test
	public void aboutDeckAndBuyPagesStartOnTheirOwn() {
		TarotAboutActivity about = Robolectric.buildActivity(TarotAboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.tarot_aboutus_title), ((TextView) about.findViewById(R.id.tarot_top_title)).getText().toString());
		com.galnovel.zyytarot.beans.KindBean kind = new com.galnovel.zyytarot.beans.KindBean();
		kind.kindDirName = "Original Rider";
		kind.kindName = "韦特塔罗";
		// The KindBean extra names the deck folder, and the deck grid lists that folder's 78
		// cards.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TarotDisplayActivity.class).putExtra("kindbeankey", kind);
		TarotDisplayActivity deck = Robolectric.buildActivity(TarotDisplayActivity.class, i).setup().get();
		assertEquals(78, ((GridView) deck.findViewById(R.id.tarot_cards_grid)).getAdapter().getCount());
		TarotBuyCardsActivity decks = Robolectric.buildActivity(TarotBuyCardsActivity.class).setup().get();
		assertNotNull(((GridView) decks.findViewById(R.id.tarot_cards_grid)).getAdapter());
		TarotBuyPageActivity buy = Robolectric.buildActivity(TarotBuyPageActivity.class).setup().get();
		buy.findViewById(R.id.tarot_buy_item03_click).performClick();
		// Item 03 opens a dialog holding a cards grid; only the presence of its adapter is
		// checked.
		assertNotNull(((GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tarot_cards_grid)).getAdapter());
	}

	/** A card view closes the two asset streams it opens for each draw. */
	@Test
	public void aCardViewClosesTheAssetsItDraws() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CardImageView card = new CardImageView(a);
		card.setImageName("cards/Original Rider/TheFool.jpg");
		card.layout(0, 0, 100, 160);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888));
		// mNumRefs is AssetManager's private count of open references. Equal counts before and
		// after two draws show that each stream opened while drawing was closed.
		Object open = ReflectionHelpers.getField(a.getAssets(), "mNumRefs");
		card.draw(canvas);
		card.draw(canvas);
		assertEquals(open, ReflectionHelpers.getField(a.getAssets(), "mNumRefs"));
	}

	/** Drawing a card view leaves the bitmap of its drawable usable for the next draw. */
	@Test
	public void aCardViewKeepsItsDrawablesBitmap() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CardImageView card = new CardImageView(a);
		card.setImageName("cards/Original Rider/TheFool.jpg");
		// The test keeps its own 20×20 bitmap, so it can check afterwards that the draw did not
		// recycle the drawable's bitmap.
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		card.setImageDrawable(new BitmapDrawable(a.getResources(), picture));
		card.layout(0, 0, 100, 160);
		card.draw(new Canvas(Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888)));
		assertFalse(picture.isRecycled());
	}
}
