/*
 * Callback for PublicImageLoader that finds the row's ImageView by the tag from
 * adapter.buildImageKey(position). A recycled row no longer carries that tag, so it is not found
 * and the picture is dropped. Progress reports are ignored.
 */
package com.galnovel.fortunexinwen.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicImageLoader;

/**
 * Puts a loaded article picture into its row, if the row still shows that item.
 */
class DetailImageCallback implements PublicImageLoader.ImageCallback {

    private final ItemDeatilListAdapter adapter;

    DetailImageCallback(ItemDeatilListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void imageLoaded(int position, Drawable drawable, String tagKey) {
        ImageView iv = (ImageView) adapter.listView.findViewWithTag(adapter.buildImageKey(position));
        if (iv != null && drawable != null) {
            iv.setImageDrawable(drawable);
        }
    }

    @Override
    public void loadProgress(int progress, String tagKey, String path) {
    }
}
