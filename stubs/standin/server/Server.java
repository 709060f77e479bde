package standin.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Backend stand-in: a small HTTP server on loopback that plays the app's own servers (*.example).
 * The app reaches it as its HTTP proxy (setting fortune.backend, see HttpUtils), so requests come
 * with absolute URIs; plain origin-form requests work too. Requests run one at a time.
 */
public class Server {

	/** The state of the running stand-in (fresh on each start). */
	public static State state;
	private static HttpServer http;

	/** Every module of the stand-in, in a fixed order. */
	static void register(Routes r) {
		CoreApi.register(r);
		LoginApi.register(r);
		WealthApi.register(r);
		XiaoZuApi.register(r);
		WishApi.register(r);
		QiFuApi.register(r);
		XuYuanApi.register(r);
		NewsApi.register(r);
		OldNewsApi.register(r);
		PsyApi.register(r);
		JieMengApi.register(r);
		MallApi.register(r);
		JoyApi.register(r);
		OldJoyApi.register(r);
		MsgApi.register(r);
		ZyyTarotApi.register(r);
		TarotApi.register(r);
		ShellApi.register(r);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with fresh state; returns the bound port. */
	public static synchronized int start(int port) {
		stop();
		state = new State();
		final Routes routes = new Routes(state);
		register(routes);
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", ex -> serve(ex, routes));
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on 127.0.0.1:" + port + " (run the app with -Dfortune.backend=127.0.0.1:" + port + ")");
		Thread.currentThread().join();
	}

	private static void serve(HttpExchange ex, Routes routes) throws IOException {
		int code = 200;
		String answer = null;
		String type = "text/plain";
		java.nio.charset.Charset charset = UTF_8;
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceAll(":\\d+$", "");
			}
			String path = uri.getRawPath() == null ? "" : Routes.trim(uri.getRawPath());
			Request r = new Request(ex.getRequestMethod(), host.toLowerCase(), path, routes.state);
			parseForm(uri.getRawQuery(), r.params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(ct), r);
			} else if (body.length > 0 && (ct == null || ct.toLowerCase().contains("urlencoded"))) {
				parseForm(new String(body, ISO_8859_1), r.params, formCharset(ct));
			}
			// As a proxy it reaches no host but the app's own (*.example): there is no other network here.
			boolean own = r.host.isEmpty() || r.host.endsWith(".example") || r.host.equals("localhost") || r.host.startsWith("127.");
			Handler h = own ? routes.find(r) : null;
			answer = h == null ? null : h.handle(r);
			charset = r.charset;
			if (!own) {
				code = 502;
			} else if (answer == null) {
				code = 404;
				System.err.println("standin: no answer for " + r.method + " " + r.host + r.path + " main_page=" + r.param("main_page"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			answer = null;
		}
		byte[] out = answer == null ? new byte[0] : answer.getBytes(charset);
		String head = answer == null ? "" : answer.trim();
		if (head.startsWith("{") || head.startsWith("[")) {
			type = "application/json";
		} else if (head.regionMatches(true, 0, "<!doctype", 0, 9) || head.regionMatches(true, 0, "<html", 0, 5)) {
			type = "text/html";
		} else if (head.startsWith("<")) {
			type = "text/xml";
		}
		ex.getResponseHeaders().set("Content-Type", type + "; charset=" + charset.name().toLowerCase());
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** a=1&b=2 (url-encoded UTF-8) into params; later values win. */
	static void parseForm(String raw, Map<String, String> params) {
		parseForm(raw, params, UTF_8);
	}

	/** The charset a form body names in its Content-Type (the old wish tree posts GBK), else UTF-8. */
	static Charset formCharset(String contentType) {
		Matcher m = Pattern.compile("(?i)charset=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		return m.find() && Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : UTF_8;
	}

	/** a=1&b=2 (url-encoded in the given charset) into params; later values win. */
	static void parseForm(String raw, Map<String, String> params, Charset charset) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
	}

	static String boundary(String contentType) {
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

	/** multipart/form-data: text parts into params, file parts into files. */
	static void parseMultipart(byte[] body, String boundary, Request r) {
		byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd + 4 > next - 2) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				Matcher file = FILE_NAME.matcher(head);
				if (file.find()) {
					Matcher t = PART_TYPE.matcher(head);
					r.files.put(name.group(1), new Request.FilePart(file.group(1), t.find() ? t.group(1) : null, data));
				} else {
					r.params.put(name.group(1), new String(data, UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
