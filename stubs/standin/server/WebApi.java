package standin.server;

/** Backend stand-in: the web pages and jumpers (webpage and the *.php pages). */
class WebApi {

	static void register(Routes r) {
	}
}
