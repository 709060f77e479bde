/*
 * Checks that each of the two items in the user-detail dialog sends the app broadcast with its
 * type and the user id: item 0 asks for the user's wishes and item 1 for a message to them.
 */
package com.galnovel.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnovel.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.FortuneTestRunner;

@RunWith(FortuneTestRunner.class)
public class InfoUtilsTest {

	@Test
	public void asksTheMainScreenForTheUsersWishesOrAMessageToThem() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[] types = {"userwish", "usermsg"};
		for (int which = 0; which < 2; which++) {
			InfoUtils.userInfoDetail(a, 42, which == 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			// Each pass appends one broadcast, so the last one in the list is the one from this
			// click.
			Intent last = sent.get(sent.size() - 1);
			assertEquals("com.galnovel.broadcasthelper", last.getAction());
			assertEquals(types[which], last.getStringExtra("type"));
			assertEquals(42, last.getIntExtra("userid", 0));
		}
	}
}
