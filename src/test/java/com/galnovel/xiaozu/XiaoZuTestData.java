package com.galnovel.xiaozu;

import com.galnovel.xiaozu.beans.FenZuItemBean;

/** For the groups' tests: a group as the app passes it between screens. */
final class XiaoZuTestData {

	static FenZuItemBean group(int id, String title) {
		FenZuItemBean b = new FenZuItemBean();
		b.setId(id);
		b.setTitle(title);
		return b;
	}
}
