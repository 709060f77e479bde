/*
 * An ImageView that shows a bitmap fetched by URL through the ImageLoader singleton. A cached
 * bitmap is set at once; otherwise an asynchronous load starts and reports back through
 * onBitmapLoaded and onLoadComplete. The url field records the current request, so late results
 * for an earlier URL are ignored.
 */
package com.db.ta.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Future;

public class WebImageView extends ImageView implements ImageLoader.ImageLoadListener {
    private Future<Bitmap> loadTask;
    private String url;
    Runnable pendingUpdate;
    /**
     * Created at construction, so posted updates run on the constructing thread's looper, normally
     * the UI thread.
     */
    private Handler handler = new Handler();
    int loadId;
    LoadCallback loadCallback;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, int loadId) {
        this.loadId = loadId;
        if (TextUtils.isEmpty(url)) {
            this.url = null;
            // Passing false stops any earlier load or pending update but keeps the registered
            // callback.
            cancelLoad(false);
        } else {
            this.url = url;
            cancelLoad(false);
            try {
                if (ImageLoader.getInstance().isCached(url)) {
                    // cache hit
                    setImageBitmap(ImageLoader.getInstance().getCachedBitmap(this.url));
                    // On a cache hit, onImageLoaded is only called here; a cache miss reports
                    // through onLoadComplete instead.
                    if (loadCallback != null) {
                        loadCallback.onImageLoaded();
                    }
                } else {
                    // cache miss
                    loadTask = ImageLoader.getInstance().loadBitmap(getContext(), 0, this.url, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoadCallback(LoadCallback cb) {
        this.loadCallback = cb;
    }

    public void cancelLoad(boolean cancelCallback) {
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
            pendingUpdate = null;
        }
        if (loadTask != null) {
            try {
                loadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True also detaches the listener, so later onLoadComplete calls are not forwarded.
        if (cancelCallback) {
            this.loadCallback = null;
        }
    }

    /**
     * callback from ImageLoader
     */
    @Override
    public void onBitmapLoaded(final Bitmap loadedBitmap, final String loadedUrl) {
        // Skips stale or recycled results: after loadImage("a") then loadImage("b"), a late result
        // for "a" fails equals and is not shown.
        if (loadedUrl.equals(url) && loadedBitmap != null && !loadedBitmap.isRecycled()) {
            pendingUpdate = new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(loadedBitmap);
                }
            };
            handler.post(pendingUpdate);
        }
        // A task is cleared only if its result matches the current URL.
        if (loadedUrl.equals(url)) {
            loadTask = null;
        }
    }

    @Override
    public void onLoadComplete() {
        // Forwarded whatever URL finished, unlike onBitmapLoaded.
        if (this.loadCallback != null) {
            this.loadCallback.onLoadComplete();
        }
    }
}
