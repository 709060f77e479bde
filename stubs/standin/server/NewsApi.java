package standin.server;

/** Backend stand-in: the news (fortunenewxinwen). */
class NewsApi {

	static void register(Routes r) {
	}
}
