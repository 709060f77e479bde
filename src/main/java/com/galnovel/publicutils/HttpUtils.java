/*
 * Sends GET and POST requests through one shared asynchronous client, or through a new synchronous
 * client for each call. The static initializer runs once when the class loads: it turns off the
 * library's logging, gives the shared client the sTimeOut value, and, if a backend "host:port" is
 * set by system property or environment, sends that client through it as a proxy and sets the
 * JVM-wide http.proxyHost and http.proxyPort properties. The synchronous clients get the same
 * proxy through useBackend, but not the sTimeOut value.
 */
package com.galnovel.publicutils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

public class HttpUtils {

	/**
	 * Status strings that parse beans can store; HuiFuBean sets ANALYZE_ERROR when parsing throws.
	 */
	public final static String NET_ERROR = "-1";
	public final static String ANALYZE_ERROR = "-2";
	
	public static String sDomainName = "newos.example";

	/**
	 * Read only once, by the static initializer, so assigning it later does not change the shared
	 * client's timeout.
	 */
	public static int sTimeOut = 15000;// 全局的超时

	public static String sDomainHelperName = "other.example";

	public static AsyncHttpClient client = new AsyncHttpClient();

	// Backend stand-in (host:port) from -Dfortune.backend or FORTUNE_BACKEND; null = the real hosts
	public static String sBackend = System.getProperty("fortune.backend", System.getenv("FORTUNE_BACKEND"));

	static {
		// Logging is turned off only when the library provides a logger instance.
		if (AsyncHttpClient.log != null) {
			AsyncHttpClient.log.setLoggingEnabled(false);
		}
		client.setTimeout(sTimeOut);
		if (sBackend != null) {
			useBackend(client);
			// HttpURLConnection and OkHttp (retrofit) follow these
			System.setProperty("http.proxyHost", sBackend.split(":")[0]);
			// The value must have the form host:port; for example "h:8080" gives the proxy host
			// "h" and the port "8080".
			System.setProperty("http.proxyPort", sBackend.split(":")[1]);
		}
	}

	/**
	 * Sets the proxy on the given client and returns it, so a caller can create and configure a
	 * client in one expression; with no backend the client comes back unchanged.
	 */
	private static AsyncHttpClient useBackend(AsyncHttpClient c) {
		if (sBackend != null) {
			// A port that is not a number makes Integer.parseInt throw NumberFormatException here.
			c.setProxy(sBackend.split(":")[0], Integer.parseInt(sBackend.split(":")[1]));
		}
		return c;
	}

	public static void get(String url, RequestParams params,
			ResponseHandlerInterface handle) {
		client.get(url, params, handle);
	}

	public static void getSync(String url, RequestParams params,
			ResponseHandlerInterface handle) {
		// A new SyncHttpClient for each call runs the request on the calling thread, so this
		// method returns only after the handler has run.
		AsyncHttpClient synClient = useBackend(new SyncHttpClient());
		synClient.get(url, params, handle);
	}

	public static void post(String url, RequestParams params,
			ResponseHandlerInterface handle) {
		client.post(url, params, handle);
	}
	
	public static void postSync(String url, RequestParams params,
			ResponseHandlerInterface handle) {
		AsyncHttpClient synClient = useBackend(new SyncHttpClient());
		synClient.post(url, params, handle);
	}
}
