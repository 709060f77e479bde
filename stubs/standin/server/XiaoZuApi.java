package standin.server;

/** Backend stand-in: the discussion groups (xiaozu). */
class XiaoZuApi {

	static void register(Routes r) {
	}
}
