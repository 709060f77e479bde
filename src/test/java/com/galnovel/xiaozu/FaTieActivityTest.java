/*
 * Drives the topic-posting screen end to end against the test backend. A title typed and then
 * abandoned with the back key is offered back on the next launch, and a too-short title is refused
 * with a toast. A picture picked through the image finder is attached, and a full post finishes
 * the screen with a result naming the new topic, which the test looks up in the backend state.
 * Reopening the screen after the post must show no new dialog.
 */
package com.galnovel.xiaozu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestBackend.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galnovel.imagefinder.FinderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.XiaoZuApi;

/** Posting a topic with a picture through the stand-in; the draft kept until posted. */
@RunWith(FortuneTestRunner.class)
public class FaTieActivityTest {

	/**
	 * Shared backend store, read directly to check what the screen actually sent.
	 */
	State s = TestBackend.state();

	@After
	public void signOut() {
		// Undoes the signIn that the test performs, so the signed-in user does not carry into
		// later tests.
		TestUser.signOut(RuntimeEnvironment.getApplication());
	}

	@Test
	public void postsTopicWithPictureAndKeepsDraftUntilPosted() throws Exception {
		// nextId gives a fresh number under the "xiaozu.test" key, so the name "xz" + n is unique
		// in the shared state.
		State.User me = TestUser.signIn(RuntimeEnvironment.getApplication(), "xz" + s.nextId("xiaozu.test"), 0, 0);
		// The same intent, carrying group 10 as the "item" extra, is reused for all three
		// launches.
		Intent in = new Intent().putExtra("item", XiaoZuTestData.group(10, "综合讨论"));
		FaTieActivity a = Robolectric.buildActivity(FaTieActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.huati_title)).setText("草稿标题");
		// Backing out with a typed title must finish the screen while keeping the title as a draft
		// for the next launch.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		FaTieActivity b = Robolectric.buildActivity(FaTieActivity.class, in).setup().get();
		// The second launch shows a prompt about the draft, and pressing queding restores the
		// saved title into the field.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
		assertEquals("草稿标题", ((EditText) b.findViewById(R.id.huati_title)).getText().toString());
		((EditText) b.findViewById(R.id.huati_title)).setText("短");
		b.findViewById(R.id.action_button).performClick();
		// "短" is one character, under the four-character minimum, so the post is refused locally
		// with this toast.
		assertEquals("标题不能少于4个字", ShadowToast.getTextOfLatestToast());

		// A real 8x8 PNG is written so the path handed back by the finder points at a file that
		// can be decoded.
		File pic = new File(b.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(pic.getPath());
		b.findViewById(R.id.pic_button).performClick();
		// The finder is only started for a result, never run, and the test plays back its answer
		// below.
		Intent finder = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(FinderActivity.class.getName(), finder.getComponent().getClassName());
		// The "data" extra carries the chosen paths, here a list of one.
		shadowOf(b).receiveResult(finder, Activity.RESULT_OK, new Intent().putExtra("data", pics));
		((EditText) b.findViewById(R.id.huati_title)).setText("我的第一个话题");
		((EditText) b.findViewById(R.id.huati_content)).setText("内容在这里");
		b.findViewById(R.id.action_button).performClick();
		// Posting goes through the backend asynchronously, so waitFor polls until the screen
		// finishes itself.
		waitFor(b::isFinishing);
		Intent result = shadowOf(b).getResultIntent();
		assertEquals("5", result.getStringExtra("result"));
		// The int extra "talkid" is the new topic's key in the backend's topic map.
		XiaoZuApi.Topic t = XiaoZuApi.topicMap(s).get(result.getIntExtra("talkid", 0));
		assertEquals("我的第一个话题", t.title);
		assertEquals(me.id, t.userId);
		// One picture was chosen, so exactly one is stored on the topic.
		assertEquals(1, t.pics.size());

		// Counting shown dialogs around a third launch proves the draft was dropped after posting,
		// because an equal count means no restore prompt appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(FaTieActivity.class, in).setup();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
