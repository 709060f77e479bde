package com.galnovel.fortune.extend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.time.Duration;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.wealth.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.FortuneTestRunner;

/** The push receiver: which kinds notify, under which gates (push mode, horoscope push, the user). */
@RunWith(FortuneTestRunner.class)
public class PushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void tearDown() {
		TestUser.signOut(app);
	}

	/** Whether a push of this kind for this user (as a custom message) ends in a notification. */
	private boolean notifies(int type, int receiverId) {
		manager.cancelAll();
		new PushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra("cn.jpush.android.EXTRA",
				"{\"type\":" + type + ",\"remindid\":" + (int) (System.nanoTime() % 100000) + ",\"receiverid\":" + receiverId + "}"));
		// a reply is looked up among the stored messages on a worker thread first
		for (int i = 0; i < 20 && shadowOf(manager).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return shadowOf(manager).size() > 0;
	}

	private void settings(int tuisong, boolean yunshi) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tuisong_key", tuisong)
				.putBoolean("yunshi_tuisong_key", yunshi).commit();
	}

	@Test
	public void kindsAndGates() {
		PublicUtils.isMainInited = false; // the app not running (another test's main screen may have been)
		int me = TestUser.signIn(app, "push" + System.nanoTime(), 0, 0).id;
		settings(1, true);
		// updates always; a reply only for the signed-in user it is for; the horoscope
		assertEquals(true, notifies(5, 0));
		assertEquals(false, notifies(7, me + 1));
		assertEquals(true, notifies(7, me));
		assertEquals(true, notifies(101, 0));
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntents()[0];
		assertEquals("yunshi", opens.getBundleExtra("lanchextrakey").getString("from"));

		// the horoscope push turned off in the settings
		settings(1, false);
		assertEquals(false, notifies(101, 0));
		// push off: only the app's own news get through
		settings(5, true);
		assertEquals(false, notifies(101, 0));
		assertEquals(false, notifies(7, me));
		assertEquals(true, notifies(6, 0));

		// signed out: no replies
		TestUser.signOut(app);
		UserInfoUtils.saveUserInfo(app);
		settings(1, true);
		assertEquals(false, notifies(7, me));

		// an opened notification opens the main screen
		new PushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "1"));
		assertEquals(FortuneMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
