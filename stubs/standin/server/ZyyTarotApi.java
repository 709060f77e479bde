package standin.server;

/** Backend stand-in: the tarot game's XML endpoints (zyytarot). */
class ZyyTarotApi {

	static void register(Routes r) {
	}
}
