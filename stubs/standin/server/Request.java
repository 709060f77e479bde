package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: one request to the app's servers, as the handlers see it. Params merge the
 * query string and the form body (url-encoded or the text parts of multipart/form-data).
 */
public class Request {

	/** A file part of a multipart/form-data post. */
	public static class FilePart {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		public FilePart(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String method;
	/** Host the app addressed (newos.example, api.tarot.example...), "" if none. */
	public final String host;
	/** Path without a trailing slash ("" for the root). */
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();
	public final State state;
	/** The charset the answer is sent in (old modules read GB2312). */
	public java.nio.charset.Charset charset = java.nio.charset.StandardCharsets.UTF_8;

	public Request(String method, String host, String path, State state) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.state = state;
	}

	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
