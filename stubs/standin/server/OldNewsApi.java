package standin.server;

/** Backend stand-in: the old news module (fortunexinwen). */
class OldNewsApi {

	static void register(Routes r) {
	}
}
