package standin.server;

/** Backend stand-in: the psychology tests (fortunepsy). */
class PsyApi {

	static void register(Routes r) {
	}
}
