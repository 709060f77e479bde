/*
 * Serves the dream screens with static helpers and int result codes. It builds a local SQLite file
 * from a bundled asset on first run, then queries that file for searches, sub-category lists and
 * favourites, and toggles the favourite column. Category text is parsed into LeiBieBean and
 * ZiLeiItemBean trees, dream text is fetched over HTTP into an ItemDetailBean, and text and
 * pictures are written to storage. The helpers that query or update the database find it through
 * PublicUtils.getFilePath with the same folder and file name, and each opens and closes it within
 * one call.
 */
package com.galnovel.jiemeng.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.TextView;

import com.galnovel.jiemeng.beans.ItemDetailBean;
import com.galnovel.jiemeng.beans.LeiBieBean;
import com.galnovel.jiemeng.beans.MengBean;
import com.galnovel.jiemeng.beans.ZiLeiItemBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Utils {
	/**是否为debug模式*/
	public static final boolean DEBUG = false;
	
	public static final String JIEMENG_DETAIL_TIP_KEY = "jmdtk";
	public static boolean JIEMENG_DETAIL_ISTIP = false;
	public static boolean USER_DEL_AD = false;
	public static final String MALL_TAG = "mall";
	public static final String SHANGCHENG_TAG = "shangchenginfo";
	public static final long SIZE = 60;
	/**
	 * Twenty seconds in milliseconds; getMeng uses it for both the connect timeout and the
	 * socket-read timeout.
	 */
	public static final int TIME_OUT = 1000 * 20;
	public static final int CODE_AD_HEIGHT = 80;
	
	/**
	 * The size is applied as COMPLEX_UNIT_PX, so PublicUtils.wordSize is taken as a pixel count.
	 */
	public static void changeWordSize(TextView mTextView){
		if(mTextView != null)mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
		else Utils.vlog("changeWordSize but textview is null!!");
	}
	
	/**查询梦境返回结果，成功*/
	public static final int SEARCH_SUCESS = 1;
	/**查询梦境返回结果，没有找到相关梦境*/
	public static final int SEARCH_NO = 2;
	
	/**查询梦境返回结果，失败*/
	public static final int SEARCH_ERROR = 3;
	
	/**查询梦境返回结果，读写失败*/
	public static final int SEARCH_STORAGE = 4;
	
	/**更新列表*/
	public static final int FRESH_LIST = 18;
	
	/**获取梦境返回结果，成功*/
	public static final int GETMENGS_SUCCESS = 1;
	
	/**获取梦境返回结果，失败*/
	public static final int GETMENGS_ERROR = 3;
	
	/**
	 * Codes are unique only within one method: GETMENGS_NO and SERVER_NOT_OPEN are both 4, and
	 * GETMENGS_STORAGE_ERROR and SERVER_MENG_SUCCESS are both 2, so read a code only against the
	 * method that returned it.
	 */
	public static final int GETMENGS_STORAGE_ERROR = 2;
	
	public static final int GETMENGS_NO = 4;
	
	/**获取梦境返回结果 服务器没有开启*/
	public static final int SERVER_NOT_OPEN = 4;
	
	/**获取梦境返回结果 请求协议出错*/
	public static final int SERVER_ERROR = 5;
	
	/**网络不能连接*/
	public static final int SERVER_NET_ERROR = 6;
	
	/**获取服务器梦境返回结果，成功*/
	public static final int SERVER_MENG_SUCCESS = 2;
	
	/**获取服务器梦境返回结果，没有该梦境*/
	public static final int SERVER_MENG_NO = 3;
	
	/**获收藏列表读写失败*/
	public static final int SHOUCANG_STORAGE_ERROR = 42;
	
	/**
	 * Returned by writeTextFile, along with WRITEFILE_ERROR.
	 */
	public static final int WRITEFILE_SUCCESS = 16;
	
	public static final int WRITEFILE_ERROR = 17;
	
	/**收藏成功*/
	public static final int SHOUCANG_SUCCESS = 40;
	
	/**收藏删除成功*/
	public static final int SHOUCANG_SHANCHU_SUCCESS = 41;
	
	/**收藏成功*/
	public static final int SHOUCANG_CHENGGONG = 12;
	
	/**收藏失败*/
	public static final int SHOUCANG_ERROR = 13;
	
	/**删除成功*/
	public static final int SHANCHU_CHENGGONG = 14;
	
	/**删除失败*/
	public static final int SHANCHU_ERROR = 15;
	
	/**梦境清空收藏失败*/
	public static final int CLEAR_SHOUCANG_FAIL = 22;
	/**梦境清空收藏成功*/
	public static final int CLEAR_SHOUCANG_SUCCESS = 20;
	/**梦境查询不到收藏*/
	public static final int GETMENGS_NO_SHOUCANG = 5;
	/**没有收藏设置为0，有收藏设置为1*/
	public static final int SHOUCANG_NO = 19;
	
	/**
	 * The body is empty, so every vlog call, such as the null-view case in changeWordSize, has no
	 * effect.
	 */
	public static void vlog(String value){
	}
	
	/**
	 * 设置本地储存目录
	 * */
	public static void checkDir(Context context) {
		// Stores the folder in the static sStorageDir; the query helpers below look it up again
		// with the same PublicUtils.getFilePath call.
		sStorageDir = PublicUtils.getFilePath(context, "databasesm");
		File dbFile = new File(sStorageDir, "fortune3103.db");
		// The import runs only while the file is absent. A failed import deletes the file, so the
		// next checkDir call tries again.
		if (!dbFile.exists()) {
			initDatabase(context, dbFile);
		}
	}

	/**
	 * Makes the dream database at first open from the data file assets/jiemeng/jiemengnew.txt
	 * (id, zileiid, biaoti on each line, tab separated).
	 */
	private static void initDatabase(Context context, File dbFile) {
		// The parent folders must exist before openOrCreateDatabase can create the file.
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase database = null;
		try {
			// The asset is opened before the database. If the asset is missing, the call throws
			// while database is still null, and no table is made.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("jiemeng/jiemengnew.txt"), "UTF-8"));
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			// A single transaction covers the table and every insert, so a failure on any line
			// leaves nothing committed.
			database.beginTransaction();
			database.execSQL("create table jiemengnew (id integer primary key, zileiid integer, biaoti text, shoucang integer)");
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] f = line.split("\t");
				// Lines without exactly three tab fields are skipped. A blank line splits to one
				// field, and a title that contains a tab gives four.
				if (f.length == 3) {
					// Integer.valueOf throws on a non-numeric id, which sends the whole import to
					// the catch block. Every row starts with shoucang set to 0.
					database.execSQL("insert into jiemengnew (id, zileiid, biaoti, shoucang) values (?, ?, ?, 0)",
							new Object[] { Integer.valueOf(f[0]), Integer.valueOf(f[1]), f[2] });
				}
			}
			reader.close();
			// The transaction is marked successful only after the last line. endTransaction in the
			// finally block then commits; otherwise it rolls back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the partly built file so that checkDir finds it missing next time.
			dbFile.delete();
		} finally {
			if (database != null) {
				// endTransaction may be called only while a transaction is open, hence the check.
				if (database.inTransaction()) database.endTransaction();
				database.close();
			}
		}
	}
	
	/**
	 * Writes content to dir/name, replacing any existing file, and returns WRITEFILE_SUCCESS or
	 * WRITEFILE_ERROR. mkdir creates only the last level of dir, so a missing parent shows up as
	 * WRITEFILE_ERROR when the writer opens.
	 */
	public static int writeTextFile(String dir, String name, String content){
		File file = new File(dir);
		if(! file.exists())file.mkdir();
		StringBuffer buffer = new StringBuffer(dir);
		buffer.append(File.separator);
		buffer.append(name);
		File file2 = new File(buffer.toString());
		String message = buffer.toString();
		String readStr = "";
		int messageFlag = WRITEFILE_SUCCESS;
		file2.exists();
		BufferedWriter os = null;
		try {
			// content is copied in 2048-char chunks; a 5000-char string takes reads of 2048, 2048
			// and 904.
			char[] inputBuffer = new char[2048];
			int charRead;
			StringReader is = new StringReader(content);
			BufferedReader ir = new BufferedReader(is); 
			readStr = "";
			// false truncates the file rather than appending to it.
			os = new BufferedWriter(new FileWriter(message, false));
			while ((charRead = ir.read(inputBuffer)) != -1) {
				readStr = String.copyValueOf(inputBuffer, 0, charRead);
				os.write(readStr);
			}
			os.flush();
			os.close();
		}catch (Exception e) {
			e.printStackTrace();
			try { if(os != null)os.close(); } catch (IOException e2) { e2.printStackTrace(); }
			// On failure the partly written file is deleted, so a half-written file does not stay
			// behind.
			if(file2.exists())file2.delete();
			messageFlag = WRITEFILE_ERROR;
		}
		return messageFlag;
	}
	
	/**
	 * 读取文件内容，返回文件内容的String格式
	 * @param i
	 * @return
	 */
	public static String getFileContent(final File i){
		// Lines are joined with their line breaks removed, so a file holding a, a newline, then b
		// reads back as ab. On a read error the text gathered so far is returned, which is empty
		// for a missing file.
		BufferedReader reader = null;
		StringBuffer sbu = new StringBuffer();
		try {
			reader = new BufferedReader(new FileReader(i));
			String line = reader.readLine();
			while(line != null){
				sbu.append(line);
				line = reader.readLine(); 	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if(reader != null)reader.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		return sbu.toString();
	}
	
	/**
	 * 根据自己的本地梦境来作为搜索结果展开到列表内
	 * @param list   接收显示结果的列表数据源
	 * @param context   context
	 * @param keyword	   搜索的中文内容
	 * @return 
	 * 
	 *   	 	SEARCH_SUCESS = 1;   返回成功，并将数据填充到了list
	 * 			SEARCH_NO = 2;   	   找不到相关搜索梦境！
	 *			SEARCH_STORAGE = 4;   读取本地梦境库失败
	 */
	public static int searchAction(ArrayList<MengBean> list, Context context, String keyword){
		// Starts as SEARCH_STORAGE, so a null folder or an exception reports a storage failure.
		int flag = SEARCH_STORAGE;
		String dbdir = PublicUtils.getFilePath(context, "databasesm");
		if(dbdir != null){
			String dbname = dbdir + File.separator + "fortune3103.db";
			SQLiteDatabase database = null;
			Cursor cur = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(dbname, null);

				String value = "select * from jiemengnew where biaoti like ? order by id asc";
				// The keyword passes through PublicUtils.toSimple, is wrapped in % for a substring
				// match, and is bound as a parameter. Columns are then read by position in the id,
				// zileiid, biaoti, shoucang order of the created table.
				cur = database.rawQuery(value, new String[]{"%" + PublicUtils.toSimple(keyword) + "%"});
				while (cur.moveToNext()) {
					MengBean bean = new MengBean();
					bean.setId(cur.getInt(0));
					bean.setZileiId(cur.getInt(1));
					bean.setBiaoti(cur.getString(2));
					bean.setShoucangFlag(cur.getInt(3));
					list.add(bean);
				}
				// The size test also counts entries already in list, so pass an empty list or a
				// search with no matches can still report SEARCH_SUCESS.
				if(list.size() == 0)flag = SEARCH_NO;
				else flag = SEARCH_SUCESS;
			}catch (Exception e) {
				e.printStackTrace();
				flag = SEARCH_STORAGE;
			}finally{
				if(cur != null)cur.close();
				if(database != null)database.close();
			}
		}
		return flag;
	}
	
	/**
	 * 获取手机储存卡的目录
	 * @return
	 */
	public static String getPicSaveDir(Context context){
		// Returns the external storage root, or null when PublicUtils.checkSDCard reports no card;
		// savePic then returns an empty path.
		boolean flag = PublicUtils.checkSDCard();
		if(flag){
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * 将图片存入手机
	 * @param path 图片原始位置
	 * @return
	 */
	public static String savePic(Context context, String path){
		// Copies the file at path to the external root as a timestamp-named .png. Returns the new
		// absolute path, or an empty string when there is no card or the copy fails.
		File srcFile = new File(path);
		String dir = getPicSaveDir(context);
		String destPath = "";
		if(dir != null){
			String name = "";
			try {
				// The name has 14 digits, from the year down to the second, so two saves in the
				// same second use the same name. If formatting throws, the millisecond count is
				// used instead.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				name = dateFormat.format(new Date(System.currentTimeMillis()));
			}catch (Exception e) {
				e.printStackTrace();
				name = "" + System.currentTimeMillis();
			}
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			try {
				File destFile = new File(dir + "/" + name + ".png");
				in = new BufferedInputStream(new FileInputStream(srcFile));
				out = new BufferedOutputStream(new FileOutputStream(destFile));
				// Copies in 5 KB chunks. len is the count actually read, so the final partial
				// chunk is written exactly.
				byte[] b = new byte[1024*5];
				int len = -1;
				while (true) {
					len = in.read(b);
					if(len == -1)break;
					out.write(b, 0, len);
				}
				out.flush();
				// Set only after the whole copy and the flush succeed. Any exception leaves it
				// empty, which BaoCunTask shows as a failure.
				destPath = destFile.getAbsolutePath();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if( in != null )in.close();
					if( out != null )out.close();
				}catch (Exception e) {e.printStackTrace();}
			}
		}
		return destPath;
	}

	/**
	 * 梦境收藏
	 * @return
	 */
	public static int shouCangAction(Context context, ItemDetailBean bean){
		// The code reflects the action implied by the old flag: 0 means adding a favourite
		// (SHOUCANG_SUCCESS, 40), and any other value means removal (SHOUCANG_SHANCHU_SUCCESS,
		// 41).
		int flag = SHOUCANG_SUCCESS;
		if(bean.getShoucangFlag() != 0){
			flag = SHOUCANG_SHANCHU_SUCCESS;
		}
		String dbdir = PublicUtils.getFilePath(context, "databasesm");
		if(dbdir != null){
			String dbname = dbdir + File.separator + "fortune3103.db";
			SQLiteDatabase database = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(dbname, null);
				int newFlag;
				// Toggles the flag: 0 becomes 1, and 1 or any other value becomes 0.
				if(bean.getShoucangFlag() == 0){
					newFlag = 1;
				}else{
					newFlag = 0;
				}
				String sql = "update jiemengnew set shoucang = " + newFlag + " where id = " + bean.getId();
				database.execSQL(sql);
				// The bean changes only after the update runs without throwing. On failure it
				// keeps its old flag and the caller gets SHOUCANG_STORAGE_ERROR.
				bean.setShoucangFlag(newFlag);
			}catch (Exception e) {
				e.printStackTrace();
				flag = SHOUCANG_STORAGE_ERROR;
			}finally{
				if(database != null)database.close();
			}
		}else{
			flag = SHOUCANG_STORAGE_ERROR;
		}
		return flag;
	}

	/**
	 * 初始化某个梦境大类下的其他梦境列表
	 */
	public static int initLeiBieMengs(Context context, ArrayList<MengBean> data, ZiLeiItemBean bean, int flagType){
		// Stays GETMENGS_STORAGE_ERROR for a null folder or any exception, because the catch block
		// leaves it unchanged.
		int messageFlag = GETMENGS_STORAGE_ERROR;
		String dbdir = PublicUtils.getFilePath(context, "databasesm");
		if(dbdir != null){
			String dbname = dbdir + File.separator + "fortune3103.db";
			SQLiteDatabase database = null;
			Cursor cur = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(dbname, null);
				String value = "";
				// TYPE_SHOUCANG lists every favourited row and does not read bean. Any other type
				// lists the rows whose zileiid equals bean.getId, the sub-category's id4.
				if(flagType == TYPE_SHOUCANG){
					value = "select * from jiemengnew where shoucang = 1 order by id asc";
				}else{
					value = "select * from jiemengnew where zileiid = " + bean.getId() + "  order by id asc";
				}
				cur = database.rawQuery(value, null);
				while (cur.moveToNext()) {
					MengBean bean2 = new MengBean();
					bean2.setId(cur.getInt(0));
					bean2.setZileiId(cur.getInt(1));
					bean2.setBiaoti(cur.getString(2));
					bean2.setShoucangFlag(cur.getInt(3));
					data.add(bean2);
				}
				// As in searchAction, entries already in data count toward the empty check.
				if(data.size() == 0){
					messageFlag = GETMENGS_NO;
				}else{
					messageFlag = GETMENGS_SUCCESS;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cur != null)cur.close();
				if(database != null)database.close();
			}
		}
		return messageFlag;
	}

	/**将多个list，合成一个list，不保留重复数据*/
	public static void mergerList(ArrayList<MengBean> data, ArrayList<MengBean> data2){
		// contains and indexOf use OriginalBean.equals, so beans match by id. For example, data
		// [1, 2] merged with [2', 3] becomes [1, 2', 3], with the newer bean replacing the old one
		// in place.
		for(int i = 0; i < data2.size(); i++){
			MengBean bean = data2.get(i);
			if(!data.contains(bean)){
				data.add(bean);
			}else{
				data.set(data.indexOf(bean), bean);
			}
		}
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为 yyyy-MM-dd 格式，解析失败时原样返回
	 * @return
	 */
	public static String getMyTime(String str){
		try {
			// The input is parsed with the China locale. If parsing throws, str is returned as it
			// was given.
			DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date date=fmt.parse(str);
			fmt = new SimpleDateFormat("yyyy-MM-dd");
			str = fmt.format(date);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Set by checkDir to the database folder.
	 */
	public static String sStorageDir = "";
	/**梦境的ID的起始标号*/
	public static int BEGIN_ID = 0;
	/**梦境列表的起始页码*/
	public static int PAGE_NO = 1;
	/**梦境列表搜索*/
	public static final int TYPE_SEARCH = 3;
	/**梦境列表中点击了收藏*/
	public static final int TYPE_SHOUCANG = 2;
	/**梦境列表中直接点击了梦境名称*/
	public static final int TYPE_NORMAL = 1;
	/**将字符串转换为LeiBieBean，返回给确定的数据源*/
    public static void stringToLeiBieBeans(String str, ArrayList<LeiBieBean> allLeiBies){
    	// Expects categories separated by ◇, each written as header△items. The header is id#name,
    	// and the items are separated by @, each as id#leibieid#name. For example,
    	// 1#A△10#1#x@11#1#y adds category 1, named A, holding items 10 and 11.
    	String[] strs = str.split("◇");
    	if(strs != null && strs.length > 0){
	    	for(int i = 0; i < strs.length; i++ ){
	    		LeiBieBean bean = new LeiBieBean();
	    		String mstrss = strs[i];
	    		String[] strss = mstrss.split("△");
	    		if(strss != null && strss.length >= 2){
	    			//大类
	    			String mstr2 = strss[0];
	    			String[] strs2 = mstr2.split("#");
	    			// This method needs two header fields, whereas parseLeiBieList needs three. A
	    			// short header leaves the category with id 0 and a null name.
	    			if(strs2 != null && strs2.length >= 2){
	    				bean.setId(Integer.parseInt(strs2[0]));
	    				// When PublicUtils.YUYAN is 0, names pass through PublicUtils.toLong
	    				// before they are stored.
	    				if(PublicUtils.YUYAN == 0)bean.setMingzi(PublicUtils.toLong(strs2[1]));
	    				else bean.setMingzi(strs2[1]);
	    			}
	    			//小类
	    			String mstr3 = strss[1];
	    			String[] strs3 = mstr3.split("@");
	    			if(strs3 != null){
	    				for(int m = 0; m < strs3.length; m++){
	    					ZiLeiItemBean bean2 = new ZiLeiItemBean();
	    					String mstr4 = strs3[m];
	    					String[] strs4 = mstr4.split("#");
	    					// An item with fewer than three fields is still added below, with id 0
	    					// and null names.
	    					if(strs4 != null && strs4.length >= 3){
	    						bean2.setId(Integer.parseInt(strs4[0]));
	    						bean2.setLeibieid(Integer.parseInt(strs4[1]));
	    						if(PublicUtils.YUYAN == 0){
	    							bean2.setName(PublicUtils.toLong(strs4[2]));
	    							bean2.setLeibie(PublicUtils.toLong(bean.getMingzi()));
	    						}else{
	    							bean2.setName(strs4[2]);
	    							bean2.setLeibie(bean.getMingzi());
	    						}
	    					}
	    					// Items match by id through OriginalBean.equals, so a repeated id
	    					// replaces the earlier item at its position instead of adding a second
	    					// one.
	    					if(!bean.getItems().contains(bean2)){
	    						bean.getItems().add(bean2);
	    					}else{
	    						bean.getItems().set(bean.getItems().indexOf(bean2), bean2);
	    					}
	    				}
	    			}
	    		}
	    		// Categories without items are dropped, including any part that lacks the △
	    		// separator.
	    		if(bean.getItems().size() > 0)allLeiBies.add(bean);
	    	}
    	}
    }
    
    /**将字符串解析为 梦境大类数据源*/
    public static ArrayList<LeiBieBean> parseLeiBieList(String str){
    	ArrayList<LeiBieBean> allLeiBies = new ArrayList<LeiBieBean>();
    	// The literal reply no returns null.
    	if("no".equals(str))return null;
    	// A string made only of ◇ splits to an empty array and also gives null. Any other input
    	// gives a list, which may be empty.
    	String[] strs = str.split("◇");
    	if(strs != null && strs.length > 0){
	    	for(int i = 0; i < strs.length; i++ ){
	    		LeiBieBean bean = new LeiBieBean();
	    		String mstrss = strs[i];
	    		String[] strss = mstrss.split("△");
	    		if(strss != null && strss.length >= 2){
	    			//大类
	    			String mstr2 = strss[0];
	    			String[] strs2 = mstr2.split("#");
	    			// Three header fields are required here, though only the first two are read.
	    			if(strs2 != null && strs2.length >= 3){
	    				bean.setId(Integer.parseInt(strs2[0]));
	    				if(PublicUtils.YUYAN == 0)bean.setMingzi(PublicUtils.toLong(strs2[1]));
	    				else bean.setMingzi(strs2[1]);
	    			}
	    			//小类
	    			String mstr3 = strss[1];
	    			String[] strs3 = mstr3.split("@");
	    			if(strs3 != null){
	    				for(int m = 0; m < strs3.length; m++){
	    					ZiLeiItemBean bean2 = new ZiLeiItemBean();
	    					String mstr4 = strs3[m];
	    					String[] strs4 = mstr4.split("#");
	    					if(strs4 != null && strs4.length >= 3){
	    						bean2.setId(Integer.parseInt(strs4[0]));
	    						bean2.setLeibieid(Integer.parseInt(strs4[1]));
	    						if(PublicUtils.YUYAN == 0){
	    							bean2.setName(PublicUtils.toLong(strs4[2]));
	    							bean2.setLeibie(PublicUtils.toLong(bean.getMingzi()));
	    						}else{
	    							bean2.setName(strs4[2]);
	    							bean2.setLeibie(bean.getMingzi());
	    						}
	    					}
	    					if(!bean.getItems().contains(bean2)){
	    						bean.getItems().add(bean2);
	    					}else{
	    						bean.getItems().set(bean.getItems().indexOf(bean2), bean2);
	    					}
	    				}
	    			}
	    		}
	    		// Same rule as in stringToLeiBieBeans: only categories that hold items are kept.
	    		if(bean.getItems().size() > 0)allLeiBies.add(bean);
	    	}
    	}else{
    		allLeiBies = null;
    	}
    	return allLeiBies;
    }
    
    /**从服务器获取梦境内容，填充到mBean，返回结果标志*/
    public static int getMeng(ItemDetailBean mBean){
    	// Starts as success; each failure path below overwrites the code.
    	int mengFlag = SERVER_MENG_SUCCESS;
    	// For a bean whose id is 42, the query string ends in action=getmeng&mengid=42.
    	StringBuffer url = new StringBuffer("http://");
    	url.append(HttpUtils.sDomainHelperName);
		url.append("/fortuneapi/fortunejiemeng/jiemengapi/?action=");
		url.append("getmeng");
		url.append("&mengid=");
		url.append(mBean.getId());
		HttpGet get =  new HttpGet(url.toString());
    	HttpParams params = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
    	HttpConnectionParams.setSoTimeout(params, TIME_OUT);
    	// The backend setting (HttpUtils.sBackend) serves as this client's proxy
    	if (HttpUtils.sBackend != null) ConnRouteParams.setDefaultProxy(params, HttpHost.create(HttpUtils.sBackend));
    	// A new client is made for each call, and its connection manager is shut down in the
    	// finally block.
    	DefaultHttpClient client = new DefaultHttpClient(params);
    	HttpResponse response;
    	String result = "";
		try {
			response = client.execute(get);
			// Any status other than 200 is reported as SERVER_NOT_OPEN.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				result = Utils.httpResponseToString(response);
				//		\n为解析回车结果
				result = result.replaceAll("\\\\n", "\n\n");
				// The check runs after the replacement. A body of no gives SERVER_MENG_NO and
				// leaves the content unset.
				if("no".equals(result)){
					mengFlag = SERVER_MENG_NO;
				}else{
					if(PublicUtils.YUYAN == 0){
						mBean.setNeirong(PublicUtils.toLong(result));
					}else{
						mBean.setNeirong(result);
					}
				}
	    	}else{
	    		mengFlag = SERVER_NOT_OPEN;
	    	}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			mengFlag = SERVER_ERROR;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mengFlag = SERVER_NET_ERROR;
		}catch (IOException e) {
			e.printStackTrace();
			mengFlag = SERVER_NET_ERROR;
		}finally{
			client.getConnectionManager().shutdown();
		}
    	return mengFlag;
    }

	/**
	 * 解析网络数据
	 * @param response
	 * @return
	 */
	public static String httpResponseToString(HttpResponse response) throws IOException{
		try {
			InputStream content = response.getEntity().getContent();
			// The body is decoded as GB2312 and read line by line with the line breaks dropped, so
			// paragraph breaks survive only as the literal backslash-n sequences that getMeng
			// expands.
			BufferedReader reader = new BufferedReader(new InputStreamReader(content, "GB2312"));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			while (true) {
				line = reader.readLine();
				if (line == null)break;
				buffer.append(line);
			}
			return buffer.toString();
		}catch (IllegalStateException e) {
			// IllegalStateException and UnsupportedEncodingException lead to an empty-string
			// return, which getMeng stores as the content with SERVER_MENG_SUCCESS. Other
			// IOExceptions are rethrown and become SERVER_NET_ERROR in getMeng.
			e.printStackTrace();
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
			throw e;
		}
		return "";
	}
}
