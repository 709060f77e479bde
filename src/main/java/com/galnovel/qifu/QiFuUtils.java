/*
 * Static helpers for the qifu screens. They hold parallel tables of resource ids for the lamp
 * types and sort orders, network calls that post form parameters to HttpUtils.sDomainName with
 * main_page naming the action, and small dialog and time helpers. Each authenticated request sends
 * auth_code as the MD5 of "userId@authCode". Each reply is parsed into an HttpRetBean subclass and
 * posted to the caller's Handler under a fixed what code: 1 add, 2 list, 3 action, 5 report, 6
 * lamp info, 7 status, 9 extension, 11 qixian info. Most calls post a bean with status "-1" when
 * the request fails. The two info loaders instead deliver a cached file or bundled asset first,
 * then rewrite the cache on each successful reply.
 */
package com.galnovel.qifu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wish.JuBaoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

public class QiFuUtils {
	/**
	 * Static map keyed by integer; it starts null.
	 */
	public static HashMap<Integer, QiFuQiXianInfo> sItemQiXians;
	/**
	 * Lamp type codes run from 1 to 17. sDengTypes is indexed by the code directly, because its
	 * slot 0 holds qf_all. The other per-lamp tables start at taisui and are indexed by code minus
	 * one. For example, sZhaoCai 7 selects sDengTypes[7] and sDeng[6], both the zhaocai entry.
	 */
	public static final int sTaiSui = 1;
	public static final int sYunYuan = 2;
	public static final int sJianKang = 3;
	public static final int sWenChang = 4;
	public static final int sTaoHua = 5;
	public static final int sShiYe = 6;
	public static final int sZhaoCai = 7;
	public static final int sZhuiYi = 8;
	public static final int sShengChen = 9;
	public static final int sGuangChang = 10;
	public static final int sPingAn = 11;
	public static final int sTianShou = 12;
	public static final int sZaoMing = 13;
	public static final int sChuHui = 14;
	public static final int sChanHui = 15;
	public static final int sQiuZi = 16;
	public static final int sShunChan = 17;
	/**
	 * Eighteen entries: qf_all, then the 17 lamps in code order. Keep this order in step with the
	 * constants above and the tables below.
	 */
	public static int[] sDengTypes = new int[]{
		R.string.qf_all, 
		R.string.qf_taisui,
		R.string.qf_yinyuan,
		R.string.qf_jiankang,
		R.string.qf_wenchang,
		R.string.qf_taohua,
		R.string.qf_shiye,
		R.string.qf_zhaocai,
		R.string.qf_zhuiyi,
		R.string.qf_shengchen,
		R.string.qf_guangming,
		R.string.qf_pingan,
		R.string.qf_tianshou,
		R.string.qf_zaoming,
		R.string.qf_chuhui,
		R.string.qf_chanhui,
		R.string.qf_qiuzi,
		R.string.qf_shunchan,
		};
	/**
	 * Seventeen entries in code order, so the index is type - 1. sDeng, sDengHeiBai, sChooseIds
	 * and sDengNameTip follow the same order and must keep the same length.
	 */
	public static int[] sDengName = new int[]{
		R.string.qf_taisui,
		R.string.qf_yinyuan,
		R.string.qf_jiankang,
		R.string.qf_wenchang,
		R.string.qf_taohua,
		R.string.qf_shiye,
		R.string.qf_zhaocai,
		R.string.qf_zhuiyi,
		R.string.qf_shengchen,
		R.string.qf_guangming,
		R.string.qf_pingan,
		R.string.qf_tianshou,
		R.string.qf_zaoming,
		R.string.qf_chuhui,
		R.string.qf_chanhui,
		R.string.qf_qiuzi,
		R.string.qf_shunchan,
		};
	/**
	 * Ten sort-order labels. sOrderTip holds the matching hint at the same index, so both arrays
	 * must keep the same order and length.
	 */
	public static int[] sOrderName = new int[] {
			R.string.qf_day_zuiliang,
			R.string.qf_week_zuilang,
			R.string.qf_month_zuilang,
			R.string.qf_zuixin,
			R.string.qf_day_jiachi,
			R.string.qf_week_jiachi,
			R.string.qf_month_jiachi,
			R.string.qf_day_qifu,
			R.string.qf_week_qifu,
			R.string.qf_month_qifu,
	};
	public static int[] sOrderTip = new int[] {
		R.string.qf_day_zuiliang_tip,
		R.string.qf_week_zuilang_tip,
		R.string.qf_month_zuilang_tip,
		R.string.qf_zuixin_tip,
		R.string.qf_day_jiachi_tip,
		R.string.qf_week_jiachi_tip,
		R.string.qf_month_jiachi_tip,
		R.string.qf_day_qifu_tip,
		R.string.qf_week_qifu_tip,
		R.string.qf_month_qifu_tip,
	};
	public static long sNowTime = 0;
	public static int[] sDeng = new int[] {
			R.drawable.qifu_taisui,
			R.drawable.qifu_yinyuan,
			R.drawable.qifu_jiankang,
			R.drawable.qifu_wenchang,
			R.drawable.qifu_taohua,
			R.drawable.qifu_shiye,
			R.drawable.qifu_zhaocai,
			R.drawable.qifu_zhuiyi,
			R.drawable.qifu_shengchen,
			R.drawable.qifu_guangming,
			R.drawable.qifu_pingan,
			R.drawable.qifu_tianshou,
			R.drawable.qifu_zaoming,
			R.drawable.qifu_chuhui,
			R.drawable.qifu_chanhui,
			R.drawable.qifu_qiuzi,
			R.drawable.qifu_shunchan,
	};
	/**
	 * Black-and-white counterparts of sDeng, at the same indices.
	 */
	public static int[] sDengHeiBai = new int[] {
		R.drawable.qifu_taisui_heibai,
		R.drawable.qifu_yinyuan_heibai,
		R.drawable.qifu_jiankang_heibai,
		R.drawable.qifu_wenchang_heibai,
		R.drawable.qifu_taohua_heibai,
		R.drawable.qifu_shiye_heibai,
		R.drawable.qifu_zhaocai_heibai,
		R.drawable.qifu_zhuiyi_heibai,
		R.drawable.qifu_shengchen_heibai,
		R.drawable.qifu_guangming_heibai,
		R.drawable.qifu_pingan_heibai,
		R.drawable.qifu_tianshou_heibai,
		R.drawable.qifu_zaoming_heibai,
		R.drawable.qifu_chuhui_heibai,
		R.drawable.qifu_chanhui_heibai,
		R.drawable.qifu_qiuzi_heibai,
		R.drawable.qifu_shunchan_heibai,
};
	/**
	 * The position of a view id here equals its lamp code minus one, matching sDengName.
	 */
	public static int[] sChooseIds = new int[] {
		R.id.taisui,
		R.id.yinyuan,
		R.id.jiankang,
		R.id.wenchang,
		R.id.taohua,
		R.id.shiye,
		R.id.zhaocai,
		R.id.zhuiyi,
		R.id.shengchen,
		R.id.guangming,
		R.id.pingan,
		R.id.tianshou,
		R.id.zaoming,
		R.id.chuhui,
		R.id.chanhui,
		R.id.qiuzi,
		R.id.shunchan,
	};
	public static int[] sDengNameTip = new int[] {
			R.string.qf_taisui_tip,
			R.string.qf_yinyuan_tip,
			R.string.qf_jiankang_tip,
			R.string.qf_wenchang_tip,
			R.string.qf_taohua_tip,
			R.string.qf_shiye_tip,
			R.string.qf_zhaocai_tip,
			R.string.qf_zhuiyi_tip,
			R.string.qf_shengchen_tip,
			R.string.qf_guangming_tip,
			R.string.qf_pingan_tip,
			R.string.qf_tianshou_tip,
			R.string.qf_zaoming_tip,
			R.string.qf_chuhui_tip,
			R.string.qf_chanhui_tip,
			R.string.qf_qiuzi_tip,
			R.string.qf_shunchan_tip,
			};
	
