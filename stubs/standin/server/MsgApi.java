package standin.server;

/** Backend stand-in: the messages (msg). */
class MsgApi {

	static void register(Routes r) {
	}
}
