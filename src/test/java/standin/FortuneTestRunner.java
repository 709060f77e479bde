package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.Server;

/**
 * Robolectric with the backend stand-in: one server for the whole test JVM, started before any sandbox,
 * and the app pointed at it by its own setting (fortune.backend). The server's classes are shared by all
 * sandboxes, so a test sees (TestBackend) the state the app's requests changed.
 */
public class FortuneTestRunner extends RobolectricTestRunner {

	static {
		int port = Server.start(0);
		System.setProperty("fortune.backend", "127.0.0.1:" + port);
	}

	public FortuneTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.server").build();
	}
}
