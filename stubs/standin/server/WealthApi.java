package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: coins, purchases, rewards, missions, ranking and levels (wealth, reward, mission, buy, alipay,
 * wxpay). Orders are made unpaid; only the payment service marks one paid (Order.paid: in this stand-in, a test
 * alone sets it). A paid order is credited once, through user_reward type 9 (store orders: store_handler).
 */
public class WealthApi {

	/** A recharge or membership product of purchase_info. */
	static class Product {
		int id;
		String name;
		int realMoney; // yuan
		int money;
		int points;
		int memberType;
		int freeType;
		int baseMoney = 10; // coins per yuan

		Product(int id, String name, int realMoney, int money, int points, int memberType, int freeType) {
			this.id = id;
			this.name = name;
			this.realMoney = realMoney;
			this.money = money;
			this.points = points;
			this.memberType = memberType;
			this.freeType = freeType;
		}
	}

	/** A payment order (pay_addorder*, pay_addwxorder*, store_addorder). */
	public static class Order {
		public int id;
		public int userId;
		public String payType;
		public int purchaseId;
		public int buyItemId;
		public int money;
		public int points;
		public String price;
		public String name;
		public int flag; // 0 recharge (credited by user_reward 9), 1 store order (store_handler), 2 checked by the client
		public boolean member;
		public boolean direct; // buys a thing of buy_info for money, not coins
		public boolean paid;
		public boolean credited;
	}

	/** A thing sold for coins (buy_info, user_buy). */
	static class BuyItem {
		String name;
		int money;
		int realMoney;

		BuyItem(String name, int money, int realMoney) {
			this.name = name;
			this.money = money;
			this.realMoney = realMoney;
		}
	}

	/** Reward of each task type: {coins, points}, and its name. */
	static final int[][] REWARDS = {{1, 5, 5}, {2, 5, 10}, {3, 10, 10}, {4, 2, 5}, {11, 20, 20}, {12, 10, 10}};
	static final String[] REWARD_NAMES = {"每日登录", "发帖", "分享", "评论", "好评", "分享运势"};
	static final int[] LEVEL_POINTS = {0, 50, 200, 500, 1000, 2000, 5000};
	static final String[] LEVEL_NAMES = {"新手", "学徒", "占星师", "高级占星师", "大师", "宗师", "传奇"};

	static Map<Integer, Product> products(State s) {
		Map<Integer, Product> m = s.map("wealth.products");
		if (m.isEmpty()) {
			m.put(1, new Product(1, "60星币", 6, 60, 60, 0, 0));
			m.put(2, new Product(2, "330星币", 30, 330, 330, 0, 0));
			m.put(3, new Product(3, "会员（30天）", 30, 300, 300, 1, 0));
			m.put(4, new Product(4, "自由充值", 0, 0, 0, 0, 1));
		}
		return m;
	}

	static Map<Integer, BuyItem> buyItems(State s) {
		Map<Integer, BuyItem> m = s.map("wealth.buyitems");
		if (m.isEmpty()) {
			m.put(1, new BuyItem("测试项目", 10, 1));
			// the tarot hub's unlock (zyytarot TartorMainActivity.buyAction): its readings with all 78 cards
			m.put(2, new BuyItem("全副78张牌占卜", 100, 10));
			m.put(33, new BuyItem("78张牌模式", 100, 10));
			m.put(34, new BuyItem("占卜详解", 20, 2));
			m.put(35, new BuyItem("骰子占卜", 10, 1));
		}
		return m;
	}

