/*
 * Configures a Jushita stream subscription on top of the generic comet Configuration. The
 * constructor pins the thread pool to one thread and gives each connect request its own listeners
 * plus a "ver"=2 parameter. It then builds a MessageDriver whose report URL is derived from the
 * connect URL. The protected constructor swaps in a caller-supplied driver with a
 * ReportMessageHandler, and later connect-URL changes keep the driver's report URL in step.
 */
package com.taobao.api.internal.jushita;

import com.taobao.api.internal.jushita.stream.MessageDriver;
import com.taobao.api.internal.stream.Configuration;
import com.taobao.api.internal.stream.TopCometStreamRequest;
import com.taobao.api.internal.stream.connect.ConnectionLifeCycleListener;
import com.taobao.api.internal.stream.message.TopCometMessageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class JushitaConfigurationV2 extends Configuration {

	static final Logger logger = Logger.getLogger(JushitaConfigurationV2.class);

	ConnectionLifeCycleListener connectionListener;

	TopCometMessageListener topCometMessageListener;

	/**
	 * 数据的接收url
	 */
	private String url = "http://datasync.eai.taobao.com/message/sub";

	/**
	 * 数据反馈 url
	 */
	private String reportUrl = "http://datasync.eai.taobao.com/message/report";

	/**
	 * 多少条消息,系统自动向server发送report(ack)
	 */
	private int reportCount = 100;

	/**
	 * 多少时间(毫秒), 系统自动向server发送report(ack),时间，毫秒为单位,默认5分钟
	 */
	private long reportInterval = 5 * 60 * 1000;

	private List topics = null;

	public JushitaConfigurationV2(String appKey, String appSecret, String sessionKey, List topics) {
		super(appKey, appSecret, sessionKey, topics, new HashMap());
		this.topics = topics;
		// 最大线程数 最小线程数设为1
		super.setMinThreads(1);
		super.setMaxThreads(1);
		// Each request gets new listener instances bound to this configuration, and "ver" goes
		// into that request's own other-parameter map.
		for (TopCometStreamRequest req : (Set<TopCometStreamRequest>) getConnectReqParam()) {
			req.setConnectListener(new ConnectListener(this));
			req.setMsgListener(new MessageListener(this));
			Map param = req.getOtherParam();
			param.put("ver", "2");
		}
		// The driver must exist before setConnectUrl below, because that method pushes the derived
		// report URL into it.
		driver = new MessageDriver(appKey, appSecret);
		driver.setMessageHandler(new MessageHandler(this));
		setConnectUrl(this.url);
	}

	/**
	 * The public constructor runs first, so a default driver is built and then replaced. The
	 * supplied driver receives the report URL that the chained call already derived.
	 */
	protected JushitaConfigurationV2(String appKey, String appSecret, String sessionKey, List topics,
			MessageDriver driver) {
		this(appKey, appSecret, sessionKey, topics);
		this.driver = driver;
		this.driver.setReportUrl(reportUrl);
		this.driver.setMessageHandler(new ReportMessageHandler(this));
	}

	MessageDriver driver;

	public ConnectionLifeCycleListener getConnectionListener() {
		return connectionListener;
	}

	public MessageDriver getDriver() {
		return driver;
	}

	public int getReportCount() {
		return reportCount;
	}

	public long getReportInterval() {
		return reportInterval;
	}

	public TopCometMessageListener getTopCometMessageListener() {
		return topCometMessageListener;
	}

	/**
	 * 设置接收url,同时将反馈url设为同一路径下的 "report"
	 */
	public void setConnectUrl(String streamUrl) {
		this.url = streamUrl;
		super.setConnectUrl(streamUrl);
		this.reportUrl = streamUrl.substring(0, streamUrl.lastIndexOf("/") + 1) + "report";
		driver.setReportUrl(reportUrl);
	}

	public void setConnectionListener(ConnectionLifeCycleListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}

	public void setReportInterval(long reportInterval) {
		this.reportInterval = reportInterval;
	}

	public void setTopCometMessageListener(TopCometMessageListener topCometMessageListener) {
		this.topCometMessageListener = topCometMessageListener;
	}

	public String toString() {
		return "JushitaConfigurationV2{" + "url='" + url + '\'' + ", topics=" + topics + '}';
	}

}
