package standin.server;

/** Backend stand-in: coins, purchases, rewards, missions, ranking and levels (wealth, reward, mission, buy, alipay, wxpay). */
class WealthApi {

	static void register(Routes r) {
	}
}
