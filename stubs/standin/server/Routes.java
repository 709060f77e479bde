package standin.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in: the routing registry. Modules add their endpoints in register(Routes):
 * by main_page (optionally for one host only, where two servers share a main_page name), or by path.
 */
public class Routes {

	public final State state;
	private final Map<String, Handler> pages = new HashMap<String, Handler>();
	private final Map<String, Handler> paths = new HashMap<String, Handler>();

	public Routes(State state) {
		this.state = state;
	}

	/** main_page=name on any host. */
	public void page(String name, Handler h) {
		pages.put(name, h);
	}

	/** main_page=name on this host only; wins over page(name, h). */
	public void page(String host, String name, Handler h) {
		pages.put(host + "|" + name, h);
	}

	/** A path such as "/webapps/tarot/config" (trailing slash ignored), on any host. */
	public void path(String path, Handler h) {
		paths.put(trim(path), h);
	}

	/** A path on this host only; wins over path(path, h). */
	public void path(String host, String path, Handler h) {
		paths.put(host + "|" + trim(path), h);
	}

	static String trim(String path) {
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	Handler find(Request r) {
		Handler h = paths.get(r.host + "|" + r.path);
		h = h != null ? h : paths.get(r.path);
		if (h != null) {
			return h;
		}
		String name = r.param("main_page");
		if (name == null) {
			return null;
		}
		h = pages.get(r.host + "|" + name);
		return h != null ? h : pages.get(name);
	}
}
