/*
 * Builds and sends the wish-related HTTP POST requests to the server named by
 * HttpUtils.sDomainName, and turns each reply into a result bean that is passed to the caller's
 * Handler. Each request method follows the same path: an AsyncHttpResponseHandler either parses
 * the reply body into a bean through analyseBean, or on failure marks a new bean with status "-1".
 * It then sends the bean under a fixed message what code, which tells the receiver which bean type
 * it holds. Most requests identify the user with user_id plus PublicUtils.stringToMD5 of
 * "userId@token". loadWish also reads and rewrites a local file cache keyed by list type and page,
 * and the open methods start the detail and list activities. A static thread advances sNowTime
 * once per second, and Wisher replaces that value with the server's time.
 */
package com.galnovel.wish;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

/**
 * 愿望的工具
 * 处理愿望的请求
 */
public class WishUtils {
	//几个常量Key
	public static final String WISHREAD_KEY = "wish_read_key"; //阅读愿望配置文件
	public static final String JUBAO_KEY = "wish_jubao_key"; //标记举报过的愿望键名
	public static final String ZHUFU_KEY = "wish_zhufu_key"; //标记祝福过的愿望文件
	public static final String SHOUCANG_KEY = "wish_shoucang_key"; //标记收藏过的愿望
	
	//列表的显示模式
	public static final int VIEWMODE_ALL = 1;
	public static final int VIEWMODE_RANK = 2;
	public static final int VIEWMODE_MY = 3;
	public static final int VIEWUSER_ALL = 4;
	
	public static final int WISH_MAX = 500;
	public static final int sHelperMaxSize = 500;
	
	public static final int YITIAN = 1; //1天
	public static final int YIZHOU = 2; //1周
	public static final int YIYUE = 3; //1个月
	public static final int GAOJI = 4; //高级
	public static final int ZHONGJI = 5; //中级
	public static final int CHUJI = 6; //初级
	public static final int XIAOXIAO = 7; //小小
	public static final int JIQI = 8; //机器
	public static final int SHIXIAN = 9; //时限
	public static final int WODE = 10; //"我的愿望";
	public static final int SHOUCANG = 11; //"收藏的愿望";
	public static final int ONEWISH = 12; //"主界面单个推荐的愿望"
	public static final int USERWISH = 13; //愿望列表，一个用户所有的愿望
	public static final int ALL = 14; //全部愿望
	public static final int EXPIRE = 15; //已经结束的愿望
	
	/**
	 * Seconds counter advanced by the static timer thread below; Wisher's parser overwrites it
	 * with the server's sysTime value, and the thread then keeps counting up from that value.
	 */
	public static long sNowTime = 0; //当前时间
	/**
	 * The day and money values for each tier are plain mutable statics, so other code can reassign
	 * them; the values written here are their starting values.
	 */
	public static int sSmallDay = 0, sSmallMoney = 0; //小小，机器，时限的  时限，所需的金额
	public static int sJuniorDay = 3, sJuniorMoney = 300; //初级
	public static int sMiddleDay = 7, sMiddleMoney = 600; //中级
	public static int sSeniorDay = 25, sSeniorMoney = 1200; //高级
	
