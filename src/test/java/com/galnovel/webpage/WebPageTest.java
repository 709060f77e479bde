/*
 * Tests the web-page screen and the JavaScript bridge it registers under the name fortune. setUp
 * replaces the cached user with a blank one and opens the screen on a page with a title in its
 * extra info. The js helper finds a bridge method by name and argument count through reflection
 * and calls it as the page would. The tests cover the URL the screen loads with the app's
 * parameters joined in, title changes, a reload, the error page, and bridge actions that require a
 * login. They also cover coin and point updates, an unpaid Alipay order, the membership broadcast,
 * outside links sent to the browser and a delayed goBack run on the looper's clock.
 */
package com.galnovel.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.login.LoginActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.msg.MainActivity;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;
import standin.server.WealthApi;

@RunWith(FortuneTestRunner.class)
public class WebPageTest {

	WebAcvitity a;
	ZWebView web;

	@Before
	public void setUp() {
		// A blank UserBean leaves no one logged in, so the URL carries userid=-1 and the gated
		// actions send the user to login first.
		UserInfoUtils.sUserInfo = new UserBean();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebAcvitity.class)
				.putExtra(WebAcvitity.WEBURL_TAG, "http://app.example/webpage_jumper.php")
				.putExtra(WebAcvitity.EXTRA_INFO, "type=14&webpagetitle=协议");
		a = Robolectric.buildActivity(WebAcvitity.class, in).setup().get();
		web = (ZWebView) a.findViewById(R.id.webview);
	}

	/** What the page calls through its "fortune" object, as the page would. */
	Object js(String name, Object... args) throws Exception {
		// Gets the object the view registered under "fortune". Matching is by name and argument
		// count only, so overloads with the same count resolve to whichever method getMethods
		// lists first.
		Object bridge = shadowOf(web).getJavascriptInterface("fortune");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// Without this, the call would fail when the bridge's class is not public.
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The page with its title and the app's params, a new title, a reload that carries a saved sign, the error page. */
	@Test
	public void aPageWithTitleReloadAndErrorPage() throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		// The app's parameters come straight after the path, before the extra info and mytag. With
		// no one logged in, the flags and the sign ids are 0 and userid is -1.
		assertTrue(url, url.startsWith("http://app.example/webpage_jumper.php?isfanti=0&ismember=0&xingzuoid=0&shengxiaoid=0&userid=-1&"));
		assertTrue(url, url.endsWith("&type=14&webpagetitle=协议&mytag=PAGE_TAG_PLACEHOLDER"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.webpage_top).getVisibility());
		assertEquals("协议", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
		js("initnewtitle", "新标题");
		assertEquals("新标题", ((TextView) a.findViewById(R.id.top_title)).getText().toString());

		// itemclick with -6 and 5 stores sign 5, and beginload reloads with it. Idling the main
		// looper runs the work the bridge posted, after which the URL carries xingzuoid=5.
		js("itemclick", -6, 5);
		js("beginload");
		shadowOf(a.getMainLooper()).idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&xingzuoid=5&"));

		// Simulates a failed load; the screen then loads the bundled error page and keeps the same
		// mytag.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/webview_error_page.html?mytag=PAGE_TAG_PLACEHOLDER", shadowOf(web).getLastLoadedUrl());

		// This URL already has a query, so the app's parameters are joined after type=47 with &
		// instead of ?.
		Intent in = new Intent(a, WebAcvitity.class).putExtra(WebAcvitity.WEBURL_TAG, "http://www.tarot.example/webpage_jumper.php?type=47");
		WebAcvitity b = Robolectric.buildActivity(WebAcvitity.class, in).setup().get();
		url = shadowOf((ZWebView) b.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.tarot.example/webpage_jumper.php?type=47&isfanti=0&"));

		// Starting the webtest MainActivity must launch this web screen next.
		Robolectric.buildActivity(com.galnovel.webtest.MainActivity.class).setup();
		assertEquals(WebAcvitity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Actions that need a login send to login first; then they open screens by class name, a joke, coins; a payment stays unpaid; a membership bought is told. */
	@Test
	public void bridgeActionsWithLoginGatesAndUnpaidPayment() throws Exception {
		// With no user, checklogin returns 0 and starts LoginActivity.
		assertEquals(0, js("checklogin"));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		js("openactivity", MainActivity.class.getName(), "from", "web", "", "", "1", "0");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Each gated call queued exactly one login and never the requested screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		// nanoTime gives the name a unique suffix on every run.
		State.User u = TestBackend.state().addUser("webuser" + System.nanoTime(), "", "pw");
		Context ctx = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(UserInfoUtils.ID_KEY, u.id)
				.putString(UserInfoUtils.AUTHCODE_KEY, u.authCode).commit();
		// Rereads the cached user from the prefs just written, after which islogin answers 1 and
		// the gated actions go through.
		UserInfoUtils.userInfoInit(ctx);
		assertEquals(1, js("islogin"));
		js("openactivity", MainActivity.class.getName(), "from", "web", "", "", "1", "0");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("web", i.getStringExtra("from"));
		// An itemclick with first argument 1 opens the joke detail, with 7 passed on as onejoyid.
		js("itemclick", 1, 7);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(JoyDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(7, i.getIntExtra("onejoyid", 0));

		js("updatemoney", 50);
		js("updatepoints", 9);
		// Money is read back from the prefs and points from the cached user.
		assertEquals(50, PreferenceManager.getDefaultSharedPreferences(ctx).getInt(UserInfoUtils.MONEY_KEY, 0));
		assertEquals(9, UserInfoUtils.sUserInfo.getUserPoints());

		// the page's order, paid through Alipay: the stand-in wallet leaves it unpaid and the page hears nothing
		WealthApi.Order o = new WealthApi.Order();
		// The order is built by hand on the backend with a fresh id and this user as owner, so pay
		// can find it.
		o.id = TestBackend.state().nextId("wealth.order");
		o.userId = u.id;
		o.payType = "2";
		o.flag = 2;
		WealthApi.orders(TestBackend.state()).put(o.id, o);
		String page = shadowOf(web).getLastLoadedUrl();
		// User id and order id go as strings, as the page passes them.
		js("pay", String.valueOf(u.id), String.valueOf(o.id), "2");
		TestBackend.waitFor(() -> a.getString(com.galnovel.alipay.R.string.alipay_cancel_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(o.paid);
		// The page URL is unchanged, so no reload followed the unpaid payment.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// a membership bought elsewhere is told to this page
		Dialog before = ShadowDialog.getLatestDialog();
		// An intent whose action is this screen's class name carries the membership notice. Idling
		// delivers it, and a new dialog must then be showing.
		a.sendBroadcast(new Intent(WebAcvitity.class.getName()));
		shadowOf(a.getMainLooper()).idle();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A link on the page to another site opens in the browser, not in this view with the app's bridge; one on the page's own host stays. */
	@Test
	public void outsideLinkOpensInTheBrowser() {
		String page = shadowOf(web).getLastLoadedUrl();
		// A true return means the view does not load the link itself: the page URL stays and an
		// ACTION_VIEW intent for the link goes out.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.other.example/a.html"));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://news.other.example/a.html", i.getDataString());
		// A link on the page's own host, app.example, loads in this view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/next.php");
		assertEquals("http://app.example/next.php", shadowOf(web).getLastLoadedUrl());
	}

	/** The page's timed back waits its time without holding the UI thread, then goes back. */
	@Test
	public void timedBackLeavesTheUiThreadFree() throws Exception {
		shadowOf(web).setCanGoBack(true);
		// Asks for a back step after 3000 ms. A plain idle runs only tasks already due, so it must
		// return fast without going back, which shows nothing sleeps on the UI thread.
		js("goBack", 3000);
		long start = System.currentTimeMillis();
		shadowOf(a.getMainLooper()).idle();
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		// Moving the looper clock on by 3 seconds runs the delayed back step exactly once.
		shadowOf(a.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
