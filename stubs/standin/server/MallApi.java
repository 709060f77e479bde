package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the mall (fortunemall; its items open in zyytaobao's page): the categories
 * with their sub-categories (main_page=mall_leibies) and a page of items of a sub-category
 * (leibie_id), of a keyword search (keyword) or of given ids (ids, the favourites)
 * (main_page=mall_items). The catalogue starts with a few items; tests may add more with addItem.
 */
public class MallApi {

	public static final int PAGESIZE = 20;

	public static class Item {
		public long id;
		public int leibieId;
		public String title, content;
		public long sales;
	}

	public static Map<Long, Item> items(State s) {
		return s.map("mall_items");
	}

	public static Item addItem(State s, int leibieId, String title, long sales) {
		Item i = new Item();
		i.id = 10000 + s.nextId("mall_item");
		i.leibieId = leibieId;
		i.title = title;
		i.content = title;
		i.sales = sales;
		items(s).put(i.id, i);
		return i;
	}

	/** Category id, name, then its sub-categories as id:name. */
	static final String[][] LEIBIES = { { "1", "服饰", "11:女装", "12:男装" }, { "2", "家居", "21:床上用品", "22:收纳" },
			{ "3", "数码", "31:手机配件" } };

	static void register(Routes r) {
		addItem(r.state, 11, "碎花连衣裙", 320);
		addItem(r.state, 11, "针织开衫", 85);
		addItem(r.state, 12, "纯棉衬衫", 150);
		addItem(r.state, 21, "小狗抱枕", 42);
		addItem(r.state, 31, "手机支架", 990);
		r.page("mall_leibies", MallApi::leibies);
		r.page("mall_items", MallApi::items);
	}

	static String leibies(Request r) {
		Xml x = new Xml().tag("status", "1");
		for (String[] l : LEIBIES) {
			x.open("leibie").tag("id", l[0]).tag("name", l[1]).tag("tubiao", "wu");
			for (int i = 2; i < l.length; i++) {
				x.open("item").tag("id", l[i].split(":")[0]).tag("name", l[i].split(":")[1]).close("item");
			}
			x.close("leibie");
		}
		return x.toString();
	}

	static String items(Request r) {
		List<Item> found = new ArrayList<Item>();
		List<String> ids = Arrays.asList(r.param("ids", "").split(","));
		String keyword = r.param("keyword");
		int leibie = r.intParam("leibie_id", 0);
		for (Item i : items(r.state).values()) {
			if (r.param("ids") != null ? ids.contains(String.valueOf(i.id))
					: keyword != null ? i.title.contains(keyword) : i.leibieId == leibie) {
				found.add(i);
			}
		}
		int page = r.intParam("page", 1);
		Xml x = new Xml().tag("status", "1").tag("havemore", found.size() > page * PAGESIZE ? 1 : 0);
		for (int n = (page - 1) * PAGESIZE; n >= 0 && n < found.size() && n < page * PAGESIZE; n++) {
			Item i = found.get(n);
			x.open("chanpin").tag("id", i.id).tag("title", i.title).tag("content", i.content).tag("pic", "")
					.tag("url", "http://item.taobao.example/item.htm?id=" + i.id).tag("sales", i.sales).close("chanpin");
		}
		return x.toString();
	}
}
