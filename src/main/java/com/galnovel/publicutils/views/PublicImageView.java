/*
 * Loads an image from a URL into a Fresco drawee and drives a separate progress bar from the
 * drawee's progress reports. loadImage attaches a controller whose listener posts state codes,
 * plus a level-tracking drawable that records progress. Progress-bar and visibility changes go
 * through the handler, so they run on the thread that created the view. On success the image is
 * resized to a share of PublicUtils.screenWidth, keeping its aspect ratio; on failure it is shown
 * as a fixed square. getPath looks up the cached file for the last loaded URL.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.io.File;
import java.io.IOException;

public class PublicImageView extends LinearLayout {

    public Context context = null;
    public String imageUrl = null;
    public String path = "";
    public SimpleDraweeView imageView = null;

    /**
     * State codes carried in Message.what; each one maps to a case in the handler below.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Last level reported by the progress drawable; read by the handler on STATE_PROGRESS and
     * reset to 0 on success.
     */
    public int progress = 0;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
            SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.content_imageview);
            switch (msg.what) {
                case STATE_IDLE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case STATE_PROGRESS:
                    // Reads the field at handling time, so several quick updates all show the
                    // latest level.
                    progressBar.setProgress(progress);
                    break;
                case STATE_SUCCESS:
                    try {
                        imageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // Cleared so the next load starts its bar from zero.
                        progress = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case STATE_FAILED:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        // A centred square 13/30 of the screen width: 468 px on a 1080 px screen.
                        int showWidth = PublicUtils.screenWidth * 13 / 30;
                        FrameLayout.LayoutParams params_tmp = new FrameLayout.LayoutParams(showWidth, showWidth);
                        params_tmp.gravity = Gravity.CENTER_HORIZONTAL;
                        imageView.setLayoutParams(params_tmp);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public PublicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PublicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PublicImageView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View body = mLayoutInflater.inflate(
                R.layout.public_progress_fresco_imageview, null);
        addView(
                body,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
    }

    public void recycle() {
    }

    public void reset() {
    }

    /**
     * 获取缓存路径
     */
    private String getTempPath() throws IOException, NullPointerException {
        // Returns <cache dir>/<text after the last '/' in imageUrl>.temp, or null when
        // PublicUtils.getFilePath gives no directory; for a URL ending in /cat.png that is
        // .../cat.png.temp. With no '/', the whole URL is used, since lastIndexOf returns -1 and
        // substring(0) keeps everything.
        String temp = null;
        String result = null;
        String filePath = PublicUtils.getFilePath(context, ".fortunepic");
        if (filePath != null) {
            temp = new StringBuffer(filePath).append(File.separator)
                    .append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1))
                    .append(".temp").toString();
            result = temp;
        }
        return result;
    }

    public String getPath() {
        // Rebuilds the encoded cache key the pipeline uses for imageUrl and returns the path of
        // the main disk cache file stored under it, so it depends on the imageUrl set by
        // loadImage.
        ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        File file = ((FileBinaryResource) resource).getFile();
        String path = file.getAbsolutePath();
        return path;
    }

    public void loadImage(String imageUrl) {
        this.imageUrl = imageUrl;
        Uri uri = Uri.parse(imageUrl);
        // Kept in the field so the listener can reach it through getImageView.
        imageView = (SimpleDraweeView) findViewById(R.id.content_imageview);
        // Shows the progress bar before the request starts.
        postState(STATE_IDLE);

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                postState(STATE_FAILED);
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Without image info there is nothing to size, and the state stays as it was.
                if (imageInfo == null) {
                    return;
                }
                postState(STATE_SUCCESS);

                imageInfo.getQualityInfo();
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // Scales to 5/6 of the screen width, keeping the aspect ratio: on a 1080 px screen
                // a 400x600 (w x h) image becomes 900x1350. A non-positive dimension skips
                // resizing.
                if (height > 0 && width > 0) {
                    int showWidth = PublicUtils.screenWidth * 5 / 6;
                    float ratio = (float) height / width;
                    int showHeight = (int) (ratio * showWidth);
                    if (showWidth > 0 && showHeight > 0) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWidth, showHeight);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        getImageView(PublicImageView.this).setLayoutParams(params);
                    }
                }
            }
        };

        // Animated images start playing as soon as they are set.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).setAutoPlayAnimations(true).build();
        imageView.setController(controller);
        // This drawable draws nothing. It receives the hierarchy's level updates during loading in
        // onLevelChange, which copies the level into progress and posts STATE_PROGRESS for the
        // real ProgressBar.
        imageView.getHierarchy().setProgressBarImage(new Drawable() {
            @Override
            public boolean onLevelChange(int level) {
                progress = level;
                PublicImageView.setState(PublicImageView.this, STATE_PROGRESS);
                return super.onLevelChange(level);
            }

            @Override
            public void draw(Canvas canvas) {

            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    /**
     * Looks the drawee up directly, so it works before loadImage has set the imageView field.
     */
    public void setImageViewListener(OnClickListener listener) {
            SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.content_imageview);
            imageView.setOnClickListener(listener);
    }

    /**
     * Static entry to postState, used by the progress drawable.
     */
    public static void setState(PublicImageView view, int state) {
        view.postState(state);
    }

    /**
     * Creates a new Message per call; the handler processes them one at a time, in posting order.
     */
    private void postState(final int state) {
        Message msg = new Message();
        msg.what = state;
        handler.sendMessage(msg);
    }

    public static SimpleDraweeView getImageView(PublicImageView view) {
        return view.imageView;
    }

}
