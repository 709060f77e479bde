/*
 * Tests of shared network and app-wide helpers: reading the config, parsing answers, the
 * network-error path, the simplified/traditional switch, the rating prompt, and shutdown of the
 * image loader's worker thread. The tests change statics in PublicUtils and HttpUtils. tearDown
 * puts back the backend version, the domain and YUYAN so one test cannot affect the next.
 */
package com.galnovel.publicutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import standin.FortuneTestRunner;
import standin.TestBackend;

@RunWith(FortuneTestRunner.class)
public class CoreTest {

	@After
	public void tearDown() {
		// Restores the values that readConfigsAnswersTheServersConfig and the network-failure
		// tests change.
		TestBackend.state().config.put("version", "1.0");
		HttpUtils.sDomainName = "newos.example";
		PublicUtils.YUYAN = 1;
	}

	/** The app config, from the stand-in that the setting points the app at, read by ConfigBean. */
	@Test
	public void readConfigsAnswersTheServersConfig() {
		// A server version of 99.0 must be reported as a new version.
		TestBackend.state().config.put("version", "99.0");
		TestBackend.state().config.put("versioninfo", "新版本");
		final ArrayList<Message> got = new ArrayList<Message>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PublicUtils.readConfigs(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		// Two messages arrive: what 1 carries the version details and what 2 the shop help info.
		TestBackend.waitFor(() -> got.size() == 2);
		ConfigBean bean = (ConfigBean) got.get(0).obj;
		assertEquals(1, got.get(0).what);
		assertTrue(bean.haveNewVersion());
		assertEquals("新版本", bean.getNewVersionInfo());
		assertEquals(2, got.get(1).what);
		assertEquals(TestBackend.state().config.get("shophelpinfo"), ((ConfigBean) got.get(1).obj).shopHelpInfo);
		assertTrue(PublicUtils.sShopOpen);
	}

	@Test
	public void aBadAnswerIsStatusMinusTwoAndANetworkFailureIsToldAsSuch() {
		HuiFuBean reply = new HuiFuBean("reply", 1);
		// A well-formed answer with status 3 counts as SUCC; unparsable bytes set ANALYZE_ERROR
		// instead.
		reply.analyseBean("<root><status>3</status><statusTxt>ok</statusTxt></root>".getBytes());
		assertEquals(HuiFuBean.SUCC, reply.getStatus());
		reply.analyseBean("not xml".getBytes());
		assertEquals(HttpUtils.ANALYZE_ERROR, reply.getStatus());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An .invalid host never resolves, so checkUpdate's request fails and the network-error
		// toast is shown.
		HttpUtils.sDomainName = "unreachable.invalid";
		PublicUtils.checkUpdate(activity);
		TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.public_neterror_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void traditionalTextWhenYuyanIsZero() {
		// With YUYAN 0 the parsed text is turned into traditional characters, and with 1 it stays
		// as sent; toSimple converts back.
		PublicUtils.YUYAN = 0;
		ConfigBean bean = new ConfigBean("1.0");
		bean.analyseBean(("<root><status>1</status><shophelpinfo>说明书</shophelpinfo></root>").getBytes());
		assertEquals("說明書", bean.shopHelpInfo);
		assertEquals("说明书", PublicUtils.toSimple("說明書"));
		PublicUtils.YUYAN = 1;
		bean.analyseBean(("<root><status>1</status><shophelpinfo>说明书</shophelpinfo></root>").getBytes());
		assertEquals("说明书", bean.shopHelpInfo);
	}

	/** The rating prompt is not shown when its status answer comes after the activity finished. */
	@Test
	public void noRatingPromptOnAFinishedActivity() {
		// The HTTP pool's completed-task count shows when the status request has been answered,
		// whatever the result.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtils.client.getThreadPool();
		long answered = pool.getCompletedTaskCount();
		PublicFragmentActivity activity = Robolectric.buildActivity(PublicFragmentActivity.class).setup().get();
		// A logged-in user id, a channel key, and sCalCount one short of sGoodTipCount are the
		// state under which doGoodMission is exercised here.
		PublicUtils.sUserId = 1;
		PublicUtils.sGoodTipChannelKey = 1;
		PublicUtils.sCalCount = PublicUtils.sGoodTipCount - 1;
		try {
			// the status is asked for on a resume; the user leaves before it is answered
			activity.doGoodMission();
			// Finishing before the answer arrives is the case under test.
			activity.finish();
			TestBackend.waitFor(() -> pool.getCompletedTaskCount() > answered);
			// Idling delivers the answer's posted work, which must then leave the dialog unshown.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(PublicUtils.sIsGoodDialog);
		} finally {
			PublicUtils.sUserId = 0;
			PublicUtils.sGoodTipChannelKey = -1;
			PublicUtils.sCalCount = 0;
			PublicUtils.sIsGoodDialog = false;
		}
	}

	/** Leaving the app ends the image loader's worker even when it was busy with a picture then. */
	@Test
	public void exitEndsABusyImageWorker() throws Exception {
		PublicUtils.exitAction();
		PublicImageLoader loader = PublicUtils.getImageLoader(RuntimeEnvironment.getApplication());
		// Waits until the worker thread is waiting on workerRunnable's monitor, that is, idle.
		TestBackend.waitFor(() -> workerOn(loader.workerRunnable) != null);
		Thread worker = workerOn(loader.workerRunnable);
		// Holding the loader's monitor makes the worker block when it reaches for it on the new
		// load, so exitAction runs while the worker is busy.
		synchronized (loader) {
			loader.loadLocalDrawable(0, "/no/such/picture.png", null, false, "nosuchpicture");
			// Waits until the thread blocked on the loader is the same worker found idle before.
			TestBackend.waitFor(() -> workerOn(loader) == worker);
			PublicUtils.exitAction();
		}
		// Joins with a timeout so a stuck worker fails the assertion instead of hanging the test.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	/** The thread that waits on, or is blocked at, the monitor of this object. */
	static Thread workerOn(Object monitor) {
		// Compares each thread's LockInfo identity hash with the monitor's. Identity hashes can
		// collide, so a match is very likely the right thread but not guaranteed.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(t.getId());
			if (info != null && info.getLockInfo() != null
					&& info.getLockInfo().getIdentityHashCode() == System.identityHashCode(monitor)) {
				return t;
			}
		}
		return null;
	}
}
