/*
 * Holds the news feed's shared static state and the helpers that run it. Categories and news pages
 * are fetched over HTTP, parsed from a "#", "@" and marker-separated text format, merged into
 * lists the caller supplies, and optionally cached as text files in sStorageDir. Favorite news IDs
 * are loaded from and saved to that same directory. checkDir must run before any file helper,
 * because every path is built from sStorageDir. Outcomes are reported as the int codes declared
 * below, and huanYuan resets the paging and flag fields between loads.
 */
package com.galnovel.fortunexinwen.utils;

import android.content.Context;
import android.os.Environment;

import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenItemBean;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunenewxinwen.XinWenUtils.ShouCangFileFilter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Utils {
	private static final boolean IS_DEBUG = false;
	
	/**
	 * 是否使用缓存
	 */
	public static boolean IS_HUANCUN = false;
	
	public static boolean XINWEN_DEL_AD = false;
	
	/**
	 * 记录当前APP的类型,1-娱乐版,2-塔罗版
	 */
	public static int sAppType = 1;
	
	/**
	 * Only APP_TAROT is tested in this code: getXinWensFromServer builds the tarot request for it
	 * and the news request for any other sAppType value.
	 */
	public static final int APP_YULE = 1;
	public static final int APP_TAROT = 2;
	
	/**是否正在从服务器获取信息*/
	public static boolean sIsServerGetting = false;
	
	/**是否在首页显示Click提示*/
	public static boolean XINWEN_DETAIL_ISTIP = false;
	/**是否在首页显示Click提示**/
	public static final String XINWEN_DETAIL_TIP_KEY = "xwdtk1000";
	
	/**是否服务器还有更多的新闻项*/
	public static boolean sHaveMore = true;
	
	/**
	 * 选中的类别Id
	 */
	public static int sSelectLeiBieId = -2;
	
	/**缓存新闻的数量*/
	public static int bendi_size = 0;
	
	/***下拉刷新存储本地最大数*/
	public static final int BENDI_MAX = 10;
	
	/***上滑自动加载存储本地最大数*/
	public static final int AUTO_GETSERVER_MAX = 10;
	
	/**预留,每页显示的新闻数*/
	public static final int SIZE = 10;
	
	/**最大页数*/
	public static final int MAX_PAGECOUNT = 1;
	
	/**当前取页数*/
	public static int PAGE_NO = 1;
	
	/**请求的起始位置*/
	public static int BEGIN_ID = 0;
	
	/**
	 * 存储文件的SD目录
	 */
	public static String sStorageDir = "";
	
	/**TimeOut*/
	public static final int TIME_OUT = 20000;
	
	/**所有新闻的类别id*/
	public static final int LEIBIE_QUANBU = -2;
	/**新闻类别id*/
	public static final int LEIBIE_XINWEN = 1;
	/**风水类别id*/
	public static final int LEIBIE_FENGSHUI = 2;
	/**生肖类别id*/
	public static final int LEIBIE_SHENGXIAO = 3;
	/**美文类别id*/
	public static final int LEIBIE_MEIWEN = 4;
	/**祥树类别id*/
	public static final int LEIBIE_XIANGSHU = 6;
	/**
	 * 收藏类别id
	 */
	public static final int LEIBIE_SHOUCANG = -1;
	
	/**请求新闻类别时新闻所在域*/
	public static final String GET_API = "/fortuneapi/xingzuoxingwen/xingwenapi/?action=";
	
	/**
	 * 请求塔罗资料的API
	 */
	public static final String TAROT_GET_API = "/fortuneapi/xingzuoxingwen/tarotapi/?action=gettarotbaike";
	
	/**本地新闻数据请求成功*/
	public static final int BENDI_XINWEN_SUCCESS = 1;
	
	/**本地新闻数据请求失败*/
	public static final int BENDI_XINWEN_ERROR = 0;
	
	/**服务器新闻数据请求成功*/
	public static final int SERVER_XINWEN_SUCCESS = 2;
	
	/**服务器新闻数据没有更多新闻条目*/
	public static final int SERVER_XINWEN_NO = 3;
	
	/**服务器新闻数据请求的服务还没有开启*/
	public static final int SERVER_NOT_OPEN = 4;
	
	/**服务器新闻数据请求,服务器遇到Protocol错误*/
	public static final int SERVER_ERROR = 5;
	
	/**服务器信息READ TIME OUT*/
	public static final int SERVER_NET_ERROR = 6;
	
	/**服务器数据请求结束,但是还留有更多的信息可供加载*/
	public static final int SERVER_HAVE_MORE = 7;
	
	/**本地类别数据请求成功*/
	public static final int BENDI_LEIBIE_SUCCESS = 8;
	
	/**本地类别数据请求失败*/
	public static final int BENDI_LEIBIE_ERROR = 9;
	
	/**服务器类别数据请求结束*/
	public static final int SERVER_LEIBIE_OVER = 10;
	
	/**服务器类别数据没有更多的信息*/
	public static final int SERVER_LEIBIE_NO = 11;
	
	/**收藏新闻成功*/
	public static final int SHOUCANG_CHENGGONG = 12;
	
	/**收藏新闻失败*/
	public static final int SHOUCANG_ERROR = 13;
	
	/**删除收藏成功**/
	public static final int SHANCHU_CHENGGONG = 14;
	
	/**删除收藏失败**/
	public static final int SHANCHU_ERROR = 15;
	
	/**写文件成功*/
	public static final int WRITEFILE_SUCCESS = 16;
	
	/**写文件失败*/
	public static final int WRITEFILE_ERROR  = 17;
	
	/**无收藏*/
	public static final int NO_SHOUCANG = 40;
	
	/**
	 * The body is empty, so the diagnostic messages passed in by the request and parsing code are
	 * dropped.
	 */
	public static void vlog(String msg)
	{
	}
	
	/**
	 * 恢复成原始数值
	 */
	public static void huanYuan()
	{
		// Puts paging, the cache counter, the category selection and the fetch flags back to their
		// first-load values; the favorite lists and sStorageDir are not touched.
		PAGE_NO = 1;
		bendi_size = 0;
		sSelectLeiBieId = LEIBIE_QUANBU;
		sIsServerGetting = false;
		sHaveMore = true;
	}
	
	/**
	 * 测试,请忽略方法
	 */
	public static void test()
	{
		
	}
	
	/**
	 * 检查目录并赋予相应的存储盘
	 */
	public static void checkDir(Context ct)
	{
		// Every file helper below builds its paths from sStorageDir, so this must be called before
		// them.
		sStorageDir = PublicUtils.getFilePath(ct, "databasesm");
	}
	
	/**
	 * 从本地文件获取新闻类别信息
	 */
	public static int getLeiBieFromBenDiFile(ArrayList<XinWenLeiBie> list)
	{
		// Each category file accepted by LeiBieFileFilter is merged into list, and a file that
		// reads empty or parses to nothing is deleted so it is not read again. The result depends
		// on list's final size, so entries already in list before the call also count as success.
		int result = BENDI_LEIBIE_SUCCESS;
		//取出本地所有的leibie文件
		File dir = new File(sStorageDir);
		// listFiles returns null when the directory cannot be listed; then only the earlier
		// contents of list decide the result.
		File[] files = dir.listFiles(new LeiBieFileFilter());
		if(files != null)
		{
			String leibiestr = "";
			ArrayList<XinWenLeiBie> fenge = null;
			for(File leibiefile : files)
			{
				leibiestr = getFileContent(leibiefile);
				if("".equals(leibiestr))
				{
					leibiefile.delete();
					continue;
				}
				//解析出文件
				fenge = parseLeiBies(leibiestr);
				if(fenge != null
						&& fenge.size() > 0)
				{
					mergeLeiBies(list, fenge);
				}else{
					leibiefile.delete();
				}
			}
		}
		if(list.size() <= 0){
			result = BENDI_LEIBIE_ERROR;
		}
		return result;
	}
	
	
	/**
	 * 从本地获取符合要求的新闻数据
	 */
	public static int getXinWensFromBenDiFile(ArrayList<XinWenBean> list,int leibieid)
	{
		// Works like the category loader, but uses XinWenFileFilter for the given category and
		// mergerList, so an equal bean from a later file replaces an earlier one in place.
		int xwresult = BENDI_XINWEN_SUCCESS;
		//取出本地所有的文件
		File dir = new File(sStorageDir);
		File[] files = dir.listFiles(new XinWenFileFilter(leibieid));
		if(files != null)
		{
			String xwstr = "";
			ArrayList<XinWenBean> fenge = null;
			for(File xwfile : files)
			{
				xwstr = getFileContent(xwfile);
				if("".equals(xwstr))
				{
					xwfile.delete();
					continue;
				}
				//解析出文件
				fenge = parseXinWens(xwstr);
				if(fenge != null
						&& fenge.size() > 0)
				{
					mergerList(list, fenge);
				}else{
					xwfile.delete();
				}
			}
		}
		if(list.size() <= 0){
			xwresult = BENDI_XINWEN_ERROR;
		}
		return xwresult;
	}
	
	/**
	 * 从服务器获取所有的类别
	 */
	public static int getLeiBiesFromServer(ArrayList<XinWenLeiBie> list)
	{
		// Returns SERVER_LEIBIE_OVER on every path, including a non-200 status and caught
		// exceptions; a caller can tell whether anything arrived only from the size of list.
		HttpClient client = null;
		try {
			//获取url
			StringBuffer urlBuffer = new StringBuffer();
			// GET_API ends with "action=", so the action name is appended right after it.
			urlBuffer.append("http://").append(HttpUtils.sDomainHelperName).append(
					GET_API
					).append(
							"getleibies"
							);
			HttpGet get = new HttpGet(urlBuffer.toString());
			BasicHttpParams params = new BasicHttpParams();
			// Connecting and reading each time out after TIME_OUT ms (20 s); a timeout arrives as
			// an IOException and is only logged here.
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT);
			// the app's backend setting (HttpUtils.sBackend) as the proxy, as for HttpUtils
			ConnRouteParams.setDefaultProxy(params, HttpUtils.sBackend == null ? null : HttpHost.create(HttpUtils.sBackend));
			client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String leibiesstr = httpResponseToString(response);
				//去掉所有的单引号
				leibiesstr = leibiesstr.replaceAll("'", "");
				ArrayList<XinWenLeiBie> all = parseLeiBies(leibiesstr);
				// A body of exactly "no" parses to null and leaves both list and lb.txt unchanged;
				// any other parse overwrites lb.txt with the latest category text.
				if(all != null)
				{
					mergeLeiBies(list, all);
					String filename = "";
					filename = "lb.txt";
					writeFile(sStorageDir,filename,leibiesstr);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(client != null)
			{
				// Each request builds its own DefaultHttpClient, so shutting down its connection
				// manager here releases that call's connections.
				client.getConnectionManager().shutdown();
			}
		}
		return SERVER_LEIBIE_OVER;
	}
	
	/**
	 * 从服务器获取新闻信息,根据类别拼接请求
	 */
	public static int getXinWensFromServer(
			ArrayList<XinWenBean> list,
			int starts,
			int ends,
			int leibieid)
	{
		// One code per outcome: SERVER_HAVE_MORE for a full page, SERVER_XINWEN_SUCCESS for a
		// shorter page, SERVER_XINWEN_NO for a "no" body, SERVER_NOT_OPEN for any non-200 status,
		// SERVER_ERROR for protocol errors and SERVER_NET_ERROR for other I/O failures. The
		// finally block still shuts the client down after each early return.
		HttpClient client = null;
		try {
			//获取url
			StringBuffer urlBuffer = new StringBuffer();
			// The tarot request skips the category branching and always sends starts, ends,
			// beginid and leibieid.
			if(sAppType == APP_TAROT)
			{
				urlBuffer.append("http://").append(HttpUtils.sDomainHelperName).append(TAROT_GET_API);
				urlBuffer.append("&starts=").append(starts).append("&ends=").append(ends).append(
			    		     "&beginid=").append(BEGIN_ID).append(
								"&leibieid=").append(leibieid);
			}else{
					urlBuffer.append("http://").append(HttpUtils.sDomainHelperName).append(
						GET_API
						);
				if(leibieid == LEIBIE_QUANBU)
				{
					urlBuffer.append("getxinwens").append(
							"&starts=").append(starts).append("&ends=").append(ends).append(
		    		     "&beginid=").append(BEGIN_ID);
				}else if(leibieid == LEIBIE_SHOUCANG)
				{
					// For favorites the server gets IDs instead of a range. starts and ends are
					// 1-based positions in sAllShouCangShadow, so starts=1 and ends=10 send
					// entries 0 to 9, each followed by a comma, stopping early if the list is
					// shorter.
					urlBuffer.append("getfortuneshoucangxinwens").append(
							"&shoucangstrs=");
					//收藏ID
					for(int i=starts-1;i<ends;i++)
					{
						if(i >= sAllShouCangShadow.size())
						{
							break;
						}
						urlBuffer.append(sAllShouCangShadow.get(i)).append(",");
					}
				}else{
					urlBuffer.append("getfortuneleibiexinwens").append(
							"&starts=").append(starts).append("&ends=").append(ends).append(
		    		     "&beginid=").append(BEGIN_ID).append(
		    						"&leibieid=").append(leibieid);
				}
			}
			vlog(urlBuffer.toString());
			HttpGet get = new HttpGet(urlBuffer.toString());
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT);
			ConnRouteParams.setDefaultProxy(params, HttpUtils.sBackend == null ? null : HttpHost.create(HttpUtils.sBackend));
			client = new DefaultHttpClient(params);
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String xinwensstr = httpResponseToString(response);
				//去掉所有的单引号
				xinwensstr = xinwensstr.replaceAll("'", "");
				ArrayList<XinWenBean> all = parseXinWens(xinwensstr);
				// A page of exactly SIZE (10) items means more remain. Nine items, or an empty
				// list because every record failed parsing, count as the last page and clear
				// sHaveMore.
				if(all == null)
				{
					vlog("没有找到适合的");
					return SERVER_XINWEN_NO;
				}else{
					//将当前获取到的信息合并到当前List中
					if(all.size() == Utils.SIZE)
					{
						//列表中仍然有信息未被获取
						mergerList(list, all);
						sHaveMore = true;
						vlog("还有更多");
						// Caching happens only for the all-categories feed with IS_HUANCUN on, and
						// only while bendi_size is below BENDI_MAX. One full page adds 10, so
						// after it nothing more is written until huanYuan resets the counter.
						if(bendi_size < Utils.BENDI_MAX
            		        	&& leibieid == LEIBIE_QUANBU
            		        	&& IS_HUANCUN)
						{
            		    	String filename = "";
            		    	// The file name carries the category and start position, e.g. leibieid
            		    	// -2 and starts 1 give fortunexw--2-1.txt, so fetching the same page
            		    	// again overwrites its cache file.
            		    	filename = "fortunexw-"+leibieid+"-"+starts+".txt";
            		   		writeFile(sStorageDir, filename, xinwensstr);
            		   		bendi_size += all.size();
            		    }
						return SERVER_HAVE_MORE;
					}else{
						sHaveMore = false;
						//列表中没有更多的信息
						mergerList(list, all);
						//写到文件
						if(bendi_size < Utils.BENDI_MAX
            		        	&& leibieid == LEIBIE_QUANBU
            		        	&& IS_HUANCUN)
						{
            		    	String filename = "";
            		    	filename = "fortunexw-"+leibieid+"-"+starts+".txt";
            		   		writeFile(sStorageDir, filename, xinwensstr);
            		   		bendi_size += all.size();
            		    }
						return SERVER_XINWEN_SUCCESS;
					}
				}
			}else{
				// A non-200 status also ends paging by clearing sHaveMore.
				sHaveMore = false;
				vlog("222-->not ok");
				return SERVER_NOT_OPEN;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return SERVER_ERROR;
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is a subclass of IOException, so Java requires its
			// clause to come first; both lead to SERVER_NET_ERROR.
			e.printStackTrace();
			return SERVER_NET_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return SERVER_NET_ERROR;
		} finally {
			if(client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * 将newlist中的信息合并到list中.
	 */
	private static void mergeLeiBies(ArrayList<XinWenLeiBie> list,ArrayList<XinWenLeiBie> newlist)
	{
		// Matching uses XinWenLeiBie.equals, and a match is replaced at its existing index, so the
		// order of list is kept and only new entries are appended. contains plus indexOf scan the
		// list each time, so the merge is quadratic in list size.
		for(int i=0;i<newlist.size();i++)
		{
			XinWenLeiBie temp = newlist.get(i);
			if(!list.contains(temp))
			{
				list.add(temp);
			}else{
				int index = list.indexOf(temp);
				list.set(index, temp);
			}
		}
	}
	
	/**
	 * 将newlist中的信息合并到list中.
	 * list中有的项目将被最新的重新设置
	 */
	public static void mergerList(ArrayList<XinWenBean> list, ArrayList<XinWenBean> newlist)
	{
		// Example: list [A,B] and newlist [B2,C], where B2 equals B, become [A,B2,C].
		for(int i=0;i<newlist.size();i++)
		{
			XinWenBean temp = newlist.get(i);
			if(!list.contains(temp))
			{
				list.add(temp);
			}else{
				int index = list.indexOf(temp);
				list.set(index, temp);
			}
		}
	}
	
	/**
	 * 新闻类别的解析,将得到的新闻字符串转换成数据
	 * 使用@分隔
	 * id#名称@
	 */
	private static ArrayList<XinWenLeiBie> parseLeiBies(String bodystr)
	{
		// Input is "id#name" records separated by "@", so "1#a@2#b" yields two beans; a body of
		// "no" gives null.
		ArrayList<XinWenLeiBie> result = new ArrayList<XinWenLeiBie>();
		if("no".equals(bodystr))
		{
			result = null;
		}
		else{
			String[] body = bodystr.split("@");
			String[] tou = null;
			XinWenLeiBie bean = null;
			if(body == null
					|| body.length <= 0)
			{
				result = null;
			}else{
				for(int i=0;i<body.length;i++)
				{
					bean = new XinWenLeiBie();
					tou = body[i].split("#");
					// A record with fewer than two "#" fields is still added as a default bean. A
					// non-numeric id makes Integer.parseInt throw NumberFormatException, which the
					// server and file loaders do not catch.
					if(tou != null
							&& tou.length >= 2)
					{
						//id#名称
						bean.setId(Integer.parseInt(tou[0]));
						// When PublicUtils.YUYAN is 0, text goes through toLong; any other value
						// keeps the server's text as sent.
						if(PublicUtils.YUYAN == 0)
						{
							bean.setName(toLong(tou[1]));
						}else{
							bean.setName(tou[1]);
						}
					}
					result.add(bean);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 新闻内容的解析,将得到的新闻字符串转换成数据
	 */
	private static ArrayList<XinWenBean> parseXinWens(String bodystr)
	{
		ArrayList<XinWenBean> result = new ArrayList<XinWenBean>();
		//body是子数据项的array
		String[] body = null;
		//fenge是主子项的分隔
		String[] fenge = null;
		//tou是主项目的字符串数组
		String[] tou = null;
		XinWenBean bean = null;
		XinWenItemBean iteambean = null;
		if("no".equals(bodystr))
		{
			result = null;
		}else{
			fenge = bodystr.split("\u25c7");
			if(fenge == null
					|| fenge.length <= 0)
			{
				result = null;
			}else{
				for(int i=0;i<fenge.length;i++)
				{
					bean = new XinWenBean();
					body = fenge[i].split("\u25b3");
					if(body != null
							&& body.length >= 2)
					{
						tou = body[0].split("#");
						// Head field order: 0 id, 1 type, 2 overall title, 3 time, 4 icon name, 5
						// type id, 6 source, 7 domain. The icon gets a full URL from completeTuURL
						// using that domain.
						if(tou != null
								&& tou.length >= 8)
						{
							//得到主数据
							bean.setId(Integer.parseInt(tou[0]));
							bean.setDomainName(tou[7]);
							vlog("xinwenBeanid->"+bean.getId());
							if(PublicUtils.YUYAN == 0)
							{
								bean.setLeixing(toLong(tou[1]));
								bean.setZongbiaoti(toLong(tou[2]));
								bean.setChuchu(toLong(tou[6]));
							}else{
								bean.setLeixing(tou[1]);
								bean.setZongbiaoti(tou[2]);
								bean.setChuchu(tou[6]);
							}
							bean.setShijian(tou[3]);
							bean.setTubiao(completeTuURL(bean.getDomainName(),tou[4]));
							bean.setLeixingid(Integer.parseInt(tou[5]));
						}
						//得到子数据
						//将总标题加入,作为第一个sub data
				        iteambean = new XinWenItemBean(-1,bean.getZongbiaoti(),"wu");
				        bean.getItems().add(iteambean);
						body = body[1].split("@");
						if(body != null)
						{
							for(int j=0;j<body.length;j++)
				            {
								iteambean = new XinWenItemBean();
								tou = body[j].split("#");
								// Sub-item field order: 0 id, 1 title, 2 content, 3 picture name,
								// 4 time, 5 domain. A sub-item with fewer fields is still added as
								// a default XinWenItemBean.
								if(tou != null
										&& tou.length >= 6)
								{
									iteambean.setId(Integer.parseInt(tou[0]));
									iteambean.setDomainName(tou[5]);
									if(PublicUtils.YUYAN == 0)
									{
										iteambean.setBiaoti(toLong(tou[1]));
										iteambean.setNeirong(toLong(tou[2]));
									}else{
										iteambean.setBiaoti(tou[1]);
										iteambean.setNeirong(tou[2]);
									}
									iteambean.setTupian(completeTuURL(iteambean.getDomainName(),tou[3]));
									iteambean.setShijian(tou[4]);
								}
								bean.getItems().add(iteambean);
				            }
						}
					}
					// A source other than "wu" is appended as the last item.
					if(!"wu".equals(bean.getChuchu()))
					{
						//出处信息项也加入
						iteambean = new XinWenItemBean(bean.getChuchu());
						bean.getItems().add(iteambean);
					}
					if(bean.getItems().size() > 2){
						//有详细内容,才证明新闻是完整的
						result.add(bean);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 拼接图片的完整URL,未指定域名时使用默认域名
	 */
	public static String completeTuURL(String domain,String picname)
	{
		String part = "";
		// A null or empty domain falls back to HttpUtils.sDomainHelperName; both branches append
		// the same pic path, so only the host differs.
		if(domain == null || "".equals(domain))
		{
			StringBuffer buffer = new StringBuffer("http://");
			buffer.append(HttpUtils.sDomainHelperName).append("/fortuneapi/xingzuoxingwen/pic/").append(picname);
			part = buffer.toString();
		}else{
			StringBuffer buffer = new StringBuffer("http://");
			buffer.append(domain).append("/fortuneapi/xingzuoxingwen/pic/").append(picname);
			part = buffer.toString();
		}
		return part;
	}
	
	/**
	 * 字符转换
	 */
	public static String httpResponseToString(HttpResponse response) throws IOException
	{
		String returnValue = "";
		InputStream inputStream = null;
		try {
			// If getContent throws IllegalStateException, or the charset is unsupported, the error
			// is only logged and the method returns "".
			inputStream = response.getEntity().getContent();
			// The body is decoded as GB2312. readLine drops line breaks, so lines are joined with
			// no separator. A read error goes to the caller.
			BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
			StringBuffer buffers = new StringBuffer();
			String buff = null;
			while(true)
			{
				buff = buffer.readLine();
				if(buff == null)
				{
					break;
				}else{
					buffers.append(buff);
				}
			}
			returnValue = buffers.toString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			PublicUtils.closeQuietly(inputStream);
		}
		return returnValue;
	}
	
	/**
	 * 转换成繁体中文
	 */
	public static String toLong(String org)
	{
		// Delegates to PublicUtils; the parsers call it when YUYAN is 0.
		return PublicUtils.toLong(org);
	}
	
	/**
	 * 转换成简体中文
	 */
	public static String toSimple(String org)
	{
		return PublicUtils.toSimple(org);
	}
	
	/**
	 * 根据指定的格式,从时间字符串中得到我自己使用的时间格式
	 */
	public static String getMyTime(String mytime)
	{
		try {
			// Parses the full date-time pattern and keeps only the date part; if parsing fails,
			// the input is returned unchanged.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			Date date = format.parse(mytime);
			SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd");
			mytime = myformat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mytime;
	}
	
	/**
	 * 写文件
	 */
	private static int writeFile(String filepath,String filename,String content)
	{
		// mkdir creates only the last directory level. If a parent is missing, the FileWriter
		// below fails and the method returns WRITEFILE_ERROR.
		File path = new File(filepath);
		if(!path.exists())
		{
			path.mkdir();
		}
		//创建此文件
		StringBuffer buffer = new StringBuffer(filepath);
		buffer.append(File.separator).append(filename);
		File file = new File(buffer.toString());
		file.exists();
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try{
			char[] cuf = new char[2048];
			reader = new BufferedReader(new StringReader(content));
			// append is false, so the file is truncated and each call replaces its whole content.
			writer = new BufferedWriter(new FileWriter(buffer.toString(),false));
			int len = 0;
			while(true)
			{
				// Copies the string in chunks of up to 2048 chars.
				len = reader.read(cuf);
				if(len == -1)
				{
					break;
				}
				writer.write(new String(cuf,0,len));
			}
			writer.flush();
			writer.close();
		}catch(IOException e){
			e.printStackTrace();
			// After a failed write the partial file is deleted, so a later read does not pick up
			// truncated text.
			if(file.exists())
			{
				file.delete();
			}
			return WRITEFILE_ERROR;
		}finally{
			PublicUtils.closeQuietly(writer);
		}
		return WRITEFILE_SUCCESS;
	}
	
	/**
	 * 读取文件内容,并输出为字符串
	 */
	public static String getFileContent(File file)
	{
		// Lines are joined without separators and read in the platform default charset. On any
		// exception, whatever was read so far is returned; callers delete files whose content is
		// "".
		String line = "";
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new FileReader(file));
			while(true)
			{
				line = reader.readLine();
				if(line == null)
				{
					break;
				}
				content.append(line);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			PublicUtils.closeQuietly(reader);
		}
		return content.toString();
	}
	
	/**
	 * 检测是否有SD卡
	 */
	public static boolean checkSDCard()
	{
		// Only MEDIA_MOUNTED counts, so read-only media return false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 保存指定的路径的图片
	 * 返回存储后的图片路径
	 */
	public static String savePic(Context context,String path)
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File inputfile = new File(path);
		// Without an SD card getPicSaveDir gives null and this returns "", the same value returned
		// when the copy fails.
		String savedir = getPicSaveDir(context);
		if(savedir == null)
		{
			return "";
		}
		//文件名
		String name = "";
		try{
			// The name is the current time to the second; the copy is saved with a .png suffix
			// whatever the source format.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			name = format.format(new Date(System.currentTimeMillis()));
		}catch(Exception e){
			e.printStackTrace();
			name = String.valueOf(System.currentTimeMillis());
		}
		try{
			File file = new File(savedir+"/"+name+".png");
			in = new BufferedInputStream(new FileInputStream(inputfile));
			out = new BufferedOutputStream(new FileOutputStream(file));
			int len = -1;
			byte[] by = new byte[5*1024];
			while(true)
			{
				len = in.read(by);
				if(len == -1)
				{
					break;
				}
				out.write(by,0,len);
			}
			out.flush();
			return file.getAbsolutePath();
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			try {
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * 得到图片存储的路径,没有SD卡时返回null
	 */
	public static String getPicSaveDir(Context context)
	{
		//检测SD卡
		if(Utils.checkSDCard())
		{
			// The picture goes directly into the external storage root; context is not used.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
	
	/**
	 * sAllShouCang holds favorite IDs as strings and backs shouCang and sc.txt. sAllShouCangShadow
	 * starts with the same IDs, is sorted by its own comparator, and supplies the IDs sent for the
	 * favorites feed.
	 */
	public static ArrayList<String> sAllShouCang = new ArrayList<String>();
	public static ArrayList<String> sAllShouCangShadow = new ArrayList<String>();
	/**
	 * 获取所有的收藏列表的ID信息
	 * 读取到所有的收藏文件中并整理
	 */
	public static void getAllShouCangs()
	{
		//清空原始数据
		sAllShouCang.clear();
		// Both lists are cleared first, so repeated calls rebuild from disk instead of
		// accumulating.
		sAllShouCangShadow.clear();
		//取出本地所有的收藏文件
		File dir = new File(sStorageDir);
		File[] files = dir.listFiles(new ShouCangFileFilter());
		if(files != null)
		{
			String shoucangstr = "";
			ArrayList<String> fenge = null;
			for(File shoucangfile : files)
			{
				shoucangstr = getFileContent(shoucangfile);
				if("".equals(shoucangstr))
				{
					shoucangfile.delete();
					continue;
				}
				//解析出文件
				fenge = parseShouCangs(shoucangstr);
				if(fenge != null
						&& fenge.size() > 0)
				{
					sAllShouCang.addAll(fenge);
					sAllShouCangShadow.addAll(fenge);
				}else{
					shoucangfile.delete();
				}
			}
		}
		//对收藏的信息进行排序
		sortShouCangs();
	}
	
	/**
	 * 解析收藏信息
	 */
	private static ArrayList<String> parseShouCangs(String shoucangstr)
	{
		ArrayList<String> result = new ArrayList<String>();
		// "12#35#" yields [12, 35]; empty pieces are skipped.
		String[] fenge = shoucangstr.split("#");
		if(fenge == null)
		{
			return result;
		}
		String xinwenid = "";
		for(int i=0;i<fenge.length;i++)
		{
			xinwenid = fenge[i];
			if(!"".equals(xinwenid)
					&& !sAllShouCang.contains(xinwenid))
			{
				result.add(xinwenid);
			}
		}
		return result;
	}
	
	
	/**
	 * 对获取到的收藏数据排序
	 */
	private static void sortShouCangs()
	{
		// The two lists end up in the orders given by their separate comparators.
		Collections.sort(sAllShouCang, new ShouCangComparator());
		Collections.sort(sAllShouCangShadow, new ShouCangShadowComparator());
	}
	
	/**
	 * 取消收藏和收藏,传入新闻的ID信息
	 */
	public static int shouCang(XinWenBean bean)
	{
		// Toggles the ID: if present it is removed, otherwise it is appended at the end without
		// re-sorting. Either way sc.txt is rewritten with all remaining IDs joined by "#", so [3,
		// 7] gives "3#7". Only sAllShouCang changes; sAllShouCangShadow keeps its old contents
		// until getAllShouCangs runs again.
		if(sAllShouCang.contains(String.valueOf(bean.getId())))
		{
			//取消收藏，写文件
			sAllShouCang.remove(String.valueOf(bean.getId()));
			StringBuffer strs = new StringBuffer();
			for(int i=0;i<sAllShouCang.size();i++)
			{
				strs.append(sAllShouCang.get(i));
				if(i != sAllShouCang.size()-1)
				{
					strs.append("#");
				}
			}
			// The list is changed before the write. On failure writeFile deletes sc.txt, while the
			// in-memory change remains.
			if(WRITEFILE_SUCCESS == writeFile(sStorageDir, "sc.txt", strs.toString()))
			{
				return Utils.SHANCHU_CHENGGONG;
			}
			return Utils.SHANCHU_ERROR;
		}else{
			//将此ID加入收藏中，并写文件
			sAllShouCang.add(String.valueOf(bean.getId()));
			StringBuffer strs = new StringBuffer();
			for(int i=0;i<sAllShouCang.size();i++)
			{
				strs.append(sAllShouCang.get(i));
				if(i != sAllShouCang.size()-1)
				{
					strs.append("#");
				}
			}
			if(WRITEFILE_SUCCESS == writeFile(sStorageDir, "sc.txt", strs.toString()))
			{
				return Utils.SHOUCANG_CHENGGONG;
			}
			return Utils.SHOUCANG_ERROR;
		}
	}
}
