package standin.server;

/** Backend stand-in: the jokes (joy). */
class JoyApi {

	static void register(Routes r) {
	}
}