	public static final int SEARCH_MAX_WORDS = 5;
	
	/**
	 * SimpleDateFormat pattern, suitable as the formate argument of phpTimeStampToDate.
	 */
	public static final String TIME_FORMAT = "yyyy年MM月dd日 HH:mm";
	
	public static void sendDengInfos(Handler handler, byte[] data, boolean fromHttp){
		parseAndSendDengInfos(handler, data, fromHttp);
	}
	
	public static void sendQiXianInfos(Handler handler, byte[] data, boolean fromHttp){
		parseAndSendQiXianInfos(handler, data, fromHttp);
	}
	
	/**
	 * Parses on the calling thread and posts message 6. Unlike the qixian variant, handler must be
	 * non-null here.
	 */
	public static void parseAndSendDengInfos(Handler handler, byte[] data, boolean fromHttp){
		QiFuDengInfos infos = new QiFuDengInfos();
		infos.analyseBean(data);
		handler.sendMessage(handler.obtainMessage(6, infos));
	}
	
	/**
	 * Parsing runs before the null check. So getQiXianInfos(context) still builds the bean and
	 * skips only the message 11 post.
	 */
	public static void parseAndSendQiXianInfos(Handler handler, byte[] data, boolean fromHttp){
		QiFuQiXian infos = new QiFuQiXian();
		infos.analyseBean(data);
		if (handler == null){
			return;
		}
		handler.sendMessage(handler.obtainMessage(11, infos));
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:getDengInfos
	 * description:取得灯信息，先读缓存或assets，再从服务器更新
	 * parameter:Context context, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void getDengInfos(Context context, final Handler handler){
		// The member flag is read from AdUtils.isMember when the call is made and sent as 1 or 0.
		int is_member = 0;
		if (AdUtils.isMember){
			is_member = 1;
		}
		StringBuffer fileNameSf = new StringBuffer();
		fileNameSf.append("denginfos.xml");
    	// The cache path is the directory PublicUtils.getFilePath gives for "databasesm", then
    	// "<package>-denginfos.xml". Unlike the qixian cache, this name does not include the
    	// member flag.
    	StringBuffer sf = new StringBuffer(PublicUtils.getFilePath(context,
    			"databasesm"));
		sf.append(File.separator);
		sf.append(context.getPackageName());
		sf.append("-");
		sf.append(fileNameSf.toString());
		
		final String path = sf.toString();
		
		// A first message 6 goes out at once: from the cached file, or from the bundled
		// qifu/denginfos.xml asset when no cache exists yet. This gives the screen data before the
		// request returns.
		if (new File(path).exists()){
			String content = PublicUtils.readFile(path);
			parseAndSendDengInfos(handler, content.getBytes(), true);
		}else{
			StringBuffer ass = new StringBuffer();
			ass.append("qifu/");
			ass.append(fileNameSf);
			
			// The asset text is re-encoded with the default charset, as the cached file is above.
			byte[] btyes = PublicUtils.readAssetsFile(context, ass.toString()).getBytes();
			parseAndSendDengInfos(handler, btyes, true);
		}
		
		// A failed request posts nothing, so whatever the cache or asset delivered stays in place.
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				String str = new String(data);
				// The reply is written to the cache before parsing, so it replaces the file even
				// if it fails to parse. A second message 6 then carries the fresh data.
				PublicUtils.writeFile(path, str, false);
				
				sendDengInfos(handler, data, false);
			}
		};
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_denginfo");
		
