package com.galnovel.zyytarot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import android.app.Activity;
import android.content.Intent;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.Shape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

import org.robolectric.Robolectric;

import standin.TestBackend;

/** For the game tests: the scene's entities and touches on them (in scene coordinates). */
final class Game {

	/** The activity that from started (of class to), set up. */
	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	static Scene scene(SimpleLayoutGameActivity a) {
		return a.getEngine().getScene();
	}

	/** The scene's top-level entities of the type that match. */
	static <T extends IEntity> List<T> find(SimpleLayoutGameActivity a, Class<T> type, Predicate<T> match) {
		List<T> found = new ArrayList<T>();
		Scene s = scene(a);
		for (int i = 0; i < s.getChildCount(); i++) {
			IEntity e = s.getChildByIndex(i);
			if (type.isInstance(e) && match.test(type.cast(e))) {
				found.add(type.cast(e));
			}
		}
		return found;
	}

	static AndengineButton button(SimpleLayoutGameActivity a, int text) {
		String label = a.getString(text);
		List<AndengineButton> b = find(a, AndengineButton.class, x -> x.isVisible() && label.equals(x.label.getText().toString()));
		return b.isEmpty() ? null : b.get(0);
	}

	/** Waits for the visible button labelled text, then taps it. */
	static void tap(SimpleLayoutGameActivity a, int text) {
		TestBackend.waitFor(() -> button(a, text) != null);
		AndengineButton b = button(a, text);
		touch(a, TouchEvent.ACTION_DOWN, b);
		touch(a, TouchEvent.ACTION_UP, b);
	}

	static void touch(SimpleLayoutGameActivity a, int action, Shape at) {
		touch(a, action, at.getSceneX() + at.getWidth() / 2, at.getSceneY() + at.getHeight() / 2);
	}

	/** Drags from the shape's centre to (x, y) in short moves (the card follows the finger), then lifts. */
	static void drag(SimpleLayoutGameActivity a, Shape from, float x, float y) {
		float fx = from.getSceneX() + from.getWidth() / 2;
		float fy = from.getSceneY() + from.getHeight() / 2;
		int steps = (int) (Math.hypot(x - fx, y - fy) / 40) + 1;
		for (int i = 0; i <= steps; i++) {
			touch(a, TouchEvent.ACTION_MOVE, fx + (x - fx) * i / steps, fy + (y - fy) * i / steps);
		}
		touch(a, TouchEvent.ACTION_UP, x, y);
	}

	static void drag(SimpleLayoutGameActivity a, Shape from, Shape to) {
		drag(a, from, to.getSceneX() + to.getWidth() / 2, to.getSceneY() + to.getHeight() / 2);
	}

	static void touch(SimpleLayoutGameActivity a, int action, float x, float y) {
		scene(a).onSceneTouchEvent(new TouchEvent(x, y, action));
	}
}
