package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.galnovel.publicutils.HttpUtils;

import standin.server.Server;
import standin.server.State;

import static org.robolectric.Shadows.shadowOf;

/** For tests run by FortuneTestRunner: the stand-in's state, waiting for the app's answers, a broken answer. */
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

	/**
	 * Runs the job with HttpUtils.sBackend pointed at a one-shot backend that answers one request
	 * with "200 OK" and a body that breaks off after 2 of its 10 bytes; the backend is set back after.
	 */
	public static void withBrokenAnswer(Runnable job) throws IOException {
		ServerSocket server = new ServerSocket(0);
		server.setSoTimeout(30000);
		Thread answer = new Thread(() -> {
			try (ServerSocket one = server; Socket s = one.accept()) {
				s.getInputStream().read(new byte[8192]);
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n12".getBytes());
				out.flush();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		answer.setDaemon(true);
		answer.start();
		String backend = HttpUtils.sBackend;
		try {
			HttpUtils.sBackend = "127.0.0.1:" + server.getLocalPort();
			job.run();
		} finally {
			HttpUtils.sBackend = backend;
		}
	}
}
