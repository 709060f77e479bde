package com.galnovel.zyytarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.GameDataUtils;
import com.tarot.tarotreading.R;

import java.util.Collections;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.ZyyTarotApi;

@RunWith(FortuneTestRunner.class)
public class TarotGameActivityTest {

	static TarotGameActivity start(String matrixId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TarotGameActivity.class);
		i.putExtra("zhanbutypekey", "1");
		i.putExtra("matrixid", matrixId);
		i.putExtra("is_78mode_key", "0");
		return open(i);
	}

	/** The game an intent starts, once its spread has loaded. */
	public static TarotGameActivity open(Intent i) {
		TarotGameActivity a = Robolectric.buildActivity(TarotGameActivity.class, i).setup().get();
		TestBackend.waitFor(() -> a.findViewById(R.id.loadingview).getVisibility() == View.GONE);
		return a;
	}

	/** Drags an unplaced card of the hand onto the blinking slot, until every slot is filled. */
	static void fillSlots(TarotGameActivity a) {
		TestBackend.waitFor(() -> !Game.find(a, Sprite.class, s -> s.getClass() == Sprite.class).isEmpty());
		List<Sprite> slot;
		while (!(slot = Game.find(a, Sprite.class, s -> s.getClass() == Sprite.class)).isEmpty()) {
			CardSprite card = Game.find(a, CardSprite.class, c -> !c.isPlaced() && c.isVisible()).get(0);
			Game.touch(a, TouchEvent.ACTION_MOVE, card);
			Game.touch(a, TouchEvent.ACTION_MOVE, slot.get(0));
			Game.touch(a, TouchEvent.ACTION_UP, slot.get(0));
		}
	}

	/** Plays a loaded server reading on (begin, cut, choose, open) until the spread's cards lie in it with their titles. */
	public static void deal(TarotGameActivity a, int cards) {
		Game.tap(a, R.string.tarot_begin_game);
		Game.tap(a, R.string.qiepai_zidong_game);
		Game.tap(a, R.string.choose_card);
		fillSlots(a);
		Game.tap(a, R.string.kaipai_action_tip);
		// a tall spread's cards move from the scene into its scroll area: counted in the spread
		TestBackend.waitFor(() -> GameDataUtils.sGameDataer.mDivineBean.getCards().stream()
				.filter(c -> c.getCardSprite() != null && c.getCardSprite().getCardBiaoti() != null).count() == cards);
	}

	@Test
	public void playsAServerReadingAndOpensACard() {
		TarotGameActivity a = start("91");
		ZyyTarotApi.Record rec = Collections.max(ZyyTarotApi.records(TestBackend.state()).values(), (x, y) -> x.id - y.id);
		// the cards land in the spread with their titles; the record is marked as played
		deal(a, 3);
		TestBackend.waitFor(() -> rec.status == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.begin_taroter_layout).getVisibility());

		CardSprite first = Game.find(a, CardSprite.class, c -> c.isPlaced() && c.getCardIndexInDivineBean() == 0).get(0);
		Game.touch(a, TouchEvent.ACTION_UP, first);
		assertTrue(first.isOpened());
		// reversed cards are drawn turned over; the dialog shows the server's card and its meaning
		assertEquals(rec.positions[0] == 1 ? 180f : 0f, first.getOpenedCardSprite().getRotation(), 0f);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.tarot_info_list);
		InfoBeanItem name = (InfoBeanItem) list.getAdapter().getItem(1);
		String side = a.getString(rec.positions[0] == 1 ? R.string.tartor_niwei : R.string.tartor_zhengwei);
		assertEquals("【" + side + "】" + ZyyTarotApi.cardName(rec.cards[0]), name.getContent());
		assertNotNull(GameDataUtils.sGameDataer.mCardTyps.get(1).cardName);
	}
}
