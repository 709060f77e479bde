package standin.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Backend stand-in: writes answers as the app's parsers read them: compact UTF-8 XML (no text
 * between elements), and a tiny JSON writer for the tarot API.
 */
public class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	private final String root;

	public Xml() {
		this("root");
	}

	public Xml(String root) {
		this.root = root;
		sb.append('<').append(root).append('>');
	}

	/** <name>value</name>, value escaped (null gives an empty element). */
	public Xml tag(String name, Object value) {
		sb.append('<').append(name).append('>');
		esc(sb, value == null ? "" : String.valueOf(value));
		sb.append("</").append(name).append('>');
		return this;
	}

	public Xml open(String name) {
		sb.append('<').append(name).append('>');
		return this;
	}

	public Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	/** The document, root closed. */
	@Override
	public String toString() {
		return sb + "</" + root + ">";
	}

	/** The usual answer: status and statusTxt only. */
	public static String status(String status, String statusTxt) {
		return new Xml().tag("status", status).tag("statusTxt", statusTxt).toString();
	}

	static void esc(StringBuilder out, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			default:
				// drop characters XML 1.0 forbids
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					out.append(c);
				}
			}
		}
	}

	/** A map of key, value pairs in order, for json(). */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** JSON text of a Map, Collection, array, String, Number, Boolean or null. */
	public static String json(Object o) {
		StringBuilder out = new StringBuilder();
		json(out, o);
		return out.toString();
	}

	private static void json(StringBuilder out, Object o) {
		if (o == null) {
			out.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			out.append(o);
		} else if (o instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) out.append(',');
				first = false;
				json(out, String.valueOf(e.getKey()));
				out.append(':');
				json(out, e.getValue());
			}
			out.append('}');
		} else if (o instanceof Collection || o instanceof Object[]) {
			out.append('[');
			boolean first = true;
			for (Object v : o instanceof Collection ? ((Collection<?>) o).toArray() : (Object[]) o) {
				if (!first) out.append(',');
				first = false;
				json(out, v);
			}
			out.append(']');
		} else {
			String s = o.toString();
			out.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		}
	}
}
