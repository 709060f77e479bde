package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Backend stand-in: the state the app's servers keep, held in memory while the stand-in runs.
 * Modules keep their own data in map(name) and number it with nextId(name).
 */
public class State {

	public static class User {
		public int id;
		public String name;
		public String email;
		public String password;
		/** Token the client hashes into auth_code = md5(id + "@" + authCode). */
		public String authCode;
		public int money;
		public int points;
		public int level = 1;
		// Profile (LoginApi): face path (relative to the host), city, memo (device id), login type
		// (0 own account, 7 Umeng), sign / sex / blood type indexes (-1 unset), birthday, signature,
		// member flag, registration time (unix seconds).
		public String face = "";
		public String city = "";
		public String memo = "";
		public int loginType = 0;
		public int xingzuoId = -1;
		public int xingbieId = -1;
		public int xuexingId = -1;
		public String birthday = "";
		public String qianming = "";
		public boolean member = false;
		public long regTime = System.currentTimeMillis() / 1000;

		/** True for the auth_code the app sends (md5 of id@token), or the token itself. */
		public boolean checkAuth(String code) {
			return code != null && (code.equals(authCode) || code.equalsIgnoreCase(md5(id + "@" + authCode)));
		}
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** App config: the server's current version, its info and url, the shop help text. */
	public final Map<String, String> config = new HashMap<String, String>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Map<String, Map<?, ?>> maps = new HashMap<String, Map<?, ?>>();

	public State() {
		config.put("version", "1.0");
		config.put("versioninfo", "");
		config.put("versionurl", "");
		config.put("shophelpinfo", "商城里的商品来自淘宝，点开即可查看、收藏。");
	}

	public int nextId(String counter) {
		Integer n = counters.get(counter);
		n = n == null ? 1 : n + 1;
		counters.put(counter, n);
		return n;
	}

	/** A module's own map, made on first use and kept while the stand-in runs. */
	@SuppressWarnings("unchecked")
	public <K, V> Map<K, V> map(String name) {
		Map<K, V> m = (Map<K, V>) maps.get(name);
		if (m == null) {
			m = new LinkedHashMap<K, V>();
			maps.put(name, m);
		}
		return m;
	}

	public User addUser(String name, String email, String password) {
		User u = new User();
		u.id = nextId("user");
		u.name = name;
		u.email = email;
		u.password = password;
		u.authCode = UUID.randomUUID().toString().replace("-", "");
		users.put(u.id, u);
		return u;
	}

	public User user(int id) {
		return users.get(id);
	}

	/** The user whose name or email is given, or null. */
	public User findUser(String nameOrEmail) {
		for (User u : users.values()) {
			if (nameOrEmail != null && (nameOrEmail.equals(u.name) || nameOrEmail.equalsIgnoreCase(u.email))) {
				return u;
			}
		}
		return null;
	}

	/** The user of id param idName whose auth_code checks, or null. */
	public User authUser(Request r, String idName) {
		User u = user(r.intParam(idName, 0));
		return u != null && u.checkAuth(r.param("auth_code")) ? u : null;
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
