package com.galnovel.zyytarot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.Shape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

import standin.TestBackend;

/** For the game tests: the scene's entities and touches on them (in scene coordinates). */
final class Game {

	static Scene scene(SimpleLayoutGameActivity a) {
		return a.getEngine().getScene();
	}

	/** The scene's top-level entities of the class (exactly) that match. */
	static <T extends IEntity> List<T> find(SimpleLayoutGameActivity a, Class<T> type, Predicate<T> match) {
		List<T> found = new ArrayList<T>();
		Scene s = scene(a);
		for (int i = 0; i < s.getChildCount(); i++) {
			IEntity e = s.getChildByIndex(i);
			if (e.getClass() == type && match.test(type.cast(e))) {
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

	static void touch(SimpleLayoutGameActivity a, int action, float x, float y) {
		scene(a).onSceneTouchEvent(new TouchEvent(x, y, action));
	}
}
