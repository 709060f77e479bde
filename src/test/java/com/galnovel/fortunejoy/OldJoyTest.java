/*
 * Exercises the joke module against TestBackend: the list in the JoyView on MainActivity, a joke's
 * detail screen and its comment dialog, paging past the end, a missing nickname, and a truncated
 * server answer. Loads finish asynchronously, so each step waits on a visible condition with
 * TestBackend.waitFor before asserting. DataUtils holds static state (NICHENG_ID, isLoading) that
 * the tests set and read across activities.
 */
package com.galnovel.fortunejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.galnovel.fortunejoy.beans.TaoLunBean;
import com.galnovel.fortunejoy.utils.DataUtils;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.OldJoyApi;

@RunWith(FortuneTestRunner.class)
public class OldJoyTest {

	/** The old list (with the stand-in's own jokes), its joke and a comment under a new nickname, on the old text protocol. */
	@Test
	public void theOldListShowsJokesAndAJokeTakesACommentUnderANickname() {
		// The joke is added to the backend state before MainActivity is built, so the very first
		// list load can include it.
		OldJoyApi.Joke joke = OldJoyApi.addJoke(TestBackend.state(), "title", "老王大笑");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JoyView joyView = (JoyView) ((LinearLayout) main.findViewById(R.id.content)).getChildAt(0);
		// bean(id) is a probe with only the id set. contains and indexOf therefore find the shown
		// joke only if TaoLunBean equality compares ids.
		TestBackend.waitFor(() -> joyView.taoLunUtils.showItems.contains(bean(joke.id)));
		// with the jokes the stand-in starts with
		assertTrue(joyView.taoLunUtils.showItems.size() > 1);
		TaoLunBean shown = (TaoLunBean) joyView.taoLunUtils.showItems.get(joyView.taoLunUtils.showItems.indexOf(bean(joke.id)));
		assertEquals("老王大笑", shown.getNeirong());

		// NICHENG_ID is static, so it is reset here. This stops a nickname from another test
		// carrying over; the dialog then takes the one typed below.
		DataUtils.NICHENG_ID = "";
		TaoLunDataDetailActivity detail = Robolectric.buildActivity(TaoLunDataDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaoLunDataDetailActivity.class).putExtra("item", shown))
				.setup().get();
		// Waits for the detail screen's own load to end before the comment dialog is opened over
		// it.
		TestBackend.waitFor(() -> !DataUtils.isLoading);
		TaoLunDataDetailActivity.showWriteCommentDialog(detail);
		detail.commentEdit.setText("哈 哈");
		detail.nicknameEdit.setText("老王");
		// postComment is called directly on the filled dialog fields. In the backend record, entry
		// [0] is the nickname and entry [1] is the text.
		TaoLunDataDetailActivity.postComment(detail);
		TestBackend.waitFor(() -> joke.comments.size() == 1);
		assertEquals("老王", joke.comments.get(0)[0]);
		// The text was typed as "哈 哈" but is stored as "哈哈", so the space is removed somewhere on
		// the way to the server.
		assertEquals("哈哈", joke.comments.get(0)[1]);
		TestBackend.waitFor(() -> detail.commentsLayout.getChildCount() == 1);
		// Once a comment row is shown, the info text (the placeholder for the empty comment list)
		// must not be visible.
		assertTrue(detail.infoTextView.getVisibility() != android.view.View.VISIBLE);
	}

	/** At the list's end a further page is empty: it adds no blank joke. */
	@Test
	public void loadingMoreAtTheEndAddsNoBlankJoke() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JoyView joyView = (JoyView) ((LinearLayout) main.findViewById(R.id.content)).getChildAt(0);
		TestBackend.waitFor(() -> joyView.taoLunUtils.showItems.size() > 1);
		// The count is taken once the first page has loaded. After the further page loads, the
		// same count proves the empty page added no item.
		int shown = joyView.taoLunUtils.showItems.size();
		joyView.taoLunUtils.loadMoreText.performClick();
		TestBackend.waitFor(() -> !joyView.taoLunUtils.isLoading);
		assertEquals(shown, joyView.taoLunUtils.showItems.size());
	}

	/** A comment sent without a nickname stays in its open dialog. */
	@Test
	public void aCommentWithoutANicknameStaysInItsDialog() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JoyView joyView = (JoyView) ((LinearLayout) main.findViewById(R.id.content)).getChildAt(0);
		TestBackend.waitFor(() -> !joyView.taoLunUtils.showItems.isEmpty());
		DataUtils.NICHENG_ID = "";
		TaoLunDataDetailActivity detail = Robolectric.buildActivity(TaoLunDataDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaoLunDataDetailActivity.class)
						.putExtra("item", (TaoLunBean) joyView.taoLunUtils.showItems.get(0)))
				.setup().get();
		TaoLunDataDetailActivity.showWriteCommentDialog(detail);
		detail.commentEdit.setText("好笑");
		// Uses the dialog's own send button rather than postComment, so the click path's nickname
		// check runs.
		detail.commentDialog.findViewById(R.id.send_conment).performClick();
		// String.valueOf turns the toast's CharSequence into a String, so String.equals can match
		// it.
		TestBackend.waitFor(() -> "昵称不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The failed send keeps the dialog open and keeps the typed text, so the user can add a
		// nickname and send again.
		assertTrue(detail.commentDialog.isShowing());
		assertEquals("好笑", detail.commentEdit.getText().toString());
	}

	/** A page of the list whose answer breaks off mid-body is a net error, not an empty success. */
	@Test
	public void aBrokenAnswerIsNoPage() throws Exception {
		// Inside withBrokenAnswer the page body is cut off mid-stream. The call must report
		// TAOLUN_GET_NET_ERROR and add nothing to the list it was given.
		TestBackend.withBrokenAnswer(() -> {
			ArrayList<TaoLunBean> list = new ArrayList<TaoLunBean>();
			assertEquals(DataUtils.TAOLUN_GET_NET_ERROR, DataUtils.loadTaoLuns(list, 1, 10, 0, 1));
			assertTrue(list.isEmpty());
		});
	}

	/**
	 * Builds an id-only TaoLunBean used as a lookup key in showItems.
	 */
	static TaoLunBean bean(int id) {
		TaoLunBean b = new TaoLunBean();
		b.setId(id);
		return b;
	}
}
