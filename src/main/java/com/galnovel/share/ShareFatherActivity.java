/*
 * Shares a ShareItem through the Umeng share panel from an activity built on FatherActivity,
 * giving reward 3 for each completed share. onActivityResult passes results to UMShareAPI so
 * platform activities can report back.
 */
package com.galnovel.share;

import android.content.Intent;
import android.os.Bundle;

import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.Rewarder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareFatherActivity extends FatherActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void share(ShareItem shareItem) {
        // Offers WeChat, WeChat Moments, Qzone, Sina and QQ; the googleplay channel drops Sina.
        // The item is sent as a web link with a title, a thumbnail and a description, and only a
        // completed result earns the reward, whatever the item's type.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ};
        if ("googleplay".equals(PublicUtils.getChannel(this))) {
            displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ};
        }
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Rewarder.getInstance().reward(3);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
        UMWeb umWeb = new UMWeb(shareItem.getShareUrl(this));
        umWeb.setTitle(shareItem.getTitle());
        umWeb.setThumb(new UMImage(this, shareItem.getImageurl()));
        umWeb.setDescription(shareItem.getContent());
        new ShareAction(this).setDisplayList(displaylist).withMedia(umWeb).setCallback(listener).open();
    }
}
