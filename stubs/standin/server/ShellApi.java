package standin.server;

/** Backend stand-in: the main screens' endpoints (fortune, xingzuo, yunshi). */
class ShellApi {

	static void register(Routes r) {
	}
}
