package standin.server;

/** Backend stand-in: the mall (fortunemall, zyytaobao). */
class MallApi {

	static void register(Routes r) {
	}
}