		RequestParams params = new RequestParams();
		params.put("is_member", is_member);
		
		// HttpUtils.post returns before the reply arrives; the callbacks above run later.
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:modifyStatus
	 * description:修改祈福状态
	 * parameter:int userId, String authCode, int status, int oneid, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void modifyStatus(final int userId, final String authCode, final int status, final int oneid, final Handler handler){
		// Both callbacks post a QiFuStatus built with oneid under QiFuStatus.TAG, so the receiver
		// knows which item the reply concerns. "-1" marks a failed request, while an unparsable
		// reply carries analyseBean's "-2".
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				QiFuStatus bean = new QiFuStatus(oneid);
				bean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(QiFuStatus.TAG, bean));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				QiFuStatus bean = new QiFuStatus(oneid);
				bean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(QiFuStatus.TAG, bean));
			}
		};
		
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_status");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		// auth_code is the MD5 of userId@authCode. For example, user 12 with code abc hashes
		// "12@abc", and the raw authCode is not sent.
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		
		params.put("status", status);
		params.put("qifu_id", oneid);
		
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:getQiFuOver
	 * description:解析祈福列表并发送给handler
	 * parameter:Handler handler, byte[] data, boolean fromHttp, int refreshType, boolean useCache, int loadType
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void getQiFuOver(Handler handler, byte[] data, boolean fromHttp, int refreshType, boolean useCache, int loadType){
		// The final argument reaches QiFuList as its loadType; loadQiFu passes its page id in this
		// position.
		QiFuList qiFu = new QiFuList(useCache, loadType);
		// Only network replies and cache contents are parsed. A failed request gets status "-1"
		// without parsing. refreshType is set in both branches so the receiver can route the
		// message.
		if (fromHttp){
			qiFu.setRefreshType(refreshType);
			qiFu.analyseBean(data);
		}
		else{
			qiFu.setRefreshType(refreshType);
			qiFu.setStatus("-1");
		}
		// Sent for every outcome, so the receiver must check the bean's status and its cache flag.
		handler.sendMessage(handler.obtainMessage(2, qiFu));
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:loadQiFu
	 * description:获取祈福列表，不限灯类型、排序和搜索内容
	 * parameter:int userId, String authCode, Context context, int loadType, int id, int refreshType, boolean useCache, Handler handler, int qifuId
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void loadQiFu(final int userId, final String authCode, final Context context, final int loadType, final int id, final int refreshType, final boolean useCache, final Handler handler, final int qifuId){
		// Unfiltered list: dengType and orderType are -1 and the search text is empty.
		loadQiFu(userId, authCode, context, loadType, id, refreshType, useCache, handler, qifuId, -1, -1, "");
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:loadQiFu
	 * description:获取祈福列表，useCache时先读缓存并保存服务器返回的结果
	 * parameter:int userId, String authCode, Context context, int loadType, int id, int refreshType, boolean useCache, Handler handler, int qiFuId, int dengType, int orderType, String searchContent
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void loadQiFu(final int userId, final String authCode, final Context context, final int loadType, final int id, final int refreshType, final boolean useCache, final Handler handler, final int qiFuId, final int dengType, final int orderType, final String searchContent){
		// The cache name encodes user, loadType, dengType, orderType and page. For example, user
		// 12, loadType 1, page 0 and the unfiltered defaults give qifu_12_1_-1_-1_0.xml.
		// searchContent and qiFuId are not part of the name, so requests that differ only in those
		// share one file.
		StringBuffer fileNameSf = new StringBuffer();
		fileNameSf.append("qifu_");
		fileNameSf.append(userId);
		fileNameSf.append("_");
		fileNameSf.append(loadType);
		fileNameSf.append("_");
		fileNameSf.append(dengType);
		fileNameSf.append("_");
		fileNameSf.append(orderType);
		fileNameSf.append("_");
		fileNameSf.append(id);
		fileNameSf.append(".xml");
    	StringBuffer sf = new StringBuffer(PublicUtils.getFilePath(context,
    			"databasesm"));
		sf.append(File.separator);
		sf.append(context.getPackageName());
		sf.append("-");
		sf.append(fileNameSf.toString());
		
		final String path = sf.toString();
		
		// With useCache and an existing file, the cached list is delivered first with useCache
		// true. The request below is sent either way, and its result follows as another message 2
		// with useCache false.
		if (useCache){
			if (new File(path).exists()){
				String content = PublicUtils.readFile(path);
				// fromHttp is true here so the cached XML is parsed like a network reply.
				getQiFuOver(handler, content.getBytes(), true, refreshType, useCache, id);
			}
		}

		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// arg2 is passed but not parsed, since fromHttp false only sets status "-1".
				getQiFuOver(handler, arg2, false, refreshType, false, id);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only cache-enabled loads overwrite the file, and the raw reply is written before
				// it is parsed.
				if (useCache){
					String str = new String(arg2);
					PublicUtils.writeFile(path, str, false);
				}
				getQiFuOver(handler, arg2, true, refreshType, false, id);
			}
		};
		
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_list");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		params.put("deng_type", dengType);
		params.put("order_type", orderType);
		// Search text is sent even when empty; the short overload sends "".
		params.put("search_content", searchContent);
		params.put("qifu_id", qiFuId);
		params.put("load_type", loadType);
		// page carries the id argument, the same value that ends the cache file name.
		params.put("page", id);
		
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	public static final int VIEWMODE_MY = 1;
	public static final int VIEWMODE_GUANGCHANG = 2;
	public static final int VIEWUSER_SEARCH = 3;
	public static final int VIEWMODE_QIFUID = 4;
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:openDengDetail
	 * description:打开祈福详细Activity
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void openDengDetail(Context context, QiFuItem qiFu){
		// The detail screen gets the whole item under the extra "item". The next overload sends
		// only the id, as a String under "oneid".
		Intent intent = new Intent();
		intent.setClass(context, QiFuDetailActivity.class);
		intent.putExtra("item", qiFu);
		context.startActivity(intent);
	}
	public static void openDengDetail(Context context, int qiFuId){
		Intent intent = new Intent();
		intent.setClass(context, QiFuDetailActivity.class);
		intent.putExtra("oneid", String.valueOf(qiFuId));
		context.startActivity(intent);
	}
	public static void openDengDetailForResult(Activity context, QiFuItem qiFu){
		Intent intent = new Intent();
		intent.setClass(context, QiFuDetailActivity.class);
		intent.putExtra("item", qiFu);
		// Request code 1 identifies this result in the caller's onActivityResult.
		context.startActivityForResult(intent, 1);
	}
	
	public static final int GONGKAI = -4;
	public static final int YANQI = -5;
	public static final int CHAKAN = -3;
	public static final int QIFU = -2;
	public static final int JIACHI = -1;

	public static final int QIFU_MAX = 500;
	public static final int sHelperMaxSize = 500;
	public static final String JUBAO_KEY = "qifu_jubao_key";
	public static final String DOACTION_KEY = "qifu_doaction_key";
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:qifu
	 * description:提交祈福
	 * parameter:int userId, String authCode, QiFuItem item, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void qifu(final int userId, final String authCode, final QiFuItem item, final Handler handler){
		// Posts message 1 carrying a QiFuer, whose status is "-1" when the request fails.
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				QiFuer qiFuer = new QiFuer();
				qiFuer.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(1, qiFuer));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				QiFuer qiFuer = new QiFuer();
				qiFuer.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(1, qiFuer));
			}
		};
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_add");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		params.put("qifu_type",item.type );		
		params.put("deng_name",item.dengName);		
		params.put("user_name",item.userName);		
		params.put("user_birthday",item.userBirthday);		
		params.put("user_sex",item.userSex);		
		params.put("content",item.content);		
		params.put("qifu_status",item.qiFuStatus);		
		
		params.put("qixian_type",item.qiXian);		
		params.put("qixian_day",item.qixianDay);		
		params.put("qixian_money",item.qixianMoney);		
		params.put("qixian_ismember",item.qiXianIsMember);		
		
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	
	/**
	 * Posts message 3 with a QiFuDo built from id and type. The receiver can then tell which item
	 * and action the reply belongs to, even after a failure.
	 */
	public static void toDoAction(final int userId, final String authCode, final int type, final int id, final Handler handler){
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				QiFuDo qiFuer = new QiFuDo(id, type);
				qiFuer.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(3, qiFuer));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				QiFuDo qiFuer = new QiFuDo(id, type);
				qiFuer.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(3, qiFuer));
			}
		};
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_doaction");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		params.put("qifu_id", id);		
		params.put("do_type", type);		
				
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:juBao
	 * description:举报祈福
	 * parameter:int userId, String authCode, int qifuId, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void juBao(final int userId, final String authCode, final int qifuId, final Handler handler){
		// Posts message 5 with a JuBaoBean for qifuId, whose status is "-1" when the request
		// fails.
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				JuBaoBean qiFuer = new JuBaoBean(qifuId);
				qiFuer.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(5, qiFuer));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				JuBaoBean qiFuer = new JuBaoBean(qifuId);
				qiFuer.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(5, qiFuer));
			}
			
		};
		
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_report");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		params.put("qifu_id", String.valueOf(qifuId));

		HttpUtils.post(url.toString(), params, httpHandler);
	}
	
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:getQiXianInfos
	 * description:取得期限信息，不通知handler
	 * parameter:Context context
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void getQiXianInfos(Context context){
		// Without a handler, the cache or asset is still parsed and a successful reply still
		// rewrites the cache, but no message is posted.
		getQiXianInfos(context, null);
	}
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:getQiXianInfos
	 * description:取得期限信息，先读缓存或assets，再从服务器更新
	 * parameter:Context context, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void getQiXianInfos(final Context context, final Handler handler){
		int is_member = 0;
		if (AdUtils.isMember){
			is_member = 1;
		}
		// The name includes the member flag, so members and non-members keep separate caches and
		// assets. For a member these are <package>-qixianinfos_1.xml in the cache directory and
		// qifu/qixianinfos_1.xml in assets.
		StringBuffer fileNameSf = new StringBuffer();
		fileNameSf.append("qixianinfos");
		fileNameSf.append("_");
		fileNameSf.append(is_member);
		fileNameSf.append(".xml");
    	StringBuffer sf = new StringBuffer(PublicUtils.getFilePath(context,
    			"databasesm"));
		sf.append(File.separator);
		sf.append(context.getPackageName());
		sf.append("-");
		sf.append(fileNameSf.toString());
		
		final String path = sf.toString();
		
		// Delivers message 11 at once from the cache or bundled asset; the request below may
		// deliver a second one.
		if (new File(path).exists()){
			String content = PublicUtils.readFile(path);
			parseAndSendQiXianInfos(handler, content.getBytes(), true);
		}else{
			StringBuffer ass = new StringBuffer();
			ass.append("qifu/");
			ass.append(fileNameSf);
			
			String str = PublicUtils.readAssetsFile(context, ass.toString());
			byte[] btys = str.getBytes();
			parseAndSendQiXianInfos(handler, btys, true);
		}
		
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			// Failure posts nothing and leaves the existing cache as it is.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The cache is overwritten before parsing, then the fresh data is posted as
				// message 11.
				String str = new String(arg2);
				PublicUtils.writeFile(path, str, false);
				
				sendQiXianInfos(handler, arg2, false);
			}
		};
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_qixians");
		
		RequestParams params = new RequestParams();
		params.put("is_member", is_member);
		
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	
	/*******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************
	 * name:qifuYanQi
	 * description:祈福延期
	 * parameter:int userId, String authCode, int qiFuId, int day, int money, Handler handler
	 * return:void 
	 *******************************************************************************************************************************************************************************************************************************************************************************************************************************************************************************/
	public static void qifuYanQi(final int userId, final String authCode, final int qiFuId, final int day, final int money, final Handler handler){
		// Membership is read when the call is made, not when the reply arrives.
		int is_member = 0;
		if (AdUtils.isMember){
			is_member = 1;
		}
		// Posts message 9 with a QiFuYanQi for qiFuId, whose status is "-1" when the request
		// fails.
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				QiFuYanQi qiFuer = new QiFuYanQi(qiFuId);
				qiFuer.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(9, qiFuer));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				QiFuYanQi date = new QiFuYanQi(qiFuId);
				date.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(9, date));
			}
			
		};
		
		StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName);
		url.append("/?");
		url.append("main_page");
		url.append("=");
		url.append("qifu_yanqi");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer strLogin = new StringBuffer();
		strLogin.append(userId);
		strLogin.append("@");
		strLogin.append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(strLogin.toString()));
		params.put("qifu_id", qiFuId);
		params.put("day", day);
		params.put("money", money);
		params.put("is_member", is_member);
		HttpUtils.post(url.toString(), params, httpHandler);
	}
	
	/**
	 * Shows a two-button tip dialog whose buttons both forward the click to listener and then
	 * close the dialog. listener must be non-null.
	 */
	public static void infoTipDialog(Context context, String content, final View.OnClickListener listener){
		final Dialog dialog = new Dialog(context, R.style.public_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.qf_infotip_dialog);
        // Tapping outside closes the dialog without calling listener.
        dialog.setCanceledOnTouchOutside(true);
        // The width is 7/8 of PublicUtils.screenWidth in integer arithmetic, for example 1080 * 7
        // / 8 = 945. Multiplying first keeps the fraction from truncating to 0.
        dialog.getWindow().getAttributes().width = PublicUtils.screenWidth * 7 / 8;
        
        TextView tv_title = (TextView)dialog.findViewById(R.id.title);
        tv_title.setText(R.string.public_tishi);
        
    	TextView tv_content = (TextView)dialog.findViewById(R.id.content);
        
        tv_content.setText(content);
        
        Button btn_queding = (Button)dialog.findViewById(R.id.queding);
        // Tags 1 for the confirm button and 2 for the cancel button let the shared listener tell
        // them apart via v.getTag().
        btn_queding.setTag(1);
        btn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is still showing while the listener runs.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
        Button btn_quxiao = (Button)dialog.findViewById(R.id.quxiao);
        btn_quxiao.setTag(2);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
        
        dialog.show();

	}
	
	/**
	 * Converts seconds since the epoch to text in the default time zone and locale.
	 */
	public static String phpTimeStampToDate(long timeStamp, String formate){
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
	    // Appending "000" multiplies by 1000 to get milliseconds, so 60 becomes 60000. If the
	    // extra digits push the value past the long range, parsing throws NumberFormatException
	    // instead of wrapping around.
	    long l = Long.parseLong(timeStamp + "000");  
	    Date date = new Date(l);//单位是毫秒  
	    return sdf.format(date);
	}
	
}
