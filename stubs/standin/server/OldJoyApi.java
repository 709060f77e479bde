package standin.server;

/** Backend stand-in: the old jokes module (fortunejoy). */
class OldJoyApi {

	static void register(Routes r) {
	}
}
