/*
 * Checks the offline lookups of the General1/2/3 and JieMeng activities against the local
 * database, which is set up before each test. Each query fills the keyword fields, clicks confirm
 * and waits until the content text changes, and the result is matched by prefix. The language is
 * held in static fields of PublicUtils and Utils. The test that switches to traditional text
 * rebuilds the database and sets both fields back to 1. The last test reads horoscopes from the
 * test backend and checks their labels and today's date.
 */
package com.galnovel.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The local lookups on the database made at first open from assets/fortune/fortune.txt. */
@RunWith(FortuneTestRunner.class)
public class LookupTest {

	@Before
	public void database() {
		// Runs before every test, so each lookup has a database to query.
		Utils.initLocalDatabase(RuntimeEnvironment.getApplication());
	}

	private static String ask(Activity page, String first, String second) {
		((EditText) page.findViewById(R.id.keyword)).setText(first);
		// A null second keyword leaves keyword2 as it is, for pages that take one input.
		if (second != null) {
			((EditText) page.findViewById(R.id.keyword2)).setText(second);
		}
		final TextView content = (TextView) page.findViewById(R.id.contenttextview);
		// The text from before the click is kept because the wait is on a change. An answer equal
		// to the current text would never meet the wait.
		final String before = content.getText().toString();
		page.findViewById(R.id.confirm).performClick();
		TestBackend.waitFor(() -> !content.getText().toString().equals(before));
		return content.getText().toString();
	}

	private static void starts(String shown, String prefix) {
		// The shown text is the failure message, so a failed check prints what the page displayed.
		assertTrue(shown, shown.startsWith(prefix));
	}

	private static <T extends Activity> T open(Class<T> page, int type) {
		// The type extra chooses which lookup the page runs; for example, General1Activity does
		// dreams with 0 and phone tails with 1.
		return Robolectric.buildActivity(page, new Intent().putExtra("type", type)).setup().get();
	}

	@Test
	public void dreamPhoneTailStrokesAndSlips() {
		starts(ask(open(General1Activity.class, 0), "蛇", null), "梦见蛇\n\n梦见蛇，多主财运将至");
		// 1234 % 80 = 34
		starts(ask(open(General1Activity.class, 1), "1234", null), "1234\n\n机遇\n\n中吉\n\n尾数合34");
		// (60 + 50) % 102 = 8
		starts(ask(open(General2Activity.class, 0), "60", "50"), "8画：大吉。");
		starts(ask(open(General2Activity.class, 2), "2", "1"), "A型魔羯座\n\nA型的魔羯座踏实稳重");
		// The slips page needs a qiantype extra as well as the type. With an empty keyword it
		// still answers.
		General2Activity slips = Robolectric.buildActivity(General2Activity.class,
				new Intent().putExtra("type", 1).putExtra("qiantype", "3")).setup().get();
		starts(ask(slips, "", null), "月老灵签");

		// For a dream not in the database the page reports through a toast, so the wait is on the
		// toast text instead of the content.
		General1Activity none = open(General1Activity.class, 0);
		((EditText) none.findViewById(R.id.keyword)).setText("龙王");
		none.findViewById(R.id.confirm).performClick();
		TestBackend.waitFor(() -> "没有找到这个梦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signLookupsAndTheDreamList() {
		General3Activity love = Robolectric.buildActivity(General3Activity.class,
				new Intent().putExtra("type", 0).putExtra("xingzuo", 4)).setup().get();
		TextView text = (TextView) love.findViewById(R.id.contenttextview);
		// This page queries as soon as it opens, with no click, so the wait is only for the text
		// to appear.
		TestBackend.waitFor(() -> text.getText().toString().startsWith("白羊座在爱情里热情直率"));

		// traditional text when the app's language says so
		PublicUtils.YUYAN = 0;
		// The database is rebuilt after YUYAN is set to 0, so the lookup below comes back in
		// traditional characters.
		Utils.initLocalDatabase(RuntimeEnvironment.getApplication());
		General3Activity success = Robolectric.buildActivity(General3Activity.class,
				new Intent().putExtra("type", 1).putExtra("xingzuo", 1)).setup().get();
		TextView text2 = (TextView) success.findViewById(R.id.contenttextview);
		TestBackend.waitFor(() -> text2.getText().length() > 0);
		// Both language fields go back to 1 before the assertion, so a failing check cannot leave
		// later tests in traditional mode.
		PublicUtils.YUYAN = 1;
		Utils.YUYAN = 1;
		assertTrue(text2.getText().toString(), text2.getText().toString().startsWith("摩羯座踏實穩重"));

		JieMengActivity list = Robolectric.buildActivity(JieMengActivity.class).setup().get();
		ListView dreams = (ListView) list.findViewById(R.id.listview);
		// The dream list holds 15 entries, and clicking row 1 shows the dog dream.
		assertEquals(15, dreams.getCount());
		dreams.performItemClick(null, 1, 1);
		TextView meaning = (TextView) list.findViewById(R.id.contenttextview);
		TestBackend.waitFor(() -> meaning.getText().toString().startsWith("梦见狗\n\n梦见狗，象征忠诚的朋友"));
	}

	@Test
	public void horoscopesFromTheServerWithTheirPinnedLabels() {
		// today's horoscope of Aries (sign 4 here), labelled by the strings the bean reads by number
		General3Activity today = Robolectric.buildActivity(General3Activity.class,
				new Intent().putExtra("type", 10).putExtra("xingzuo", 4)).setup().get();
		TextView text = (TextView) today.findViewById(R.id.contenttextview);
		TestBackend.waitFor(() -> text.getText().length() > 0);
		String shown = text.getText().toString();
		// The date is today's as LocalDate prints it, so this check depends on the test machine's
		// clock and time zone.
		assertTrue(shown, shown.startsWith("白羊座\n\n有效日期：" + java.time.LocalDate.now()));
		assertTrue(shown, shown.contains("速配星座："));
		General3Activity week = Robolectric.buildActivity(General3Activity.class,
				new Intent().putExtra("type", 12).putExtra("xingzuo", 4)).setup().get();
		TextView text2 = (TextView) week.findViewById(R.id.contenttextview);
		// Type 12 is checked for a label of its own rather than for any text at all.
		TestBackend.waitFor(() -> text2.getText().toString().contains("黑梅日："));
	}
}
