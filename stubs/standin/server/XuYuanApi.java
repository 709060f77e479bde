package standin.server;

/** Backend stand-in: the old wish module (xuyuan). */
class XuYuanApi {

	static void register(Routes r) {
	}
}
