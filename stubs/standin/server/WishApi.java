package standin.server;

/** Backend stand-in: the wishes (wish). */
class WishApi {

	static void register(Routes r) {
	}
}
