package standin.server;

/** Backend stand-in: the tarot JSON API (fortunetarot, api.tarot.example). */
class TarotApi {

	static void register(Routes r) {
	}
}
