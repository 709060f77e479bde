package standin;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import standin.server.Server;
import standin.server.State;

import static org.robolectric.Shadows.shadowOf;

/** For tests run by FortuneTestRunner: the stand-in's state, and waiting for the app's answers. */
public final class TestBackend {

	public static State state() {
		return Server.state;
	}

	/** Runs the main looper (where the app's HTTP answers arrive) until the condition holds, 30 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
