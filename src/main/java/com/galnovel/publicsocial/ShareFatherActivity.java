/*
 * Shares a ShareItem through the social SDK and routes single-sign-on results back to it. share()
 * builds one image from the item, registers a handler and a content object for each platform on a
 * field service, then sets general content and opens the share panel. Most platforms get the plain
 * content with the URL as a separate target. Sina and Tencent Weibo, and the general content, get
 * the content and URL joined in one string. onActivityResult must reach the SDK so sign-in flows
 * started from the panel can finish.
 */
package com.galnovel.publicsocial;

import android.content.Intent;

import com.galnovel.publicutils.FatherActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * <p>Title:ShareFatherActivity.java</p>
 * <p>Description :分享父类</p>
 *
 */
public class ShareFatherActivity extends FatherActivity {

	/**
	 * Requested with the same descriptor that share() passes again when it sets the general
	 * content and opens the panel.
	 */
	final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share"); 

	public void share(ShareItem shareItem) {
		UMImage umImage = null;
		// An empty URL falls back to the bundled icon. A null URL does not equal "", so it takes
		// the else branch.
		if ("".equals(shareItem.getImageurl())) {
			umImage = new UMImage(this, R.drawable.icon);
		} else {
			umImage = new UMImage(this, shareItem.getImageurl());
		}
		umImage.setTitle(shareItem.getTitle());
		// The item's share URL is fetched again for every platform below rather than stored once.
		umImage.setTargetUrl(shareItem.getShareUrl(this));
		
		StringBuffer contentSs = new StringBuffer();
		// Joins the content and URL with a full-width comma: content "abc" and URL u give "abc，u".
		// This joined form is used for Sina, Tencent Weibo and the general content.
		contentSs.append(shareItem.getContent()).append("，").append(shareItem.getShareUrl(this));
		
        
        // 微信
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareItem.getContent());
        weixinContent.setTitle(shareItem.getTitle());
        weixinContent.setTargetUrl(shareItem.getShareUrl(this));
        weixinContent.setShareImage(umImage);
        socialService.setShareMedia(weixinContent);
        
        // 微信朋友圈
        UMWXHandler circleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // The second WeChat handler differs only in this flag, which sends it to the moments feed
        // instead of a chat.
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareItem.getContent());
        circleMedia.setTitle(shareItem.getTitle());
        circleMedia.setShareImage(umImage);
        circleMedia.setTargetUrl(shareItem.getShareUrl(this));
        socialService.setShareMedia(circleMedia);
        
        // qq 
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareItem.getContent());//分享内容
		qqShareContent.setTitle(shareItem.getTitle());
        qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(shareItem.getShareUrl(this));
        socialService.setShareMedia(qqShareContent);
        
        //QQZone
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareItem.getContent());//分享内容
		qzone.setTargetUrl(shareItem.getShareUrl(this));
		qzone.setTitle(shareItem.getTitle());
		qzone.setShareImage(umImage);        
        socialService.setShareMedia(qzone);

        //新浪
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(contentSs.toString());
		sinaContent.setShareImage(umImage);
		sinaContent.setTitle(shareItem.getTitle());
		sinaContent.setTargetUrl(shareItem.getShareUrl(this));
		socialService.setShareMedia(sinaContent);
		
		// 腾讯微博
		socialService.getConfig().setSsoHandler(new TencentWBSsoHandler());
		TencentWbShareContent tWebContent = new TencentWbShareContent();
		tWebContent.setShareContent(contentSs.toString());
		tWebContent.setShareImage(umImage);
		tWebContent.setTitle(shareItem.getTitle());
		tWebContent.setTargetUrl(shareItem.getShareUrl(this));
		socialService.setShareMedia(tWebContent);
		
		// 邮件
		EmailHandler emailHandler = new EmailHandler();
		// Email and SMS get handlers but no content object of their own.
		emailHandler.addToSocialSDK();

		/* 短信 */
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setAppWebSite(shareItem.getShareUrl(this));
		mController.setShareContent(contentSs.toString());
		// The general content and image set here cover targets that have no platform-specific
		// content above.
		mController.setShareMedia(umImage);
		
		// Opens the share panel last, after every handler and content object is in place.
		mController.openShare(this, false);
	}
	
	/**
	 * Shares a horoscope (share type 2) with the given text, or the default horoscope text when
	 * it is empty.
	 */
	public void showShare(String content) {
		ShareItem item = new ShareItem(2);
		item.setTitle(getString(R.string.fortune_yunshi_share_title));
		// A null content is not equal to "", so it is stored as null rather than replaced by the
		// default text.
		item.setContent("".equals(content) ? getString(R.string.fortune_yunshi_share_content) : content);
		share(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the handler that started the sign-in by its request code. Results with no
		// matching handler are ignored after the superclass has seen them.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
