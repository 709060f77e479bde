/*
 * Plays the program's start under Robolectric with native graphics as a walkthrough, without
 * assertions. It builds the welcome screen, accepts the consent dialog, and polls until the splash
 * starts the next activity. It then builds the main screen from that intent and taps its five tabs
 * in turn. Each step is drawn to a numbered PNG under target/screens, and its visible texts are
 * printed. The polling loop and settle both move the paused main looper's clock and also sleep in
 * real time, so answers from the backend can arrive.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.fortune.FortuneMainActivity;
import com.galnovel.fortune.FortuneWelcomeActivity;
import com.galnovel.fortune.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start in its host (README "Start the program"; not one of the tests): the stand-in
 * server (FortuneTestRunner), then FortuneWelcomeActivity, its consent dialog accepted, the splash
 * ad counting down, and FortuneMainActivity with its five tabs. Each screen's texts are printed and
 * its picture saved to target/screens/.
 */
@RunWith(FortuneTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

	private static final File DIR = new File("target/screens");
	private int n = 0;

	@Test
	public void start() {
		DIR.mkdirs();
		FortuneWelcomeActivity welcome = Robolectric.buildActivity(FortuneWelcomeActivity.class, new Intent()).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		show("consent dialog", consent.getWindow().getDecorView());
		consent.findViewById(R.id.queding).performClick();
		// idle runs the queued main-looper work, so the accepted consent is handled before the
		// next picture.
		shadowOf(Looper.getMainLooper()).idle();
		show("welcome with the splash ad", welcome.getWindow().getDecorView());
		// the splash counts down in real seconds, then opens the main screen
		while (shadowOf(welcome).peekNextStartedActivity() == null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(100);
		}
		Intent next = shadowOf(welcome).getNextStartedActivity();
		FortuneMainActivity main = Robolectric.buildActivity(FortuneMainActivity.class, next).setup().get();
		settle();
		int[] tabs = { R.id.item_xingzuo, R.id.item_xingli, R.id.item_yule, R.id.item_taolun, R.id.item_gengduo };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			show("main screen tab " + (i + 1) + " " + ((TextView) main.findViewById(tabs[i]).findViewById(R.id.item_textview)).getText(),
					main.getWindow().getDecorView());
		}
	}

	/** Lets the app's requests to the stand-in come back. */
	private static void settle() {
		// Twenty passes of 100 ms looper time and 50 ms sleep: about 2 s of simulated time and 1 s
		// of real time.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interruption fails the run instead of being swallowed.
			throw new AssertionError(e);
		}
	}

	private void show(String name, View root) {
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// The root is measured exactly to the display and laid out before drawing, so the picture
		// has the screen's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The counter is followed by the name, with each run of other characters turned into one
		// hyphen and a trailing hyphen dropped. For example, "main screen tab 1" followed by
		// Chinese text, as the third picture, becomes 03-main-screen-tab-1.png.
		File png = new File(DIR, String.format("%02d-%s.png", ++n, name.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-$", "")));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		System.out.println("=== " + name + " (" + png + ")\n" + texts.toString().trim());
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden and gone views are skipped together with their children, so only texts on screen
		// are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView with text, buttons included, prints on one line. Empty ones print nothing,
		// and only ViewGroups are descended into.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText().toString().replace('\n', ' ').trim()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