	/** The orders by id; a test may mark one paid. */
	public static Map<Integer, Order> orders(State s) {
		return s.map("wealth.orders");
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Reward log: "uid-type" to the last day it was given. */
	static Map<String, String> rewarded(State s) {
		return s.map("wealth.rewarded");
	}

	static void register(Routes r) {
		r.page("purchase_info", req -> {
			Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
			for (Product p : products(req.state).values()) {
				x.open("item").tag("id", p.id).tag("name", p.name).tag("realmoney", p.realMoney).tag("money", p.money)
						.tag("points", p.points).tag("picurl", "").tag("picroot", "")
						.tag("realmoneytip_zh", "￥" + p.realMoney).tag("realmoneytip_en", "CNY " + p.realMoney)
						.tag("is_membertype", p.memberType).tag("is_freetype", p.freeType).tag("base_money", p.baseMoney)
						.tag("otherpay_tip", "no").close("item");
			}
			return x.toString();
		});
		r.page("pay_addorder", req -> addOrder(req, false, false));
		r.page("pay_addorder_buy", req -> addOrder(req, true, false));
		r.page("pay_addwxorder", req -> addOrder(req, false, true));
		r.page("pay_addwxorder_buy", req -> addOrder(req, true, true));
		r.page("pay_dealwithorder", req -> {
			Order o = orders(req.state).get(req.intParam("order_id", 0));
			if (o == null || o.userId != req.intParam("user_id", 0)) {
				return Xml.status("0", "订单不存在");
			}
			return orderXml(o, !req.params.containsKey("seller_id"));
		});
		r.page("store_addorder", req -> {
			State.User u = req.state.user(req.intParam("user_id", 0));
			BuyItem item = buyItems(req.state).get(req.intParam("itemid", 0));
			if (u == null || item == null) {
				return Xml.status("0", u == null ? "用户不存在" : "商品不存在");
			}
			int count = Math.max(1, req.intParam("itemcount", 1));
			Order o = newOrder(req.state, u, req.param("payindex", "2"));
			o.purchaseId = req.intParam("itemid", 0);
			o.buyItemId = req.intParam("sonitemid", 0);
			o.name = item.name;
			o.price = String.valueOf(item.realMoney * count + req.intParam("youfei", 0));
			o.flag = 1;
			return orderXml(o, !"2".equals(req.param("payindex")));
		});
		r.page("store_handler", req -> {
			Order o = orders(req.state).get(req.intParam("storeorderid", 0));
			if (o == null || o.flag != 1 || o.userId != req.intParam("useridstr", 0) || !o.paid) {
				return Xml.status("0", o == null ? "订单不存在" : "订单未支付");
			}
			o.credited = true;
			return Xml.status("1", "");
		});
		r.page("buy_info", req -> {
			BuyItem item = buyItems(req.state).get(req.intParam("buy_id", 0));
			if (item == null) {
				return Xml.status("2", "商品不存在");
			}
			int userId = req.intParam("user_id", 0);
			int buyId = req.intParam("buy_id", 0);
			int buyItemId = req.intParam("buyitem_id", 0);
			boolean bought = bought(req.state).containsKey(boughtKey(userId, buyId, buyItemId));
			for (Order o : orders(req.state).values()) {
				bought |= o.direct && o.paid && o.userId == userId && o.purchaseId == buyId && o.buyItemId == buyItemId;
			}
			return new Xml().tag("status", "3").tag("statusTxt", "").tag("name", item.name).tag("money", item.money)
					.tag("realmoney", item.realMoney).tag("is_buy", bought ? 1 : 0).toString();
		});
		r.page("user_buy", req -> {
			State.User u = req.state.authUser(req, "user_id");
			BuyItem item = buyItems(req.state).get(req.intParam("buy_id", 0));
			if (u == null || item == null) {
				return Xml.status("4", u == null ? "验证失败，请重新登录" : "商品不存在");
			}
			String key = boughtKey(u.id, req.intParam("buy_id", 0), req.intParam("buyitem_id", 0));
			String status;
			if (bought(req.state).containsKey(key)) {
				status = "3";
			} else if (u.money < item.money) {
				status = "2";
			} else {
				u.money -= item.money;
				bought(req.state).put(key, true);
				status = "5";
			}
			return new Xml().tag("status", status).tag("statusTxt", "3".equals(status) ? "已经购买过了" : "")
					.tag("u_money", u.money).tag("buy_id", req.intParam("buy_id", 0)).toString();
		});
		r.page("user_reward", WealthApi::reward);
		r.page("mission_info", req -> {
			int type = req.intParam("type", 11);
			int[] rw = rewardOf(type);
			boolean done = rewarded(req.state).containsKey(req.intParam("user_id", 0) + "-" + type);
			return new Xml().tag("status", done ? "1" : "0").tag("good_reward_money", rw == null ? 0 : rw[1])
					.tag("good_reward_points", rw == null ? 0 : rw[2]).toString();
		});
		r.page("user_mission", req -> {
			State.User u = req.state.authUser(req, "user_id");
			if (u == null) {
				return Xml.status("0", "验证失败，请重新登录");
			}
			return missions(u.id, req.state, true);
		});
		r.page("newuser_record", req -> {
			if (req.state.user(req.intParam("userid", 0)) == null) {
				return Xml.status("0", "用户不存在");
			}
			if (req.intParam("page", 1) > 1) {
				return Xml.status("2", "");
			}
			return missions(req.intParam("userid", 0), req.state, false);
		});
		r.page("user_levelinfo", req -> {
			Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
			for (int i = 0; i < LEVEL_POINTS.length; i++) {
				x.open("level").tag("id", i + 1).tag("name", LEVEL_NAMES[i]).tag("points", LEVEL_POINTS[i]).close("level");
			}
			return x.toString();
		});
		r.page("ranking_points", req -> {
			final boolean byMoney = req.intParam("is_money", 0) == 1;
			List<State.User> users = new ArrayList<State.User>(req.state.users.values());
			users.sort((a, b) -> byMoney ? b.money - a.money : b.points - a.points);
			int page = Math.max(1, req.intParam("page", 1));
			int from = (page - 1) * 10;
			if (from >= users.size()) {
				return Xml.status("2", "");
			}
			int myRank = 0;
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).id == req.intParam("user_id", 0)) {
					myRank = i + 1;
				}
			}
			Xml x = new Xml().tag("status", "1").tag("statusTxt", "").tag("rank_picroot", "").tag("myrank", myRank);
			for (State.User u : users.subList(from, Math.min(users.size(), from + 10))) {
				x.open("user").tag("id", u.id).tag("u_name", u.name).tag("u_face", "").tag("u_points", u.points)
						.tag("u_money", u.money).tag("level_name", LEVEL_NAMES[u.level - 1]).tag("level_id", u.level)
						.close("user");
			}
			return x.toString();
		});
		// recommended apps wall (adbyzyy): the apps a test or the operator lists in state map "adbyzyy.apps"
		r.page("adbyzyy", req -> {
			Map<Integer, String[]> apps = req.state.map("adbyzyy.apps");
			if (apps.isEmpty()) {
				return Xml.status("2", "");
			}
			Map<String, Boolean> installs = req.state.map("adbyzyy.installs");
			Xml x = new Xml().tag("status", "1").tag("statusTxt", "").tag("resroot", "").tag("apkroot", "");
			for (Map.Entry<Integer, String[]> e : apps.entrySet()) {
				boolean got = installs.containsKey(req.param("user_id") + "-" + e.getKey());
				x.open("app").tag("id", e.getKey()).tag("name", e.getValue()[0]).tag("package", e.getValue()[1])
						.tag("apkpath", e.getValue()[2]).tag("detail", e.getValue()[0]).tag("is_reward", got ? 1 : 0)
						.close("app");
			}
			return x.toString();
		});
		r.page("ad_installinfo", req -> {
			req.state.<String, Boolean>map("adbyzyy.installs").put(req.param("user_id") + "-" + req.param("adbyzyy_id"), true);
			return Xml.status("1", "");
		});
		r.page("share_mission", req -> page("分享任务",
				"邀请好友下载，双方都可获得星币奖励。邀请人：" + req.param("user_id", "")));
		r.page("share_page", req -> page("分享", "分享内容 " + req.param("sharetype", "") + "-" + req.param("contentid", "")));
	}

	static String page(String title, String body) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		Xml.esc(sb, title);
		sb.append("</title></head><body><h3>");
		Xml.esc(sb, title);
		sb.append("</h3><p>");
		Xml.esc(sb, body);
		return sb.append("</p></body></html>").toString();
	}

	/** Things bought with coins: "uid-buyId-buyItemId". */
	static Map<String, Boolean> bought(State s) {
		return s.map("wealth.bought");
	}

	static String boughtKey(int userId, int buyId, int buyItemId) {
		return userId + "-" + buyId + "-" + buyItemId;
	}

	static int[] rewardOf(int type) {
		for (int[] rw : REWARDS) {
			if (rw[0] == type) {
				return rw;
			}
		}
		return null;
	}

	static Order newOrder(State s, State.User u, String payType) {
		Order o = new Order();
		o.id = s.nextId("wealth.order");
		o.userId = u.id;
		o.payType = payType;
		orders(s).put(o.id, o);
		return o;
	}

	/** An Alipay (wx false) or WeChat order of a purchase_info product; directly: to buy a thing at once. */
	static String addOrder(Request req, boolean directly, boolean wx) {
		State.User u = req.state.user(req.intParam("user_id", 0));
		Product p = products(req.state).get(req.intParam("purchaseid", 0));
		if (u == null) {
			return Xml.status("0", "用户不存在");
		}
		if (directly) {
			BuyItem item = buyItems(req.state).get(req.intParam("purchaseid", 0));
			if (item == null) {
				return Xml.status("0", "商品不存在");
			}
			Order o = newOrder(req.state, u, req.param("paytype", wx ? "7" : "1"));
			o.purchaseId = req.intParam("purchaseid", 0);
			o.buyItemId = req.intParam("purchaseitemid", 0);
			o.direct = true;
			o.name = item.name;
			o.price = String.valueOf(item.realMoney);
			return orderXml(o, wx);
		}
		if (p == null) {
			return Xml.status("0", "商品不存在");
		}
		Order o = newOrder(req.state, u, req.param("paytype", wx ? "7" : "1"));
		o.purchaseId = p.id;
		o.name = p.name;
		o.member = p.memberType == 1;
		if ("1".equals(req.param("isfree")) && p.freeType == 1) {
			o.money = Math.max(0, req.intParam("money", 0));
			o.points = o.money;
			o.price = String.valueOf(Math.round(o.money * 100f / p.baseMoney) / 100f);
			if (o.money < p.baseMoney) {
				orders(req.state).remove(o.id);
				return Xml.status("0", "金额太少");
			}
		} else {
			o.money = p.money;
			o.points = p.points;
			o.price = String.valueOf(p.realMoney);
		}
		return orderXml(o, wx);
	}

	static String orderXml(Order o, boolean wx) {
		String tradeNo = "standin" + o.id;
		Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
		if (wx) {
			x.tag("appid", "standin_wx").tag("partnerid", "standin").tag("package", "Sign=WXPay")
					.tag("prepayid", "prepay" + o.id).tag("noncestr", State.md5(tradeNo).substring(0, 16))
					.tag("timestamp", System.currentTimeMillis() / 1000).tag("sign", State.md5("wx" + tradeNo));
		}
		x.tag("order_id", o.id).tag("money", o.money).tag("points", o.points).tag("ordername", o.name)
				.tag("orderdetail", o.name).tag("total_fee", o.price).tag("out_trade_no", tradeNo)
				.tag("order_flag", o.flag).tag("helper_id", o.flag == 0 ? 0 : o.id);
		if (!wx) {
			// Alipay's order string is signed with the merchant's RSA key. Here signeddata is only
			// an MD5 of the parameter string and partner is the fixed "standin", so Alipay's SDK
			// would reject the order.
			String params = "partner=\"standin\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + o.name
					+ "\"&total_fee=\"" + o.price + "\"";
			x.tag("signeddata", State.md5(params)).tag("signparams", params);
		}
		return x.toString();
	}

	static String reward(Request req) {
		State s = req.state;
		State.User u = s.authUser(req, "user_id");
		int type = req.intParam("reward_type", 0);
		if (u == null) {
			return Xml.status("0", "验证失败，请重新登录");
		}
		int money;
		int points;
		int member = 0;
		String key = u.id + "-" + type;
		if (type == 9) {
			Order o = orders(s).get(req.intParam("help_id", 0));
			if (o == null || o.userId != u.id || o.flag != 0) {
				return Xml.status("4", "订单不存在");
			}
			if (!o.paid) {
				return Xml.status("4", "订单未支付");
			}
			if (o.credited) {
				return Xml.status("3", "已经领取过了");
			}
			o.credited = true;
			money = o.money;
			points = o.points;
			if (o.member) {
				u.member = true;
				member = 1;
			}
		} else {
			int[] rw = rewardOf(type);
			if (rw == null) {
				return Xml.status("4", "没有这个任务");
			}
			if (today().equals(rewarded(s).get(key))) {
				return Xml.status("3", "今天已经领取过了");
			}
			money = rw[1];
			points = rw[2];
		}
		rewarded(s).put(key, today());
		u.money += money;
		u.points += points;
		u.level = 1;
		while (u.level < LEVEL_POINTS.length && u.points >= LEVEL_POINTS[u.level]) {
			u.level++;
		}
		return new Xml().tag("status", "2").tag("statusTxt", "").tag("u_money", u.money).tag("u_points", u.points)
				.tag("reward_date", today()).tag("reward_type", type).tag("reward_money", money)
				.tag("reward_points", points).tag("level_id", u.level).tag("level_name", LEVEL_NAMES[u.level - 1])
				.tag("help_id", req.intParam("help_id", 0)).tag("is_membertype", member).toString();
	}

	/** Tasks with their rewards; daily: done today, else done ever (the new-user tasks). */
	static String missions(int userId, State s, boolean daily) {
		Xml x = new Xml().tag("status", "1").tag("statusTxt", "");
		for (int i = 0; i < REWARDS.length; i++) {
			String day = rewarded(s).get(userId + "-" + REWARDS[i][0]);
			boolean done = daily ? today().equals(day) : day != null;
			x.open("mission").tag("type", REWARDS[i][0]).tag("name", REWARD_NAMES[i]).tag("money", REWARDS[i][1])
					.tag("points", REWARDS[i][2]).tag("is_complete", done ? 1 : 0).close("mission");
		}
		return x.toString();
	}
}
