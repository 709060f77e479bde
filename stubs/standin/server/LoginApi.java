package standin.server;

/** Backend stand-in: the login and account endpoints (login). */
class LoginApi {

	static void register(Routes r) {
	}
}
