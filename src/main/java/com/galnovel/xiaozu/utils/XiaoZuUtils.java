/*
 * Wraps every group-related server call in one static helper: each method builds an http URL from
 * HttpUtils.sDomainName plus a main_page query, fills RequestParams and hands both to HttpUtils
 * with an AsyncHttpResponseHandler. On success the callback creates a result bean and calls
 * analyseBean on the raw response bytes; on failure it creates the same bean type with status "-1"
 * and parses nothing. Either way exactly one Message goes to the caller's Handler, with a fixed
 * what code per method and the bean as obj. Calls that act for a user send user_id plus an
 * auth_code computed from "userId@token".
 */
package com.galnovel.xiaozu.utils;

import android.os.Handler;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.beans.FaTieBean;
import com.galnovel.xiaozu.beans.FenZuBean;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.beans.GuanZhuBean;
import com.galnovel.xiaozu.beans.HuaTiBean;
import com.galnovel.xiaozu.beans.HuaTiOneBean;
import com.galnovel.xiaozu.beans.JuBaoBean;
import com.galnovel.xiaozu.beans.PingLunBean;
import com.galnovel.xiaozu.beans.ShouCangBean;
import com.galnovel.xiaozu.beans.ZanBean;
import com.galnovel.xiaozu.views.HuaTiListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 小组相关数据
 */
public class XiaoZuUtils {

	public static final String ZAN_KEY = "xiaozu_zan_key";//赞的key
	public static final String SHOUCANG_KEY = "xiaozu_shoucang_key";//收藏的key
	public static final String JUBAO_KEY = "xiaozu_jubao_key";//举报的key

	public static final int DEFAULT_FENZU_ID = 10;/** 默认的分组id **/

	/**
	 * One list instance shared through the class; none of the methods here read or fill it.
	 */
	public static ArrayList<FenZuItemBean> sFenZuItems = new ArrayList<FenZuItemBean>();/** 所有的小组 **/

	public static final int FROMWODE = 1;//我的收藏、最新回复、我的话题
	public static final int FROMFENZU = 2;//分组小组
	public static final int FROMGENGDUO = 3;//分组更多
	public static final int FROMFATIE = 4;//发贴回来
	public static final int FROMXIAOZUDETAIL = 5;//小组详情进来的
	public static final int FROMDETAIL = 6;//话题详情刷新
	public static final int FROMQUANBU = 7;//全部,热门

	public static final int ZAN_TAG = 7;
	public static final int USERINFO_TAG = 8;

	public static final int MIN_TITLENUM = 4;/** 标题限制最小字数 **/
	public static final int MAX_TITLENUM = 50;/** 标题限制最大字数 **/
	public static final int MAX_CONTENTNUM = 1000;/** 内容限制最大字数 **/
	public static final int sHelperMaxSize = 500;

