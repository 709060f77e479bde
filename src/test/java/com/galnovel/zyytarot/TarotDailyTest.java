/*
 * A Robolectric test, under the zh-rCN qualifier, that walks the daily card from the fortunes
 * list. The first row opens the card screen, and touching the placed card leads to the detail
 * screen. The detail picture's rotation must match the stored daily_isup_key value, and the menu's
 * first pop item writes spreadsaved.pt. Tapping the same row again must then start the detail
 * screen directly.
 */
package com.galnovel.zyytarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TarotDailyTest {

	@Test
	public void drawsTheDailyCardOnceADayAndSavesIt() {
		// PIC_DIR is static, so it can keep a value from an earlier test in the same JVM; it is
		// cleared before init, and the file check below reads from it.
		PublicUtils.PIC_DIR = null;
		PublicUtils.init(RuntimeEnvironment.getApplication());
		TarotFortunesActivity f = Robolectric.buildActivity(TarotFortunesActivity.class).setup().get();
		ListView rows = (ListView) f.findViewById(R.id.tartor_listview);
		rows.getAdapter().getView(0, null, rows).performClick();
		DailyCardActivity a = Game.follow(f, DailyCardActivity.class);
		// The card is placed only once the scene has loaded, so this waits (running the main
		// looper, 30 s at most) until a placed CardSprite exists.
		TestBackend.waitFor(() -> !Game.find(a, CardSprite.class, CardSprite::isPlaced).isEmpty());
		Game.touch(a, org.andengine.input.touch.TouchEvent.ACTION_UP, Game.find(a, CardSprite.class, CardSprite::isPlaced).get(0));
		DaliyCardDetailActivity d = Game.follow(a, DaliyCardDetailActivity.class);
		// the daily card keeps 0 for reversed: its picture is turned over only then
		int isUp = PreferenceManager.getDefaultSharedPreferences(d).getInt("daily_isup_key", -1);
		// A stored 0 gives 180 degrees; any other value, including the -1 default for a missing
		// key, gives 0.
		assertEquals(isUp == 0 ? 180f : 0f, d.findViewById(R.id.card_imageview).getRotation(), 0f);

		d.findViewById(R.id.tarot_menu_tip).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tarot_pop_item01).performClick();
		// The file must hold the two marker characters around 2, followed by today's date string
		// from Utils.
		assertTrue(Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt").contains("\u25b32\u25bd" + Utils.getTodayStr()));
		// drawn today: the row opens the card drawn
		rows.getAdapter().getView(0, null, rows).performClick();
		// Only the class of the started activity is checked.
		assertEquals(DaliyCardDetailActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}
}
