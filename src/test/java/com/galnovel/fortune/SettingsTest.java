/*
 * Clicks rows of SettingActivity's three lists (item01, item02, item03). It checks what each row
 * stores in the default SharedPreferences, which statics of PublicUtils and PusherUtils it
 * changes, and which screen it starts. Row labels are read from the tip2 key of each row's map.
 * The static language and push fields are restored after each test because other screens read
 * them.
 */
package com.galnovel.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.pusher.PusherUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The settings, and that the chosen font size, language and horoscope push are kept. */
@RunWith(FortuneTestRunner.class)
public class SettingsTest {

	/**
	 * The application's default preferences, the store the checked keys are read from.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		PublicUtils.YUYAN = 1;
		PublicUtils.YUYAN_SHOUDONG = -1;
		PublicUtils.sIsChangedYuYan = false;
		PusherUtils.YUNSHI_TUISONG = true;
		// These are the values the other tests expect: simplified text, no manual language,
		// horoscope push on and push mode 3.
		PusherUtils.sTuiSong = 3;
	}

	private static ListView list(SettingActivity page, int id) {
		// Each list sits inside a container view with its own listview child.
		return (ListView) page.findViewById(id).findViewById(R.id.listview);
	}

	private static void pick(ListView list, int row) {
		list.performItemClick(null, row, row);
	}

	private static String label(ListView list, int row) {
		// Each row is a map, and tip2 holds the text shown as the row's current value.
		return String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(row)).get("tip2"));
	}

	@Test
	public void fontLanguagePushAndReadModeAreKept() {
		Robolectric.buildActivity(FortuneMainActivity.class).setup();
		SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView prefsList = list(page, R.id.item02);

		// font size: the slider's end, saved when the dialog closes, read again at the next start
		pick(prefsList, 0);
		Dialog font = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) font.findViewById(R.id.seekbar);
		// 100 is taken as the slider's end, so the saved size is wordSizeMIN plus wordSizeDIS.
		bar.setProgress(100);
		font.findViewById(R.id.queding).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		float chosen = PublicUtils.wordSizeMIN + PublicUtils.wordSizeDIS;
		assertEquals(chosen, prefs.getFloat("worldsizekey905", 0), 0.01);
		// wordSize is overwritten first, so the check below only passes if the new main screen
		// restores it from worldsizekey905.
		PublicUtils.wordSize = 1;
		Robolectric.buildActivity(FortuneMainActivity.class).setup();
		assertEquals(chosen, PublicUtils.wordSize, 0.01);

		// language: traditional, kept and read at start
		pick(prefsList, 1);
		// item3 is the traditional choice. After it, the row label and sIsChangedYuYan change, and
		// initYuYan must read YUYAN back as 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.item3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("繁体字", label(prefsList, 1));
		assertTrue(PublicUtils.sIsChangedYuYan);
		PublicUtils.initYuYan(page);
		assertEquals(0, PublicUtils.YUYAN);

		// push mode: off stops the push service and is kept
		pick(prefsList, 2);
		// item5 turns push off, which saves 5 under tuisong_key.
		ShadowDialog.getLatestDialog().findViewById(R.id.item5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, prefs.getInt("tuisong_key", 0));
		assertEquals("关闭推送", label(prefsList, 2));

		// night mode
		PublicUtils.sReadMode = 1;
		pick(prefsList, 3);
		// With sReadMode at 1, clicking row 3 switches it and saves 0 under readmodekey.
		assertEquals(0, prefs.getInt("readmodekey", 1));

		// horoscope push: turning it off asks first; kept, read back by the push set-up
		pick(prefsList, 5);
		// Row 5 asks for confirmation first, and the off state is stored only after queding.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertFalse(prefs.getBoolean("yunshi_tuisong_key", true));
		// The field is set to true first, so the check shows pushInit read the stored false.
		PusherUtils.YUNSHI_TUISONG = true;
		PusherUtils.pushInit(page, 0);
		assertFalse(PusherUtils.YUNSHI_TUISONG);
	}

	@Test
	public void cacheUpdateFeedbackDocumentsAboutShareAndRate() throws Exception {
		SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
		File pic = new File(PublicUtils.getFilePath(page, ".fortunepic"), "old.png");
		// A file in the .fortunepic folder gives the first clear something to delete.
		assertTrue(pic.createNewFile());
		pick(list(page, R.id.item02), 4);
		TestBackend.waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pic.exists());
		// A second clear finds nothing and says so.
		pick(list(page, R.id.item02), 4);
		TestBackend.waitFor(() -> "没有需要清除的缓存".equals(ShadowToast.getTextOfLatestToast()));

		ListView about = list(page, R.id.item03);
		pick(about, 0);
		// Passes only while the served version is not above the app's.
		TestBackend.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		pick(about, 1);
		// About rows 1 to 3 open web pages picked by extra_info_tag, and row 4 opens
		// FortuneGuanYuActivity.
		assertEquals("type=14&isfullscreen=0", shadowOf(page).getNextStartedActivity().getStringExtra("extra_info_tag"));
		pick(about, 2);
		assertEquals("jumpertype=6&jumperact=12", shadowOf(page).getNextStartedActivity().getStringExtra("extra_info_tag"));
		pick(about, 3);
		assertEquals("jumpertype=6&jumperact=11", shadowOf(page).getNextStartedActivity().getStringExtra("extra_info_tag"));
		pick(about, 4);
		assertEquals(FortuneGuanYuActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		ListView top = list(page, R.id.item01);
		pick(top, 0);
		assertTrue(shadowOf(page).getNextStartedActivity().getData().toString().startsWith("market://"));
		pick(top, 1);
		// Sharing starts a chooser. The share intent is its EXTRA_INTENT, and its text ends with
		// the share jumper path.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/index.php?main_page=appsharejumper&apptype=fortunegn"));
	}
}
