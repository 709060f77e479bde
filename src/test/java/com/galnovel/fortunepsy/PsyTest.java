/*
 * Tests the psychology test module against TestBackend. It covers the home list, which shows the
 * cached page and then the server's page and stores a page count, and a category's tests paged 20
 * at a time plus its professional tab. It also covers path and score tests taken option by option,
 * a saved result that is listed, read back and deleted, and favourites that need a login, plus
 * opening a test by its number. ti() fetches a test by number through PsyUtils.getTis and hands it
 * to TiActivity in an intent. choose() and result() drive and read that activity's views.
 */
package com.galnovel.fortunepsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.TiLoader;
import com.galnovel.fortunepsy.beans.TiLoaderConfig;
import com.galnovel.fortunepsy.views.PsyView;
import com.galnovel.fortunepsy.views.TiListView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.PsyApi;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class PsyTest {

	/** A test of the stand-in's catalogue, by number, through PsyUtils.getTis. */
	private static TiBean ti(Activity act, int bianhao) {
		// A one-slot array lets the handler lambda store the loaded TiLoader.
		final TiLoader[] got = new TiLoader[1];
		TiLoaderConfig config = new TiLoaderConfig();
		// S_CHUANSONG with bianhao loads a single test by its number, and its first TiBean is
		// returned.
		config.style = PsyUtils.S_CHUANSONG;
		config.bianhao = bianhao;
		PsyUtils.getTis(config, act, new Handler(Looper.getMainLooper(), msg -> {
			got[0] = (TiLoader) msg.obj;
			return true;
		}), -1);
		TestBackend.waitFor(() -> got[0] != null);
		return got[0].tiBeans.get(0);
	}

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Chooses option i of the question on screen. */
	private static void choose(TiActivity act, int i) {
		// Child 1 of the content layout is the RadioGroup holding the current question's options.
		LinearLayout content = (LinearLayout) act.findViewById(R.id.content_layout);
		((RadioGroup) content.getChildAt(1)).getChildAt(i).performClick();
	}

	private static String result(TiActivity act) {
		return ((TextView) act.findViewById(R.id.result)).getText().toString();
	}

	@Test
	public void theHomeShowsTheCachedListFirstThenTheServersAndKeepsThePageCounts() {
		Activity act = activity();
		// A cached home page holding one test, id 77, is written under the name the list loads
		// first.
		File cache = new File(PublicUtils.getFilePath(act, "databasesm"), act.getPackageName() + "-psyti_0_-1_1_1.xml");
		PublicUtils.writeFile(cache.getPath(), "<root><status>3</status><ti><ti_id>77</ti_id><ti_type>3</ti_type>"
				+ "<biaoti>缓存的测试</biaoti><jianjie></jianjie><ti_pic></ti_pic></ti></root>", false);
		TiListView list = (TiListView) new PsyView(act).findViewById(R.id.tilistview);
		// Runs main-looper tasks one at a time and stops on the first page shown. Waiting longer
		// could let the server's page replace the cached one before it is checked.
		while (list.listItemBeans.isEmpty()) { // the cached page is queued before the server's answer
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("缓存的测试", list.listItemBeans.get(0).biaoti);
		// The server's page replaces the cache: at least 3 items, and id 77 no longer first.
		TestBackend.waitFor(() -> list.listItemBeans.size() >= 3 && list.listItemBeans.get(0).tiId != 77);
		// After the server's page arrives, the page count for the list is stored under
		// "1-pagenum1" as 1.
		TestBackend.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(act).getInt("1-pagenum1", 0) == 1);
	}

	@Test
	public void aCategoryListsItsTestsAndProfessionalTestsByPage() {
		State s = TestBackend.state();
		// 21 tests of type 5: the first page shows 20, and the footer load adds the 21st.
		for (int i = 0; i < 21; i++) {
			PsyApi.addTi(s, 5, 0, "职业测试" + i, "");
		}
		TiListActivity act = Robolectric.buildActivity(TiListActivity.class,
				new Intent().putExtra("type", 5).putExtra("style", 0)).setup().get();
		TiListView ceshi = (TiListView) act.findViewById(R.id.psy_ceshi);
		TestBackend.waitFor(() -> ceshi.listItemBeans.size() == 20);
		ceshi.onFooterRefresh(null);
		TestBackend.waitFor(() -> ceshi.listItemBeans.size() == 21);

		TiListActivity personal = Robolectric.buildActivity(TiListActivity.class,
				new Intent().putExtra("type", 1).putExtra("style", 0)).setup().get();
		// Switching a type-1 list to its professional tab lists the one professional test.
		personal.findViewById(R.id.zhuanye_textview).performClick();
		TiListView zhuanye = (TiListView) personal.findViewById(R.id.psy_zhuanye);
		TestBackend.waitFor(() -> zhuanye.listItemBeans.size() == 1);
		assertEquals("你的性格外向吗", zhuanye.listItemBeans.get(0).biaoti);
	}

	@Test
	public void aTestFollowsTheOptionsOrItsScoreToAnAnswerAndRestarts() {
		Activity act = activity();
		TiActivity path = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", ti(act, 1)).putExtra("style", 0)).setup().get();
		choose(path, 1); // alone -> question 3
		choose(path, 1); // decline -> answer 3
		assertEquals("你更享受独处，缘分要慢慢等。", result(path));
		// The backend counts the chosen answer: answer 3 (index 2) of test 1 now has chosen == 1.
		TestBackend.waitFor(() -> PsyApi.tis(TestBackend.state()).get(1).daans.get(2).chosen == 1);

		TiActivity score = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", ti(act, 2)).putExtra("style", 0)).setup().get();
		choose(score, 2);
		choose(score, 1);
		choose(score, 0);
		// The first round scores 6 of 9 and the second 3 of 9; had begin kept the old score, the
		// second total would be 9, so begin starts the score from zero.
		assertEquals("总分9，你的得分6\n\n你内外兼修，收放自如。", result(score));
		score.findViewById(R.id.begin).performClick();
		choose(score, 0);
		choose(score, 0);
		choose(score, 0);
		assertEquals("总分9，你的得分3\n\n你偏内向，喜欢安静。", result(score));
	}

	/** A scored test restarted and finished with the same answer shows only the new score line. */
	@Test
	public void aRestartedScoredTestShowsOneScoreLine() {
		TiActivity score = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", ti(activity(), 2)).putExtra("style", 0)).setup().get();
		// Two identical rounds must both show exactly one score line, so a restart does not repeat
		// the earlier line in the result text.
		for (int round = 0; round < 2; round++) {
			choose(score, 2);
			choose(score, 1);
			choose(score, 0);
			assertEquals("总分9，你的得分6\n\n你内外兼修，收放自如。", result(score));
			score.findViewById(R.id.begin).performClick();
		}
	}

	@Test
	public void aSavedResultIsListedReadBackAndDeleted() {
		Activity act = activity();
		TiActivity test = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", ti(act, 3)).putExtra("style", 0)).setup().get();
		choose(test, 1);
		// Saving stores the finished test; the first page of saved tests then holds one entry.
		test.findViewById(R.id.save).performClick();
		ArrayList<TiBean> saved = DataHelper.getSavedTis(act, 0, PsyUtils.PAGESIZE, 1);
		assertEquals(1, saved.size());

		TiListActivity list = Robolectric.buildActivity(TiListActivity.class,
				new Intent().putExtra("style", PsyUtils.S_SAVE)).setup().get();
		TiListView view = (TiListView) list.findViewById(R.id.psy_ceshi);
		TestBackend.waitFor(() -> view.listItemBeans.size() == 1);
		TiActivity read = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", view.listItemBeans.get(0)).putExtra("style", PsyUtils.S_SAVE)).setup().get();
		// The read-back text holds the title, the chosen option marked with √, and the result.
		String text = ((TextView) ((LinearLayout) read.findViewById(R.id.content_layout)).getChildAt(0)).getText().toString();
		assertTrue(text.contains("你是哪种水果") && text.contains("√2. 夏天") && text.contains("你是西瓜，热情爽快。"));

		// In delete mode, a row click asks for confirmation. The row View is made by hand, with
		// tag_one holding position 0, and passed straight to the adapter's listener.
		view.switchDelStatus();
		android.view.View row = new android.view.View(list);
		row.setTag(R.id.tag_one, 0);
		view.adapter.clickListener.onClick(row);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals(0, view.listItemBeans.size());
		assertEquals(0, DataHelper.getSavedTis(act, 0, PsyUtils.PAGESIZE, 1).size());
		// Deleting clears the list and the saved index, and removes the saved file from
		// databasesm.
		assertTrue(!new File(PublicUtils.getFilePath(act, "databasesm"), saved.get(0).saveName).exists());
	}

	@Test
	public void favouritesNeedALoginAndAreListedTestsOpenByNumber() {
		Activity act = activity();
		// An empty auth code counts as logged out; readHelpInfos is called again after each change
		// to the login.
		UserInfoUtils.sUserInfo.setAuthCode("");
		PsyUtils.readHelpInfos(act);
		TiBeginActivity begin = Robolectric.buildActivity(TiBeginActivity.class,
				new Intent().putExtra("item", ti(act, 2)).putExtra("style", 0)).setup().get();
		assertTrue(((TextView) begin.findViewById(R.id.jianjie)).getText().toString().startsWith("你的性格外向吗"));
		TiActivity preview = Robolectric.buildActivity(TiActivity.class,
				new Intent().putExtra("item", begin.currentTi).putExtra("style", PsyUtils.S_YULAN)).setup().get();
		TextView text = (TextView) ((LinearLayout) preview.findViewById(R.id.content_layout)).getChildAt(0);
		assertTrue(text.getText().toString().contains("共3道题，3种结果"));
		// Adding a favourite while logged out starts LoginActivity instead.
		PsyUtils.shouCangAction(begin, begin.currentTi, begin.handler);
		assertTrue(shadowOf(begin).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

		State.User u = TestBackend.state().addUser("psyuser", "psy@example.com", "secret");
		UserInfoUtils.sUserInfo.setUserId(u.id);
		UserInfoUtils.sUserInfo.setAuthCode(u.authCode);
		PsyUtils.readHelpInfos(act);
		PsyUtils.shouCangAction(begin, begin.currentTi, begin.handler);
		// shouCangIng is cleared once the favourite request ends; the test's number then appears,
		// as a string, in PsyUtils.shouCangs.
		TestBackend.waitFor(() -> !begin.currentTi.shouCangIng);
		assertTrue(PsyUtils.shouCangs.contains("2"));

		TiListActivity favs = Robolectric.buildActivity(TiListActivity.class,
				new Intent().putExtra("style", PsyUtils.S_SHOUCANG)).setup().get();
		TiListView view = (TiListView) favs.findViewById(R.id.psy_ceshi);
		TestBackend.waitFor(() -> view.listItemBeans.size() == 1);
		assertEquals(2, view.listItemBeans.get(0).tiId);

		ChuanSongActivity chuansong = Robolectric.buildActivity(ChuanSongActivity.class).setup().get();
		((EditText) chuansong.findViewById(R.id.bianhao_edit)).setText("999");
		// An unknown number only shows the not-found toast; number 3 then opens test 3.
		chuansong.findViewById(R.id.chuansong).performClick();
		TestBackend.waitFor(() -> "没有找到这个编号的测试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) chuansong.findViewById(R.id.bianhao_edit)).setText("3");
		chuansong.findViewById(R.id.chuansong).performClick();
		TestBackend.waitFor(() -> shadowOf(chuansong).peekNextStartedActivity() != null);
		assertEquals(3, ((TiBean) shadowOf(chuansong).getNextStartedActivity().getSerializableExtra("item")).tiId);
	}
}