	/**
	 * 获取分组
	 * @param sHandler
	 * @param refreshType
	 */
	public static void getFenZu(final Handler sHandler, final int refreshType) {
		// Both callbacks copy refreshType onto the bean, so the caller gets back the refresh kind
		// it passed, under what code 0, whether or not the request succeeded.
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				FenZuBean fenZuBean = new FenZuBean();
				fenZuBean.analyseBean(responseBody);
				fenZuBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(0, fenZuBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				FenZuBean fenZuBean = new FenZuBean();
				// The failure path skips analyseBean, so apart from status and refresh type the
				// bean holds only what its constructor sets.
				fenZuBean.setStatus("-1");
				fenZuBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(0, fenZuBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=classv2_list");
		RequestParams params = new RequestParams();
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 赞操作 
	 * 评论赞
	 * @param commentId 评论Id
	 * @param sHandler
	 */
	public static void zan(final int userId, final String token, final int commentId, Handler sHandler) {
		// Delegates with talkId 0, so a comment like is sent with talk_id=0.
		zan(userId, token, commentId, 0, sHandler);
	}

	/**
	 * 赞操作 
	 * 话题赞
	 * @param commentId 评论Id
	 * @param talkId 话题ID
	 * @param sHandler
	 */
	public static void zan(final int userId, final String token, final int commentId, final int talkId, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bean is built with commentId before parsing, so the result can be tied to
				// the right comment even when the response carries nothing usable.
				ZanBean zanBean = new ZanBean(commentId);
				zanBean.analyseBean(responseBody);
				// Like results, success or failure, always arrive under what code 3.
				sHandler.sendMessage(sHandler.obtainMessage(3, zanBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ZanBean zanBean = new ZanBean(commentId);
				zanBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(3, zanBean));
			}
		};
		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talk_like");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		// auth_code is the string userId + "@" + token passed through PublicUtils.stringToMD5; for
		// userId 42 and token "abc" the input is "42@abc". The same recipe recurs in every
		// authenticated call below.
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("c_id", String.valueOf(commentId));
		params.put("talk_id", String.valueOf(talkId));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 关注
	 * @param userId 用户Id
	 * @param classId 分组Id
	 * @param token 用户Token
	 * @param sHandler
	 */
	public static void guanZhuAction(final int userId, final int classId, final String token, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bean keeps classId so the follow result names the group it belongs to; sent
				// under what code 2.
				GuanZhuBean guanZhuBean = new GuanZhuBean(classId);
				guanZhuBean.analyseBean(responseBody);
				sHandler.sendMessage(sHandler.obtainMessage(2, guanZhuBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				GuanZhuBean guanZhuBean = new GuanZhuBean(classId);
				guanZhuBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(2, guanZhuBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=class_attention");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("class_id", String.valueOf(classId));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 举报
	 * @param userId 用户Id
	 * @param token 用户Token
	 * @param commentId 评论Id
	 * @param sHandler
	 */
	public static void juBao(final int userId, final String token, final int commentId, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JuBaoBean juBaoBean = new JuBaoBean(commentId);
				juBaoBean.analyseBean(responseBody);
				// Uses what code 2, the same code as guanZhuAction, so the obj's class (JuBaoBean
				// versus GuanZhuBean) is what separates the two results.
				sHandler.sendMessage(sHandler.obtainMessage(2, juBaoBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				JuBaoBean juBaoBean = new JuBaoBean(commentId);
				juBaoBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(2, juBaoBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talk_report");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("c_id", String.valueOf(commentId));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 收藏
	 * @param userId 用户Id
	 * @param token 用户Token
	 * @param talkId 话题Id
	 * @param add true为收藏，false为取消收藏
	 * @param sHandler
	 */
	public static void shouCang(final int userId, final String token, final int talkId, final boolean add, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bean carries talkId and the add flag from the call, so the receiver, under
				// what code 5, knows which topic and which direction the request was for.
				ShouCangBean shouCangBean = new ShouCangBean(talkId, add);
				shouCangBean.analyseBean(responseBody);
				sHandler.sendMessage(sHandler.obtainMessage(5, shouCangBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ShouCangBean shouCangBean = new ShouCangBean(talkId, add);
				shouCangBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(5, shouCangBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName);
		// add only chooses between talk_fav and talk_favdel; the parameters sent are identical for
		// both.
		if (add)
			param.append("/?main_page=talk_fav");
		else
			param.append("/?main_page=talk_favdel");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("talk_id", String.valueOf(talkId));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 回复
	 * @param userId 用户Id
	 * @param token 用户Token
	 * @param talkId 话题Id
	 * @param replyId 回复Id
	 * @param hasHuiFu 该评论有无回复
	 * @param content 回复内容
	 * @param sHandler
	 */
	public static void huifu(final int userId, final String token, final int talkId, final int replyId, final int hasHuiFu, final String content, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// content, replyId and hasHuiFu come from the call's own arguments, not the
				// response, so the bean can show the reply that was sent; delivered under what
				// code 4.
				HuiFuBean huiFuBean = new HuiFuBean(content, replyId, hasHuiFu);
				huiFuBean.analyseBean(responseBody);
				sHandler.sendMessage(sHandler.obtainMessage(4, huiFuBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HuiFuBean huiFuBean = new HuiFuBean(content, replyId, hasHuiFu);
				huiFuBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(4, huiFuBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talk_reply");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("talk_id", String.valueOf(talkId));
		// The id of the comment being replied to travels as c_id.
		params.put("c_id", String.valueOf(replyId));
		// Reply content is sent as given, whereas faTieAction passes title and content through
		// PublicUtils.filterOffUtf8Mb4 first.
		params.put("content", content);
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 发帖
	 * @param userId 用户Id
	 * @param token 用户Token
	 * @param classId 分组Id
	 * @param titleString 标题
	 * @param content 内容
	 * @param picPaths 图片路径
	 * @param sHandler
	 */
	public static void faTieAction(final int userId, final String token, final int classId, String titleString, String content, ArrayList<String> picPaths, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The post result is delivered under what code 0, with no refresh type attached.
				FaTieBean faTieBean = new FaTieBean();
				faTieBean.analyseBean(responseBody);
				sHandler.sendMessage(sHandler.obtainMessage(0, faTieBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				FaTieBean faTieBean = new FaTieBean();
				faTieBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(0, faTieBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talk_add");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		params.put("class_id", String.valueOf(classId));
		// Title and content are passed through PublicUtils.filterOffUtf8Mb4 before being added as
		// parameters.
		params.put("title", PublicUtils.filterOffUtf8Mb4(titleString));
		params.put("content", PublicUtils.filterOffUtf8Mb4(content));
		if (picPaths != null) {
			// Files are numbered only when they exist, keeping the keys gapless: for paths [a
			// exists, b missing, c exists] the request gets pic1=a, pic2=c and pic_num=2.
			int pic_num = 0;
			for (int i = 0; i < picPaths.size(); i++) {
				String path = picPaths.get(i);
				File file = new File(path);
				// picId is recreated each pass, so appending pic_num yields "pic1", "pic2" and so
				// on, not an ever-growing key.
				StringBuffer picId = new StringBuffer("pic");
				try {
					// 只上传存在的图片，编号连续
					if (file.exists()) {
						pic_num++;
						params.put(picId.append(pic_num).toString(), file);
					}
				} catch (FileNotFoundException e) {
				}
			}
			// pic_num counts files actually attached, which can be less than picPaths.size(); a
			// null list sends "0".
			params.put("pic_num", String.valueOf(pic_num));
		} else {
			params.put("pic_num", "0");
		}
		// This call goes through HttpUtils.postSync, while every other method here uses
		// HttpUtils.post.
		HttpUtils.postSync(param.toString(), params, responseHandler);
	}

	/**
	 * 话题列表 
	 * @param classId 类别id
	 * @param type 列表类型
	 * @param page 页码
	 * @param sHandler
	 * @param refreshType
	 */
	public static void getHuaTi(final int userId, final String token, final int classId, final int type, final int page, final Handler sHandler, final int refreshType) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bean is built with the list type so the result says which list it fills;
				// every outcome is sent under what code 0 with refreshType attached.
				HuaTiBean huaTiBean = new HuaTiBean(type);
				huaTiBean.analyseBean(responseBody);
				huaTiBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(0, huaTiBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HuaTiBean huaTiBean = new HuaTiBean(type);
				huaTiBean.setStatus("-1");
				huaTiBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(0, huaTiBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName);
		// ZUIXIN, ZUIRE and both QUANBU types share talkv2_list; FAQI, SHOUCANG and CANYU each
		// have their own user page. A type matching none appends no main_page at all.
		if (type == HuaTiListView.ZUIXIN || type == HuaTiListView.ZUIRE) {
			param.append("/?main_page=talkv2_list");
		} else if (type == HuaTiListView.FAQI) {
			param.append("/?main_page=user_mytalk");
		} else if (type == HuaTiListView.SHOUCANG) {
			param.append("/?main_page=user_favtalk");
		} else if (type == HuaTiListView.CANYU) {
			param.append("/?main_page=user_retalk");
		} else if (type == HuaTiListView.QUANBU_ZUIXIN || type == HuaTiListView.QUANBU_ZUIRE) {
			param.append("/?main_page=talkv2_list");
		}
		RequestParams params = new RequestParams();
		// Per-user lists (FAQI, SHOUCANG, CANYU) identify the user with user_id and auth_code and
		// send no class_id; group lists send the given classId; the QUANBU types send class_id
		// "-1" with hot "0" for latest or "1" for hottest.
		if (type == HuaTiListView.FAQI || type == HuaTiListView.SHOUCANG || type == HuaTiListView.CANYU) {
			params.put("user_id", String.valueOf(userId));
			params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(token).toString()));
		} else if (type == HuaTiListView.ZUIXIN || type == HuaTiListView.ZUIRE) {
			params.put("class_id", String.valueOf(classId));
			if (type == HuaTiListView.ZUIRE) {
				// Only ZUIRE adds hot, set to the numeric value of type itself; ZUIXIN sends no
				// hot parameter.
				params.put("hot", String.valueOf(type));
			}
		} else if (type == HuaTiListView.QUANBU_ZUIXIN) {
			params.put("class_id", "-1");
			params.put("hot", "0");
		} else if (type == HuaTiListView.QUANBU_ZUIRE) {
			params.put("class_id", "-1");
			params.put("hot", "1");
		}
		// page is sent for every type, including types that matched no branch above.
		params.put("page", String.valueOf(page));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 话题评论列表
	 * @param talkId 话题Id
	 * @param page 页码
	 * @param sHandler
	 * @param refreshType
	 */
	public static void getPingLuns(final int talkId, final int page, final Handler sHandler, final int refreshType) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Comment pages arrive under what code 1 with refreshType attached on both paths.
				PingLunBean pingLunBean = new PingLunBean();
				pingLunBean.analyseBean(responseBody);
				pingLunBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(1, pingLunBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				PingLunBean pingLunBean = new PingLunBean();
				pingLunBean.setStatus("-1");
				pingLunBean.setRefreshType(refreshType);
				sHandler.sendMessage(sHandler.obtainMessage(1, pingLunBean));
			}
		};

		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talkv2_content");
		RequestParams params = new RequestParams();
		// No user_id or auth_code is sent; the comment list is requested by talk_id and page
		// alone.
		params.put("talk_id", String.valueOf(talkId));
		params.put("page", String.valueOf(page));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

	/**
	 * 单一的话题
	 * @param talkId 话题Id
	 * @param sHandler
	 */
	public static void getOneHuaTi(final int talkId, final Handler sHandler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A single topic's data arrives under what code 6 and carries no refresh type.
				HuaTiOneBean huaTiOneBean = new HuaTiOneBean();
				huaTiOneBean.analyseBean(responseBody);
				sHandler.sendMessage(sHandler.obtainMessage(6, huaTiOneBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HuaTiOneBean huaTiOneBean = new HuaTiOneBean();
				huaTiOneBean.setStatus("-1");
				sHandler.sendMessage(sHandler.obtainMessage(6, huaTiOneBean));
			}
		};
		StringBuffer param = new StringBuffer("http://");
		param.append(HttpUtils.sDomainName).append("/?main_page=talkv2_info");
		RequestParams params = new RequestParams();
		// Only talk_id is sent, so this request also runs without user credentials.
		params.put("talk_id", String.valueOf(talkId));
		HttpUtils.post(param.toString(), params, responseHandler);
	}

}
