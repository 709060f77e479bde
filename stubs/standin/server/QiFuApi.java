package standin.server;

/** Backend stand-in: the prayer lamps (qifu). */
class QiFuApi {

	static void register(Routes r) {
	}
}
