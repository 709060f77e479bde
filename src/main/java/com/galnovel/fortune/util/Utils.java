package com.galnovel.fortune.util;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.fortune.beans.BiHuaBean;
import com.galnovel.fortune.beans.JieMengBean;
import com.galnovel.fortune.beans.QianBean;
import com.galnovel.fortune.beans.ShengLiBean;
import com.galnovel.fortune.beans.ShengRiBean;
import com.galnovel.fortune.beans.ShengXiaoBean;
import com.galnovel.fortune.beans.ShouJiBean;
import com.galnovel.fortune.beans.XingZuoBean;
import com.galnovel.fortune.beans.XueXingBean;
import com.galnovel.publicutils.PublicUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the app shell: the local lookup database (its file, its queries, the texts of its
 * results) and the text size and language switches of the pages.
 */
public class Utils {

	/** The local lookup database, set by initLocalDatabase. */
	public static String DATABASEFILENAME1 = null;
	/** Padding after a result, so short texts still fill a small screen. */
	public static String houzhuiStr = "\n\n\n\n\n\n\n\n\n\n\n\n\n";
	/** The language of the lookup texts (0 traditional), as PublicUtils.YUYAN at start. */
	public static int YUYAN = 1;

	public static void vlog(String value) {
		System.out.println("@@@" + value);
	}

	/**
	 * Makes sure the lookup database exists: made at first open from the data file
	 * assets/fortune/fortune.txt ("#table col1:type col2 ..." starts a table, then one row a line, tab
	 * separated; a blob column holds the row's text as it stands).
	 */
	public static void initLocalDatabase(Context context) {
		YUYAN = PublicUtils.YUYAN;
		File dbFile = new File(PublicUtils.getFilePath(context, "databasesm"), "fortune.db");
		DATABASEFILENAME1 = dbFile.getAbsolutePath();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			android.database.Cursor made = db.rawQuery("select name from sqlite_master where name = ?", new String[] { "bihua" });
			boolean ready = made.getCount() > 0;
			made.close();
			if (ready) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("fortune/fortune.txt"), StandardCharsets.UTF_8));
			db.beginTransaction();
			String insert = null;
			boolean[] blob = null;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith("#")) {
					String[] cols = line.substring(1).split(" ");
					StringBuilder names = new StringBuilder();
					StringBuilder marks = new StringBuilder();
					blob = new boolean[cols.length - 1];
					for (int i = 1; i < cols.length; i++) {
						String[] col = cols[i].split(":");
						blob[i - 1] = col.length > 1 && "blob".equals(col[1]);
						names.append(i > 1 ? ", " : "").append(col[0]).append(col.length > 1 ? " " + col[1] : "");
						marks.append(i > 1 ? ", ?" : "?");
					}
					db.execSQL("create table " + cols[0] + " (" + names + ")");
					insert = "insert into " + cols[0] + " values (" + marks + ")";
				} else if (insert != null && line.length() > 0) {
					String[] f = line.split("\t");
					Object[] values = new Object[blob.length];
					for (int i = 0; i < blob.length && i < f.length; i++) {
						values[i] = blob[i] ? f[i].getBytes(StandardCharsets.UTF_8) : f[i];
					}
					db.execSQL(insert, values);
				}
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	/** A text column of the lookup database, as it is stored. */
	public static String jieMi(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static String toLong(String str) {
		return PublicUtils.toLong(str);
	}

	public static String toSimple(String str) {
		return PublicUtils.toSimple(str);
	}

	/* ---------------- queries: the value goes as the query's argument ---------------- */

	public static String getBiHuaStr() {
		return "select id, shu, b_neirong from bihua where id = ?";
	}

	public static String getJieMengStr() {
		return "select id, neirong, b_hanyi from jiemeng where neirong like '%' || ? || '%' order by id";
	}

	/** The dream list page asks for an entry by its exact title. */
	public static String getJieMengStrForList() {
		return "select id, neirong, b_hanyi from jiemeng where neirong = ?";
	}

	public static String getShouJiStr() {
		return "select shu, b_zhuti, b_jixiong, b_neirong from shouji where shu = ?";
	}

	/** One slip of the given kind ("1" to "3"), drawn at random. */
	public static String getChouQianSearchStr(String type) {
		return "select * from qian" + ("2".equals(type) ? 2 : "3".equals(type) ? 3 : 1) + " order by random() limit 1";
	}

	/** A star rank given as decimal text; a null or unparsable value gives the default 5. */
	public static int parseRank(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 5;
		}
	}

	/* ---------------- result texts ---------------- */

	/** The non-empty parts, a blank line apart, then the padding. */
	public static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				sb.append(sb.length() > 0 ? "\n\n" : "").append(part);
			}
		}
		return sb.append(houzhuiStr).toString();
	}

	public static String getBiHuaNeirong(BiHuaBean bean) {
		return join(bean.getNeirong());
	}

	public static String getJieMengNeirong(JieMengBean bean) {
		return join(bean.getNeirong(), bean.getHanyi());
	}

	public static String getQianNeirong(QianBean bean, String qianleixing) {
		if ("3".equals(qianleixing)) {
			return join(bean.getMingzi(), bean.getNeirong());
		}
		return join(bean.getQianshu(), bean.getMingzi(), bean.getZhuti(), bean.getGongwei(), bean.getShiju(),
				bean.getShiyi(), bean.getJieyun(), bean.getXiongji(), bean.getGushi(), bean.getNeirong());
	}

	public static String getShengLiNeirong(ShengLiBean bean) {
		return join(bean.getShijian(), bean.getZuoyou(), bean.getBuwei(), bean.getNeirong());
	}

	public static String getShengRiNeirong(ShengRiBean bean) {
		return join(bean.getShengri(), bean.getNeirong());
	}

	public static String getShengXiaoNeirong(ShengXiaoBean bean) {
		return join(bean.getShengxiao(), bean.getNeirong1(), bean.getNeirong2(), bean.getNeirong3(), bean.getNeirong4());
	}

	public static String getShouJiNeiRong(ShouJiBean bean) {
		return join(bean.getWeihao(), bean.getZhuti(), bean.getJixiong(), bean.getNeirong());
	}

	public static String getXingZuoNeirong(XingZuoBean bean) {
		return join(bean.getXingzuo(), bean.getYouqing(), bean.getNeirong());
	}

	public static String getXueXingNeirong(XueXingBean bean) {
		return join(bean.getXuexing(), bean.getZhuti(), bean.getNeirong());
	}

	/* ---------------- pages ---------------- */

	/** The reading text size the user chose in the settings. */
	public static void changeWordSize(TextView textView) {
		if (textView != null && PublicUtils.wordSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
		}
	}

	/** A short buzz for a wrong tap. */
	public static void cuoWuZhengDong(Context context, int millis) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	/** An answer's text in traditional characters when the app's language says so (YUYAN 0). */
	public static void ceshiDaanYuyanSwitch(TextView textView) {
		if (PublicUtils.YUYAN == 0 && textView != null) {
			textView.setText(PublicUtils.toLong(textView.getText().toString()));
		}
	}

	/** Every text of the activity's page in traditional characters when YUYAN is 0. */
	public static void ceshiYuYanSwitch(Activity activity) {
		if (PublicUtils.YUYAN == 0) {
			yuYanSwitch(activity.getWindow().getDecorView());
		}
	}

	private static void yuYanSwitch(View view) {
		if (view instanceof TextView) {
			ceshiDaanYuyanSwitch((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				yuYanSwitch(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