	//一个计时的线程
	static {
		// Started once, when the class is first initialised, and it never exits: each pass sleeps
		// one second and then adds one to sNowTime, so starting from 0 the counter reads 60 after
		// 60 passes. An interrupt is only logged, and the loop carries on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					sNowTime++;
				}
			}
		}).start();
	}
	
	/**
	 * 获得愿望结果，供本地缓存或者网络调用
	 * @param handler
	 * @param content
	 * @param bLocalSucc
	 * @param viewMode
	 * @param fromNet
	 * @param loadPage
	 */
	public static void getWishOver(Handler handler, byte[] content, boolean bLocalSucc, 
			int viewMode, boolean fromNet, int loadPage) {
		// WishList receives the fromNet and loadPage given here. loadWish passes literal true for
		// cached and successful replies and false for failures, not its own fromNet flag.
		WishList retBean = new WishList(fromNet, loadPage);
		retBean.setRefreshType(viewMode);
		
		// On success the bytes are parsed into the bean. On failure the content is not looked at,
		// and status "-1" lets the receiver tell a failed request apart from a parsed server
		// status.
		if (bLocalSucc) {
			retBean.analyseBean(content);
		}
		else {
			retBean.setStatus("-1");
		}
		
		// what code 2 always marks a WishList result, whether it came from the cache, a network
		// reply or a failure.
		handler.sendMessage(handler.obtainMessage(2, retBean));
	}
	
	/**
	 * 获得愿望列表
	 * @param userId
	 * @param token
	 * @param context
	 * @param loadType
	 * @param loadNum
	 * @param loadPage
	 * @param viewMode
	 * @param bIgnoreLocal 是否启用本地缓存
	 * @param handler
	 * @param fromNet
	 */
	public static void loadWish(int userId, String token, Context context, final int loadType, final int loadNum, final int loadPage, 
			final int viewMode, boolean bIgnoreLocal, 
			final Handler handler, boolean fromNet) {
		// Fills in wishId -1 and changed false, then goes through the full overload.
		loadWish(userId, token, context, loadType, loadNum, loadPage, viewMode, bIgnoreLocal, 
				handler, fromNet, -1, false);
	}
	
	/**
	 * 增加多一个 wishId,默认-1
	 * @param userId
	 * @param token
	 * @param context
	 * @param loadType
	 * @param loadNum
	 * @param loadPage
	 * @param viewMode
	 * @param bIgnoreLocal
	 * @param handler
	 * @param fromNet
	 * @param wishId
	 */
	public static void loadWish(int userId, String token, Context context, final int loadType, final int loadNum, final int loadPage, 
			final int viewMode, boolean bIgnoreLocal, 
			final Handler handler, boolean fromNet, int wishId) {
		// Fills in changed false and keeps the caller's wishId.
		loadWish(userId, token, context, loadType, loadNum, loadPage, viewMode, bIgnoreLocal, 
				handler, fromNet, wishId, false);
	}
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param context
	 * @param loadType
	 * @param loadNum
	 * @param loadPage
	 * @param viewMode
	 * @param bIgnoreLocal
	 * @param handler
	 * @param fromNet
	 * @param wishId
	 * @param changed
	 */
	public static void loadWish(int userId, String token, Context context, final int loadType, final int loadNum, final int loadPage, 
			final int viewMode, boolean bIgnoreLocal, 
			final Handler handler, boolean fromNet, int wishId, boolean changed) {
		// Fills in 0 for both oneUserId and fromMsg; the full overload sends these zeros to the
		// server unchanged.
		loadWish(userId, token, context, loadType, loadNum, loadPage, viewMode, bIgnoreLocal, 
				handler, fromNet, wishId, changed, 0, 0);
	}
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param context
	 * @param loadType
	 * @param loadNum
	 * @param loadPage
	 * @param viewMode
	 * @param bIgnoreLocal
	 * @param handler
	 * @param fromNet
	 * @param wishId
	 * @param changed
	 * @param oneUserId 指定获取某个用户发表的愿望
	 * @param fromMsg
	 */
	public static void loadWish(int userId, String token, Context context, final int loadType, final int loadNum, final int loadPage, 
			final int viewMode, boolean bIgnoreLocal, 
			final Handler handler, boolean fromNet, int wishId, boolean changed, int oneUserId, int fromMsg) {
		// The cache file name depends only on loadType and loadPage, so loadType 14 with page 2
		// gives wish_14_2.xml. Requests that differ only in user, wishId, viewMode, oneUserId or
		// endpoint therefore read and write the same file.
		String fileNameString = null; //本地缓存文件名
		StringBuffer temp = new StringBuffer(); //生成wish_1_1.xml这种
		
		//生成本地文件
		temp.append("wish_").append(loadType)
			.append("_").append(loadPage)
			.append(".xml");
		
		fileNameString = temp.toString();
		//读取本地
		temp = new StringBuffer(); //生成数据库文件夹路径
		// The resulting path is the databasesm directory from PublicUtils.getFilePath, a
		// separator, the app's package name, a dash and then the file name built above.
		temp.append(PublicUtils.getFilePath(context, "databasesm"));
		temp.append(File.separator);
		temp.append(context.getPackageName());
		temp.append("-");
		temp.append(fileNameString);
		
		//缓存存在时直接返回缓存
		final StringBuffer filePath = temp;
		// When bIgnoreLocal is true and the file exists, the cached XML is delivered at once as a
		// successful result. The network request below still runs, so the handler can get a second
		// what-2 message carrying the fresh reply.
		if (bIgnoreLocal && new File(filePath.toString()).exists()) {
			String retString = PublicUtils.readFile(filePath.toString());
			
			// String.getBytes here and new String in onSuccess both use the platform default
			// charset, which keeps the cache and the parsed bytes consistent on one device.
			byte[] bytes = retString.getBytes();
			
			getWishOver(handler, bytes, true, viewMode, true, loadPage);
		}

		// The callback captures filePath, viewMode, loadPage and handler, so each request writes
		// its own cache file and reports with its own paging values.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				//写入文件
				final String contentString = new String(arg2);
				// Every successful reply is stored at the cache path before it is parsed, so a
				// later call with bIgnoreLocal true can show it at once.
				PublicUtils.writeFile(filePath.toString(), contentString, false);
				
				getWishOver(handler, arg2, true, viewMode, true, loadPage);
			}
			
			// The failure body is passed on, but getWishOver ignores it because bLocalSucc is
			// false, and only status "-1" reaches the handler.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				getWishOver(handler, arg2, false, viewMode, false, loadPage);
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		
		// fromNet chooses the endpoint: wish_mylist with the user's credentials, or otherwise
		// wish_list with no credentials at all.
		if (fromNet) {
			serverUrl.append("/?main_page=wish_mylist");
		}
		else
			serverUrl.append("/?main_page=wish_list");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		if (fromNet) {
			params.put("user_id", String.valueOf(userId));
			// auth_code is stringToMD5 of the string userId@token; user 7 with token abc, for
			// example, hashes "7@abc". The same construction repeats in every authenticated
			// request below.
			params.put("auth_code", 
					PublicUtils.stringToMD5(new StringBuffer().append(userId) 
							.append("@").append(token).toString()));
		}
		// With the two-argument overloads, wishId -1 is sent as is; the server-side meaning of
		// that value is not set here.
		params.put("wish_id", wishId);
		params.put("load_type", loadType);
		params.put("page", loadPage);
		params.put("size", loadNum);
		// The boolean is sent as the integer 1 or 0.
		params.put("ischange", changed ? 1 : 0); // 默认 0
		params.put("oneuserid", oneUserId); //默认0,指定用户发表的愿望
		params.put("from_msg", fromMsg); //默认0
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 许愿
	 * @param userId
	 * @param token
	 * @param wishType
	 * @param content
	 * @param expire_day
	 * @param money
	 * @param handler
	 */
	public static void wish(int userId, String token, int wishType, String content, 
			int expire_day, int money, 
			final Handler handler) {
		// A reply becomes a Wisher sent under what code 1, which equals Wisher.TAG. A failure
		// sends a new Wisher whose only change is status "-1", so its wishItem keeps its initial
		// values.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				Wisher retBean = new Wisher();
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(1, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				Wisher retBean = new Wisher();
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(1, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_add");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		
		// wish_type is added as a string and the other numbers as ints; RequestParams sends both
		// as form fields.
		params.put("wish_type", String.valueOf(wishType));
		params.put("expire_day", expire_day);
		params.put("money", money);
		params.put("content", content);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 许愿 or 金额提升
	 * @param userId
	 * @param token
	 * @param wishId
	 * @param wishType
	 * @param day
	 * @param money
	 * @param handler
	 */
	public static void wishHang(int userId, String token, final int wishId, 
			int wishType, final int day, final int money, 
			final Handler handler) {
		// Both paths send a WishHang bean under what code 7: parsed on success, or with status
		// "-1" on failure.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				WishHang retBean = new WishHang();
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(7, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				WishHang retBean = new WishHang();
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(7, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_hang");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		
		params.put("wish_id", wishId);
		params.put("wish_type", wishType);
		params.put("day", day);
		params.put("money", money);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 愿望操作
	 * @param userId
	 * @param token
	 * @param wishId
	 * @param opType
	 * @param wish_status
	 * @param handler
	 */
	public static void wishOperate(int userId, String token, final int wishId, final int opType,
			int wish_status, 
			final Handler handler) {
		// opType is captured so that the WishOperate bean on both paths records which operation it
		// answers. Results arrive under what code 8.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				WishOperate retBean = new WishOperate(opType);
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(8, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				WishOperate retBean = new WishOperate(opType);
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(8, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_operate");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		params.put("wish_id", wishId);
		params.put("op_type", opType);
		params.put("wish_status", wish_status);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 祝福一个愿望
	 * @param userId
	 * @param token
	 * @param zhuFuType
	 * @param wishId
	 * @param handler
	 */
	public static void zhufu(int userId, String token, int zhuFuType, int wishId, 
			final Handler handler) {
		// what code 3 equals ZhuFu.LOADONETAG. The same ZhuFu class also carries the list reply of
		// getZhuFus, under a different code.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				ZhuFu retBean = new ZhuFu();
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(3, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				HttpRetBean retBean = new ZhuFu();
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(3, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_zhufu");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		params.put("wish_id", wishId);
		params.put("zhufu_type", zhuFuType);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 点击举报
	 * @param userId
	 * @param token
	 * @param wishId
	 * @param handler
	 */
	public static void juBao(int userId, String token, final int wishId, 
			final Handler handler) {
		// The JuBaoBean is built with the requested wishId on both paths, so the receiver knows
		// which wish the what-5 message is about, even when the request failed.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				JuBaoBean retBean = new JuBaoBean(wishId);
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(5, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				HttpRetBean retBean = new JuBaoBean(wishId);
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(5, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_report");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		params.put("wish_id", String.valueOf(wishId));
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 阅读+1
	 * @param wishId
	 */
	public static void readAdd(final int wishId) {
		// Fire-and-forget: both callbacks are empty, nothing reaches any Handler, no credentials
		// are sent, and only wish_id goes to wish_readadd.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_readadd");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("wish_id", wishId);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 收藏 删除收藏,都会回掉用这个
	 * @param userId
	 * @param token
	 * @param wishId
	 * @param isFav 是否收藏,true 收藏，false 删除收藏
	 * @param handler
	 */
	public static void shouCang(int userId, String token, final int wishId, 
			final boolean isFav , 
			final Handler handler) {
		// The ShouCangBean keeps wishId and isFav, so one what code, 6, can report both adding and
		// removing, and the receiver can tell which happened.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				ShouCangBean retBean = new ShouCangBean(wishId, isFav);
				retBean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(6, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				HttpRetBean retBean = new ShouCangBean(wishId, isFav);
				retBean.setStatus("-1");
				
				handler.sendMessage(handler.obtainMessage(6, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		// isFav true posts to wish_fav and false posts to wish_favdel; the parameters are the same
		// for both.
		if (isFav) {
			serverUrl.append("/?main_page=wish_fav");
		}
		else {
			serverUrl.append("/?main_page=wish_favdel");
		}
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", 
				PublicUtils.stringToMD5(new StringBuffer().append(userId) 
						.append("@").append(token).toString()));
		params.put("wish_id", String.valueOf(wishId));
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 获取祝福列表
	 * @param wishId
	 * @param loadPage
	 * @param messageHandler
	 * @param refreshType
	 */
	public static void getZhuFus(final int wishId, final int loadPage, 
			final Handler messageHandler, final int refreshType) {
		// refreshType is stored on the bean on both paths, before parsing on success. Results use
		// what code 4, which equals ZhuFu.LOADLISTTAG. No credentials are sent, only wish_id and
		// page.
		AsyncHttpResponseHandler asyncHttpRequestHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//正确获取网络数据
				ZhuFu retBean = new ZhuFu();
				retBean.setRefreshType(refreshType);
				retBean.analyseBean(arg2);
				messageHandler.sendMessage(messageHandler.obtainMessage(4, retBean));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				//获取网络数据错误
				HttpRetBean retBean = new ZhuFu();
				retBean.setRefreshType(refreshType);
				retBean.setStatus("-1");
				
				messageHandler.sendMessage(messageHandler.obtainMessage(4, retBean));
			}
		};
		
		StringBuffer serverUrl = new StringBuffer(); //生成服务器路径
		serverUrl.append("http://").append(HttpUtils.sDomainName);
		serverUrl.append("/?main_page=wish_zhufulist");
		
		//设置请求参数
		RequestParams params = new RequestParams();
		params.put("wish_id", wishId);
		params.put("page", loadPage);
		
		//开始http请求
		HttpUtils.post(serverUrl.toString(), params, asyncHttpRequestHandler);
	}
	
	/**
	 * 打开一个具体愿望
	 * @param context
	 * @param wishId
	 */
	public static void openWish(Context context, int wishId) {
		// The wish id travels in the onewishid extra to WishDetailActivity.
		Intent intent = new Intent();
		intent.setClass(context, WishDetailActivity.class);
		
		intent.putExtra("onewishid", wishId);
		
		context.startActivity(intent);
	}
	
	/**
	 * 打开愿望列表
	 * @param context
	 * @param viewMode
	 * @param currentType 
	 * @param fromMsg
	 */
	public static void openWishList(Context context, int viewMode, int currentType, int fromMsg) {
		// The list activity gets viewmode, currenttype and frommsg as extras. All of them are set
		// before startActivity, which is the only order that matters.
		Intent intent = new Intent();
		intent.putExtra("viewmode", viewMode);
		intent.putExtra("currenttype", currentType);
		intent.putExtra("frommsg", fromMsg);
		
		intent.setClass(context, WishListActivity.class);
		
		context.startActivity(intent);
	}
	
	/**
	 * 打开一个用户发表的愿望列表
	 * @param context
	 * @param oneUserId
	 * @param addFlag 是否为Intent设定flag = Intent.FLAG_ACTIVITY_NEW_TASK
	 */
	public static void openUserWishs(Context context, int oneUserId, boolean addFlag) {
		Intent intent = new Intent();
		intent.setClass(context, WishListActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, and addFlag lets callers from such contexts request it.
		if (addFlag)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// View mode is fixed to VIEWUSER_ALL, and the user whose wishes are listed travels in the
		// oneuserid extra.
		intent.putExtra("viewmode", WishUtils.VIEWUSER_ALL);
		intent.putExtra("oneuserid", oneUserId);
		
		context.startActivity(intent);
	}
	
}
