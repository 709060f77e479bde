package standin;

import com.facebook.soloader.SoLoader;
import com.galnovel.publicutils.App;

/**
 * The app's Application under Robolectric (robolectric.properties): the JVM has no native libraries
 * for SoLoader to find, so it is set to its test mode before App sets up Fresco.
 */
public class FortuneTestApp extends App {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
