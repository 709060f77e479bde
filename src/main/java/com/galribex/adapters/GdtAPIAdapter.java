/*
 * Adapts an ad network reached over plain HTTP to the AdViewAdapter framework. load registers the
 * adapter under a fixed type key when the KyAdBaseView class can be loaded, and handle builds a
 * GdtApiView for the current activity. That view gathers device and app details into an
 * ApplyAdBean, turns them into a form-style request with a JSON "ext" part, and runs it on one
 * shared background thread. Request and report runnables send their outcome as a Message to the
 * view's Handler, with what codes 0/1 for the ad request and 2/3 for reports. parseReq and
 * parseClick copy response JSON into AdsBean fields.
 */
package com.galribex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kuaiyou.KyAdBaseView;
import com.kuaiyou.interfaces.OnAdListener;
import com.kuaiyou.util.DeviceInfo;
import com.galribex.AdViewLayout;
import com.galribex.AdapterRegistry;
import com.galribex.util.DeviceUtil;
import com.galribex.util.EncodeUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GdtAPIAdapter extends AdViewAdapter implements OnAdListener {
	
		/**
		 * Endpoints used for impressions (reportView), clicks (reportClick), effects
		 * (reportEffect) and the ad request sent from the GdtApiView constructor.
		 */
		public static final String impressHeader = "http://v.gdt.qq.com/gdt_stats.fcg";
		public static final String clickHeader = "http://c.gdt.qq.com/gdt_mclick.fcg";
		public static final String effectHeader = "http://c.gdt.qq.com/gdt_trace_a.fcg";
		public static final String reqHeader = "http://mi.gdt.qq.com/gdt_mview.fcg";

		/**
		 * Action codes meant for reportEffect's effectType: 5 download start, 6 install, 7
		 * download finish.
		 */
		public static final int ACTIONID_DOWNFINISH = 7;

		public static final int ACTIONID_DOWNSTART = 5;

		public static final int ACTIONID_INSTLL = 6;

		/**
		 * One static thread shared by every GdtApiView, so all ad requests and reports from all
		 * instances run one at a time, in the order they were queued.
		 */
		private static final ExecutorService apiExecutor = Executors.newFixedThreadPool(1);

		private String temp = "{\"ret\":0,\"rpt\":0,\"msg\":\"\",\"reqinterval\":1740,\"data\":{\"8935422028829966069\":{\"list\":[{\"acttype\":0,\"img\":\"http:\\/\\/pgdt.gtimg.cn/gdt/0/BAAAKVLA6BT6IWuQzTgQ8.jpg/0?ck=ae5b0ddd2d75b24417b84431bcde6ede\",\"rl\":\"http:\\/\\/c.gdt.qq.com/gdt_mclick.fcg?viewid=ykENUiqKEiT_9h3QpvfOk7ARnEKPP8mVciyrjYH!mhTNoAVDsZtZFoNI9FxW5D2puBXTbj1Z10kGYRnJgQ8HrnCKIopE6Z8jscfpAXlm5DtBva2QBI32gv3Zd8WuhkjQzhVIUz4qbpSvQQYNJDP9aIUUhSGvv6pJnOSfMOrtrZ671_6rkLSEb!B3vNQG_4yZOy7DhXPxbaM2WhWYdc6uyYHZsTN_IBy!uWZu4ckdN08pn_X0y!c61nztNN3pDIPX63WPydL17A!SUQFzzKIqhmarYyXmJ2SKeUgPCXc5hfFE8uUbL2XMrEHcWVze0zvhruV0UHq2DvRvlpDmuudy13!NMWbyoOYArZRFNFDbxG5nH2Cz2IcAsNebN7dtY4JLSA5yGbYAFVr_e_G8WFD68eDNn4RvJ63x&jtype=0&i=1\",\"targetid\":\"\",\"viewid\":\"ykENUiqKEiT_9h3QpvfOk7ARnEKPP8mVciyrjYH!mhTNoAVDsZtZFoNI9FxW5D2puBXTbj1Z10kGYRnJgQ8HrnCKIopE6Z8jscfpAXlm5DtBva2QBI32gv3Zd8WuhkjQzhVIUz4qbpSvQQYNJDP9aIUUhSGvv6pJnOSfMOrtrZ671_6rkLSEb!B3vNQG_4yZOy7DhXPxbaM2WhWYdc6uyYHZsTN_IBy!uWZu4ckdN08pn_X0y!c61nztNN3pDIPX63WPydL17A!SUQFzzKIqhmarYyXmJ2SKeUgPCXc5hfFE8uUbL2XMrEHcWVze0zvhruV0UHq2DvRvlpDmuudy13!NMWbyoOYArZRFNFDbxG5nH2Cz2IcAsNebN7dtY4JLSA5yGbYAFVr_e_G8WFD68eDNn4RvJ63x\"}]}}}";


		/**
		 * Registration happens only when loading the KyAdBaseView class succeeds; a
		 * ClassNotFoundException returns without registering, so the registry never maps to an
		 * adapter whose base view is absent.
		 */
		public static void load(AdapterRegistry registry) {
			try {
				Class<?> KyAdBaseViewClass;
				KyAdBaseViewClass = Class.forName("com.kuaiyou.KyAdBaseView");
				if (KyAdBaseViewClass == null)
					return;
			} catch (ClassNotFoundException e) {
				return;
			}
			// The key is the value from networkType, 59.
			registry.register(Integer.valueOf(networkType()), GdtAPIAdapter.class);
		}
	
		@Override
		public void initAdapter(AdViewLayout adViewLayout, com.galribex.model.Ration ration) {
		}
	
		private static int networkType() {
			return 59;
		}
	
		@Override
		public void handle() {
			// If the layout or its activity reference yields null, no view is built and no request
			// is sent.
			AdViewLayout adViewLayout = adViewLayoutReference.get();
			if (adViewLayout == null) {
				return;
			}
			Activity activity = adViewLayout.activityReference.get();
			if (activity == null) {
				return;
			}
			// ration.key becomes the view's appId and ration.posId its appKey; the constructor
			// itself queues the ad request.
			GdtApiView apiView= new GdtApiView(activity, ration.key, ration.posId, 0);
			apiView.setOnGdtApiListener(this);
		}
		@Override
		public void onAdClicked(KyAdBaseView adView) {
			
		}
		@Override
		public void onAdClose(KyAdBaseView adView) {
			
		}
		@Override
		public void onConnectFailed(KyAdBaseView adView, String result) {
			// Failure is forwarded with this adapter's ration only while the layout is still
			// reachable; otherwise the callback is dropped.
			AdViewLayout adViewLayout = adViewLayoutReference.get();
			if (adViewLayout == null) {
				return;
			} else {
				super.onFailed(adViewLayout, ration);
			}
		}
		@Override
		public void onReceivedAd(KyAdBaseView adView) {
			AdViewLayout adViewLayout = adViewLayoutReference.get();
			if (adViewLayout == null) {
				return;
			} else {
				super.onSuccessed(adViewLayout, ration);
			}
		}
	
	/**
	 * Inner, non-static class, so it shares the outer adapter's endpoint constants and the static
	 * executor.
	 */
	class GdtApiView extends KyAdBaseView{
		public static final int BANNER = 1,INSTL = 2;

		private ExecutorService executor = null;

		private Context context = null;

		private String appKey = null,appId = null;

		OnAdListener gdtApiListener = null;

		private com.kuaiyou.model.ApplyAdBean applyBean = null;
		
		@Override
		public void handlerMsgs(Message msg) {

		}

		@Override
		public boolean createBitmap(Object data) {
			return false;
		}

		public void setOnGdtApiListener(OnAdListener kyXingyaoApiListener) {
			this.gdtApiListener = kyXingyaoApiListener;
		}

		/**
		 * Steps run in order: size calculation, then initApplyBean (which reads adWidth and
		 * adHeight), then building and queueing the request. The Client is created with a null
		 * AdsBean, so its success message carries null under "adsbean".
		 */
		public GdtApiView(Context context, String appID, String appKey,
				int adSize) {
			super(context);
			this.adSize = adSize;
			this.appKey = appKey;
			this.appId = appID;
			this.context = context;
			calcAdSizeByDpi();
			initApplyBean(BANNER, 1);
			// executor is always null here because its field starts null, so every view uses the
			// shared apiExecutor.
			if (executor == null) {
				executor = apiExecutor;
			}
			executor.submit(new Client(buildRequestContent(applyBean), reqHeader,
					null));
		}

		@SuppressWarnings("deprecation")
		public void initApplyBean(int format, int adCount) {
			// Seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
			long timeMask = System.currentTimeMillis();
			timeMask /= 1000;
			String[] netInfo = DeviceInfo.getNetInfo(context);
			applyBean = new com.kuaiyou.model.ApplyAdBean();
			applyBean.setAppId(appId);
			applyBean.setPosId(appKey);
			applyBean.setAdCount(adCount);
			applyBean.setAdFormat(format);
			applyBean.setAdHeight(adHeight);
			applyBean.setAdWidth(adWidth);
			applyBean.setSourceType(0);
			applyBean.setPackageName(context.getPackageName());
			applyBean.setDeviceIdHash(EncodeUtil.encode(DeviceInfo.getDeviceId(context)));
			applyBean.setCarrier(DeviceUtil.getCarrier(context)+"");
			applyBean.setTimestamp(String.valueOf(timeMask));
			applyBean.setOsVersion(DeviceInfo.getOsVersion());
			applyBean.setDeviceModel(DeviceInfo.getDeviceModel());
			applyBean.setNetworkType(DeviceInfo.getNetworkType(context)+"");
			applyBean.setOperator(DeviceInfo.getOperator(context));
			// Both network fields are left unset when getNetInfo returns null; index 0 is primary
			// and 1 secondary, each URL-encoded with the platform default charset.
			if (netInfo != null) {
				applyBean.setNetInfoSecondary(URLEncoder.encode(netInfo[1]));
				applyBean.setNetInfoPrimary(URLEncoder.encode(netInfo[0]));
			}
			// getScreenSize returns width at index 0 and height at index 1.
			int[] deviceSize= DeviceInfo.getScreenSize(context, true);
			applyBean.setScreenHeight(deviceSize[1]);
			applyBean.setScreenWidth(deviceSize[0]);
		}

		/**
		 * Builds e.g.
		 * "adposcount=1&count=1&posid=123&posw=320&posh=50&charset=utf8&datafmt=html&ext={"req":{...}}"
		 * for posId 123 and a 320x50 ad. The ext JSON is appended as is, not URL-encoded, and
		 * HashMap gives no fixed key order inside it.
		 */
		private String buildRequestContent(
				com.kuaiyou.model.ApplyAdBean applyBean) {
			Map<String,Object> doc = new HashMap<String,Object>();

			Map<String,Object> req = new HashMap<String,Object>();
			req.put("c_device", applyBean.getDeviceName());
			req.put("c_w", applyBean.getScreenWidth());
			req.put("c_h", applyBean.getScreenHeight());
			req.put("c_pkgname", applyBean.getPackageName());
			req.put("muidtype", 1);
			req.put("muid", applyBean.getUuid());
			req.put("conn", applyBean.getConnectionType());
			req.put("carrier",applyBean.getCarrier());
			req.put("c_os", "android");
			req.put("apiver","1.1");
			req.put("postype", applyBean.getPosType());
			req.put("appid", applyBean.getAppId());
			
			doc.put("req", new JSONObject(req));
			
			JSONObject ext = new JSONObject(doc);

			
			String para="adposcount="+"1"+"&count="+"1"+"&posid="+applyBean.getPosId()+"&posw="+applyBean.getAdWidth()+"&posh="+applyBean.getAdHeight()+
					"&charset=utf8&datafmt=html&ext="+ext.toString();
			return para;
		}

		/**
		 * Reports an impression of the ad.
		 * 
		 * @param viewId
		 *            view id of ad.
		 */
		private void reportView(String viewId) {
			// Content is "count=1&viewid0=" followed by the view id, queued behind any pending
			// request on the shared thread.
			String content = "count=1&viewid0=" + viewId;
			executor.execute(new ClientReport(content, impressHeader));
		}

		/**
		 * Reports a click on the current ad.
		 * 
		 * @param m
		 *            click parameters sent with the report.
		 */
		public void reportClick(Map m) {

			// m is appended via Map.toString, giving e.g. "s={k=v}".
			String content = "viewid=" + adsBean.getViewId() + "&acttype="
					+ adsBean.getActionType() + "&s="+m.toString();
			executor.execute(new ClientReport(content, clickHeader));
		}

		/**
		 * Reports a download or install effect of the current ad.
		 * 
		 * @param effectType
		 *            set 5/6/7 for download-start/install/download-finish.
		 */
		public void reportEffect(int effectType) {
			String content;
				// Builds e.g. "actionid=5&targettype=6&tagetid=T&clickid=C" from the current
				// adsBean, so the click id must have been stored (parseClick) before an effect
				// report carries it.
				content = "actionid=" + effectType + "&targettype=6&tagetid="
						+ adsBean.getTargetId() + "&clickid="
						+ adsBean.getClickId();
			executor.execute(new ClientReport(content, effectHeader));
		}

		public class ClientReport implements Runnable {
			private String url = null;

			private String content = null;

			public ClientReport(String content, String url) {
				this.url = url;
				this.content = content;
			}

			@Override
			public void run() {
				String result = null;
				// setData stores the Bundle itself, so the result put into it afterwards still
				// travels with the message.
				Message msg = new Message();
				Bundle b = new Bundle();
				try {
					result = getResponse(url, content);
					msg.setData(b);
					msg.what = 2;
					b.putString("result", result);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				} finally {
					// Sent in finally so the handler hears about every report: what 2 with
					// "result" on success, what 3 with an empty Bundle on any exception.
					handler.sendMessage(msg);
				}
			}
		}

		/**
		 * Field initializers run right after super(context), before the constructor body queues a
		 * Client, so handler is already set when any runnable reads it.
		 */
		private Handler handler = new GdtApiHandler(this);

		public com.kuaiyou.model.AdsBean parseReq(String data) {
			com.kuaiyou.model.AdsBean adsBean = new com.kuaiyou.model.AdsBean();
			try {
				JSONObject obj = new JSONObject(data);
				// ret and rpt default to -1, so a response missing either key skips the ad fields
				// and keeps resultCode -1.
				int ret = obj.optInt("ret", -1);
				int rpt = obj.optInt("rpt",-1);
				String msg=obj.optString("msg","");
				adsBean.setResultCode(ret);
				adsBean.setMessage(msg);
				if(ret==0
						&& rpt==0){
					JSONObject jsonData = obj.optJSONObject("data");
					// The ad sits under data, then a key equal to appKey (the posId), then the
					// first element of "list".
					JSONObject dataBean = jsonData.optJSONObject(appKey);
					JSONArray jsonList= dataBean.optJSONArray("list");
					// An empty list makes get(0) throw JSONException; it is caught, and the bean
					// keeps the top-level code 0 and message with no ad fields.
					JSONObject jsonAd=(JSONObject)jsonList.get(0);
					// The top-level code is overwritten by the ad's own "ret"; an ad entry without
					// "ret" gives resultCode -1.
					adsBean.setResultCode(jsonAd.optInt("ret",-1));
					adsBean.setMessage(jsonAd.optString("msg",""));
					adsBean.setClickUrl(jsonAd.optString("rl",""));
					adsBean.setViewId(jsonAd.optString("viewid",""));
					adsBean.setActionType(jsonAd.optInt("acttype",0));
					adsBean.setTargetId(jsonAd.optString("targetid",""));
					adsBean.setHtmlSnippet(jsonAd.optString("html_snippet",""));
					adsBean.setImageUrl(jsonAd.optString("img",""));
					adsBean.setAdText(jsonAd.optString("txt",""));
					adsBean.setButtonRender(jsonAd.optInt("btn_render",0));
					JSONObject extObj=jsonAd.optJSONObject("ext");
					// App details such as icon, name, score and user count are set only when the
					// ad has an "ext" object.
					if (extObj != null) {
						adsBean.setIconUrl(extObj.optString("iconurl"));
						adsBean.setAppName(extObj.optString("appname"));
						adsBean.setAppScore(extObj.optInt("appscore",-1));
						adsBean.setAppUserCount(extObj.optInt("num_app_users",-1));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return adsBean;
		}

		/**
		 * Fills the given bean in place with "dstlink" and "clickid" from "data", each null when
		 * the key is absent.
		 */
		public void parseClick(String data, com.kuaiyou.model.AdsBean adsBean) {
			try {
				JSONObject obj = new JSONObject(data);
				int ret = obj.optInt("ret", 1);
				JSONObject jsonData = obj.optJSONObject("data");
				adsBean.setDestinationLink(jsonData.optString("dstlink", null));
				adsBean.setClickId(jsonData.optString("clickid", null));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public class Client implements Runnable {
			private String url = null;

			private String content = null;

			private com.kuaiyou.model.AdsBean adsBean = null;

			public Client(String content, String url, com.kuaiyou.model.AdsBean adsBean) {
				this.url = url;
				this.content = content;
				this.adsBean = adsBean;
			}

			@Override
			public void run() {
				String result = null;
				Message msg = new Message();
				Bundle b = new Bundle();
				// On success the message carries what 0, the response under "result" and this
				// runnable's adsBean under "adsbean"; any exception gives what 1 with no result.
				try {
					result = getResponse(url, content);
					msg.setData(b);
					msg.what = 0;
					b.putString("result", result);
					b.putSerializable("adsbean", adsBean);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				} finally {
					handler.sendMessage(msg);
				}
			}
		}
	}

	
	
	}
