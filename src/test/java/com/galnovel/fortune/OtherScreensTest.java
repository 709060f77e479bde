/*
 * Covers four small screens: DuXinShuActivity's symbol grid, FangGeActivity's number grid with its
 * timer and stored best time, FortuneKnowMore's web page, and the yunshi MainActivity horoscope
 * loaded from the test backend. Grid cells are built straight from each adapter with getView and
 * clicked there, so no layout pass is needed.
 */
package com.galnovel.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovel.publicutils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.FortuneTestRunner;
import standin.TestBackend;

/** The mind-reading trick, the Schulte grid, the know-more page and the old horoscope screen. */
@RunWith(FortuneTestRunner.class)
public class OtherScreensTest {

	@Test
	public void mindReadingShowsTheSymbolOfTheNines() {
		DuXinShuActivity page = Robolectric.buildActivity(DuXinShuActivity.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.zifu_grid);
		// Cells 18 and 81 are both multiples of 9 and must show the same symbol. The result must
		// then equal that symbol.
		View cell = grid.getAdapter().getView(18, null, grid);
		String symbol = ((TextView) cell.findViewById(R.id.zifu)).getText().toString();
		assertEquals(symbol, ((TextView) grid.getAdapter().getView(81, null, grid).findViewById(R.id.zifu)).getText().toString());
		page.findViewById(R.id.begin_again).performClick();
		// begin_again shows the result: the jieguo text is that symbol and the grid is hidden.
		assertEquals(symbol, ((TextView) page.findViewById(R.id.jieguo)).getText().toString());
		assertEquals(View.GONE, grid.getVisibility());
	}

	@Test
	public void schulteGridInOrderKeepsTheBestTime() {
		FangGeActivity page = Robolectric.buildActivity(FangGeActivity.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.shuzigrid);
		BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
		// The control view starts the round before any cell is tapped.
		page.findViewById(R.id.control_view).performClick();
		// a wrong number buzzes
		adapter.getView(indexOf(adapter, "2"), null, grid).performClick();
		assertTrue(shadowOf((Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// Tapping every number from 1 to 25 in order finishes the grid and opens the result
		// dialog.
		for (int n = 1; n <= 25; n++) {
			adapter.getView(indexOf(adapter, String.valueOf(n)), null, grid).performClick();
		}
		Dialog result = ShadowDialog.getLatestDialog();
		// The score text ends with s, and a best time is stored under zci.
		assertTrue(((TextView) result.findViewById(R.id.nidechengji)).getText().toString().endsWith("s"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(page).contains("zci"));
	}

	private static int indexOf(BaseAdapter adapter, String number) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (number.equals(adapter.getItem(i))) {
				return i;
			}
		}
		// Returns -1 when no cell holds the number. The callers rely on every number from 1 to 25
		// being present.
		return -1;
	}

	@Test
	public void knowMoreAndTheOldHoroscopeScreen() {
		FortuneKnowMore more = Robolectric.buildActivity(FortuneKnowMore.class).setup().get();
		// The page URL is built over plain http from HttpUtils.sDomainName.
		assertEquals("http://" + HttpUtils.sDomainName + "/special/fortunemore.html",
				shadowOf((WebView) more.findViewById(R.id.webview)).getLastLoadedUrl());

		com.galnovel.yunshi.MainActivity old = Robolectric.buildActivity(com.galnovel.yunshi.MainActivity.class).setup().get();
		// The view is looked up inside the wait because it may not exist until the data arrives.
		TestBackend.waitFor(() -> old.findViewById(R.id.detail_content) != null
				&& ((TextView) old.findViewById(R.id.detail_content)).getText().toString().contains("综合指数："));
		assertEquals("白羊座", ((TextView) old.findViewById(R.id.detail_xingzuo_name)).getText().toString());
	}

	@Test
	public void theOldHoroscopeShowsEachLineOnce() {
		com.galnovel.yunshi.MainActivity old = Robolectric.buildActivity(com.galnovel.yunshi.MainActivity.class).setup().get();
		TextView content = (TextView) old.findViewById(R.id.detail_content);
		// Splitting the trimmed text on blank lines must give exactly ten parts. A line shown
		// twice would raise the count.
		TestBackend.waitFor(() -> content.getText().toString().contains("综合指数："));
		// today's part has ten lines, the last of them the overview
		assertEquals(10, content.getText().toString().trim().split("\n\n").length);
	}
}
