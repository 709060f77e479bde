package com.galnovel.fortunetarot;

import standin.TestBackend;
import standin.server.TarotApi;

import java.util.Map;

/** Test helper: records made on the stand-in as the tarot game would make them. */
public final class TarotRecords {

	/** The stand-in runs for the whole test JVM: a test counting records starts without the others'. */
	public static void clear() {
		TarotApi.records(TestBackend.state()).clear();
	}

	/** A reading of spread 1 (three cards) by the given device, optionally asked as a question. */
	public static TarotApi.Record reading(String deviceId, String question) {
		return reading(-2, deviceId, 1, question);
	}

	/** A reading of the spread (three cards) by the user (or, with -2, the device). */
	public static TarotApi.Record reading(int userId, String deviceId, int matrixId, String question) {
		TarotApi.Record r = TarotApi.addRecord(TestBackend.state(), userId, deviceId, matrixId, "牌阵" + matrixId);
		for (int i = 0; i < 3; i++) {
			r.cards.add(map("desc", "位置" + (i + 1), "idx", String.valueOf(i + 1), "remark", "-1", "x", String.valueOf(0.2 + 0.3 * i), "y", "0.3", "tips", "提示" + i));
			r.result.add(map("content", "解读" + i, "idx", String.valueOf(i + 1), "index", String.valueOf(i * 10), "name", "牌" + i, "position", String.valueOf(i % 2), "title", "位置" + (i + 1)));
		}
		if (question != null) {
			r.question = question;
			r.ispay = "1";
		}
		return r;
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
