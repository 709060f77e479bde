package com.galnovel.publicsocial;

import android.content.Context;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;

/**
 * 分享内容: what is shared (sharetype 2 fortune, 3 topic, 4 comment, 5 news, 6 psychology test), its
 * id, title and text; the shared link is the server's share page of that thing.
 */
public class ShareItem {

	public int sharetype;
	public int contentid = 0;
	public String title = "";
	public String content = "";
	public String imageurl = "";

	public ShareItem(int sharetype) {
		this.sharetype = sharetype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	/** "" when no picture is given: the sharer then shows the app icon. */
	public String getImageurl() {
		return imageurl;
	}

	public String getShareUrl(Context context) {
		StringBuffer sb = new StringBuffer("http://").append(HttpUtils.sDomainName);
		sb.append("/index.php?main_page=share_page&sharetype=").append(sharetype);
		sb.append("&contentid=").append(contentid);
		sb.append("&yuyan=").append(PublicUtils.YUYAN == 0 ? 2 : 1);
		sb.append("&channel=").append(PublicUtils.getChannel(context));
		return sb.toString();
	}
}
