package standin.server;

/** Backend stand-in: the dream lookups (jiemeng). */
class JieMengApi {

	static void register(Routes r) {
	}
}
